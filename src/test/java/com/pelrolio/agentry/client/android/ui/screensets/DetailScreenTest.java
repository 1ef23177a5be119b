/*
 * Robolectric test of a detail screen's layout on the inspection screen. Each labelled widget's
 * parent has RelativeLayout params whose margins and sizes follow the core's layout in dp,
 * converted with the display density. The screen's background is an image drawable.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest
{
	/**
	 * Returns the layout params of the labelled view's parent, which is the view that is placed in
	 * the container.
	 */
	static RelativeLayout.LayoutParams place(Device device, String label)
	{
		return (RelativeLayout.LayoutParams) ((View) device.find(label).getParent()).getLayoutParams();
	}

	@Test
	public void theWidgetsStandWhereTheCoresLayoutPutsThemOverTheScreensBackgroundImage()
	{
		Device device = Inspections.open();
		DetailScreen screen = ((TabbedScreenSetActivity) device.front()).getActiveScreen();
		// Layout values are in dp, so each expected value is scaled by the density and rounded. At
		// density 2, for example, 60 dp is 120 px.
		float dp = device.front().getResources().getDisplayMetrics().density;
		int width = screen._widgetContainer.getWidth();
		assertTrue(width > 0);
		assertEquals(0, place(device, "Title").topMargin);
		// The Title widget's width equals the container's measured width, which must be above
		// zero.
		assertEquals(width, place(device, "Title").width);
		assertEquals(Math.round(60 * dp), place(device, "Remarks").topMargin);
		assertEquals(Math.round(120 * dp), place(device, "Reading").topMargin);
		RelativeLayout.LayoutParams inspector = place(device, "Inspector");
		assertEquals(Math.round(16 * dp), inspector.leftMargin);
		assertEquals(Math.round(200 * dp), inspector.topMargin);
		assertEquals(Math.round(240 * dp), inspector.width);
		assertEquals(Math.round(40 * dp), inspector.height);

		assertTrue(screen.getView().getBackground() instanceof AgentryImageDrawable);
		// The intrinsic width is compared as 120 with no dp scaling, unlike the margins above.
		assertEquals(120, screen.getView().getBackground().getIntrinsicWidth());
	}
}
