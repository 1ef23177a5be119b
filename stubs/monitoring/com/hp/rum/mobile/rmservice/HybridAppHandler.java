// Stand-in for the monitoring library's hybrid (web view) handler: web view loads, navigations, prompts, back steps, JS errors and page reports, sent as event messages.
package com.hp.rum.mobile.rmservice;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hp.rum.mobile.hooks.WebViewHandler;
import com.hp.rum.mobile.hooks.WebViewHooks;
import com.hp.rum.mobile.rmactions.RMEventMsg;

import java.util.HashMap;
import java.util.Map;

public class HybridAppHandler {

	/** Pages without the JS interface report through a navigation to this scheme. */
	public static final String RUM_URL_PREFIX = "rumservice:";

	private final Map<Integer, Long> mPromptStarts = new HashMap<Integer, Long>();

	public WebViewHandler newWebViewHandler() {
		return new WebViewHandler();
	}

	/** Null when the URL is a page report, which is taken here; otherwise the URL to load. */
	public String consumeURL(WebViewClient client, WebView view, String url) {
		if (url == null || !url.startsWith(RUM_URL_PREFIX)) {
			return url;
		}
		onPageReport(view.hashCode(), Uri.decode(url.substring(RUM_URL_PREFIX.length())), null);
		return null;
	}

	public void onJSError(ConsoleMessage message) {
		ProductMonitorServiceAPI.send(new RMEventMsg("webview", "jsError", message.sourceId())
				.put("message", message.message()).put("line", message.lineNumber()));
	}

	public void WebView_loadUrl(WebView view, String url) {
		ProductMonitorServiceAPI.send(event(view, "loadUrl", url));
	}

	public void WebView_loadDataWithBaseURL(WebView view, String baseUrl, String data) {
		ProductMonitorServiceAPI.send(event(view, "loadData", baseUrl).put("size", data == null ? 0 : data.length()));
	}

	public void WebView_postUrl(WebView view, String url, byte[] postData) {
		ProductMonitorServiceAPI.send(event(view, "postUrl", url).put("size", postData == null ? 0 : postData.length));
	}

	public void shouldOverrideUrlLoadingEndHook(WebView view, String url) {
		ProductMonitorServiceAPI.send(event(view, "navigate", url));
	}

	public synchronized void onJsPromptStartHook(WebView view, String url, String message) {
		mPromptStarts.put(view.hashCode(), System.currentTimeMillis());
	}

	public void onJsPromptEndHook(WebView view, String url, String message) {
		Long start;
		synchronized (this) {
			start = mPromptStarts.remove(view.hashCode());
		}
		ProductMonitorServiceAPI.send(event(view, "jsPrompt", url).put("message", message)
				.put("duration", start == null ? -1 : System.currentTimeMillis() - start));
	}

	public void onBeforeGoBack(WebView view) {
		ProductMonitorServiceAPI.send(event(view, "goBack", view.getUrl()));
	}

	/** A page's injected script reported that it runs: the load time counts from onPageStarted. */
	void onPageReport(int webViewHash, String docUrl, String title) {
		WebViewHooks.setJsLoaded(webViewHash, docUrl);
		WebViewHandler handler = WebViewHooks.getWebViewHandler(webViewHash);
		long loadTime = handler != null && handler.startedTime > 0 ? System.currentTimeMillis() - handler.startedTime : -1;
		ProductMonitorServiceAPI.send(new RMEventMsg("webview", "pageLoaded", docUrl)
				.put("view", webViewHash).put("title", title).put("loadTime", loadTime));
	}

	private static RMEventMsg event(WebView view, String action, String url) {
		return new RMEventMsg("webview", action, url).put("view", view.hashCode());
	}
}
