/*
 * Robolectric tests of barcode entry into a work order's Serial field. openOrder declares a
 * camera, logs in and opens the "Work Orders" module. The first test draws a CODE_128 barcode into
 * a PNG and points the capture activity's FRAME property at it. The scan button then fills the
 * field and the session's pending change. Without a frame the scan decodes nothing and the field
 * stays empty. A scan broadcast from outside the client fills the field too.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.ModuleMenuActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerHelperTest
{
	private final Application _app = RuntimeEnvironment.getApplication();

	/** Starts on a device with a camera, logs in and opens the work order: a screen with a scannable field. */
	private Device openOrder()
	{
		// The camera feature is declared before the client starts.
		shadowOf(_app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		ListView modules = device.waitFor(ModuleMenuActivity.class).findViewById(R.id.list);
		// Looks through every visible row for the one titled "Work Orders". Rows without a text
		// view are skipped through the null check.
		for (int i = 0; i < modules.getChildCount(); i++)
		{
			TextView module = modules.getChildAt(i).findViewById(R.id.text);
			if (module != null && module.getText().toString().equals("Work Orders"))
			{
				modules.performItemClick(modules.getChildAt(i), i, modules.getAdapter().getItemId(i));
			}
		}
		device.waitFor(TabbedScreenSetActivity.class);
		return device;
	}

	/** The scan button of the screen's scannable field (Serial), and the field's text beside it. */
	private static View scanButton(Device device)
	{
		return device.front().findViewById(R.id.barcode_scan);
	}

	private static EditText serial(Device device)
	{
		// The Serial text field is found inside the same parent as the scan button.
		return ((View) scanButton(device).getParent()).findViewById(R.id.edit_text_for_string_integer_decimal);
	}

	@Test
	public void theScanButtonScansABarcodeIntoTheField() throws Exception
	{
		// Encodes the serial as CODE_128 at about 400 by 120 pixels.
		BitMatrix code = new MultiFormatWriter().encode("SN-4711-0042", BarcodeFormat.CODE_128, 400, 120);
		// The image is 40 pixels wider than the code, leaving a 20-pixel white margin on each
		// side.
		BufferedImage image = new BufferedImage(code.getWidth() + 40, code.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				// Image column x maps to code column x − 20. For example, x = 20 shows code column
				// 0, and any x below 20 or from code width + 20 on is white.
				boolean black = x >= 20 && x < code.getWidth() + 20 && code.get(x - 20, y);
				image.setRGB(x, y, black ? 0 : 0xffffff);
			}
		}
		File frame = File.createTempFile("frame", ".png");
		ImageIO.write(image, "png", frame);
		Device device = openOrder();
		System.setProperty(CaptureActivity.FRAME, frame.getPath()); // what the camera sees
		try
		{
			device.click(scanButton(device));
			device.waitFor(TabbedScreenSetActivity.class);
		}
		finally
		{
			// Clearing the property in finally keeps later scans, such as the second test's, from
			// seeing this frame.
			System.clearProperty(CaptureActivity.FRAME);
		}
		assertEquals("SN-4711-0042", serial(device).getText().toString());
		// The scanned value also becomes a pending change under the field's full module, object
		// and property name.
		assertEquals("SN-4711-0042", Core.get().session().pendingChanges().get("WorkOrders.Order.Serial"));
	}

	@Test
	public void aScanThatDecodesNothingLeavesTheFieldAndAScanfobsScanLandsInIt()
	{
		Device device = openOrder();
		device.click(scanButton(device)); // the camera sees no barcode
		device.waitFor(TabbedScreenSetActivity.class);
		// A scan with nothing decoded leaves the field empty rather than writing any value into
		// it.
		assertEquals("", serial(device).getText().toString());

		// A scan broadcast from outside the client, with its value in the "scan" extra, lands in
		// the field after a pump.
		_app.sendBroadcast(new Intent("com.restock.serialmagic.gears.action.SCAN").putExtra("scan", "SN-0815"));
		device.pump();
		assertEquals("SN-0815", serial(device).getText().toString());
	}
}
