/*
 * Drives the edit fields of the Text screen and checks the text that reaches the core as pending
 * changes. It covers the length limits on Code, masking on PIN, phone formatting on Phone, and
 * multi-line input on Notes. The second test turns on the camera feature of the shadow package
 * manager before the screens open. It then checks that Serial shows its scan button while Notes
 * does not, and that Code's special-value button works.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextEditWidgetTest
{
	@Test
	public void textTypedReachesTheCoreWithinItsLengthsAndFormat()
	{
		Device device = Fields.open();
		device.click("Text");
		EditText code = Fields.view(device, "Code", EditText.class);
		// AB is one character short of the minimum of three, so nothing is kept and the length
		// message shows.
		Fields.enter(device, code, "AB");
		assertNull(Fields.pending("Text", "Code"));
		assertTrue(device.texts().contains("Code needs at least 3 characters."));

		// The 11 characters are cut to their first 8, PUMP-081, both on screen and in the core,
		// and the length message goes away.
		Fields.enter(device, code, "PUMP-0815-X");
		assertEquals("PUMP-081", code.getText().toString());
		assertEquals("PUMP-081", Fields.pending("Text", "Code"));
		assertTrue(!device.texts().contains("Code needs at least 3 characters."));

		EditText pin = Fields.view(device, "PIN", EditText.class);
		assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);

		EditText phone = Fields.view(device, "Phone", EditText.class);
		assertEquals(InputType.TYPE_CLASS_PHONE, phone.getInputType());
		phone.requestFocus();
		// Digits are appended one at a time, so the field formats them as they arrive; the core
		// gets only the ten bare digits, once Done is handled.
		for (char digit : "2125550123".toCharArray())
		{
			phone.getText().append(digit);
		}
		assertEquals("(212) 555-0123", phone.getText().toString());
		phone.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		device.pump();
		assertEquals("2125550123", Fields.pending("Text", "Phone"));

		EditText notes = Fields.view(device, "Notes", EditText.class);
		assertTrue(Fields.widget(device, "Notes") instanceof MultiLineTextEditWidget);
		// A blank Notes is expected to leave no pending change, unlike a blank Count on the
		// Numbers screen, whose key is kept with a null value.
		Fields.enter(device, notes, "");
		assertFalse(Core.get().session().pendingChanges().containsKey("Fields.Text.Notes"));
		Fields.enter(device, notes, "Fan replaced.\nFilter cleaned.");
		assertEquals("Fan replaced.\nFilter cleaned.", Fields.pending("Text", "Notes"));
	}

	@Test
	public void theSpecialValueButtonGivesTheCoreItsSpecialValueAndAScanFieldOnACameraDeviceHasItsScanButton()
	{
		// Set before Fields.open, so the screens are built on a device that reports a camera.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Device device = Fields.open();
		device.click("Text");
		EditText code = Fields.view(device, "Code", EditText.class);
		code.requestFocus();
		device.pump();
		// Code must hold focus before the No code button is clicked; the core then gets NONE while
		// the field shows the button's text.
		device.click("No code");
		assertEquals("NONE", Fields.pending("Text", "Code"));
		assertEquals("No code", code.getText().toString());
		assertEquals(View.VISIBLE, Fields.widget(device, "Serial").findViewById(R.id.barcode_scan).getVisibility());
		// The Notes layout also contains the scan button, so the test checks its visibility rather
		// than whether it exists.
		assertEquals(View.GONE, Fields.widget(device, "Notes").findViewById(R.id.barcode_scan).getVisibility());
	}
}
