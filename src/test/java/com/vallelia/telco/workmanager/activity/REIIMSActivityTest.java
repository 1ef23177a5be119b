/*
 * Exercises the document download path. A reiims openURL action makes REIIMSActivity fetch an
 * object from a local DocumentStore using an auth id. The activity saves the object under its
 * stored file name in a hidden folder on external storage, then offers to open it in a viewer. The
 * store holds one plain document and one whose name points outside that folder. The tests check
 * the saved bytes, the viewer intent, that the file is deleted once the viewer returns, and the
 * error toasts.
 */
package com.vallelia.telco.workmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;

import addon.DocumentStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class REIIMSActivityTest
{
	private DocumentStore _store;
	private Device _device;
	private Activity _home;

	@Before
	public void start() throws Exception
	{
		_store = new DocumentStore("A-77");
		_store.put("OBJ-1", "permit.txt", "text/plain", "Site permit 41".getBytes(StandardCharsets.UTF_8));
		// A name with ../ that would land one folder above the download folder; this save is
		// expected to fail.
		_store.put("OBJ-2", "../escape.txt", "text/plain", "out of the folder".getBytes(StandardCharsets.UTF_8));
		_device = Device.start();
		_device.logIn("TECH01", "field123");
		_device.pump();
		_home = _device.front();
	}

	@After
	public void stop()
	{
		_store.stop();
	}

	/** The core opens the document link; the activity shows until it ends. */
	private void open(String objectId, String authId)
	{
		// Url is encoded because it is nested inside the action's own query.
		Core.get().session().runAction("openURL:reiims:/?Url=" + Uri.encode(_store.url()) + "&ObjectId=" + objectId
				+ "&AuthId=" + authId);
		// Waits until REIIMSActivity is in front before looking for its outcome.
		_device.waitFor(REIIMSActivity.class);
		// Ends on either an error toast or the completion dialog's text.
		_device.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null || _device.texts().contains("Downloading Completed"));
	}

	private static File folder()
	{
		// The folder the activity saves into; the test reads the file here and later checks that
		// it is gone.
		return new File(Environment.getExternalStorageDirectory(), "android/data/.com.jio.telco.workmanager");
	}

	@Test
	public void theDocumentIsSavedUnderItsNameAndOpenedInTheViewer() throws Exception
	{
		IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
		viewer.addCategory(Intent.CATEGORY_DEFAULT);
		viewer.addDataType("text/plain");
		_device.install("com.example.viewer", viewer);
		open("OBJ-1", "A-77");
		// The prompt shows the extension with spaces around it, exactly as asserted.
		assertTrue(_device.texts().contains("Do you want to open the ' .txt ' file ?"));
		File file = new File(folder(), "permit.txt");
		assertEquals("Site permit 41", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		_device.click("Yes");
		Intent view = _device.outside().get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		// The data URI ends with the saved file's absolute path, so the viewer gets that file.
		assertTrue(view.getData().toString().endsWith(file.getAbsolutePath()));
		_device.answer(Activity.RESULT_OK, null);
		assertSame(_home, _device.front());
		assertFalse(file.exists());
	}

	@Test
	public void aRefusedRequestOrAFailedSaveShowsTheErrorToastAndNoCompletedDialog()
	{
		// A wrong auth id gives the connection toast, not a not-found toast.
		open("OBJ-1", "WRONG");
		assertEquals("Unable to connect to server ,please check your network connection", ShadowToast.getTextOfLatestToast());
		assertFalse(_device.texts().contains("Downloading Completed"));
		ShadowToast.reset();
		open("OBJ-2", "A-77");
		assertEquals("Document Not found", ShadowToast.getTextOfLatestToast());
		assertFalse(_device.texts().contains("Downloading Completed"));
		// The escaping name wrote nothing into the parent folder.
		assertFalse(new File(folder().getParentFile(), "escape.txt").exists());
	}
}
