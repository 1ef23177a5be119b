// Stand-in for the monitoring library's network message interface: one HTTP exchange, built up by several updates with the same id.
package com.hp.rum.mobile.rmactions;

public interface IRMNetworkMsg {

	void setMsgId(long id);

	/** -1 until set. */
	long getMsgId();

	void setResponseId(int id);

	/** -1 until set. */
	long getResponseId();

	void setPostData(String postData);

	void setClientMethod(String method);

	void setReadyForSending(boolean ready);

	void setResponseCode(int code);

	void setResponseHeaders(String headers);

	void setRequestHeaders(String headers);

	void setResponseSize(long size);

	void setDocumentLocationHref(String url);

	void setRequestTime(long time);

	void setResponseStart(long time);

	void setResponseEnd(long time);

	String asString();
}
