/*
 * Connects an external data widget to its native object: it reads the display string and the
 * browser button title, and passes string input on for processing. Each method wraps the native
 * call in beginNativeMethodCall and endNativeMethodCall, with the end call in finally. When
 * isNativeObjectValid is false, each method returns a fallback instead: an empty string for the
 * two text getters and ProcessInputReturn(false, false, false) for processInput.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class ExternalDataWidgetInterop extends WidgetInterop<WidgetView> implements ExternalDataWidgetModelController
{
    ExternalDataWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetType)
    {
        super(screen, widgetType);
    }

    public String valueAsStringForDisplay()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return "";

            return valueAsStringForDisplay(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String browserButtonTitle()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return "";

            return browserButtonTitle(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public ProcessInputReturn processInput(String inputData)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            // The native takes the object pointer before the input string, the reverse of the
            // order used by the duration edit bridge's input natives.
            return processInput(getNativeObjectReference(), inputData);
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    private native String valueAsStringForDisplay(long objectPointer);
    private native String browserButtonTitle(long objectPointer);
    
    private native ProcessInputReturn processInput(long objectPointer, String inputData);
}
