// Stand-in for the monitoring library's per-web-view handler: injects the page script that reports through the "RUMService" interface, retrying until it reports.
package com.hp.rum.mobile.hooks;

import android.webkit.WebView;

import com.hp.rum.mobile.rmservice.HybridAppHandler;

public class WebViewHandler {

	private static final long INJECT_DELAY_MS = 500;
	private static final int MAX_TRIES = 10;
	private static final String JS = "javascript:(function(){if(window.__rumReported===location.href)return;"
			+ "window.__rumReported=location.href;if(window.RUMService)RUMService.jsLoaded(location.href,document.title);"
			+ "else location.href='" + HybridAppHandler.RUM_URL_PREFIX + "'+encodeURIComponent(location.href);})()";

	public String lastStarted;
	public String jsReported;
	public long startedTime;
	private WebView mWebView;
	private boolean mStopped;
	private int mTries;
	private final Runnable mInject = new Runnable() {
		@Override
		public void run() {
			if (jsReported != null || mWebView == null) {
				return;
			}
			WebViewHooks.loadUrl(mWebView, JS);
			if (!mStopped && ++mTries < MAX_TRIES) {
				mWebView.postDelayed(this, INJECT_DELAY_MS);
			}
		}
	};

	public void setWebView(WebView webView) {
		mWebView = webView;
	}

	/** One injection after a delay, repeated until the page reports or stopInjection. */
	public void injectJSDelayed() {
		if (mWebView == null) {
			return;
		}
		mStopped = false;
		mTries = 0;
		mWebView.removeCallbacks(mInject);
		mWebView.postDelayed(mInject, INJECT_DELAY_MS);
	}

	/** The injection already waiting still runs once. */
	public void stopInjection() {
		mStopped = true;
	}
}
