/*
 * Robolectric tests of the module menu shown after login. They check its caption and rows, the
 * images on those rows, and that tapping a row opens a screen set above the menu. They also cover
 * the menu entries for About, going offline and online, and Logout, plus the back key. A
 * definition with a single module must skip straight to that module's screen set. Each test starts
 * its own device, and tearDown resets the shared test definition.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.standin.Core;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleMenuActivityTest
{
	@After
	public void tearDown()
	{
		TestDefinition.reset();
	}

	@Test
	public void theMenuShowsTheCoresCaptionAndItsModulesWithTheirImages()
	{
		Device device = Builtin.loggedIn();
		ModuleMenuActivity menu = device.waitFor(ModuleMenuActivity.class);
		// The caption is matched with its leading space exactly as shown on screen.
		assertTrue(device.texts().containsAll(java.util.List.of(" Work Manager", "Work Orders", "Stock")));
		ListView list = menu.findViewById(R.id.list);
		// Row 1's module has an image and row 2's has none, so the image view is hidden with GONE
		// rather than left empty.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void aTappedModuleOpensItsScreenSetOverTheMenu()
	{
		Device device = Builtin.loggedIn();
		ListView list = device.front().findViewById(R.id.list);
		// Clicks row 2 through the list itself, then pumps so that the click's activity start is
		// processed before waiting for it.
		list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
		device.pump();
		device.waitFor(TabbedScreenSetActivity.class);
		// Index 1 of the activity list is the one just under the front, so the menu must stay
		// beneath the opened screen set.
		assertTrue(device.activities().get(1) instanceof ModuleMenuActivity);
	}

	@Test
	public void aLoneModuleIsPickedAtOnce()
	{
		// Removes every module after the first, so exactly one is left and login should open its
		// screen set without waiting for a tap.
		TestDefinition.use(d -> {
			while (d.getAsJsonArray("modules").size() > 1)
			{
				d.getAsJsonArray("modules").remove(1);
			}
		});
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		device.waitFor(TabbedScreenSetActivity.class);
		assertTrue(device.activities().get(1) instanceof ModuleMenuActivity);
	}

	@Test
	public void aboutOpensTheAboutBox()
	{
		Device device = Builtin.loggedIn();
		device.menu("About");
		device.waitFor(AboutBoxActivity.class);
	}

	@Test
	public void onlineOfflineFlipsTheCoresStateAndTheEntryFollows()
	{
		Device device = Builtin.loggedIn();
		device.menu("Work Offline");
		assertTrue(Core.get().session().offline());
		// The second call finds "Work Online" only if the menu entry changed its title after the
		// first flip.
		device.menu("Work Online");
		assertFalse(Core.get().session().offline());
	}

	@Test
	public void logoutReturnsToLoginWithTheUserRemembered()
	{
		Device device = Builtin.loggedIn();
		device.menu("Logout");
		LoginActivity login = device.waitFor(LoginActivity.class);
		// After logout the user ID is kept and the focus sits on the password, so only the
		// password needs typing again.
		assertEquals("TECH01", login._userIDEditText.getText().toString());
		assertTrue(login._passwordEditText.hasFocus());
		assertEquals(null, Core.get().session().user());
	}

	@Test
	public void backLogsOut()
	{
		Device device = Builtin.loggedIn();
		// Back is pressed on the front activity directly, with no menu entry involved.
		device.front().onBackPressed();
		device.waitFor(LoginActivity.class);
		assertEquals(null, Core.get().session().user());
	}
}
