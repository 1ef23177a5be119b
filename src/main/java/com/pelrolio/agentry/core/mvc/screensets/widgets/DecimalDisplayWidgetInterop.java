/*
 * Exposes a decimal display widget's value by forwarding to a native object. getValue wraps the
 * native call in beginNativeMethodCall and endNativeMethodCall, and returns 0.0 when the native
 * object is no longer valid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class DecimalDisplayWidgetInterop extends WidgetInterop<WidgetView> implements DecimalDisplayWidgetModelController
{
    protected DecimalDisplayWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetType)
    {
        super(screen, widgetType);
    }

    public double getValue()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0.000000;

            return getValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    private native double getValue(long objectPointer);
}
