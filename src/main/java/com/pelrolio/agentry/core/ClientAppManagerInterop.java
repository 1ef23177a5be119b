/*
 * Java side of a singleton bridge to a native application manager, reached through the native
 * reference that AgentryManagedObject holds. The protected constructor registers the one instance,
 * so a platform subclass must be built before getInstance is called, and a second construction
 * throws. Most concrete methods share one pattern: beginNativeMethodCall, a check of
 * isNativeObjectValid, a call to a native overload with getNativeObjectReference, and
 * endNativeMethodCall in a finally block so the bracket is closed even on an early return or an
 * exception. When the native object is no longer valid, each wrapper returns a fixed fallback
 * instead of calling native code. The abstract methods are hooks a subclass supplies, such as
 * bitmap caching and starting or exiting the core.
 */
package com.pelrolio.agentry.core;

import com.pelrolio.agentry.internal.AgentryManagedObject;

public abstract class ClientAppManagerInterop extends AgentryManagedObject
{
    /**
     * Set once by the constructor and never cleared in this class, so it keeps the first instance
     * for the life of the class.
     */
    private static ClientAppManagerInterop _instance;

    /**
     * Throws IllegalStateException instead of returning null, so callers fail at once if they run
     * before the subclass has been constructed.
     */
    public static ClientAppManagerInterop getInstance()
    {
        if (_instance == null)
	    {
            throw new IllegalStateException("Can't access ClientAppManager instance before core has created it");
	    }
	    return _instance;
    }

    /**
     * Registers this object as the singleton, so a second construction of any concrete subclass
     * throws IllegalStateException.
     */
    protected ClientAppManagerInterop()
    {
        if (_instance != null)
        {
            throw new IllegalStateException("Can't make two of these, it's a singleton!");
        }
        _instance = this;

    }

    /**
     * Reports false when the native object is invalid, so callers see a torn-down core as having
     * no blocking transaction.
     */
    public boolean blockingTransactionActive()
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return blockingTransactionActive(getNativeObjectReference());
		}
		finally {
			endNativeMethodCall();
		}
    }    
    public void sendNewGcmRegIDToServer(String regid)
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
	    	sendNewGcmRegIDToServer(getNativeObjectReference(), regid);    		
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }
    
    /**
     * Platform hook keyed by a hash string and paired with getCachedBitmapData, which takes the
     * same key.
     */
    public abstract void cacheBitmapData(String hash, byte[] data);

    public abstract byte[] getCachedBitmapData(String hash);

    public void sendConnectivityStatus(boolean connected)
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
	    	sendConnectivityStatus(getNativeObjectReference(), connected);    		
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public void handleRemoteNotification()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
    		handleRemoteNotification(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public boolean isDevelopmentMode()
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return isDevelopmentMode(getNativeObjectReference());
		}
		finally {
			endNativeMethodCall();
		}
    }

    public String getGenericErrorMessage()
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return "";
			return getGenericErrorMessage(getNativeObjectReference());
		}
		finally {
			endNativeMethodCall();
		}
    }

    /**
     * Returns null, not an empty result, when the native object is invalid, so callers must
     * null-check the result; runActionIPC and executeTransactionIPC behave the same way.
     */
    public IPCRuleResult evaluateRuleIPC(String moduleName, String ruleName)
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return null;
			return evaluateRuleIPC(getNativeObjectReference(), moduleName, ruleName);
		}
		finally {
			endNativeMethodCall();
		}
    }

    public IPCResult runActionIPC(String moduleName, String actionName)
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return null;
			return runActionIPC(getNativeObjectReference(), moduleName, actionName);
		}
		finally {
			endNativeMethodCall();
		}
    }

    /**
     * Both arrays go to the native overload exactly as given, with no length or null check here.
     */
    public IPCResult executeTransactionIPC(String moduleName, String transactionName, String[] propNames, String[] propVals)
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return null;
			return executeTransactionIPC(getNativeObjectReference(), moduleName, transactionName, propNames, propVals);
		}
		finally {
			endNativeMethodCall();
		}
    }

    /**
     * Public overloads that take the raw native reference; the wrappers above call them only
     * inside the begin and end bracket, after the validity check.
     */
    public native IPCRuleResult evaluateRuleIPC(long refnum, String appID, String ruleID);
    public native IPCResult runActionIPC(long refnum, String appID, String actionID);
    public native IPCResult executeTransactionIPC(long refnum, String appID, String transactionID, String[] inputPropertyFullyQualifiedNames, String[] inputPropertyValues);

    /**
     * Unlike the other boolean wrappers, this one falls back to true when the native object is
     * invalid, so database encryption is reported as on.
     */
    public boolean isEncryptDatabase()
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return true;
			return isEncryptDatabase(getNativeObjectReference());
		}
		finally {
			endNativeMethodCall();
		}
    }
    
    public boolean allowScreenShare()
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return false;
			return allowScreenShare(getNativeObjectReference());
		}
		finally {
			endNativeMethodCall();
		}
    }
    
    public int getIdleTimeoutValueSecs()
    {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid())
				return 0;
			return getIdleTimeoutValueSecs(getNativeObjectReference());
		}
		finally {
			endNativeMethodCall();
		}
    }

    public abstract long getActivityCount();

    public abstract void exitCore(boolean logout);

    public abstract void startCore();

    public abstract void removeCachedImage(String hash);

    public abstract void removeAllCachedImages();

    /**
     * With no valid native object, this halts the JVM through System.exit(0) instead of asking the
     * core to shut down; System.exit does not return normally, so the finally block is not reached
     * on that path.
     */
    public void shutDown()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    		{
    			System.exit(0);
    			return;
    		}
    		shutDown(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    /**
     * This getter and the string getters below return an empty string when the native object is
     * invalid, so callers get no null on that path.
     */
    public String getLogoutPromptMessage()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
    		return getLogoutPromptMessage(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public abstract void setLockoutInProgress();

    public abstract boolean getStoppingOrExitingCore();

    public String getLogoutButtonText()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
    		return getLogoutButtonText(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public String getCancelButtonText()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
    		return getCancelButtonText(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public String getTimeZoneDialogTitle()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
			return getTimeZoneDialogTitle(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public String getUserID()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
			return getUserID(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public String getPassword()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
			return getPassword(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    /**
     * Does nothing when the native object is invalid; allowExecuteLoginModuleAction reports false
     * in the same case.
     */
    public void executeLoginModuleAction()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
			executeLoginModuleAction(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public boolean allowExecuteLoginModuleAction()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return false;
        	return allowExecuteLoginModuleAction(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public abstract void completeResetClient();

    /**
     * These private overloads each take the native reference as their first argument and are
     * reached only through the guarded wrappers above.
     */
    private native boolean allowExecuteLoginModuleAction(long refnum);
    private native void executeLoginModuleAction(long refnum);
    private native String getCancelButtonText(long refnum);
    private native int getIdleTimeoutValueSecs(long refnum);
    private native String getLogoutButtonText(long refnum);
    private native String getLogoutPromptMessage(long refnum);
    private native String getPassword(long refnum);
    private native String getTimeZoneDialogTitle(long refnum);
    private native String getUserID(long refnum);
    private native void handleRemoteNotification(long refnum);
    private native boolean isDevelopmentMode(long refnum);
    private native boolean isEncryptDatabase(long refnum);
    private native boolean allowScreenShare(long refnum);
    private native void sendConnectivityStatus(long refnum, boolean connected);
    private native void sendNewGcmRegIDToServer(long refnum, String regid);
    private native void shutDown(long refnum);
    private native boolean blockingTransactionActive(long refnum);
    /**
     * Public, unlike the private overloads above it; getGenericErrorMessage() wraps it with the
     * usual guard and an empty-string fallback.
     */
    public native String getGenericErrorMessage(long refnum);
}
