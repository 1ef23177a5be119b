package com.pelrolio.agentry.client.android;

import com.pelrolio.agentry.client.android.ui.builtin.ServerSelectionActivity;
import com.pelrolio.agentry.core.AgentryCore;
import com.pelrolio.agentry.core.ClientAppManagerInterop;

import java.util.HashMap;
import java.util.Map;

/**
 * Class AndroidAppManager is the implementation of the App Manager
 * for Android
 */
public class AndroidAppManager extends ClientAppManagerInterop {
	/**
	 * False from startCore until exitCore. Shutdown code can query it through
	 * getStoppingOrExitingCore.
	 */
	private boolean _stopOrExitCore; // Set to true if the core is stopping or
										// exiting
	private Map<String, byte[]> _bitmapCache = new HashMap<String, byte[]>();

	@Override
	public void startCore() {
		_stopOrExitCore = false;
		AgentryCore.startCore();
	}

	// Exit the core and, if requested, the application process
	@Override
	public void exitCore(boolean killApp) {
		// Set before the core exits, so callbacks fired during exit already see true.
		_stopOrExitCore = true;
		AgentryCore.exitCore();
		if (killApp) {
			// Ends the process immediately. Nothing after this call runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	/**
	 * Completes the step to reset the client and set the client back to the state of having no configuration.
	 */
	public void completeResetClient() {

		// Clear the value of last download server
		ServerSelectionActivity.setLastServerURL("");
	}

	@Override
	public long getActivityCount() {
		return AgentryAndroidClient.getInstance().getActivityCount();
	}

	public boolean getStoppingOrExitingCore() {
		return _stopOrExitCore;
	}

	@Override
	public void removeCachedImage(String imageURL) {
		_bitmapCache.remove(imageURL);
	}

	@Override
	public void removeAllCachedImages() {
		_bitmapCache.clear();
	}

	@Override
	public byte[] getCachedBitmapData(String imageURL) {
		return _bitmapCache.get(imageURL);
	}

	@Override
	public void cacheBitmapData(String imageURL, byte[] bitmapData) {
		_bitmapCache.put(imageURL, bitmapData);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrolio.agentry.core.ClientAppManagerInterop#setLockoutInProgress()
	 */
	@Override
	public void setLockoutInProgress() {
		AgentryAndroidClient.getInstance().setClientIsLockingOut(true);
	}

}
