// Stand-in for the monitoring library's build settings; the collector URL points at this machine (loopback, port from the system property rum.collector.port).
package com.hp.rum.mobile.rmservice;

public class RMSettings {

	public static final String APK_INFUSER_VERSION = "local";
	public static final String LOG_TAG_PREFIX = "rmservice";
	public static final String MSG_CONTENT_TYPE = "application/json; charset=UTF-8";
	public static final boolean IS_REPORTING_ENABLED_BY_DEFAULT = true;
	public static final int ENABLE_DYNAMIC_CONFIGURATION = 1;
	public static final int ENABLE_DIAG_INTEGRATION = 1;
	/** Debug builds read and write the configuration file on external storage when this is set. */
	public static final boolean ENABLE_HTTP_CONFIG_SERVER = Boolean.getBoolean("rum.config.file");

	public static final String COLLECTOR_PORT_PROPERTY = "rum.collector.port";
	public static final int DEFAULT_COLLECTOR_PORT = 18470;
	public static String CM_URL = collectorUrl(Integer.getInteger(COLLECTOR_PORT_PROPERTY, DEFAULT_COLLECTOR_PORT));

	public static String collectorUrl(int port) {
		return "http://127.0.0.1:" + port + "/rum";
	}
}
