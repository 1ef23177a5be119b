/*
 * Tests the idle-timeout lock screen, reached from a login whose definition allows one second of
 * idle time. It checks that a wrong password keeps the lock, that the right one returns to the
 * module menu, and that Exit ends the session.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import static org.junit.Assert.assertNull;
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
public class IdleTimeoutActivityTest
{
	private Device _device;
	private IdleTimeoutActivity _lock;

	/** The definition's idle time is a second: the client's waiter (polling every 5 s) locks at its next poll. */
	@Before
	public void locked()
	{
		// The one-second limit is set through Builtin before login, so the lock appears while the
		// test waits.
		_device = Builtin.loggedIn(d -> d.addProperty("idleTimeoutSecs", 1));
		_lock = _device.waitFor(IdleTimeoutActivity.class);
	}

	@After
	public void tearDown()
	{
		TestDefinition.reset();
	}

	@Test
	public void aWrongPasswordKeepsTheLockAndTheRightOneReturnsToTheScreen()
	{
		_device.type(_lock._passwordEditText, "wrong");
		// The answer is registered before the click so the refusal message is caught.
		List<String> refused = _device.answerLater("OK");
		_device.click("OK");
		_device.pumpUntil(() -> !refused.isEmpty());
		assertTrue(refused.contains("The password is not correct."));
		// The same lock instance stays in front after the refusal.
		assertTrue(_device.front() == _lock);
		_device.type(_lock._passwordEditText, "field123");
		_device.click("OK");
		_device.waitFor(ModuleMenuActivity.class);
		// The right password finishes the lock rather than leaving it behind the module menu.
		assertTrue(_lock.isFinishing());
	}

	@Test
	public void exitEndsTheSession()
	{
		_device.click("Exit");
		_device.waitFor(LoginActivity.class);
		// Exit clears the session's user and goes back to login.
		assertNull(Core.get().session().user());
	}
}
