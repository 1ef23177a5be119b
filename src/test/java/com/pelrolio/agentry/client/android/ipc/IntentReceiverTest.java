/*
 * Tests requests that other apps send to the IntentReceiver activity to execute a transaction,
 * evaluate a rule or run an action in the logged-in session, each named in intent extras.
 * request() and transaction() build those intents, and result() reads the code the activity
 * finishes with. The first test follows a request through to its effects on the session; the
 * second covers the result codes for a missing session and for missing or unknown names.
 */
package com.pelrolio.agentry.client.android.ipc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.core.IPCResult;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Ipc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiverTest
{
	/**
	 * Prefix shared by every action name and extra key the receiver reads.
	 */
	private static final String IPC = "com.pelrolio.agentry.client.android.ipc.";

	/**
	 * A null module leaves out the module extra, and a null name leaves out the named extra, so
	 * the tests can check what a missing value does.
	 */
	private static Intent request(String action, String module, String extra, String name)
	{
		Intent intent = new Intent(IPC + "action." + action).setPackage("com.jio.telco.workmanager");
		if (module != null)
		{
			intent.putExtra(IPC + "extra.MODULE_NAME", module);
		}
		return name == null ? intent : intent.putExtra(IPC + "extra." + extra, name);
	}

	private static Intent transaction(String name, String... properties)
	{
		Bundle bundle = new Bundle();
		// properties alternates keys and values; an odd count would read past the end at
		// properties[i + 1].
		for (int i = 0; i < properties.length; i += 2)
		{
			bundle.putString(properties[i], properties[i + 1]);
		}
		return request("EXECUTE_TRANSACTION", "WorkOrders", "TRANSACTION_NAME", name)
				.putExtra(IPC + "extra.TRANSACTION_PROPERTIES", bundle);
	}

	/**
	 * The code the activity set with setResult before it finished.
	 */
	private static int result(Activity finished)
	{
		return shadowOf(finished).getResultCode();
	}

	@Test
	public void anotherAppExecutesATransactionEvaluatesARuleAndRunsAnActionOfTheSession()
	{
		Device device = Device.start();
		device.logIn("TECH01", "field123");

		// The transaction is logged by the session's IPC side, and its values become pending
		// changes keyed as module.transaction.property.
		assertEquals(Activity.RESULT_OK, result(device.startForResult(transaction("UpdateStatus", "OrderID", "4711", "Status", "Started"))));
		Ipc.Transaction executed = Core.get().session().ipc().transactions().get(0);
		assertEquals("UpdateStatus", executed.name);
		assertEquals("Started", executed.properties.get("Status"));
		assertEquals("Started", Core.get().session().pendingChanges().get("WorkOrders.UpdateStatus.Status"));

		Activity rule = device.startForResult(request("EVALUATE_RULE", "WorkOrders", "RULE_NAME", "OrderStatus"));
		assertEquals(Activity.RESULT_OK, result(rule));
		// The rule's result combines the order ID and status just sent with the logged-in user, so
		// it relies on the transaction above.
		assertEquals("Order 4711 of TECH01: Started", shadowOf(rule).getResultIntent().getStringExtra(IPC + "extra.RULE_RESULT"));

		assertEquals(Activity.RESULT_OK, result(device.startForResult(request("RUN_ACTION", "WorkOrders", "ACTION_NAME", "Remind"))));
		// Running the Remind action posts exactly one notification.
		assertEquals(1, shadowOf(device.front().getSystemService(android.app.NotificationManager.class)).size());
	}

	@Test
	public void withoutASessionOrWithUnknownNamesTheRequestGetsItsResultCode()
	{
		Intent rule = request("EVALUATE_RULE", "WorkOrders", "RULE_NAME", "OrderStatus");
		// Built directly without starting the app, the receiver finds no session.
		assertEquals(IPCResult.RESULT_NOT_LOGGED_IN.getResultCode(), result(Robolectric.buildActivity(IntentReceiver.class, rule).setup().get()));
		Device device = Device.start();
		// The app running is not enough; until a user logs in the answer is the same.
		assertEquals(IPCResult.RESULT_NOT_LOGGED_IN.getResultCode(), result(device.startForResult(rule)));
		device.logIn("TECH01", "field123");

		// A missing module extra and an unknown module give the same code.
		assertEquals(IPCResult.RESULT_INVALID_MODULE.getResultCode(), result(device.startForResult(request("RUN_ACTION", null, "ACTION_NAME", "Remind"))));
		assertEquals(IPCResult.RESULT_INVALID_MODULE.getResultCode(), result(device.startForResult(request("RUN_ACTION", "Stores", "ACTION_NAME", "Remind"))));
		assertEquals(IPCResult.RESULT_INVALID_RULE.getResultCode(), result(device.startForResult(request("EVALUATE_RULE", "WorkOrders", "RULE_NAME", null))));
		assertEquals(IPCResult.RESULT_INVALID_RULE.getResultCode(), result(device.startForResult(request("EVALUATE_RULE", "WorkOrders", "RULE_NAME", "Cost"))));
		assertEquals(IPCResult.RESULT_INVALID_ACTION.getResultCode(), result(device.startForResult(request("RUN_ACTION", "WorkOrders", "ACTION_NAME", null))));
		assertEquals(IPCResult.RESULT_INVALID_ACTION.getResultCode(), result(device.startForResult(request("RUN_ACTION", "WorkOrders", "ACTION_NAME", "Delete"))));
		assertEquals(IPCResult.RESULT_INVALID_TRANSACTION.getResultCode(), result(device.startForResult(transaction(null))));
		assertEquals(IPCResult.RESULT_INVALID_TRANSACTION.getResultCode(), result(device.startForResult(transaction("Close"))));
		// One unknown property, Cost, rejects the whole transaction even though the name
		// UpdateStatus is valid.
		assertEquals(IPCResult.RESULT_INVALID_TRANSACTION.getResultCode(), result(device.startForResult(transaction("UpdateStatus", "Cost", "9"))));
		// None of the rejected transactions was logged.
		assertEquals(0, Core.get().session().ipc().transactions().size());
	}
}
