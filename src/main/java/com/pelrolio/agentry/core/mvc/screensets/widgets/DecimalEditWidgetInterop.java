/*
 * Connects a decimal edit widget to its native object, which handles input processing and reports
 * the current value and the allowed range. The private native methods receive the pointer from
 * getNativeObjectReference. Every public method follows one pattern: call beginNativeMethodCall,
 * check validity and return a fixed fallback if it fails, make the native call, then call
 * endNativeMethodCall in a finally block. When the native object is invalid, the input methods
 * return ProcessInputReturn(false, false, false) and the numeric getters return 0.0.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class DecimalEditWidgetInterop extends NumericEditBaseWidgetInterop implements DecimalEditWidgetModelController
{
    DecimalEditWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetType)
    {
        super(screen, widgetType);
    }

    public ProcessInputReturn processInput(String inputData)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processInput(getNativeObjectReference(), inputData);
        }
        finally
        {
            // This sits in finally so that each beginNativeMethodCall is matched by an end call,
            // whether the method returns the early fallback or the native call throws.
            endNativeMethodCall();
        }
    }
    
    public ProcessInputReturn processInputSpecialValue()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processInputSpecialValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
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

    public double minValue()
    {
        try
        {
            beginNativeMethodCall();
            // minValue and maxValue both fall back to 0.0, so an invalid object reports the range
            // as 0.0 to 0.0.
            if(!isNativeObjectValid())
                return 0.000000;

            return minValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public double maxValue()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0.000000;

            return maxValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public ProcessInputReturn processDecimalInput(double val)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processDecimalInput(getNativeObjectReference(), val);
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * Each native here takes the object pointer first. JNI binds by name and parameter types, so
     * the native side must declare its parameters in the same order.
     */
    private native ProcessInputReturn processInput(long objectPointer, String inputData);
    private native ProcessInputReturn processInputSpecialValue(long objectPointer);
    private native double getValue(long objectPointer);
    private native double minValue(long objectPointer);
    private native double maxValue(long objectPointer);
    private native ProcessInputReturn processDecimalInput(long objectPointer, double inputData);
}
