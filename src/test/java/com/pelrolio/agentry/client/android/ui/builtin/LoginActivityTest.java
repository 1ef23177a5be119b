/*
 * Tests the login screen against the test core and the app-version server. It covers a good and a
 * bad password, mandatory and optional updates, the version service being down, a recreated
 * activity, demo mode and Cancel. tearDown resets the version server and the definition, since
 * several tests change them.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.standin.Core;

import appversion.AppVersionServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	@After
	public void tearDown() throws Exception
	{
		AppVersionServer.reset();
		TestDefinition.reset();
	}

	@Test
	public void aGoodLoginChecksTheAppVersionThenOpensTheModuleMenu()
	{
		Device device = Builtin.start();
		LoginActivity login = device.waitFor(LoginActivity.class);
		EditText user = login.findViewById(R.id.UserIdEditText);
		// The user field has the capital-letters flag, yet the lower-case ID typed below reaches
		// the session unchanged.
		assertTrue((user.getInputType() & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0);
		device.logIn("tech01", "field123");
		device.waitFor(ModuleMenuActivity.class);
		assertEquals("tech01", Core.get().session().user());
	}

	@Test
	public void aWrongPasswordShowsTheCoresMessageAndResetsTheFields()
	{
		Device device = Device.start();
		LoginActivity login = device.waitFor(LoginActivity.class);
		device.type(login._userIDEditText, "TECH01");
		device.type(login._passwordEditText, "wrong");
		List<String> message = device.answerLater("OK");
		device.click("Log In");
		// Waits for both the message and the cleared password, since they happen at different
		// steps.
		device.pumpUntil(() -> !message.isEmpty() && login._passwordEditText.getText().length() == 0);
		assertTrue(message.containsAll(List.of("Login Failed", "The user ID or password is not correct.")));
		assertEquals("TECH01", login._userIDEditText.getText().toString());
		// Only the password is cleared; the user ID stays and keeps the focus.
		assertTrue(login._userIDEditText.hasFocus());
		assertNull(Core.get().session().user());
	}

	@Test
	public void aMinimumVersionAboveTheAppsBlocksLoginWithTheMandatoryUpdate()
	{
		Device device = Device.start();
		// The version server is set up before the login screen appears and before Log In is
		// pressed.
		AppVersionServer.setVersions("JiomField", "A", "2.0", "2.0");
		LoginActivity login = device.waitFor(LoginActivity.class);
		device.type(login._userIDEditText, "TECH01");
		device.type(login._passwordEditText, "field123");
		device.click("Log In");
		device.pumpUntil(() -> device.texts().contains("Mandatory Update Available"));
		// A mandatory update offers no Update Later button.
		assertFalse(device.texts().contains("Update Later"));
		assertTrue(device.texts().stream().anyMatch(t -> t.startsWith("A new Version 2.0 for the application")));
		device.click("Ok");
		// Ok only shows a toast; the user stays on login without a session.
		assertEquals("Please update Application from App Store", ShadowToast.getTextOfLatestToast());
		assertFalse(device.texts().contains("Mandatory Update Available"));
		assertTrue(device.front() instanceof LoginActivity);
		assertNull(Core.get().session().user());
		// versions are compared part by part: 1.0.1 is above the app's 1.0
		AppVersionServer.setVersions("JiomField", "A", "1.0.1", "1.0.1");
		device.click("Log In");
		device.pumpUntil(() -> device.texts().contains("Mandatory Update Available"));
	}

	@Test
	public void aLoginMadeAgainByTheSystemStillLogsIn()
	{
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		// Recreates the activity as the system would, then checks that the new instance still logs
		// in.
		device.recreate();
		device.logIn("TECH01", "field123");
	}

	@Test
	public void aNewerOptionalVersionOffersUpdateLaterWhichLogsIn()
	{
		Device device = Device.start();
		AppVersionServer.setVersions("JiomField", "A", "2.1", "2.0");
		LoginActivity login = device.waitFor(LoginActivity.class);
		device.type(login._userIDEditText, "TECH01");
		device.type(login._passwordEditText, "field123");
		device.click("Log In");
		device.pumpUntil(() -> device.texts().contains("Update Available"));
		// Update Later goes on with the login that was started.
		device.click("Update Later");
		device.pumpUntil(() -> "TECH01".equals(Core.get().session().user()));
	}

	@Test
	public void anUnreachableVersionServiceLetsLoginGoOn()
	{
		Device device = Device.start();
		// With the version service stopped, the login is not blocked.
		AppVersionServer.stop();
		device.waitFor(LoginActivity.class);
		device.logIn("TECH02", "field456");
	}

	@Test
	public void inDemoModeTheCredentialsAreFixedAndExitDemoLeavesIt()
	{
		Device device = Builtin.start(d -> d.addProperty("demo", true));
		LoginActivity demo = device.waitFor(LoginActivity.class);
		// Demo mode fills in a fixed user and disables the field.
		assertEquals("DEMO", demo._userIDEditText.getText().toString());
		assertFalse(demo._userIDEditText.isEnabled());
		device.click("Exit Demo");
		LoginActivity login = device.waitFor(LoginActivity.class);
		// Exit Demo starts a new login activity and finishes the demo one.
		assertTrue(login != demo && demo.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.ExitDemo_button).getVisibility());
		assertTrue(login._userIDEditText.isEnabled());
	}

	@Test
	public void demoLoginNeedsNoPassword()
	{
		Device device = Builtin.start(d -> d.addProperty("demo", true));
		device.waitFor(LoginActivity.class);
		device.click("Log In");
		device.pumpUntil(() -> "DEMO".equals(Core.get().session().user()));
	}

	@Test
	public void cancelExitsTheClient()
	{
		Device device = Device.start();
		LoginActivity login = device.waitFor(LoginActivity.class);
		device.click(login.findViewById(R.id.Cancel_button));
		// Cancel kills the app's own process and finishes the login activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(login.isFinishing());
	}
}
