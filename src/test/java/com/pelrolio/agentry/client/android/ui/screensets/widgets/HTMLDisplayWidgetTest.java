/*
 * Checks the HTML display widget on the Fields module's Places screen. Robolectric loads no real
 * pages, so the test drives the widget's web view through its shadow and reads the last loaded URL
 * or data after each step. The helper follow acts as a tapped link: it asks the widget's web view
 * client first, then loads the URL. The test covers the back and forward buttons, a blocked site,
 * and a Notice field that shows inline HTML with no navigation bar.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTMLDisplayWidgetTest
{
	/** The user follows a link of the page: the web view loads it (and reports its start). */
	private static void follow(Device device, WebView web, String url)
	{
		// False means the widget lets the web view load the link itself instead of handling it.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		web.loadUrl(url);
		device.pump();
	}

	@Test
	public void aUrlFieldShowsItsPageGoesBackAndForwardAndBlockedSitesGetTheCoresText()
	{
		Device device = Fields.open();
		device.click("Places");
		HTMLDisplayWidget guide = (HTMLDisplayWidget) Fields.widget(device, "Guide");
		WebView web = Fields.view(device, "Guide", WebView.class);
		// The shadow fires no page callbacks by itself, so this step has to happen before the
		// button states can reflect the first page.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		View back = guide.findViewById(R.id.back);
		View forward = guide.findViewById(R.id.next);
		assertEquals("https://docs.example.test/guide", shadowOf(web).getLastLoadedUrl());
		assertFalse(back.isEnabled());

		follow(device, web, "https://docs.example.test/guide/fans");
		assertTrue(back.isEnabled());
		device.click(back);
		assertEquals("https://docs.example.test/guide", shadowOf(web).getLastLoadedUrl());
		assertTrue(forward.isEnabled());
		device.click(forward);
		assertEquals("https://docs.example.test/guide/fans", shadowOf(web).getLastLoadedUrl());

		follow(device, web, "https://blocked.example.test/offers");
		// For a blocked site the widget loads its own page as data with a base URL instead of the
		// link, so the shadow's data is checked rather than the last URL.
		assertEquals("<html><body><p>The site https://blocked.example.test/offers is blocked.</p></body></html>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		HTMLDisplayWidget notice = (HTMLDisplayWidget) Fields.widget(device, "Notice");
		assertEquals("<h1>Safety first</h1>", shadowOf(Fields.view(device, "Notice", WebView.class)).getLastLoadDataWithBaseURL().data);
		// An inline HTML field has its navigation layout gone.
		assertEquals(View.GONE, notice.findViewById(R.id.NavigationLayout).getVisibility());
	}
}
