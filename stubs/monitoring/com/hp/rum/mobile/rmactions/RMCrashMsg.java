// Stand-in for the monitoring library's crash message.
package com.hp.rum.mobile.rmactions;

public class RMCrashMsg extends RMMsg {

	private String errorType;
	private String exceptionName;
	private String stackTrace;

	public RMCrashMsg() {
		super("crash");
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	/** The trace as printStackTrace writes it; its first line names the exception. */
	public void setExceptionDetailsFromStackTrace(String trace) {
		stackTrace = trace;
		String first = trace.split("\n", 2)[0];
		int colon = first.indexOf(':');
		exceptionName = (colon < 0 ? first : first.substring(0, colon)).trim();
	}
}
