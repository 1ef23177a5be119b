/*
 * Tests the image capture widget on the Fields module's "Take photos" screen. The device gets
 * DeviceMediaStore as its media store provider, plus apps that the install helper registers for
 * camera and gallery intents. Each test opens the widget's action sheet and picks Camera or
 * Browse. It then reads the intent the device sent out, writes a JPEG where the camera or gallery
 * app would, and answers with RESULT_OK. Results are checked through photo(), the file path the
 * core holds as the pending change for FieldsCapture.Photo.Photo.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCaptureWidgetTest
{
	/** Writes the picture (a JPEG), as the camera app takes it, to the file of the media store entry, and hands the file back. */
	private static File takePicture(Uri entry, BufferedImage picture)
	{
		// The entry comes from the widget's EXTRA_OUTPUT or from a test's insert; column 0 of its
		// row is taken as the file path, so the JPEG lands where the widget will read it.
		try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(entry, null, null, null, null))
		{
			row.moveToFirst();
			File file = new File(row.getString(0));
			ImageIO.write(picture, "jpg", file);
			return file;
		}
		catch (IOException e)
		{
			// An I/O failure becomes an AssertionError, so the test fails at once and callers need
			// no throws clause.
			throw new AssertionError(e);
		}
	}

	private static String photo()
	{
		return Core.get().session().pendingChanges().get("FieldsCapture.Photo.Photo");
	}

	/** The fields' screen with the photo field, on a device with a camera app and a media store. */
	private static Device withACamera() throws Exception
	{
		// The provider has to be registered before Fields.open, so the widget finds a media store
		// from the start.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		Device device = Fields.open();
		// One camera package answers both the still image action and ACTION_IMAGE_CAPTURE, so
		// either request finds it.
		Fields.install(device, "device.camera", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, null);
		Fields.install(device, "device.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
		device.click("Take photos");
		return device;
	}

	@Test
	public void aPhotoTakenWithTheCameraReachesTheCoreUnderItsNamePrefixAndShows() throws Exception
	{
		Device device = withACamera();
		assertTrue(Fields.widget(device, "No photo yet") instanceof ImageCaptureWidget);
		device.click(Fields.widget(device, "No photo yet").findViewById(R.id.image_capture_action_sheet));
		device.click("Camera");
		// The last intent the device sent out is the capture request, and it must be addressed to
		// the installed camera package.
		Intent capture = device.outside().get(device.outside().size() - 1);
		assertEquals("device.camera", capture.getPackage());
		// The picture is written before the answer, as a camera app fills EXTRA_OUTPUT before
		// returning.
		takePicture((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB));
		// The answer carries an empty intent because the picture is already in the output entry.
		device.answer(Activity.RESULT_OK, new Intent());
		File taken = new File(photo());
		assertEquals("WO4711_.jpg", taken.getName());
		assertTrue(taken.isFile());
		assertTrue(!device.texts().contains("No photo yet"));
		ImageView image = Fields.widget(device, "Photo").findViewById(R.id.image_capture_image_view);
		// The drawable is set only once loading finishes, so the test pumps until it appears
		// instead of checking once.
		device.pumpUntil(() -> image.getDrawable() != null);
	}

	@Test
	public void aPictureChosenFromTheGalleryReachesTheCoreAndOneTheGalleryCannotGiveFailsToLoad() throws Exception
	{
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		// An empty entry is inserted and filled with a picture before the module opens, so the
		// gallery has one picture to give.
		Uri picture = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		takePicture(picture, new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB));
		Device device = Fields.open();
		Fields.install(device, "device.gallery", Intent.ACTION_GET_CONTENT, "image/*");
		// Installing a chooser under "android" makes Browse send ACTION_CHOOSER, so the request
		// the gallery gets is read from EXTRA_INTENT.
		Fields.install(device, "android", Intent.ACTION_CHOOSER, null);
		device.click("Take photos");
		View add = Fields.widget(device, "No photo yet").findViewById(R.id.image_capture_action_sheet);
		device.click(add);
		device.click("Browse");
		assertEquals("image/*", ((Intent) device.outside().get(device.outside().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		device.answer(Activity.RESULT_OK, new Intent().setData(picture));
		File file = new File(photo());
		assertEquals("IMG_1.jpg", file.getName());
		assertTrue(file.isFile());

		device.click(add);
		device.click("Browse");
		// The test never inserted entry 99, so the gallery cannot give it.
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
		assertEquals("The image could not be loaded.", ShadowToast.getTextOfLatestToast());
		// The earlier pick's pending change is gone as well: a failed load leaves no photo for the
		// field.
		assertEquals(null, photo());
	}

	/** A camera that holds the phone upright stores the picture on its side and says so in the EXIF orientation. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoTakenOnItsSideIsStoredUpright() throws Exception
	{
		Device device = withACamera();
		device.click(Fields.widget(device, "No photo yet").findViewById(R.id.image_capture_action_sheet));
		device.click("Camera");
		BufferedImage sideways = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D paint = sideways.createGraphics();
		paint.setColor(Color.RED);
		// The 640 by 480 picture is red on its left half and blue on its right half.
		paint.fillRect(0, 0, 320, 480);
		paint.setColor(Color.BLUE);
		paint.fillRect(320, 0, 320, 480);
		File taken = takePicture((Uri) device.outside().get(device.outside().size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT), sideways);
		ExifInterface exif = new ExifInterface(taken.getPath());
		// ROTATE_90 says the picture must be turned a quarter turn clockwise to stand upright,
		// which puts its left side on top.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		device.answer(Activity.RESULT_OK, new Intent());
		BufferedImage stored = ImageIO.read(new File(photo()));
		// The stored file is read back from the pending path, and its colours show whether the
		// widget applied the EXIF turn.
		assertTrue("the left side is on top", new Color(stored.getRGB(225, 40)).getRed() > 200);
		assertTrue("the right side is below", new Color(stored.getRGB(75, 285)).getBlue() > 200);
	}
}
