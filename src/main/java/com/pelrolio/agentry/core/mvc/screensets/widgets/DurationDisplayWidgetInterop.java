/*
 * Reads a duration display widget's format and value from its native object, and offers the value
 * both as an int and as a double. Each getter wraps the native call in beginNativeMethodCall and
 * endNativeMethodCall. If isNativeObjectValid is false, it returns a fixed default instead:
 * HourMinSec for the format, and 0 or 0.0 for the value.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class DurationDisplayWidgetInterop extends WidgetInterop<WidgetView> implements DurationDisplayWidgetModelController
{
    protected DurationDisplayWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetType)
    {
        super(screen, widgetType);
    }

    public DurationDisplayFormat getDurationDisplayFormat()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return DurationDisplayFormat.HourMinSec;

            return getDurationDisplayFormat(getNativeObjectReference());
        }
        finally
        {
            // Placed in finally so the end call pairs with the begin call after the early default
            // return, and also when the native call throws.
            endNativeMethodCall();
        }
    }
    
    public int getValue()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0;

            return getValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public double getValueAsDouble()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0.000000;

            return getValueAsDouble(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    private native DurationDisplayFormat getDurationDisplayFormat(long objectPointer);
    private native int getValue(long objectPointer);
    private native double getValueAsDouble(long objectPointer);
}
