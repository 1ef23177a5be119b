// Stand-in for the native core library: the actions its definition's buttons and links run.
package com.pelrolio.agentry.standin;

import android.util.Log;

/**
 * Runs an action named in the definition: {@code kind} or {@code kind:argument}.
 * Each kind the definition uses has its case here.
 */
public final class Actions
{
	private Actions()
	{
	}

	/**
	 * Runs the action; {@code from} is the screen set it was run from, or null. An action of several
	 * steps ({@code step;step}) stops at a step the user declines (a message's or prompt's Cancel).
	 */
	public static void run(Session session, String action, ScreenSetPeer from)
	{
		for (String step : action.split(";"))
		{
			if (!step(session, step.trim(), from))
			{
				return;
			}
		}
	}

	private static boolean step(Session session, String action, ScreenSetPeer from)
	{
		int colon = action.indexOf(':');
		String kind = colon < 0 ? action : action.substring(0, colon);
		String argument = colon < 0 ? "" : action.substring(colon + 1);
		Log.i(Core.TAG, "action " + action);
		switch (kind)
		{
			case "screenSet":
				ScreenSets.open(session, argument);
				break;
			case "closeScreenSet":
				from.processOpenTransactions(com.pelrolio.agentry.core.TransactionUpdateType.CancelTransaction);
				from.end(com.pelrolio.agentry.core.ScreenResult.UI_OK);
				break;
			case "openURL":
				session._core._os.openURL(argument);
				break;
			case "field":
				FieldActions.run(from, argument);
				break;
			case "transmit":
				session._transmits.open(false);
				break;
			case "reducedTransmit":
				session._transmits.open(true);
				break;
			case "blockingTransaction":
				session.blockingTransaction(true);
				break;
			case "notify":
				session._platform.notice(argument);
				break;
			case "stopNotify":
				session._core._ui.stopNotificationExternals();
				break;
			case "connect":
				new Thread(session._platform::connect, "core").start();
				break;
			case "message":
			case "prompt":
			case "enable":
			case "disable":
				return ScreenSetActions.run(session, kind, argument, from);
			default:
				throw new IllegalArgumentException("the stand-in core has no action " + action);
		}
		return true;
	}
}
