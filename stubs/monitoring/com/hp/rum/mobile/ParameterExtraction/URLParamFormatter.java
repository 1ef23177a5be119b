// Stand-in for the monitoring library's URL parameter formatter: hides the values of configured query parameters in reported URLs.
package com.hp.rum.mobile.ParameterExtraction;

import java.util.HashSet;
import java.util.Set;

public class URLParamFormatter {

	private static final URLParamFormatter sInstance = new URLParamFormatter();
	private final Set<String> mMasked = new HashSet<String>();

	public static URLParamFormatter getInstance() {
		return sInstance;
	}

	public synchronized void clear() {
		mMasked.clear();
	}

	public synchronized void addMaskedParam(String name) {
		mMasked.add(name);
	}

	/** e.g. masked "auth": "http://h/p?auth=x&id=1" gives "http://h/p?auth=*&id=1". */
	public synchronized String format(String url) {
		int q = url == null ? -1 : url.indexOf('?');
		if (q < 0 || mMasked.isEmpty()) {
			return url;
		}
		StringBuilder out = new StringBuilder(url.substring(0, q + 1));
		String[] params = url.substring(q + 1).split("&", -1);
		for (int i = 0; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			boolean masked = eq > 0 && mMasked.contains(params[i].substring(0, eq));
			out.append(i > 0 ? "&" : "").append(masked ? params[i].substring(0, eq + 1) + "*" : params[i]);
		}
		return out.toString();
	}
}
