// Stand-in for the monitoring library's message base: what every message sent to the collector carries (serialised with Gson).
package com.hp.rum.mobile.rmactions;

public abstract class RMMsg {

	private final String type;
	private long time = System.currentTimeMillis();
	private String sessionId;

	protected RMMsg(String type) {
		this.type = type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
