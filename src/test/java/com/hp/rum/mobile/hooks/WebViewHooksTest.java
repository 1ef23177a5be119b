package com.hp.rum.mobile.hooks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import collector.RumCollector;

import com.jio.telco.workmanager.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web view is set up and loaded with the hook calls of HTMLDisplayWidget (its screen set is not driven here yet). */
@RunWith(RobolectricTestRunner.class)
public class WebViewHooksTest
{
	@Test
	public void aPageLoadedAndALinkFollowedInTheWidgetsWebViewAreReported()
	{
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		Activity screen = device.front();
		WebView web = new WebView(screen);
		screen.addContentView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				WebViewHooks.shouldOverrideUrlLoadingEndHook(view, url);
				return false;
			}
		};
		WebViewHooks.WebView_setWebViewClient(web, client);
		web.setWebViewClient(client);
		web.getSettings().setJavaScriptEnabled(true);
		String page = "http://127.0.0.1/orders/" + web.hashCode() + ".html";
		WebViewHooks.WebView_loadUrl(web, page);
		web.loadUrl(page);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "#order-2");
		device.pumpUntil(() -> reported("loadUrl", page) && reported("navigate", page + "#order-2"));
		assertNotNull(shadowOf(web).getJavascriptInterface("RUMService"));
		assertSame(client, shadowOf(web).getWebViewClient());
	}

	private static boolean reported(String action, String url)
	{
		return RumCollector.messages("webview").stream().anyMatch(m -> action.equals(m.get("action")) && url.equals(m.get("name")));
	}
}
