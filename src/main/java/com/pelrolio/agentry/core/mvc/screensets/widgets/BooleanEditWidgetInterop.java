/*
 * Reads and sets the state of a native boolean-edit widget on a detail screen. processInput passes
 * the new state to native code and returns the resulting ProcessInputReturn, while value reads the
 * current state. Both bracket the native call with begin and end calls and return fixed fallbacks
 * when the native object is invalid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class BooleanEditWidgetInterop extends WidgetInterop<WidgetView>
        implements BooleanEditWidgetModelController {
    
    protected BooleanEditWidgetInterop(DetailScreenBaseInterop screen,
            Class<? extends WidgetView> widgetClass) {
        super(screen, widgetClass);
    }

    private native ProcessInputReturn processInput(boolean boolState, long nativeRef);

    /**
     * On the invalid path a new ProcessInputReturn with all three flags false is built on each
     * call, and boolState is ignored.
     */
    public ProcessInputReturn processInput(boolean boolState) {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processInput(boolState, getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }

    private native boolean value(long nativeRef);

    public boolean value() {
        try {
            beginNativeMethodCall();

            if (!isNativeObjectValid())
                return false;

            return value(getNativeObjectReference());
        } finally {
            endNativeMethodCall();
        }
    }
}
