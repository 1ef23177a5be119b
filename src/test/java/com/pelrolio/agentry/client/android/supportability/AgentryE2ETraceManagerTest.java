/*
 * Checks end-to-end tracing from the About box to the server: a trace level is chosen at login,
 * the user logs in and transmits, and the trace the transmit sends is read back from the test's
 * transmit store. The assertions check the business transaction header and that the trace holds
 * exactly two requests.
 */
package com.pelrolio.agentry.client.android.supportability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.WorkOrder;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.AboutBoxActivity;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.client.android.ui.builtin.TransmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import store.TransmitStore;

@RunWith(RobolectricTestRunner.class)
public class AgentryE2ETraceManagerTest
{
	@Test
	public void withATraceLevelSetATransmitTracesEachStepForTheUserAndSendsTheTrace()
	{
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		device.menu("About");
		AboutBoxActivity about = device.waitFor(AboutBoxActivity.class);
		// Entry 3 of the trace-level spinner; the trace header below shows it as traceLevel HIGH.
		WorkOrder.pick(device, about.findViewById(R.id.e2eTraceLevel), 3);
		about.onBackPressed();
		device.logIn("TECH01", "field123");
		WorkOrder.openModule(device);
		device.menu("Transmit");
		device.waitFor(TransmitActivity.class);
		// Picks the second entry of the transmit screen's configuration spinner, then waits for
		// the completion text.
		WorkOrder.pick(device, WorkOrder.view(device, com.jio.telco.workmanager.R.id.config_spinner), 1);
		device.pumpUntil(() -> device.texts().contains("Transmit complete"));

		String trace = TransmitStore.traces().get(0);
		assertTrue(trace, trace.contains("<BusinessTransaction name=\"com.jio.telco.workmanager TECH01\" traceLevel=\"HIGH\""));
		// The space after the name keeps longer element names that start with Request out of the
		// count.
		Matcher requests = Pattern.compile("<Request ").matcher(trace);
		int count = 0;
		while (requests.find())
		{
			count++;
		}
		assertEquals("a request for connecting and one for sending", 2, count);
	}
}
