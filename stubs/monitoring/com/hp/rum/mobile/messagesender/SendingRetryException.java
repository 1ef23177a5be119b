// Stand-in for the monitoring library's "send again later" signal.
package com.hp.rum.mobile.messagesender;

public class SendingRetryException extends Exception {

	public SendingRetryException(String message) {
		super(message);
	}
}
