// Stand-in for the monitoring library's web view compatibility helper.
package com.hp.rum.mobile.compatibility;

import android.webkit.WebView;

public class WebCompatibility {

	/** API 19 and later. */
	public static void enableDebugWebView() {
		WebView.setWebContentsDebuggingEnabled(true);
	}
}
