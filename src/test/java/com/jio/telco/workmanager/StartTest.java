/*
 * Starts the app through Device, waits for the login activity, then checks the texts of its two
 * labels, the user-ID hint and the log-in button, and that the logo image holds a drawable with a
 * real size.
 */
package com.jio.telco.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void theAppStartsOnTheCoreStandInAndShowsItsLoginScreen()
	{
		// waitFor returns the login activity itself, so each findViewById below reads that
		// screen's views and not those of an earlier one.
		LoginActivity login = Device.start().waitFor(LoginActivity.class);
		assertEquals("User ID", ((android.widget.TextView) login.findViewById(R.id.UserIDLabel)).getText().toString());
		assertEquals("Password", ((android.widget.TextView) login.findViewById(R.id.PasswordLabel)).getText().toString());
		assertEquals("Enter your user ID", ((EditText) login.findViewById(R.id.UserIdEditText)).getHint().toString());
		assertEquals("Log In", ((android.widget.Button) login.findViewById(R.id.OK_button)).getText().toString());
		ImageView image = login.findViewById(R.id.LoginImage_imageView);
		assertNotNull(image.getDrawable());
		// A drawable without an intrinsic size reports -1 or 0, so a positive width shows an
		// actual image reached the view and not just some drawable.
		assertTrue(image.getDrawable().getIntrinsicWidth() > 0);
	}
}
