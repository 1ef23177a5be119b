/*
 * Activity that serves requests from other apps. It first checks that the core has started and
 * that a module name extra is present. It then picks a rule evaluation, an action run or a
 * transaction execution from the intent action, each through the ClientAppManagerInterop
 * singleton. The outcome goes back to the caller as the activity result code before the activity
 * finishes.
 */
package com.pelrolio.agentry.client.android.ipc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.IPCResult;
import com.pelrolio.agentry.core.IPCRuleResult;

/**
 * Activity called to process the requested intents.
 */
public class IntentReceiver extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intent_receiver);

		Intent intent = getIntent();

		// If the core has not started, the caller gets RESULT_NOT_LOGGED_IN and nothing else is
		// read from the intent.
		if (!AgentryAndroidClient.getInstance().getStartedCore()) {
			setResult(IPCResult.RESULT_NOT_LOGGED_IN.getResultCode());
			finish();
		} else {
			String moduleName = intent.getStringExtra("com.pelrolio.agentry.client.android.ipc.extra.MODULE_NAME");

			if (moduleName == null) {
				setResult(IPCResult.RESULT_INVALID_MODULE.getResultCode());
				finish();
			} else {
				ClientAppManagerInterop appMgr = ClientAppManagerInterop.getInstance();

				// An action that matches none of the three strings sets no result before the
				// activity finishes.
				if ("com.pelrolio.agentry.client.android.ipc.action.EVALUATE_RULE".equals(intent.getAction())) {
					evaluateRule(moduleName, appMgr, intent);
				} else if ("com.pelrolio.agentry.client.android.ipc.action.RUN_ACTION".equals(intent.getAction())) {
					runAction(moduleName, appMgr, intent);
				} else if ("com.pelrolio.agentry.client.android.ipc.action.EXECUTE_TRANSACTION"
						.equals(intent.getAction())) {
					executeTransaction(moduleName, appMgr, intent);
				}

				// Each helper only sets a result, so this finish is what delivers that result to
				// the caller.
				finish();
			}
		}
	}

	private void evaluateRule(String moduleName,
			ClientAppManagerInterop appMgr,
			Intent intent) {
		String ruleName = intent.getStringExtra("com.pelrolio.agentry.client.android.ipc.extra.RULE_NAME");

		if (ruleName == null) {
			setResult(IPCResult.RESULT_INVALID_RULE.getResultCode());
		} else {
			IPCRuleResult ret = appMgr.evaluateRuleIPC(moduleName, ruleName);

			// A non-OK result from the core is passed on as its code with no data; only RESULT_OK
			// adds the rule's string in the RULE_RESULT extra.
			if (ret.getResult() != IPCResult.RESULT_OK) {
				setResult(ret.getResult().getResultCode());
			} else {
				String result = ret.getData();

				Intent resultIntent = new Intent();
				resultIntent.putExtra("com.pelrolio.agentry.client.android.ipc.extra.RULE_RESULT", result);

				setResult(RESULT_OK, resultIntent);
			}
		}
	}

	private void runAction(String moduleName, ClientAppManagerInterop appMgr, Intent intent) {
		String actionName = intent.getStringExtra("com.pelrolio.agentry.client.android.ipc.extra.ACTION_NAME");

		if (actionName == null) {
			setResult(IPCResult.RESULT_INVALID_ACTION.getResultCode());
		} else {
			IPCResult ret = appMgr.runActionIPC(moduleName, actionName);
			setResult(ret.getResultCode());
		}
	}

	private void executeTransaction(String moduleName, ClientAppManagerInterop appMgr,
			Intent intent) {
		String transactionName = intent.getStringExtra("com.pelrolio.agentry.client.android.ipc.extra.TRANSACTION_NAME");

		if (transactionName == null) {
			setResult(IPCResult.RESULT_INVALID_TRANSACTION.getResultCode());
		} else {
			Bundle properties = intent.getBundleExtra("com.pelrolio.agentry.client.android.ipc.extra.TRANSACTION_PROPERTIES");
			// Empty arrays stand in for a missing properties bundle, so the core is always given
			// non-null arrays.
			String[] propNames = new String[0];
			String[] propVals = new String[0];

			if (properties != null) {
				// Both arrays are sized from the bundle and filled in the same keySet order, so
				// index i pairs each name with its value; for example, keys a and b give names [a,
				// b] with their values at the same indexes. A value that is not a String comes
				// back as null from getString.
				propNames = new String[properties.size()];
				propVals = new String[properties.size()];

				int i = 0;
				for (String propName : properties.keySet()) {
					propNames[i] = propName;
					propVals[i] = properties.getString(propName);
					i++;
				}
			}

			IPCResult ret = appMgr.executeTransactionIPC(moduleName, transactionName, propNames, propVals);
			setResult(ret.getResultCode());
		}
	}

	//   *** RUM ***
    //   * We recommend that in the onPause method of each Activity,
    //   * a call is made to the RUMApplicationHook's 'onActivityPaused' method.
	@Override
	protected void onPause() {
		// In each of these lifecycle methods the RUM hook is called before the superclass method.
		RUMApplicationHook.onActivityPaused(this);
		super.onPause();
	}
	
	//   *** RUM ***
    //   * We recommend that in the onResume method of each Activity,
    //   * a call is made to the RUMApplicationHook's 'onActivityResumed' method.
	@Override
	protected void onResume() {
		RUMApplicationHook.onActivityResumed(this);
		super.onResume();
	}

	//   *** RUM ***
    //   * We recommend that in the onStop method of each Activity,
    //   * a call is made to the RUMApplicationHook's 'onActivityStopped' method.
	@Override
	protected void onStop() {
		RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
