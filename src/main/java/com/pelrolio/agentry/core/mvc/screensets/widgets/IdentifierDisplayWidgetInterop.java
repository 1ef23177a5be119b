/*
 * Reads an int value from a native object through the same controller interface as the integer
 * display widget; getValue returns 0 without calling native code when the native object is not
 * valid, and endNativeMethodCall runs in a finally block.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class IdentifierDisplayWidgetInterop extends WidgetInterop<WidgetView> implements IntegerDisplayWidgetModelController
{

    protected IdentifierDisplayWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass)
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
