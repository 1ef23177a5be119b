// Stand-in for the monitoring library's sender context: one batch of messages on its way to the collector through its executor.
package com.hp.rum.mobile.messagesender;

import com.hp.rum.mobile.messagesender.executor.MessageExecutorToServer;

public class MessageSenderContext {

	private final MessageExecutorToServer mExecutor;
	private final byte[] mBody;

	public MessageSenderContext(MessageExecutorToServer executor, byte[] body) {
		mExecutor = executor;
		mBody = body;
	}

	public void sendDataMessage() throws SendingRetryException, StopServiceException {
		mExecutor.post(mBody);
	}
}
