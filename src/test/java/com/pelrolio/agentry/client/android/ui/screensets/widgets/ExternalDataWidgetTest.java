package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.jio.telco.workmanager.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExternalDataWidgetTest
{
	@Test
	public void browsePicksAFileWhosePathReachesTheCore() throws Exception
	{
		File manual = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pump manual.pdf");
		Files.write(manual.toPath(), new byte[] { 1, 2, 3 });
		File[] picked = { manual };
		Device device = Fields.open();
		device.installApp("device.files", "*/*", request -> new Intent().setData(Uri.fromFile(picked[0])), Intent.ACTION_GET_CONTENT);
		device.click("Places");
		assertTrue(Fields.widget(device, "Browse") instanceof ExternalDataWidget);
		device.click("Browse");
		assertEquals(manual.getPath(), Fields.pending("Places", "Manual"));
		assertTrue(device.texts().contains(manual.getPath()));

		picked[0] = new File(manual.getParentFile(), "gone.pdf");
		device.click("Browse");
		assertTrue(device.texts().contains("There is no file " + picked[0].getPath() + "."));
		assertEquals(manual.getPath(), Fields.pending("Places", "Manual"));
	}
}
