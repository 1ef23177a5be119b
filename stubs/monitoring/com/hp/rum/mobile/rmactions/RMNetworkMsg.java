// Stand-in for the monitoring library's network message: the fields of one HTTP exchange, merged from its updates.
package com.hp.rum.mobile.rmactions;

import com.google.gson.Gson;
import com.hp.rum.mobile.ParameterExtraction.RMParametersExtractor;
import com.hp.rum.mobile.ParameterExtraction.URLParamFormatter;

import java.util.Map;

public class RMNetworkMsg extends RMMsg implements IRMNetworkMsg {

	private long msgId = -1;
	private long responseId = -1;
	private String clientMethod;
	private String documentLocationHref;
	private String requestHeaders;
	private String responseHeaders;
	private String postData;
	private Integer responseCode;
	private Long responseSize;
	private Long requestTime;
	private Long responseStart;
	private Long responseEnd;
	private Map<String, String> params;
	private transient boolean readyForSending;

	public RMNetworkMsg() {
		super("network");
	}

	public void setMsgId(long id) { msgId = id; }
	public long getMsgId() { return msgId; }
	public void setResponseId(int id) { responseId = id; }
	public long getResponseId() { return responseId; }
	public void setPostData(String data) { postData = data; }
	public void setClientMethod(String method) { clientMethod = method; }
	public void setReadyForSending(boolean ready) { readyForSending = ready; }
	public boolean isReadyForSending() { return readyForSending; }
	public void setResponseCode(int code) { responseCode = code; }
	public void setResponseHeaders(String headers) { responseHeaders = headers; }
	public void setRequestHeaders(String headers) { requestHeaders = headers; }
	public void setResponseSize(long size) { responseSize = size; }
	public void setDocumentLocationHref(String url) { documentLocationHref = url; }
	public String getDocumentLocationHref() { return documentLocationHref; }
	public void setRequestTime(long time) { requestTime = time; }
	public void setResponseStart(long time) { responseStart = time; }
	public void setResponseEnd(long time) { responseEnd = time; }

	public String asString() {
		return new Gson().toJson(this);
	}

	/** Takes what the update set; post data written in parts is appended. */
	public void merge(RMNetworkMsg u) {
		if (u.responseId != -1) responseId = u.responseId;
		if (u.clientMethod != null) clientMethod = u.clientMethod;
		if (u.documentLocationHref != null) documentLocationHref = u.documentLocationHref;
		if (u.requestHeaders != null) requestHeaders = u.requestHeaders;
		if (u.responseHeaders != null) responseHeaders = u.responseHeaders;
		if (u.postData != null) postData = postData == null ? u.postData : postData + u.postData;
		if (u.responseCode != null) responseCode = u.responseCode;
		if (u.responseSize != null) responseSize = u.responseSize;
		if (u.requestTime != null) requestTime = u.requestTime;
		if (u.responseStart != null) responseStart = u.responseStart;
		if (u.responseEnd != null) responseEnd = u.responseEnd;
		readyForSending |= u.readyForSending;
	}

	/** Applies the configured URL formatting and response parameter extraction. */
	public void applyConfiguration() {
		params = RMParametersExtractor.extract(documentLocationHref, responseHeaders);
		documentLocationHref = URLParamFormatter.getInstance().format(documentLocationHref);
	}
}
