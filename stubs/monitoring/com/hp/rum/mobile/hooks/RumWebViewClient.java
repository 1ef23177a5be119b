// Stand-in for the monitoring library's web view client, installed where the app set none: passes page start/finish and URL loading to WebViewHooks.
package com.hp.rum.mobile.hooks;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RumWebViewClient extends WebViewClient {

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		WebViewHooks.WebViewClient_onPageStarted(this, view, url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		WebViewHooks.WebViewClient_onPageFinished(this, view, url);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			WebViewHooks.WebViewClient_shouldOverrideUrlLoading(this, view, url);
		} catch (RuntimeException reportTaken) {
			return true;
		}
		WebViewHooks.shouldOverrideUrlLoadingEndHook(view, url);
		return false;
	}
}
