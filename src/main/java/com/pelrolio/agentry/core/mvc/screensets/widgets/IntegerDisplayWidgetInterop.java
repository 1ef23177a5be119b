/*
 * Reads an int from a native object for display: getValue enters beginNativeMethodCall, returns 0
 * if isNativeObjectValid is false, otherwise asks native code with getNativeObjectReference, and
 * calls endNativeMethodCall in a finally block.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class IntegerDisplayWidgetInterop extends WidgetInterop<WidgetView> implements IntegerDisplayWidgetModelController
{

    protected IntegerDisplayWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass)
    {
        super(screen, widgetClass);
    }

    @Override
    public int getValue()
    {
        try 
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return 0;
            return this.getValue(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    private native int getValue(long reference);

}
