/*
 * Robolectric tests of server selection, which starts when the test definition has no server.
 * Before each test the server is removed, the client is started and the test waits for the
 * selection screen, keeping the device and screen in fields. A valid URL is stored in the session
 * and in the class's last-URL value, and login follows. An empty or schemeless URL gets a
 * validation dialog. Cancel finishes the screen without reaching login. tearDown resets the
 * definition.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.standin.Core;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectionActivityTest
{
	/**
	 * Both fields are set fresh by noServer before every test and are used by each test.
	 */
	private Device _device;
	private ServerSelectionActivity _screen;

	@Before
	public void noServer()
	{
		TestDefinition.use(d -> d.remove("server"));
		_device = Device.start();
		_screen = _device.waitFor(ServerSelectionActivity.class);
	}

	@After
	public void tearDown()
	{
		TestDefinition.reset();
	}

	@Test
	public void withNoServerKnownTheCoreAsksForOneAndLoginFollows()
	{
		// The caption is matched with its leading space.
		assertTrue(_device.texts().contains(" Server Selection"));
		_device.type(_screen._serverText, "https://wm.example.test:8443/app");
		_device.click(_screen._okButton);
		_device.waitFor(LoginActivity.class);
		assertEquals("https://wm.example.test:8443/app", Core.get().session().server());
		// Besides the session, the accepted URL is also kept in a static value on the activity
		// class.
		assertEquals("https://wm.example.test:8443/app", ServerSelectionActivity.getLastServerURL());
	}

	@Test
	public void anEmptyOrMalformedUrlGetsTheCoresValidationDialog()
	{
		_device.type(_screen._serverText, "");
		_device.click(_screen._okButton);
		assertTrue(_device.texts().containsAll(List.of("Invalid Server", "Enter the URL of the server.")));
		// The first dialog is dismissed before the second attempt, so the later text check sees
		// the new dialog.
		_device.click("OK");
		// A host with no scheme fails a different check than the empty text does, and gets its own
		// message.
		_device.type(_screen._serverText, "wm.example.test");
		_device.click(_screen._okButton);
		assertTrue(_device.texts().contains("The server URL is not valid: give an http or https URL with a host name."));
		// After both refusals the very same screen instance is still in front.
		assertTrue(_device.front() == _screen);
	}

	@Test
	public void cancelEndsTheClientWithoutAServer()
	{
		_device.click("Cancel");
		_device.pump();
		assertTrue(_screen.isFinishing());
		// Without a server the client does not go on to login.
		assertFalse(_device.front() instanceof LoginActivity);
	}
}
