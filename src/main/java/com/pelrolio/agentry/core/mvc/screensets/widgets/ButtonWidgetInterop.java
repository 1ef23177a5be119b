/*
 * Wraps a native button widget on a detail screen. Getters read its image, text, type, selected
 * state and whether it supports an action, and processInput forwards a press with no arguments.
 * Each public method takes the reference from getNativeObjectReference, brackets the native call
 * with begin and end calls, and returns a fallback when the native object is invalid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class ButtonWidgetInterop extends WidgetInterop<WidgetView> implements ButtonWidgetModelController {

    /**
     * The constructor is package-private, so only code in this package can create button wrappers.
     */
    ButtonWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass) {
        super(screen, widgetClass);
    }

    private native AgentryImage getButtonImage(long nativeRef);

    public AgentryImage getButtonImage() {
        try {
            beginNativeMethodCall();

            // Both object getters in this class return null for an invalid native object. So,
            // unlike the string getters elsewhere that fall back to an empty string,
            // getButtonImage and getButtonText need a null check.
            if (!isNativeObjectValid())
                return null;

            return getButtonImage(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native String getButtonText(long nativeRef);

    public String getButtonText() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return null;

            return getButtonText(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native ButtonType getButtonType(long widgetRef);

    public ButtonType getButtonType() {
        try {
            beginNativeMethodCall();

            // The fallback is the checkbox style, so the invalid path yields a ButtonType constant
            // rather than null.
            if (!isNativeObjectValid())
                return ButtonType.ButtonStyleCheckbox;

            return getButtonType(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native boolean selected(long nativeRef);

    public boolean isSelected() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return selected(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native ProcessInputReturn processInput(long nativeRef);

    public ProcessInputReturn processInput() {
        try {
            beginNativeMethodCall();

            // For an invalid object, a new all-false ProcessInputReturn is built on each call and
            // no press reaches native code.
            if (!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processInput(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native boolean supportsAction(long nativeRef);

    public boolean supportsAction() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return supportsAction(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
}
