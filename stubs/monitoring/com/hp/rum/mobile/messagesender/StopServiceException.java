// Stand-in for the monitoring library's "the collector refuses these messages" signal.
package com.hp.rum.mobile.messagesender;

public class StopServiceException extends Exception {

	public StopServiceException(String message) {
		super(message);
	}
}
