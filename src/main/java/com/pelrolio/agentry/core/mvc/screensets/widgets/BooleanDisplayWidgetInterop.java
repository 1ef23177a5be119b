/*
 * Reads a single boolean from a native boolean-display widget on a detail screen. value() forwards
 * to its native counterpart with the widget's reference, inside begin and end calls. It returns
 * false when the native object is invalid, which callers cannot tell apart from a real false.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class BooleanDisplayWidgetInterop extends WidgetInterop<WidgetView>
        implements BooleanDisplayWidgetModelController {
    
    protected BooleanDisplayWidgetInterop(DetailScreenBaseInterop screen,
            Class<? extends WidgetView> widgetClass) {
        super(screen, widgetClass);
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
