/*
 * Holds static hook methods run around WebView, WebViewClient and WebChromeClient calls, tracking
 * each WebView by its hashCode in shared static maps and sets. When a page starts, or a URL or
 * data is loaded, createJavaJsBridge tags the view as processed and adds the RUMService interface
 * on API 17 and up. It also installs console and page-event clients where the app set none.
 * onPageStarted then creates or refreshes the view's WebViewHandler and starts delayed script
 * injection, which onPageFinished tries once more and then stops. Most other hooks hand off to the
 * shared HybridAppHandler, and each annotated hook that checks the API level returns at once below
 * 9.
 */
package com.hp.rum.mobile.hooks;

import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hp.rum.mobile.rmservice.HybridAppHandler;
import com.hp.rum.mobile.rmservice.InfraFactory;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.hp.rum.mobile.rmservice.RUMMonitorServiceJSInterface;
import com.hp.rum.mobile.utils.RLog;
import com.hp.rum.mobile.utils.SystemHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class WebViewHooks {

	private static final String PROCESSED = "wv-processed";
	private static final int PROCESSED_VIEW_KEY = 247480647;
	public static final String delimiter = "#:#" ;
	/**
	 * Prefixes matched with startsWith by shouldExcludeUrl; URLs starting with any of them get no
	 * bridge and no page tracking.
	 */
	private static String[] EXCLUDED_URLS = new String[]{"com.google.ads", "gmsg://mobileads.google.com/", 
			"http://googleads.g.doubleclick.net/mads", "http://media.admob.com", "about:blank", "http://pubads.g.doubleclick.net"};
	
	private static final String LOG_TAG = RMSettings.LOG_TAG_PREFIX+".WebViewHooks";
	/**
	 * Hashes of views whose app set a WebViewClient other than the plain base class;
	 * createJavaJsBridge leaves their client in place.
	 */
	private static final Set<Integer> webViewsWithCustomClients = new ConcurrentSkipListSet<Integer>();
	/**
	 * Hashes of views with an app-set WebChromeClient; createJavaJsBridge installs its own
	 * console-forwarding client only for views not listed here.
	 */
	private static final Set<Integer> webChromeClientList = new HashSet<Integer>();
	/**
	 * A single handler shared by every view and hook, obtained once when the class initializes.
	 */
	private static final HybridAppHandler _hybridHandler = InfraFactory.getHybridHandler();

	// Threads currently loading a URL on our own behalf; their loadUrl hooks are skipped
	private static Set <Long> eumFunctionActive = new ConcurrentSkipListSet<Long>();

    /**
     * Fallback URLs recorded by shouldOverrideUrlLoading while WebView.getUrl() still returned
     * null; onWebView_getUrl reads them back.
     */
    private static HashMap <Integer, String> loadedWebViewUrls = new HashMap<Integer, String>();
	/**
	 * One WebViewHandler per view hash, holding the last started URL, the URL reported from
	 * JavaScript and the injection state.
	 */
	static Map<Integer, WebViewHandler> wvLoad = new HashMap<Integer, WebViewHandler>();
	/**
	 * A list, not a set, so a view registered by both putWebViewHandler and createJavaJsBridge
	 * appears twice.
	 */
	static List<Integer> registeredWebViews = new ArrayList<Integer>();

	/**
	 * Marks the current thread while loading so the WebView_loadUrl hook skips bridging and
	 * reporting for this call. The finally removes the mark even if loadUrl throws; otherwise
	 * later app loads on this thread would be skipped too.
	 */
	public static void loadUrl(WebView webView, String urlToLoad)
	{
		long threadID = Thread.currentThread().getId();
		eumFunctionActive.add(threadID);
		try {
			webView.loadUrl(urlToLoad);
		} finally {
			eumFunctionActive.remove(threadID);
		}
	}

	public static void setWebViewAsProcessed(WebView webView) {
		// The mark is stored on the view's own tag, so it stays with the view object rather than
		// with its hash.
		webView.setTag(PROCESSED_VIEW_KEY, PROCESSED); 
	}

	public static boolean isProcessed(WebView webView) {
		Object val = webView.getTag(PROCESSED_VIEW_KEY);
		// A tag of another type or value under the same key counts as unprocessed.
		return val != null && val instanceof String && val.equals(PROCESSED);
	}             

	public static List<Integer> getRegisteredWebViews(){return registeredWebViews;}    

	public static WebViewHandler getWebViewHandler(int wvHash){
		return wvLoad.get(wvHash);
	}

	public static void putWebViewHandler(int wvHash, WebViewHandler wvh){
		wvLoad.put(wvHash, wvh);
		registeredWebViews.add(wvHash);
	}

	/**
	 * Builds a debug summary of wvLoad, e.g. "# of webviews: 1[\nWebview: 42, lastStarted:..."
	 * followed by "]\n"; null fields are left out.
	 */
	private static String printWvLoadMap(){
		StringBuilder sb = new StringBuilder();
		sb.append("# of webviews: ").append(wvLoad.size()).append("[");
		for (Map.Entry<Integer, WebViewHandler> entry:wvLoad.entrySet()){
			sb.append("\nWebview: ").append(entry.getKey());

			WebViewHandler wli = entry.getValue();
			if (wli.lastStarted!=null)
				sb.append(", lastStarted:").append(wli.lastStarted);
			if (wli.jsReported!=null)
				sb.append(", jsReported:").append(wli.jsReported);
		}
		sb.append("]\n");

		return sb.toString();
	}

	/**
	 * Receives the document URL the page's script reports; storing it in jsReported records that
	 * the script is loaded for that page. Unknown hashes are only logged.
	 */
	public static void setJsLoaded(int webViewHash, String currentDocUrlinJs)
	{
		WebViewHandler wli = wvLoad.get(webViewHash);
		if (wli!=null) {
			RLog.logTag('i', LOG_TAG, "WebViewHooks.setJsLoaded: webview=%d, doc=%s", webViewHash, currentDocUrlinJs);
			wli.jsReported = currentDocUrlinJs;
		} else {
			RLog.logTag('i', LOG_TAG, "WebViewHooks.setJsLoaded: setting loaded failed, wli is null, tried getting this webView hash:%s", webViewHash);
		}
	}

	/**
	 * When page is finished, try the injection one last time and then stop it.
	 * @param client
	 * @param view
	 * @param url
	 */
	@HPHookReturningVoid
	public static void WebViewClient_onPageFinished(WebViewClient client, WebView view, String url){
		// Below API 9 the hook does nothing.
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try {
			RLog.logTag('d', LOG_TAG, "In WebViewClient_onPageFinished. url=%s webView hashCode is: %d", url, view.hashCode());
			// Only views whose page start was tracked in onPageStarted have a handler; others are
			// ignored.
			WebViewHandler wli = wvLoad.get(view.hashCode());

			if (wli!=null)
			{
				RLog.log('d', "Try the injection one last time and then clean up.");
				wli.injectJSDelayed();
				wli.stopInjection();
			}

		} 
		catch (Throwable e) {
			RLog.logErrorWithException("General Error", e);
		}
	}

	@HPHookReturningVoid
	public static void WebViewClient_onPageStarted(WebViewClient client, WebView view, String url) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try{
			RLog.logTag('d', LOG_TAG, "In WebViewClient_onPageStarted. url=%s", url);

			// Without JavaScript nothing can be injected, so the view gets neither bridge nor
			// handler.
			if (!view.getSettings().getJavaScriptEnabled()) {
				RLog.logTag('i', LOG_TAG, "Javascript is disabled, ignoring ");
				return;
			}

			if (!isProcessed(view))
			{
				createJavaJsBridge( view, url);
			}

			int wvhash = view.hashCode();

			// Blank pages, javascript: URLs and excluded ad URLs are not tracked. A null url
			// throws at startsWith and is caught below.
			if (!"about:blank".equals(url) && !url.startsWith("javascript:") && !shouldExcludeUrl(url)) {
				// First we check that this webview is known:
				WebViewHandler wli = wvLoad.get(wvhash);
				if (wli==null)
				{
					wli = _hybridHandler.newWebViewHandler();
					wvLoad.put(wvhash, wli);
					RLog.logTag('d', LOG_TAG, "WebViewClient_onPageStarted, create new wli, wvLoad.put: %s", wvhash);

				}
				wli.setWebView(view); // Update WebView in any case
				wli.lastStarted = url;
				// Clearing jsReported records that the new page's script has not yet reported back
				// through setJsLoaded.
				wli.jsReported = null;
				wli.startedTime = System.currentTimeMillis();
				RLog.logTag('d', LOG_TAG, "WebViewClient_onPageStarted, before start js injection: ");
				// Start checking.
				wli.injectJSDelayed();

			}
		}
		catch (Throwable e) {
			RLog.logErrorWithException("WebViewClient_onPageStarted", e);
		}
	}

	@HPHookReplacerMethod
	public static String WebViewClient_shouldOverrideUrlLoading(WebViewClient webViewClient, WebView webView, String url) throws RuntimeException {
		if (Build.VERSION.SDK_INT < 9) {
			return url;
		}

		RLog.logTag('i', LOG_TAG, "WebViewClient_shouldOverrideUrlLoading. webView hash: %s, url: %s", webView.hashCode(), url);
		// consumeURL picks the URL to go on with; a null result marks a RUM service URL and ends
		// the hook with the exception below.
		String urlToReturn = _hybridHandler.consumeURL(webViewClient, webView,url);
		if (urlToReturn == null){
			// consume the event, mark as done
			throw new RuntimeException("This is a rum service url");
		}

		// When getUrl() returns null, the chosen URL is stored as the fallback that
		// onWebView_getUrl returns.
		String wvGetUrl = webView.getUrl();
		if (wvGetUrl == null) {
			loadedWebViewUrls.put(webView.hashCode(), urlToReturn);
		}

		return urlToReturn;
	}

	/**
	 * Variant of the hook taking a WebResourceRequest; the request is returned unchanged.
	 * @param webViewClient
	 * @param webView
	 * @param webResourceRequest
	 * @return the given request
	 * @throws RuntimeException if the url belongs to the RUM service
	 */
	@HPHookReplacerMethod
	public static WebResourceRequest WebViewClient_shouldOverrideUrlLoading(WebViewClient webViewClient, WebView webView, WebResourceRequest webResourceRequest) throws RuntimeException {
		// Unlike the String variant, this has no API level check. A null request is logged and
		// returned as is; a non-null one goes through the same consumeURL and fallback steps.
		if (webResourceRequest == null) {
            RLog.logTag('w', LOG_TAG, "Received null webResourceRequest for WebViewClient_shouldOverrideUrlLoading!");
        } else{
            String url = webResourceRequest.getUrl().toString();
            RLog.logTag('i', LOG_TAG,"WebViewClient_shouldOverrideUrlLoading. webView hash: %s, url: %s", webView.hashCode(), url);
            String urlToReturn = _hybridHandler.consumeURL(webViewClient, webView, url);
            if (urlToReturn == null){
                // consume the event, mark as done
                throw new RuntimeException("This is a rum service url");
            }

            String wvGetUrl = webView.getUrl();
            if (wvGetUrl == null) {
                loadedWebViewUrls.put(webView.hashCode(), urlToReturn);
            }
        }

		return webResourceRequest;
	}

	public static int parseInt(String intString) {
		// Null or empty gives 0 and "12" gives 12; other non-numeric text throws
		// NumberFormatException.
		return (intString == null || intString.length() == 0) ? 0 : Integer.parseInt(intString);
	}

	@HPHookReturningVoid
	public static void WebView_setWebViewClient(WebView view, WebViewClient client) {
        if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		try 
		{ 
			// Both null and the plain framework WebViewClient count as no custom client, so
			// createJavaJsBridge may then install RumWebViewClient.
			if (client == null || client.getClass().getName().equals("android.webkit.WebViewClient")) {
				RLog.logTag('i', LOG_TAG, "WebViewClient was removed for webView: %s", view.toString());
				webViewsWithCustomClients.remove(view.hashCode());
			}
			else {
				RLog.logTag('i', LOG_TAG, "WebViewClient was added to webView : %s %s ; %s %s", view.toString(), view.getClass(), client.toString(), client.getClass());
				webViewsWithCustomClients.add(view.hashCode());
			}
		}
		catch (Throwable e) 
		{ 
			RLog.logErrorWithException("General Error", e); 
		} 
	}

	@HPHookReturningVoid
	public static void WebView_setWebChromeClient(WebView view, WebChromeClient client) {
        if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		if (client == null) {
			RLog.log('i', "WebChromeClient was removed for webView: " + view.toString());
			webChromeClientList.remove(view.hashCode());
		}
		else if (SystemHelpers.isDebug()) {
			if (!client.getClass().getName().equals("android.webkit.WebChromeClient")) {
				RLog.log('i', "WebChromeClient was added to webView : " + view.toString() +" " + view.getClass() + " ; " + client.toString() + " " + client.getClass());
				webChromeClientList.add(view.hashCode());
			}
			else {
				RLog.log('i', "using android.webkit.WebChromeClient - omitting registration is order to debug.");
			}
		}
		else {
			RLog.log('i', "WebChromeClient was added to webView : " + view.toString() +" " + view.getClass() + " ; " + client.toString() + " " + client.getClass());
			webChromeClientList.add(view.hashCode());
		}
	}

	@HPHookReturningVoid
	public static void webChromeClient_onConsoleMessage(ConsoleMessage message) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try
		{
			String msg = message.message();
			RLog.logTag('i', LOG_TAG, "JS Console: %s", msg);
			// Every message is logged, but only ERROR-level ones not starting with "[Report Only]"
			// go to onJSError.
			if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR &&
					!msg.startsWith("[Report Only]")) {
				RLog.logTag('i', LOG_TAG, "JS Error detected: src=%s, line=%s", message.sourceId(), message.lineNumber());
				_hybridHandler.onJSError(message);
			}
		} 
		catch (Throwable e) 
		{
			RLog.logErrorWithException("General Error", e);
		} 
	}

	public static String getNonNullBaseUrl(String baseUrl) {
		// Null becomes an empty string; other values pass through.
		return baseUrl == null ? "" : baseUrl;
	}    

	public static void createJavaJsBridge(WebView webview, String url)
	{
		// The one-time setup runs only while the view lacks the processed tag, but the
		// WebViewClient check runs on every non-excluded call. So a client the app later removes
		// is replaced again.
		if (!shouldExcludeUrl(url))
		{
			if (!isProcessed(webview))
			{
				registeredWebViews.add(webview.hashCode());
				// Below API 17 a page's script reaches every public method of the bridge, getClass() included.
				if (Build.VERSION.SDK_INT >= 17)
					webview.addJavascriptInterface(new RUMMonitorServiceJSInterface(webview.getContext(), webview), "RUMService");
				WebViewHooks.setWebViewAsProcessed(webview);

				RLog.logTag('i', LOG_TAG, "Webview is marked as processed in time: %s", System.currentTimeMillis());

				// validate javascript is enabled
				if(!webview.getSettings().getJavaScriptEnabled()) {
					RLog.logTag('i', LOG_TAG, "Webview %s: JavaScript is disabled. Feedback will not run.", webview.toString());
				}

				RLog.log('i', LOG_TAG, "Injecting JS to WebView... - " + webview.toString() + " in time: " + System.currentTimeMillis());

				// An app-set WebChromeClient is left alone; otherwise one is installed that
				// forwards console messages and keeps the base return value.
				if (!webChromeClientList.contains(webview.hashCode())) {
					webview.setWebChromeClient(new WebChromeClient(){
						@Override
						public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
							webChromeClient_onConsoleMessage(consoleMessage);
							return super.onConsoleMessage(consoleMessage);
						}
					});
				}
			}

			// RumWebViewClient replaces the view's client only when WebView_setWebViewClient
			// recorded no custom one.
			if (!webViewsWithCustomClients.contains(webview.hashCode()))
			{
				RLog.logTag('i', LOG_TAG+".RumWebViewClient", "RumWebViewClient was added to webView : %s", webview);
				webview.setWebViewClient(new RumWebViewClient());
			}
			else
			{
				RLog.logTag('i', LOG_TAG+".RumWebViewClient", "WebViewClient already exists ");
			}
		}
	}

	public static boolean shouldExcludeUrl(String url) {
		if (url != null) {
			for (String excludedURL : EXCLUDED_URLS) {
				if (url.startsWith(excludedURL)) {
					RLog.log('d', "This url will be excluded: %s", url);
					return true;
				}
			}
			RLog.log('d', "This url will not be excluded: %s", url);
			return false;
		}
		return false;
	}

	@HPHookReturningVoid
	public static void WebView_loadUrl(WebView view, String url) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try
		{
			long threadID = Thread.currentThread().getId();
			// Present only while loadUrl above is running on this thread, so its own loads are
			// neither bridged nor reported.
			if (eumFunctionActive.contains(threadID))
			{
				RLog.log('d', "skipping url, it's one of ours");
			}
			else
			{
				createJavaJsBridge(view, url);
				_hybridHandler.WebView_loadUrl(view, url);
			}
		}
		catch (Throwable e) 
		{
			RLog.logTagWithException('e', LOG_TAG, e,"WebView_loadUrl ERROR");
		}
	}

	/**
	 * This String will be used to inject js in order to create a fake js event.
	 */
	public static String getJSEventDispatchString(String eventName)
	{
		// The name is inserted as is between single quotes; for example, "x" gives
		// document.dispatchEvent(new Event('x'));.
		String jsEvent = "document.dispatchEvent(new Event('" + eventName + "'));";
		// Below API 19 the createEvent and initEvent form is used instead of the Event
		// constructor, with the event bubbling and cancelable.
		if (Build.VERSION.SDK_INT < 19)
		{
			jsEvent = "var event = document.createEvent('Event'); event.initEvent('" + eventName+"',true,true); document.dispatchEvent(event);";
		}
		return jsEvent;
	}

	@HPHookReturningVoid
	public static void WebView_loadDataWithBaseURL(WebView view, String baseUrl, String data) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try
		{        
			createJavaJsBridge(view, baseUrl);
			_hybridHandler.WebView_loadDataWithBaseURL(view, baseUrl, data);
		} 
		catch (Throwable e) 
		{
			RLog.logTagWithException('e', LOG_TAG, e, "loadDataWithBaseURL: %s", baseUrl);
		}
	}

	@HPHookReturningVoid
	public static void WebView_postUrl(WebView view, String url, byte[] postData) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try
		{ 
			// Unlike loadUrl and loadDataWithBaseURL, the handler is told first and the bridge is
			// created afterwards.
			_hybridHandler.WebView_postUrl(view, url, postData);
			createJavaJsBridge(view, url);
		}
		catch (Throwable e) 
		{
			RLog.logErrorWithException("WebView_postUrl: General Error", e); 
		}
	}

	@HPHookReturningVoid
	public static void shouldOverrideUrlLoadingEndHook(WebView view, String url) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try
		{
			_hybridHandler.shouldOverrideUrlLoadingEndHook(view, url);
		}
		catch (Throwable e) 
		{
			RLog.logErrorWithException("General Error", e);
		}
	}

	@HPHookReturningVoid
	public static void shouldOverrideUrlLoadingEndHook(WebView view, WebResourceRequest request) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		
		try
		{
			// A null request throws here and is caught and logged below.
			String url = request.getUrl().toString();
			_hybridHandler.shouldOverrideUrlLoadingEndHook(view, url);
		}
		catch (Throwable e)
		{
			RLog.logErrorWithException("General Error", e);
		}
	}

	@HPHookReturningVoid
	public static void onJsPromptStartHook(WebView view, String url, String message) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		try{
			_hybridHandler.onJsPromptStartHook(view, url, message);

		}
		catch (Throwable e) 
		{
			RLog.logErrorWithException("General Error", e);
		}
	}

	@HPHookReturningVoid
	public static void onJsPromptEndHook(WebView view, String url, String message) { 
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		try{
			_hybridHandler.onJsPromptEndHook(view, url, message);
		}
		catch (Throwable e) 
		{
			RLog.logErrorWithException("General Error", e); 
		}
	}

	@HPHookReturningVoid
	public static void onBeforeGoBack(WebView view) {
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		try{
			_hybridHandler.onBeforeGoBack(view);
		}
		catch (Throwable e) {
			RLog.logErrorWithException("General Error", e);
		}
	}

	/**
	 * Only the registration list is cleared; wvLoad handlers and the client sets keep their
	 * entries.
	 */
	public static void removeRegisteredWebViews() {
		RLog.log('d', "Activity is going to background, clear all web views");
		registeredWebViews.clear();
	}

	@HPHookReplacerMethod
	public static String onWebView_getUrl(WebView webView) {
		String wvGetUrl = webView.getUrl();
		// Falls back to the URL stored by shouldOverrideUrlLoading; if none was stored, null is
		// still returned.
		if (wvGetUrl == null) {
			String wvGetUrlFromMap = loadedWebViewUrls.get(webView.hashCode());
			RLog.log('d', "WebView.getUrl() call returned null. Fetching url from map returned " + wvGetUrlFromMap);
			return wvGetUrlFromMap;
		}
		return wvGetUrl;
	}
}
