/*
 * Tests the About screen: what it shows from login, which reset buttons the definition allows, and
 * what each reset, the database export and the trace-level spinner do to the session. Most tests
 * start the app through Builtin with a changed definition, so tearDown resets the definition after
 * each one.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.Spinner;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;
import com.pelrolio.agentry.standin.Core;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutBoxActivityTest
{
	@After
	public void tearDown()
	{
		// Builtin.start changes the shared test definition, and this restores it for the next
		// test.
		TestDefinition.reset();
	}

	private static int visibility(Device device, int id)
	{
		// Reads the view from whichever activity is in front at the time of the call.
		return device.front().findViewById(id).getVisibility();
	}

	@Test
	public void fromLoginItShowsTheCoresNamesVersionsAndTheAllowedResets()
	{
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		device.menu("About");
		device.waitFor(AboutBoxActivity.class);
		assertTrue(device.texts().containsAll(List.of("About", "Work Manager", "1.0", "70.0 stand-in", "Stand-in core definition", "Apk Version:1.0")));
		// With the default definition, Reset Everything, Clear User Data and Export Database are
		// shown, while Reset Demo and Delete Backup are hidden.
		assertEquals(View.VISIBLE, visibility(device, R.id.Reset_everything_button));
		assertEquals(View.VISIBLE, visibility(device, R.id.Clear_user_data_button));
		assertEquals(View.GONE, visibility(device, R.id.Reset_demo_button));
		assertEquals(View.VISIBLE, visibility(device, R.id.Export_db_button));
		assertEquals(View.GONE, visibility(device, R.id.Delete_backup_db_button));
		device.front().onBackPressed();
		device.waitFor(LoginActivity.class);
	}

	@Test
	public void resetEverythingForgetsTheServerSoServerSelectionShows()
	{
		Device device = Builtin.loggedIn();
		device.menu("About");
		device.waitFor(AboutBoxActivity.class);
		device.click("Reset Everything");
		ServerSelectionActivity selection = device.waitFor(ServerSelectionActivity.class);
		// After a full reset, server selection shows its default address and the session has
		// neither a server nor a user.
		assertEquals("https://localhost:8443/", selection._serverText.getText().toString());
		assertNull(Core.get().session().server());
		assertNull(Core.get().session().user());
	}

	@Test
	public void clearUserDataForgetsTheUserButKeepsTheServer()
	{
		Device device = Builtin.loggedIn();
		device.menu("About");
		device.waitFor(AboutBoxActivity.class);
		device.click("Clear User Data");
		LoginActivity login = device.waitFor(LoginActivity.class);
		// The user field is empty, while the session keeps the server the definition set.
		assertEquals("", login._userIDEditText.getText().toString());
		assertEquals("https://workmanager.example.test:8443/app", Core.get().session().server());
	}

	@Test
	public void resetDemoIsTheOnlyResetTheDemosBitmaskAllowsAndStartsTheDemoOver()
	{
		// A demo definition whose allowedResetTypes is 4; with that value Reset Demo is the only
		// reset button left visible.
		Device device = Builtin.start(d -> {
			d.addProperty("demo", true);
			d.addProperty("allowedResetTypes", 4);
		});
		device.waitFor(LoginActivity.class);
		// In demo mode Log In needs no typed credentials.
		device.click("Log In");
		device.waitFor(ModuleMenuActivity.class);
		device.menu("About");
		device.waitFor(AboutBoxActivity.class);
		assertEquals(View.GONE, visibility(device, R.id.Reset_everything_button));
		assertEquals(View.GONE, visibility(device, R.id.Clear_user_data_button));
		device.click("Reset Demo");
		LoginActivity login = device.waitFor(LoginActivity.class);
		// The login screen shown after Reset Demo is still in demo mode, so Exit Demo is visible.
		assertEquals(View.VISIBLE, login.findViewById(R.id.ExitDemo_button).getVisibility());
		assertNull(Core.get().session().user());
	}

	@Test
	public void exportDatabaseCopiesTheClientDatabaseToTheExportDirectory() throws Exception
	{
		// External storage is marked as mounted so the export has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Device device = Builtin.loggedIn();
		device.menu("About");
		device.waitFor(AboutBoxActivity.class);
		device.click("Export Database");
		File exported = new File(Environment.getExternalStorageDirectory(), "Agentry.db");
		// The exported file must be a byte-for-byte copy of the app's database file.
		assertArrayEquals(Files.readAllBytes(device.front().getDatabasePath("Agentry.db").toPath()), Files.readAllBytes(exported.toPath()));
	}

	@Test
	public void theTraceLevelSpinnerSetsTheCoresLevel()
	{
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		device.menu("About");
		AboutBoxActivity about = device.waitFor(AboutBoxActivity.class);
		Spinner levels = about.findViewById(R.id.e2eTraceLevel);
		// Entry 2 of the spinner is the Medium level.
		levels.setSelection(2);
		device.pump();
		assertEquals(AgentryE2ETraceLevel.Medium, Core.get().session().e2eTraceLevel());
		about.onBackPressed();
		device.waitFor(LoginActivity.class);
		device.menu("About");
		about = device.waitFor(AboutBoxActivity.class);
		// A new About screen reads the level back from the session, so the choice carries over.
		assertEquals("Medium", ((Spinner) about.findViewById(R.id.e2eTraceLevel)).getSelectedItem());
	}
}
