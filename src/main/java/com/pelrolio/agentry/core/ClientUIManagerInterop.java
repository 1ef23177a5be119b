/*
 * Singleton bridge between native code and the platform user interface. The platform subclass
 * implements factory methods that build a view for each kind of model controller, plus message and
 * prompt dialogs and a runOnUiThread primitive; the protected constructor registers the subclass
 * as the one instance. Native work is scheduled onto the UI thread by wrapping a native function
 * reference in a Runnable, which calls back into native code when it runs. The remaining final
 * methods forward events and requests to the native object inside the same begin, validity-check
 * and end bracket as the other managers, and they do nothing or return an empty string once the
 * native object is invalid.
 */
package com.pelrolio.agentry.core;

import com.pelrolio.agentry.core.mvc.AboutBoxModelController;
import com.pelrolio.agentry.core.mvc.AboutBoxView;
import com.pelrolio.agentry.core.mvc.CredentialManagerModelController;
import com.pelrolio.agentry.core.mvc.CredentialManagerView;
import com.pelrolio.agentry.core.mvc.IdleTimeoutModelController;
import com.pelrolio.agentry.core.mvc.IdleTimeoutView;
import com.pelrolio.agentry.core.mvc.LoginModelController;
import com.pelrolio.agentry.core.mvc.LoginView;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuView;
import com.pelrolio.agentry.core.mvc.PasswordChangeModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionModelController;
import com.pelrolio.agentry.core.mvc.ServerSelectionView;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;
import com.pelrolio.agentry.core.mvc.View;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.OverlayScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetView;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceManagerAdapter;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class ClientUIManagerInterop extends AgentryManagedObject
{
    private static ClientUIManagerInterop _instance;

    /**
     * Throws IllegalStateException instead of returning null when called before a subclass has
     * been constructed.
     */
    public static final ClientUIManagerInterop getInstance()
    {
        if (_instance == null)
        {
            throw new IllegalStateException("Can't access AndroidUIManager instance before core has created it");
        }
        return _instance;
    }

    protected ClientUIManagerInterop()
    {
        if (_instance != null)
        {
            throw new IllegalStateException("Can't make two of these, it's a singleton!");
        }
        _instance = this;
    }

    public abstract void displaySplashActivity();

    public abstract View createPasswordChangeUI(PasswordChangeModelController controller);

    /**
     * Empty default, so a subclass may override it to react when a model controller is
     * invalidated, and a subclass that does not need it can leave it out.
     */
    public void agentryModelControllerInvalidated(ModelController modelController)
    {
    }

    public abstract void setClientBeingRestored();

    public abstract void stopNotificationExternals();

    public abstract void doNotificationExternals(ExternalNotification notification);

    public abstract void cancelMessageDialog();

    /**
     * The final wrappers from here on cannot be overridden, so every subclass reaches native code
     * through the same bracket: begin, validity check, call, and end in finally.
     */
    public final void endAllScreenSets()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
	        endAllScreenSets(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public final void displayIdleTimeoutUI()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
        	displayIdleTimeoutUI(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }
    
    public final void saveCurrentState()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
        	saveCurrentState(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public abstract ModuleMenuView createModuleMenuUI(ModuleMenuModelController moduleMenuModelController);

    public abstract TabbedScreenSetView createTabbedScreenSetUI(TabbedScreenSetModelController tabbedScreenSetModelController);

    public abstract TabbedScreenSetView createTileScreenSetUI(TabbedScreenSetModelController tabbedScreenSetModelController);

    public abstract DetailScreenView createTileDetailScreenUI(DetailScreenModelController controller, ScreenSetView screenSet);

    public abstract ListTileDetailScreenView createListTileDetailScreenUI(ListTileDetailScreenModelController controller,
            ScreenSetView screenSet);

    public abstract ListTransactionTileDetailScreenView createListTransactionTileDetailScreenUI(
            ListTransactionTileDetailScreenModelController controller, ScreenSetView screenSet);

    public abstract DetailScreenView createDetailScreenUI(DetailScreenModelController controller, ScreenSetView screenSet);

    public abstract OverlayScreenSetView createOverlayScreenSetUI(OverlayScreenSetModelController overlayScreenSetModelController);

    public abstract WizardScreenSetView createWizardScreenSetUI(WizardScreenSetModelController wizardScreenSetModelController);

    public abstract LoginView createLoginUI(LoginModelController controller);

    public abstract IdleTimeoutView createIdleTimeoutUI(IdleTimeoutModelController controller);

    public abstract AboutBoxView createAboutBoxUI(AboutBoxModelController controller);

    public abstract CredentialManagerView createCredentialManagerView(CredentialManagerModelController controller);

    public abstract TransmitView createFullTransmitUI(TransmitModelController controller);

    public abstract TransmitView createReducedTransmitUI(TransmitModelController controller);

    public abstract ServerSelectionView createServerSelectionUI(ServerSelectionModelController controller);

    /**
     * Abstract hook used by both queueWorkOnUIthread and runOnUiThreadAndWait to run work on the
     * UI thread; runOnUiThreadAndWait always passes postDelayed as false.
     */
    public abstract void runOnUiThread(Runnable runnable, boolean postDelayed);

    /**
     * Wraps the Callable in a FutureTask, hands it to runOnUiThread, then blocks the calling
     * thread in get() until the task has run. The value the callable returns is passed back, and
     * an exception it throws arrives wrapped in ExecutionException.
     */
    public final <V> V runOnUiThreadAndWait(Callable<V> c) throws ExecutionException
    {
        FutureTask<V> task = new FutureTask<V>(c);
        // Calls through getInstance() rather than this; both refer to the same object, because the
        // constructor allows only one instance.
        getInstance().runOnUiThread(task, false);
        try
        {
            return task.get();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    public abstract AgentryE2ETraceManagerAdapter createE2ETraceManager();

    public abstract String getPromptInput();

    public abstract ScreenResult displayMessageDialog(String title, String message, int messageType, String okButton, String cancelButton,
            int correlationID);

    public abstract ScreenResult displayInputPrompt(String title, String prompt, String cancelButton, String okButton);

    /**
     * Package-private entry point that takes a native function reference and stores it in a
     * CxxWorkFunction, which is then handed to runOnUiThread with the given postDelayed flag.
     */
    final void queueWorkOnUIthread(long function_ref, boolean postDelayed)
    {
        runOnUiThread(new CxxWorkFunction(function_ref), postDelayed);
    }

    /**
     * Returns an empty string, not null, when the native object is invalid, so callers must expect
     * an empty string as well as whatever the native call returns.
     */
    public String getApplicationTabStyleJSONString()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
	    	return getApplicationTabStyleJSONString(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    public String getApplicationScreenSetHeaderStyleJSONString()
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return "";
	    	return getApplicationScreenSetHeaderStyleJSONString(getNativeObjectReference());
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    // Runnable that hands a native work function reference back to the core for execution
    private class CxxWorkFunction implements Runnable
    {
        /**
         * Holds the reference unchanged, and run passes it back to the native invokeWorkFunction
         * each time the Runnable is run.
         */
        public CxxWorkFunction(long workFunctionRef)
        {
            _workFunctionRef = workFunctionRef;
        }

        /**
         * Calls native code directly, without the begin, validity-check and end bracket that the
         * manager's own wrappers use.
         */
        public void run()
        {
            invokeWorkFunction(_workFunctionRef);
        }

        private native void invokeWorkFunction(long workFunctionRef);

        private final long _workFunctionRef;
    }

	/**
	 * Passes source as the native method's id argument; both alternate-input wrappers drop the
	 * data silently when the native object is invalid.
	 */
	public final void receiveAlternateInputData(String source, String data)
	{
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
	        receiveAlternateInputData(getNativeObjectReference(), source, data);
	    }
	    	finally {
	    		endNativeMethodCall();
	    	}
	}

    public final void receiveAlternateInputScannerData(String id, String data)
    {
    	try {
    		beginNativeMethodCall();
    		if (!isNativeObjectValid())
    			return;
    		receiveAlternateInputScannerData(getNativeObjectReference(), id, data);
    	}
    	finally {
    		endNativeMethodCall();
    	}
    }

    /**
     * Private native overloads, each taking the native reference first, reached only through the
     * final wrappers above.
     */
    private native void displayIdleTimeoutUI(long refnum);
    private native void endAllScreenSets(long refnum);
    private native String getApplicationScreenSetHeaderStyleJSONString(long refnum);
    private native String getApplicationTabStyleJSONString(long refnum);
    private native void receiveAlternateInputData(long refnum, String id, String data);
    private native void receiveAlternateInputScannerData(long refnum, String id, String data);
    private native void saveCurrentState(long refnum);
}
