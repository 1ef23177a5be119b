package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.standin.Core;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleMenuActivityTest
{
	private Device _device;

	@Before
	public void loggedIn()
	{
		_device = Builtin.loggedIn();
	}

	@After
	public void tearDown()
	{
		TestDefinition.reset();
	}

	@Test
	public void theMenuShowsTheCoresCaptionAndItsModulesWithTheirImages()
	{
		ModuleMenuActivity menu = _device.waitFor(ModuleMenuActivity.class);
		assertTrue(_device.texts().containsAll(java.util.List.of(" Work Manager", "Work Orders", "Stock")));
		ListView list = menu.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void onlineOfflineFlipsTheCoresStateAndTheEntryFollows()
	{
		_device.menu("Work Offline");
		assertTrue(Core.get().session().offline());
		_device.menu("Work Online");
		assertFalse(Core.get().session().offline());
	}

	@Test
	public void logoutReturnsToLoginWithTheUserRemembered()
	{
		_device.menu("Logout");
		LoginActivity login = _device.waitFor(LoginActivity.class);
		assertEquals("TECH01", login._userIDEditText.getText().toString());
		assertTrue(login._passwordEditText.hasFocus());
		assertEquals(null, Core.get().session().user());
	}

	@Test
	public void backLogsOut()
	{
		_device.front().onBackPressed();
		_device.waitFor(LoginActivity.class);
		assertEquals(null, Core.get().session().user());
	}
}
