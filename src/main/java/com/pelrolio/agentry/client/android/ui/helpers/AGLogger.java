package com.pelrolio.agentry.client.android.ui.helpers;

/**
 * Log writer used through AgentryAndroidClient.LOGGER.
 */
public interface AGLogger {
	void v(String tag, String msg);

	void d(String tag, String msg);

	void d(String tag, String msg, Throwable tr);

	void i(String tag, String msg);

	void i(String tag, String msg, Throwable tr);

	void w(String tag, String msg);

	void w(String tag, String msg, Throwable tr);

	void w(String tag, Throwable tr);

	void e(String tag, String msg);

	void e(String tag, String msg, Throwable tr);

	void e(String tag, Throwable tr);

	/**
	 * Whether entries are written at all, so callers can skip building costly messages.
	 */
	boolean logs();
}
