/*
 * Drives a transmit with one edited work-order field through the credential screens, then checks
 * what the transmit store and core session hold: a certificate prompt then a server prompt on
 * success, a repeated prompt for a wrong certificate password, and an alert with Retry and Cancel
 * when credentials are refused.
 */
package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.R;
import com.jio.telco.workmanager.WorkOrder;
import com.pelrolio.agentry.client.android.ui.builtin.TransmitActivity;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.standin.Core;
import com.sap.mobile.platform.client.openui.security.extensions.AgentryCredentialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.TransmitStore;

@RunWith(RobolectricTestRunner.class)
public class AgentryAndroidCredentialManagerTest
{
	/**
	 * Comes from the build, so the certificate password used in the first test is the one that
	 * really opens the client certificate.
	 */
	private static final String CERTIFICATE_PASSWORD = System.getProperty("agentry.clientCertificatePassword");

	/** Opens the transmit and picks the connection at the spinner's position (1: company network, 2: internet). */
	private static Device transmit(int connection, boolean passwordChangedOnServer)
	{
		Device device = WorkOrder.open();
		if (passwordChangedOnServer)
		{
			// Set before the transmit starts; in the tests that pass true, only this new password
			// is accepted, and the login password field123 is refused.
			TransmitStore.setPassword("TECH01", "changed-on-server");
		}
		WorkOrder.enter(device, "Remarks", "Fan replaced");
		device.menu("Transmit");
		device.waitFor(TransmitActivity.class);
		// As the tests show, position 2 first asks for the client certificate's password, while
		// position 1 goes straight to the server credentials.
		WorkOrder.pick(device, WorkOrder.view(device, R.id.config_spinner), connection);
		return device;
	}

	/** Answers the credential screen; the core closes it. */
	private static void answer(Device device, String password, String button)
	{
		AgentryCredentialActivity asking = device.waitFor(AgentryCredentialActivity.class);
		device.type(WorkOrder.view(device, R.id.credential_password), password);
		device.click(button);
		// Waiting until another activity is in front keeps the next waitFor from returning this
		// same closing credential screen.
		device.pumpUntil(() -> device.front() != asking);
	}

	@Test
	public void theCoreGetsTheClientCertificateAndTheServerCredentialsTheUserGives()
	{
		Device device = transmit(2, true);
		device.waitFor(AgentryCredentialActivity.class);
		assertTrue(device.texts().toString(), device.texts().contains("Enter the password of the client certificate."));
		answer(device, CERTIFICATE_PASSWORD, "Continue");

		device.waitFor(AgentryCredentialActivity.class);
		assertTrue(device.texts().toString(), device.texts().contains("TECH01"));
		answer(device, "changed-on-server", "Continue");
		device.pumpUntil(() -> device.texts().contains("Transmit complete"));
		// The first upload carries the certificate's subject and the user, showing both answers
		// reached the core.
		TransmitStore.Upload upload = TransmitStore.uploads().get(0);
		assertEquals("CN=Work Manager test client", upload.certificate);
		assertEquals("TECH01", upload.user);
	}

	@Test
	public void aWrongCertificatePasswordIsAskedAgainAndCancelEndsTheTransmit()
	{
		Device device = transmit(2, false);
		answer(device, "not-the-password", "Continue");
		device.pumpUntil(() -> device.front() instanceof AgentryCredentialActivity
				&& device.texts().contains("The client certificate does not open with that password. Enter it again."));
		answer(device, "", "Cancel");
		device.pumpUntil(() -> device.texts().contains("Retry"));
		assertTrue(device.texts().toString(), String.join("\n", device.texts()).contains("The client certificate was not accepted"));
		// No upload is stored, since the certificate never opened.
		assertTrue(TransmitStore.uploads().isEmpty());
	}

	@Test
	public void refusedServerCredentialsEndTheTransmitUntilTheUserGivesRightOnes()
	{
		Device device = transmit(1, true);
		answer(device, "field123", "Cancel");
		device.pumpUntil(() -> device.texts().contains("Retry"));
		assertTrue(String.join("\n", device.texts()).contains("The server did not accept the user ID and password"));

		device.click("Retry");
		answer(device, "changed-on-server", "Continue");
		device.pumpUntil(() -> device.texts().contains("Transmit complete"));
		// Exactly one upload: the refused attempt before Retry stored nothing.
		assertEquals(1, TransmitStore.uploads().size());
	}

	@Test
	public void cancelInTheAlertClosesTheTransmitWithTheChangesStillPending()
	{
		Device device = transmit(1, true);
		answer(device, "field123", "Cancel");
		device.pumpUntil(() -> device.texts().contains("Retry"));
		device.click("Cancel");
		device.waitFor(TabbedScreenSetActivity.class);
		// The typed remark stays among the session's pending changes under its module, object and
		// field key.
		assertEquals("Fan replaced", Core.get().session().pendingChanges().get("WorkOrders.Order.Remarks"));
	}
}
