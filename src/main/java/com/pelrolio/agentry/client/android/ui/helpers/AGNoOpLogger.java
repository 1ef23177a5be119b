/*
 * Implements AGLogger with every write method empty, so code can log through it without checking
 * whether logging is on.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

/**
 * Logger that writes nothing.
 */
public class AGNoOpLogger implements AGLogger {
	@Override
	public void v(String tag, String msg) {
	}

	@Override
	public void d(String tag, String msg) {
	}

	@Override
	public void d(String tag, String msg, Throwable tr) {
	}

	@Override
	public void i(String tag, String msg) {
	}

	@Override
	public void i(String tag, String msg, Throwable tr) {
	}

	@Override
	public void w(String tag, String msg) {
	}

	@Override
	public void w(String tag, String msg, Throwable tr) {
	}

	@Override
	public void w(String tag, Throwable tr) {
	}

	@Override
	public void e(String tag, String msg) {
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
	}

	@Override
	public void e(String tag, Throwable tr) {
	}

	/**
	 * Returns false so callers that test logs() before building a message skip that work; the
	 * write methods would discard the message anyway.
	 */
	@Override
	public boolean logs() {
		return false;
	}
}
