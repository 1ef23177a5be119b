/*
 * Checks the contract between an extension widget and its adapter, using the StringEdit adapter of
 * the Remarks field. The adapter's shown object records each hook the widget calls, in order, as a
 * string. The first test drives validation and the screen's lock, rename and hide actions. The
 * second checks that the adapter, not the widget, decides whether a label is drawn and how tall
 * the field is.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import static com.pelrolio.agentry.client.android.ui.screensets.widgets.extension.Extensions.adapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules every extension widget keeps for its adapter (StringEdit takes the hooks). */
@RunWith(RobolectricTestRunner.class)
public class ExtensionWidgetTest
{
	private Device _device;
	/**
	 * Adapter of the Remarks field, looked up again for each test after the device opens.
	 */
	private Adapters.StringEdit _remarks;

	@Before
	public void open()
	{
		_device = Extensions.open();
		_remarks = adapter(_device, Adapters.StringEdit.class);
	}

	@After
	public void reset()
	{
		TestDefinition.reset();
	}

	@Test
	public void theCoresStatesAndValidationReachTheAdapter()
	{
		// "ok" has 2 characters, below the minimum of 3, so the core's message appears on screen;
		// "oil" has exactly 3 and passes.
		_remarks.model.processInput("ok");
		assertTrue(_device.texts().contains("Remarks needs at least 3 characters."));
		_remarks.model.processInput("oil");
		_device.click("Lock remarks");
		_device.click("Rename remarks");
		_device.click("Hide remarks");
		// Order matters: the initial label and enabled state come first, then failed and passed
		// validation, then the lock, rename and hide actions in click order.
		assertEquals(Arrays.asList("label Remarks", "enabled true", "valid false Remarks needs at least 3 characters.", "valid true ",
				"enabled false", "label Findings", "visible false"), _remarks.shown.calls);
		assertFalse(_remarks.shown.view.isShown());
	}

	@Test
	public void theAdapterDecidesWhetherTheLabelShowsAndHowHighTheFieldIs()
	{
		assertTrue(_device.texts().contains("Remarks"));
		// Remarks shows its label, while the Count field's adapter leaves its label out.
		assertFalse(_device.texts().contains("Count"));
		View widget = (View) _remarks.shown.view.getParent();
		// The widget is 90 dp high, converted to pixels by density: 90 at density 1, 180 at
		// density 2.
		assertEquals(Math.round(90 * Resources.getSystem().getDisplayMetrics().density), widget.getHeight());
	}
}
