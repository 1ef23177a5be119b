/*
 * Robolectric tests of the password change screen reached from the module menu. A good change
 * returns to the menu, after which the old password is refused at login and the new one works. A
 * wrong old password or a confirmation that does not match brings up a dialog and leaves the
 * screen open, where Cancel then returns to the menu. When the definition disallows changes, the
 * menu has no entry for them. Each test resets the shared test definition afterwards.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.client.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest
{
	@After
	public void tearDown()
	{
		TestDefinition.reset();
	}

	/**
	 * Casts the front activity, so it must be called while the change screen is in front. It fills
	 * the three password fields in order and then presses Done.
	 */
	private static void change(Device device, String old, String changed, String confirm)
	{
		PasswordChangeActivity screen = (PasswordChangeActivity) device.front();
		device.type((EditText) screen.findViewById(R.id.UserOldPwd), old);
		device.type((EditText) screen.findViewById(R.id.UserNewPwd), changed);
		device.type((EditText) screen.findViewById(R.id.UserConfPwd), confirm);
		device.click("Done");
	}

	@Test
	public void aGoodChangeIsAcceptedAndTheNextLoginNeedsTheNewPassword()
	{
		Device device = Builtin.loggedIn();
		device.menu("Change Password");
		PasswordChangeActivity screen = device.waitFor(PasswordChangeActivity.class);
		// The user ID field is filled in with the logged-in user before anything is typed.
		assertEquals("TECH01", ((EditText) screen.findViewById(R.id.UserIdEditText)).getText().toString());
		change(device, "field123", "newer1", "newer1");
		device.waitFor(ModuleMenuActivity.class);
		device.menu("Logout");
		LoginActivity login = device.waitFor(LoginActivity.class);
		// The returned list fills with the texts of the next dialog, which gets answered with OK.
		// Waiting until it is not empty therefore waits for the refusal.
		List<String> refused = device.answerLater("OK");
		// Only the password is typed, because logout leaves the user ID in its field.
		device.type(login._passwordEditText, "field123");
		device.click("Log In");
		device.pumpUntil(() -> !refused.isEmpty());
		// The same user with the new password must reach the module menu.
		device.logIn("TECH01", "newer1");
		assertTrue(device.front() instanceof ModuleMenuActivity);
	}

	@Test
	public void aWrongOldPasswordOrAMismatchedConfirmationGetsTheCoresMessage()
	{
		Device device = Builtin.loggedIn();
		device.menu("Change Password");
		device.waitFor(PasswordChangeActivity.class);
		List<String> wrongOld = device.answerLater("OK");
		change(device, "wrong", "newer1", "newer1");
		device.pumpUntil(() -> !wrongOld.isEmpty());
		assertTrue(wrongOld.containsAll(List.of("Password Not Changed", "The old password is not correct.")));
		List<String> mismatch = device.answerLater("OK");
		change(device, "field123", "newer1", "newer2");
		device.pumpUntil(() -> !mismatch.isEmpty());
		assertTrue(mismatch.contains("The new password and its confirmation differ."));
		// Both refusals leave the change screen in front rather than closing it.
		assertTrue(device.front() instanceof PasswordChangeActivity);
		device.click("Cancel");
		device.waitFor(ModuleMenuActivity.class);
	}

	@Test
	public void theMenuOffersNoChangeWhereTheCoreDoesNotAllowIt()
	{
		Device device = Builtin.loggedIn(d -> d.addProperty("allowPasswordChange", false));
		// device.menu fails with an AssertionError when no entry has the given title, which is how
		// the missing entry is proven.
		assertThrows(AssertionError.class, () -> device.menu("Change Password"));
	}
}
