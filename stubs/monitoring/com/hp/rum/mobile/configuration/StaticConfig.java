// Stand-in for the monitoring library's built-in configuration (Base64 of gzip text starting "StartConfig"): none is built in here; the collector sends it (dynamic configuration).
package com.hp.rum.mobile.configuration;

public class StaticConfig {

	public static String config = null;
}
