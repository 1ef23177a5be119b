// Stand-in for the monitoring library's executor base: POSTs a batch gzip-compressed to the probe URL and passes the answer to the configuration handling.
package com.hp.rum.mobile.messagesender.executor;

import com.hp.rum.mobile.messagesender.MessageSenderContext;
import com.hp.rum.mobile.messagesender.SendingRetryException;
import com.hp.rum.mobile.messagesender.StopServiceException;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.statuscollector.StatusCollector;
import com.hp.rum.mobile.utils.RLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public abstract class MessageExecutorToServer {

	private static final int TIMEOUT_MS = 30000;

	protected final StatusCollector mStatusCollector;
	protected String mLogTag = RMSettings.LOG_TAG_PREFIX + ".MessageExecutor";
	private boolean mFirstMessageSent;

	public MessageExecutorToServer(StatusCollector statusCollector) {
		mStatusCollector = statusCollector;
	}

	protected abstract String getProbeUrl(boolean firstMessageSent);

	protected abstract void populateRequestHeaders(HttpURLConnection connection) throws IOException;

	protected abstract void handleDynamicConfiguration(String response);

	/** False when the batch must be sent again later. */
	public abstract boolean doConnect(MessageSenderContext messageSenderContext);

	/** Queues data kept outside the message queue (such as stored crashes). */
	public abstract void sendCustomData();

	public abstract void flushCustomDataToQueues();

	/** Sends one batch (JSON text); true when the collector took it. */
	public boolean sendMessages(byte[] body) {
		return doConnect(new MessageSenderContext(this, body));
	}

	public void post(byte[] body) throws SendingRetryException, StopServiceException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(getProbeUrl(mFirstMessageSent)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			populateRequestHeaders(connection);
			try (OutputStream out = new GZIPOutputStream(connection.getOutputStream())) {
				out.write(body);
			}
			int code = connection.getResponseCode();
			if (code >= 400 && code < 500) {
				throw new StopServiceException("Collector refused the messages: " + code);
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new SendingRetryException("Collector answered " + code);
			}
			mFirstMessageSent = true;
			try (InputStream in = connection.getInputStream()) {
				handleDynamicConfiguration(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			RLog.logTag('w', mLogTag, "Can't reach the collector: %s", e);
			throw new SendingRetryException(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
