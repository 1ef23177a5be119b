// Stand-in for the monitoring library's event messages (session, application, activity, web view).
package com.hp.rum.mobile.rmactions;

import java.util.LinkedHashMap;
import java.util.Map;

public class RMEventMsg extends RMMsg {

	private final String action;
	private final String name;
	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	public RMEventMsg(String type, String action, String name) {
		super(type);
		this.action = action;
		this.name = name;
	}

	public RMEventMsg put(String key, Object value) {
		data.put(key, value);
		return this;
	}
}
