/*
 * Checks that the Browse field sends the path of a picked file to the core. The first test answers
 * the file picker with a file URI and then with the path of a file that does not exist. The second
 * answers with a content URI whose bytes come from Robolectric's shadow content resolver.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jio.telco.workmanager.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExternalDataWidgetTest
{
	@Test
	public void browsePicksAFileWhosePathReachesTheCore() throws Exception
	{
		File manual = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pump manual.pdf");
		// The file must exist on disk before the pick, because a missing file is refused later in
		// the test.
		Files.write(manual.toPath(), new byte[] { 1, 2, 3 });
		Device device = Fields.open();
		Fields.install(device, "device.files", Intent.ACTION_GET_CONTENT, "*/*");
		device.click("Places");
		assertTrue(Fields.widget(device, "Browse") instanceof ExternalDataWidget);
		device.click("Browse");
		assertEquals("*/*", device.outside().get(device.outside().size() - 1).getType());
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(manual)));
		assertEquals(manual.getPath(), Fields.pending("Places", "Manual"));
		assertTrue(device.texts().contains(manual.getPath()));

		File gone = new File(manual.getParentFile(), "gone.pdf");
		device.click("Browse");
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
		// A missing file shows a message naming its path, and the pending value keeps the earlier
		// file that does exist.
		assertTrue(device.texts().contains("There is no file " + gone.getPath() + "."));
		assertEquals(manual.getPath(), Fields.pending("Places", "Manual"));
	}

	@Test
	public void aDocumentThatAProviderGivesReachesTheCoreAsAFileWithItsBytes() throws Exception
	{
		Uri document = Uri.parse("content://com.example.documents/document/42");
		// The shadow resolver serves these three bytes for the document URI.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(document, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		Device device = Fields.open();
		Fields.install(device, "device.files", Intent.ACTION_GET_CONTENT, "*/*");
		device.click("Places");
		device.click("Browse");
		device.answer(Activity.RESULT_OK, new Intent().setData(document));
		// The pending value is the path of a local file whose content equals the provider's bytes,
		// so the widget copied the stream into a file.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(Fields.pending("Places", "Manual")).toPath()));
	}
}
