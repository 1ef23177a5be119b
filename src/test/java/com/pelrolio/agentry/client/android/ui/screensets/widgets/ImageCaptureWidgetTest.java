package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCaptureWidgetTest
{
	/** Writes a picture (a JPEG), as the camera takes it, to the file of the media store entry. */
	private static void takePicture(Uri entry)
	{
		try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(entry, null, null, null, null))
		{
			row.moveToFirst();
			ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(row.getString(0)));
		}
		catch (IOException e)
		{
			throw new AssertionError(e);
		}
	}

	private static String photo()
	{
		return Core.get().session().pendingChanges().get("FieldsCapture.Photo.Photo");
	}

	@Test
	public void aPhotoTakenWithTheCameraReachesTheCoreUnderItsNamePrefixAndShows()
	{
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		Device device = Fields.open();
		device.installApp("device.camera", null, request -> {
			takePicture((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			return new Intent();
		}, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE);
		device.click("Take photos");
		assertTrue(Fields.widget(device, "No photo yet") instanceof ImageCaptureWidget);
		device.click(Fields.widget(device, "No photo yet").findViewById(R.id.image_capture_action_sheet));
		device.click("Camera");
		File taken = new File(photo());
		assertEquals("WO4711_.jpg", taken.getName());
		assertTrue(taken.isFile());
		assertTrue(!device.texts().contains("No photo yet"));
		ImageView image = Fields.widget(device, "Photo").findViewById(R.id.image_capture_image_view);
		device.pumpUntil(() -> image.getDrawable() != null);
	}

	@Test
	public void aPictureChosenFromTheGalleryReachesTheCoreAndOneTheGalleryCannotGiveFailsToLoad()
	{
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		Uri picture = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		takePicture(picture);
		Uri[] chosen = { picture };
		Device device = Fields.open();
		device.installApp("device.gallery", "image/*", request -> new Intent().setData(chosen[0]), Intent.ACTION_GET_CONTENT);
		device.click("Take photos");
		View add = Fields.widget(device, "No photo yet").findViewById(R.id.image_capture_action_sheet);
		device.click(add);
		device.click("Browse");
		File file = new File(photo());
		assertEquals("IMG_1.jpg", file.getName());
		assertTrue(file.isFile());

		chosen[0] = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99");
		device.click(add);
		device.click("Browse");
		assertEquals("The image could not be loaded.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, photo());
	}
}
