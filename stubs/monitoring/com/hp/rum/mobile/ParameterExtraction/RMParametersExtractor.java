// Stand-in for the monitoring library's parameter extractor: named values taken by regex from a message's response header lines.
package com.hp.rum.mobile.ParameterExtraction;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMParametersExtractor {

	private static final Map<String, Pattern[]> sRules = new LinkedHashMap<String, Pattern[]>();
	private static final Map<String, String> sDefaults = new LinkedHashMap<String, String>();

	public static synchronized void clear() {
		sRules.clear();
		sDefaults.clear();
	}

	/** The regex's first group is the value; urlRegex (null for all) limits the URLs it applies to. */
	public static synchronized void addResponseParam(String name, String regex, String defaultValue, String urlRegex) {
		sRules.put(name, new Pattern[] {Pattern.compile(regex, Pattern.MULTILINE), urlRegex == null ? null : Pattern.compile(urlRegex)});
		sDefaults.put(name, defaultValue);
	}

	/** Null when nothing was found. */
	public static synchronized Map<String, String> extract(String url, String responseHeaders) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Pattern[]> rule : sRules.entrySet()) {
			Pattern[] p = rule.getValue();
			if (p[1] != null && (url == null || !p[1].matcher(url).find())) {
				continue;
			}
			Matcher m = p[0].matcher(responseHeaders == null ? "" : responseHeaders);
			String value = m.find() ? m.group(m.groupCount() > 0 ? 1 : 0) : sDefaults.get(rule.getKey());
			if (value != null && !value.isEmpty()) {
				values.put(rule.getKey(), value);
			}
		}
		return values.isEmpty() ? null : values;
	}
}
