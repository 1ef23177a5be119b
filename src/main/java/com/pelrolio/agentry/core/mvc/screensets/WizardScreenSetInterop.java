/*
 * Exposes a native wizard screen set to Java code as both its model controller and its view.
 * createUI hands this object to the shared ClientUIManagerInterop so the platform UI can be built
 * for it. The public getters read button captions and enabled states, and the click handlers
 * forward Back, Next, Finish and Cancel presses. Each of these methods passes the reference from
 * getNativeObjectReference to a private native counterpart. The native call sits between
 * beginNativeMethodCall and endNativeMethodCall, and a fixed fallback is returned when
 * isNativeObjectValid is false.
 */
package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ClientUIManagerInterop;

/**
 * The class is both the view type argument of ScreenSetInterop and an implementer of the view
 * interface, so one instance serves as model controller and view.
 */
public class WizardScreenSetInterop extends ScreenSetInterop<WizardScreenSetView> implements
                WizardScreenSetModelController, WizardScreenSetView {
    
    /**
     * Native accessors take the raw reference as their last argument. Only the public wrappers
     * call them, and only after the validity check has passed.
     */
    private native String cancelButtonCaption(long nativeRef);

    private native boolean cancelButtonEnabled(long nativeRef);

    /**
     * Creation is delegated to the singleton manager with this instance as the argument, so the
     * manager gets the object that implements both the model controller and view interfaces.
     */
    @Override
    public void createUI() {
        ClientUIManagerInterop.getInstance().createWizardScreenSetUI(this);
    }

    private native String backButtonCaption(long nativeRef);

    private native boolean backButtonEnabled(long nativeRef);

    private native String finishButtonCaption(long nativeRef);

    private native boolean finishButtonEnabled(long nativeRef);

    @Override
    public boolean getBackButtonEnabled() {
        // Every wrapper in this class uses this bracketing. Because endNativeMethodCall is in
        // finally, it runs on each exit path: the early fallback return, the normal native return,
        // and any exception thrown by native code.
        try {
            beginNativeMethodCall();

            // No native call is made for an invalid object, so every enabled getter reports false
            // in that case.
            if (!isNativeObjectValid())
                return false;

            return backButtonEnabled(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    @Override
    public boolean getNextButtonEnabled() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return nextButtonEnabled(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    @Override
    public boolean getFinishButtonEnabled() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return finishButtonEnabled(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    @Override
    public boolean getCancelButtonEnabled() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return cancelButtonEnabled(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    @Override
    public String getBackButtonCaption() {
        try {
            beginNativeMethodCall();

            // Caption getters fall back to an empty string rather than null, so callers can use
            // the result directly even when the native object is invalid.
            if (!isNativeObjectValid())
                return "";

            return backButtonCaption(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    @Override
    public String getNextButtonCaption() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return "";

            return nextButtonCaption(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    @Override
    public String getFinishButtonCaption() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return "";

            return finishButtonCaption(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    @Override
    public String getCancelButtonCaption() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return "";

            return cancelButtonCaption(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native boolean handleBackButtonClick(long nativeRef);

    /**
     * Click handlers return the native boolean. They also return false when nothing was forwarded,
     * so a caller cannot tell an invalid object apart from a handler that returned false.
     */
    @Override
    public boolean handleBackButtonClick() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return handleBackButtonClick(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native boolean handleNextButtonClick(long nativeRef);

    @Override
    public boolean handleNextButtonClick() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return handleNextButtonClick(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native boolean handleFinishButtonClick(long nativeRef);

    @Override
    public boolean handleFinishButtonClick() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return handleFinishButtonClick(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native void handleCancelButtonClick(long nativeRef);

    /**
     * Unlike the other three click handlers, this one returns nothing, so for an invalid native
     * object the cancel click does nothing and reports nothing.
     */
    @Override
    public void handleCancelButtonClick() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return;

            handleCancelButtonClick(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    /**
     * These two declarations are used by getNextButtonCaption and getNextButtonEnabled above;
     * where they sit in the class makes no difference in Java.
     */
    private native String nextButtonCaption(long nativeRef);

    private native boolean nextButtonEnabled(long nativeRef);
}
