/*
 * Tests the update_user_info action. It writes the user id, the current messaging token, the
 * personnel number and the ECC number to Firebase under user_info/<ecc_number>. With
 * is_otp_check=X it first asks a tracking app for OTP verification, writes only on a SUCCESS
 * status, and offers a retry on FAILED. With no check, or no app to verify, the record is written
 * at once. Each test first deletes user_info so an earlier write cannot satisfy its assertions.
 */
package com.vallelia.telco.workmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.standin.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoActivityTest
{
	private Device _device;
	private Activity _home;

	@Before
	public void start()
	{
		// Setting user_info to null through updateChildren deletes the whole node.
		FirebaseDatabase.getInstance().getReference().updateChildren(Collections.singletonMap("user_info", null));
		_device = Device.start();
		_device.logIn("TECH01", "field123");
		_device.pump();
		_home = _device.front();
	}

	private void update(String otpCheck)
	{
		Core.get().session().runAction("openURL:update_user_info:/?user_id=U1&personnel_number=P-9&ecc_number=ECC-3"
				+ "&is_otp_check=" + otpCheck);
		_device.pump();
	}

	private void installOtp()
	{
		IntentFilter otp = new IntentFilter(Intent.ACTION_VIEW);
		otp.addCategory(Intent.CATEGORY_DEFAULT);
		otp.addDataScheme("locationguru.jiotrack.startOtpVerification");
		_device.install("com.example.tracking", otp);
	}

	private static Object stored()
	{
		// Null until something has been written at this ECC number's path.
		return FirebaseDatabase.getInstance().getReference().child("user_info/ECC-3").getValue();
	}

	private static void assertStored()
	{
		// Map equality compares entries only, so key order does not matter; the expected token is
		// the current instance token.
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("userid", "U1");
		info.put("token", FirebaseInstanceId.getInstance().getToken());
		info.put("personnel_number", "P-9");
		info.put("ecc_number", "ECC-3");
		assertEquals(info, stored());
	}

	@Test
	public void aUserVerifiedByOtpIsWrittenUnderTheirEccNumber()
	{
		installOtp();
		update("X");
		// The OTP request carries no parameters of its own.
		assertEquals("locationguru.jiotrack.startOtpVerification:/?", _device.outside().get(0).getDataString());
		_device.answer(Activity.RESULT_OK, new Intent().putExtra("STATUS", "SUCCESS"));
		assertEquals("User Authenticated Successfully", ShadowToast.getTextOfLatestToast());
		assertStored();
		assertSame(_home, _device.front());
	}

	@Test
	public void aFailedOtpOffersRetry()
	{
		installOtp();
		update("X");
		_device.answer(Activity.RESULT_OK, new Intent().putExtra("STATUS", "FAILED"));
		assertTrue(_device.texts().contains("User Authentication has been failed , Please retry "));
		// Nothing is written after a failed verification.
		assertNull(stored());
		_device.click("Retry");
		// Retry sends a second OTP request to the same app.
		assertEquals(2, _device.outside().size());
		_device.answer(Activity.RESULT_OK, new Intent().putExtra("STATUS", "SUCCESS"));
		assertStored();
	}

	@Test
	public void withoutOtpCheckOrOtpAppTheUserIsWrittenDirectly()
	{
		update("");
		assertStored();
		// Cleared again, so the second assertStored proves that the no-app case wrote the record
		// on its own.
		FirebaseDatabase.getInstance().getReference().updateChildren(Collections.singletonMap("user_info", null));
		update("X");
		// A check was asked for but no OTP app exists, so a toast appears and the record is still
		// written.
		assertEquals("No application is available to open this.", ShadowToast.getTextOfLatestToast());
		assertStored();
		assertSame(_home, _device.front());
	}
}
