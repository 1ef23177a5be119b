/*
 * Connects the app to an external barcode-scanner service through Android broadcasts. Outgoing
 * intents ask the service for its state or tell it to connect or disconnect. Incoming scan,
 * state-reply and connection intents are turned into calls to two empty hooks that subclasses
 * override. Registration is counted per Activity: the first ref registers this receiver on that
 * Activity, and the matching last unref unregisters it, so ref and unref calls must be balanced.
 * The last reported state and device name are cached for getState and getDeviceName.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	Scanfob Receiver acts as a wrapper for SerialMagic Gears.
 */
public class ScanfobReceiver extends BroadcastReceiver {
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private static final String SM_BCAST_STATE_QUERY = "com.restock.serialmagic.gears.action.STATEQUERY";
	private static final String SM_BCAST_STATE_REPLY = "com.restock.serialmagic.gears.action.STATEREPLY";
	private static final String SM_BCAST_CONNECTION = "com.restock.serialmagic.gears.action.CONNECTION";
	private static final String SM_BCAST_SCAN = "com.restock.serialmagic.gears.action.SCAN";
	private static final String SM_BCAST_RAWDATA = "com.restock.serialmagic.gears.action.RAWDATA";
	private static final String SM_CONNECT_GLOBAL_EVENT = "com.restock.serialmagic.gears.action.CONNECT";

	/**
	 * Outstanding ref count per Activity. An Activity is present here exactly while this receiver
	 * is registered with it, so its count is never below one.
	 */
	private Map<Activity, Integer> _scannerRefMap = new HashMap<Activity, Integer>();

	public static enum State { Connected, Disconnected	};
	/**
	 * Stays Disconnected until a state-reply or connection broadcast arrives.
	 */
	State _curState = State.Disconnected;
	/**
	 * Set only from state replies, so it is null until the first reply. setState sends it as the
	 * target address.
	 */
	String _device;

	/**
	 * Static because it only sends a broadcast. The answer comes back later as a state-reply
	 * intent to whichever receivers are registered.
	 */
	public static void queryState(Activity act) {
		Intent intent = new Intent(SM_BCAST_STATE_QUERY);
		act.sendBroadcast(intent);	// fire off the broadcast event
	}

	public String getDeviceName() {
		return _device;
	}

	public State getState() {
		return _curState;
	}

	/**
	 * Any value other than exactly "connected", null included, counts as Disconnected. The field
	 * is updated before the hook runs, so the hook sees the new value through getState.
	 */
	void handleState(String state, String device) {
		if (state != null && state.equals("connected")) {
			_curState = State.Connected;
			onReceivedState(State.Connected, device);
		} else {
			_curState = State.Disconnected;
			onReceivedState(State.Disconnected, device);
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();

		// This check stands apart from the chain below, so a scan intent also runs through that
		// chain and matches nothing there.
		if(action.equals(SM_BCAST_SCAN)) {
			onReceivedScan(intent.getStringExtra("scan"));
		}

		// ref never adds this action to the filter, so it only arrives if register was called with
		// it directly.
		if(action.equals(SM_BCAST_RAWDATA)) {
			// Raw data, not used.
			LOGGER.i("ScanfobReceiver", "intent.getAction() == com.restock.serialmagic.gears.action.RAWDATA, do nothing");
		} else if(action.equals(SM_BCAST_STATE_REPLY)) {
			String state =  intent.getStringExtra("state");
			// Stored before handleState so the hook can also read it through getDeviceName.
			_device = intent.getStringExtra("device");
			handleState(state, _device);
		} else if(action.equals(SM_BCAST_CONNECTION)) {
			String state =  intent.getStringExtra("state");
			// Connection events carry no device, so the cached name is kept and the hook receives
			// null.
			handleState(state, null);
		}
	}

	/**
	 *	Fired when a scan has been received from the scanner
	 *
	 *	@param 	toastText		The scanner barcode
	 */
	protected void onReceivedScan(String toastText) {
	}

	/**
	 *	Fired when a scanner's state has changed
	 *
	 *	@param 	state			State of the scanner
	 *	@param 	deviceName		Scanner device name
	 */
	protected void onReceivedState(State state, String deviceName) {
	}

	/**
	 * Example: two refs from the same Activity give a count of 2 with a single registration; the
	 * first unref drops the count to 1, and the second unregisters and removes the entry.
	 */
	public void ref(Activity act) {
		if(_scannerRefMap.containsKey(act)){
			int count = _scannerRefMap.get(act).intValue();
			_scannerRefMap.put(act,  count + 1);
		} else {
			_scannerRefMap.put(act,  1);
			final String [] events = { SM_BCAST_SCAN, SM_BCAST_STATE_REPLY, SM_BCAST_CONNECTION };
			register(act, Arrays.asList(events));
		}
	}

	public void register(Activity act, List<String> events) {
		IntentFilter filter = new IntentFilter();

		for (String event : events) {
			filter.addAction(event);
		}

		act.registerReceiver(this, filter);
	}

	/**
	 * The address is the cached device name, so it is null if no state reply has come in yet.
	 */
	public void setState(Activity act, State state) {
		Intent intent = new Intent(SM_CONNECT_GLOBAL_EVENT);
		intent.putExtra("address", _device);
		intent.putExtra("action", state == State.Connected ? "connect" : "disconnect");
		act.sendBroadcast(intent);	// fire off the broadcast event
	}

	public void unref(Activity act) {
		if(_scannerRefMap.containsKey(act)){
			int count = _scannerRefMap.get(act).intValue();
			// An Activity that was never ref'd is ignored, so an extra unref does nothing.
			if(--count > 0) {
				_scannerRefMap.put(act,  count);
			} else {
				unregister(act);
				_scannerRefMap.remove(act);
			}
		}
	}

	public void unregister(Activity act) {
		act.unregisterReceiver(this);

	}
}
