// Stand-in for the monitoring library's org.apache.http and HttpURLConnection hooks (the twin of mseberaApacheNetworkHooks): each performs the call and reports the exchange as a network message.
package com.hp.rum.mobile.hooks;

import com.hp.rum.mobile.rmactions.IRMNetworkMsg;
import com.hp.rum.mobile.rmservice.ProductMonitorServiceAPI;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.utils.RLog;
import com.hp.rum.mobile.utils.SystemHelpers;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NetworkHooks {

	private static final String TAG = RMSettings.LOG_TAG_PREFIX + ".NetworkHooks";
	private static final String DEBUG_HEADER = "X-RUM-PROBE-COL";

	/** Post data of a new request entity: a String as is, a list of pairs joined with "&". */
	@HPHookReturningVoid
	public static void on_HttpEntity_new(HttpEntity entity, Object content) {
		try {
			IRMNetworkMsg msg = ProductMonitorServiceAPI.newNetworkMessage();
			msg.setMsgId(entity.hashCode());
			if (content instanceof String) {
				msg.setPostData((String) content);
			} else if (content instanceof Iterable) {
				StringBuilder post = new StringBuilder();
				for (Object pair : (Iterable<?>) content) {
					post.append(pair).append('&');
				}
				msg.setPostData(post.toString());
			}
			msg.setClientMethod("POST");
			ProductMonitorServiceAPI.updateNetworkMsg(msg.getMsgId(), msg);
		} catch (Exception e) {
			RLog.logTagWithException('e', TAG, e, "Can't record post data");
		}
	}

	/** A 200 answer with a body is complete once the body is read (see on_HttpEntity_getContent). */
	@HPHookReplacerMethod
	public static HttpResponse apache_HttpClient_execute(Object client, HttpUriRequest request) throws IOException {
		IRMNetworkMsg msg = ProductMonitorServiceAPI.newNetworkMessage();
		HttpEntity posted = request instanceof HttpPost ? ((HttpPost) request).getEntity() : null;
		msg.setMsgId(posted != null ? posted.hashCode() : request.hashCode());
		if (SystemHelpers.isDebug()) {
			request.setHeader(DEBUG_HEADER, UUID.randomUUID().toString().replace("-", ""));
		}
		if (request.getAllHeaders().length > 0) {
			msg.setRequestHeaders(headerStrings(request.getAllHeaders()));
		}
		msg.setRequestTime(System.currentTimeMillis());
		HttpResponse res = ((HttpClient) client).execute(request);
		try {
			msg.setResponseStart(System.currentTimeMillis());
			msg.setDocumentLocationHref(request.getURI().toString());
			msg.setClientMethod(request.getMethod());
			int code = res.getStatusLine().getStatusCode();
			msg.setResponseCode(code);
			if (res.getAllHeaders().length > 0) {
				msg.setResponseHeaders(headerStrings(res.getAllHeaders()));
			}
			HttpEntity entity = res.getEntity();
			if (entity != null) {
				msg.setResponseId(entity.hashCode());
				if (entity.getContentLength() > 0) {
					msg.setResponseSize(entity.getContentLength());
				}
			}
			msg.setReadyForSending(code != 200 || entity == null);
			ProductMonitorServiceAPI.updateNetworkMsg(msg.getMsgId(), msg);
		} catch (Exception e) {
			RLog.logTagWithException('e', TAG, e, "Can't record the response");
		}
		return res;
	}

	@HPHookReplacerMethod
	public static InputStream on_HttpEntity_getContent(HttpEntity entity) throws IOException {
		return new AlertOnFinishInputStream(entity.getContent(), entity.hashCode());
	}

	/** Before connect(): the request part of the message. */
	@HPHookReturningVoid
	public static void onHttpURLConnection_connect(HttpURLConnection conn) {
		try {
			IRMNetworkMsg msg = ProductMonitorServiceAPI.newNetworkMessage();
			msg.setMsgId(conn.hashCode());
			if (SystemHelpers.isDebug()) {
				conn.setRequestProperty(DEBUG_HEADER, UUID.randomUUID().toString().replace("-", ""));
			}
			if (!conn.getRequestProperties().isEmpty()) {
				msg.setRequestHeaders(headerStrings(conn.getRequestProperties()));
			}
			msg.setDocumentLocationHref(conn.getURL().toString());
			msg.setClientMethod(conn.getRequestMethod());
			msg.setRequestTime(System.currentTimeMillis());
			ProductMonitorServiceAPI.updateNetworkMsg(msg.getMsgId(), msg);
		} catch (RuntimeException e) {
			RLog.logTagWithException('e', TAG, e, "Can't record the request");
		}
	}

	/** The response part; an error status (thrown by getInputStream) is recorded, then rethrown. */
	@HPHookReplacerMethod
	public static InputStream onHttpURLConnection_getInputStream(HttpURLConnection conn) throws IOException {
		int id = conn.hashCode();
		IRMNetworkMsg msg = ProductMonitorServiceAPI.newNetworkMessage();
		msg.setMsgId(id);
		try {
			InputStream in = conn.getInputStream();
			msg.setResponseStart(System.currentTimeMillis());
			msg.setResponseCode(conn.getResponseCode());
			msg.setResponseHeaders(headerStrings(conn.getHeaderFields()));
			if (conn.getContentLengthLong() > 0) {
				msg.setResponseSize(conn.getContentLengthLong());
			}
			msg.setResponseId(id);
			msg.setReadyForSending(conn.getResponseCode() != 200);
			ProductMonitorServiceAPI.updateNetworkMsg(id, msg);
			return new AlertOnFinishInputStream(in, id);
		} catch (IOException e) {
			msg.setResponseStart(System.currentTimeMillis());
			try {
				msg.setResponseCode(conn.getResponseCode());
			} catch (IOException noAnswer) {
				RLog.logTag('w', TAG, "No answer from %s: %s", conn.getURL(), noAnswer);
			}
			msg.setReadyForSending(true);
			ProductMonitorServiceAPI.updateNetworkMsg(id, msg);
			throw e;
		}
	}

	private static String headerStrings(Header[] headers) {
		StringBuilder builder = new StringBuilder();
		for (Header header : headers) {
			builder.append(header.getName()).append(": ").append(header.getValue()).append('\n');
		}
		return builder.toString();
	}

	/** The status line (null name) is left out. */
	private static String headerStrings(Map<String, List<String>> headers) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if (header.getKey() != null) {
				for (String value : header.getValue()) {
					builder.append(header.getKey()).append(": ").append(value).append('\n');
				}
			}
		}
		return builder.toString();
	}
}
