// Stand-in for the monitoring library's JavaScript interface ("RUMService"): the script injected into pages reports through it.
package com.hp.rum.mobile.rmservice;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class RUMMonitorServiceJSInterface {

	private final int mWebViewHash;

	public RUMMonitorServiceJSInterface(Context context, WebView webView) {
		mWebViewHash = webView.hashCode();
	}

	@JavascriptInterface
	public void jsLoaded(String docUrl, String title) {
		InfraFactory.getHybridHandler().onPageReport(mWebViewHash, docUrl, title);
	}
}
