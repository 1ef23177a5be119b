// Stand-in for the monitoring library's configuration parser: applies the "StartConfig" text the collector answers with.
package com.hp.rum.mobile.configuration;

import com.hp.rum.mobile.ParameterExtraction.RMParametersExtractor;
import com.hp.rum.mobile.ParameterExtraction.URLParamFormatter;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.utils.RLog;

public class ConfigurationParser {

	private static final String TAG = RMSettings.LOG_TAG_PREFIX + ".ConfigurationParser";
	private static final ConfigurationParser sInstance = new ConfigurationParser();

	public static ConfigurationParser getInstance() {
		return sInstance;
	}

	/**
	 * One "key=value" a line after "StartConfig": responseParam=name|regex (a value taken from
	 * response headers), maskUrlParam=name (a query parameter whose value is not reported).
	 */
	public void parseData(String data) {
		for (String line : data.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
			int bar = value.indexOf('|');
			if (key.equals("responseParam") && bar > 0) {
				RMParametersExtractor.addResponseParam(value.substring(0, bar), value.substring(bar + 1), "", null);
			} else if (key.equals("maskUrlParam")) {
				URLParamFormatter.getInstance().addMaskedParam(value);
			} else {
				RLog.logTag('w', TAG, "Unknown configuration line: %s", line);
			}
		}
	}
}
