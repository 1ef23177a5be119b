/*
 * Connects a duration edit widget to its native object. It submits input as an int, as a double or
 * as a special value, and it reads the numeric range, the negate-button flag, the display format,
 * the caption, the per-unit label texts and the current value. Every public method runs the same
 * sequence: beginNativeMethodCall, then a check of isNativeObjectValid that returns a fixed
 * default when it is false, then the native call with getNativeObjectReference, and finally
 * endNativeMethodCall in a finally block. Separate natives supply the value and the bounds in int
 * and double forms, so each form is read directly without converting.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class DurationEditWidgetInterop extends WidgetInterop<WidgetView> implements DurationEditWidgetModelController
{
    DurationEditWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetType)
    {
        super(screen, widgetType);
    }

    /**
     * Submits whole-number input. If the native object is invalid, it returns
     * ProcessInputReturn(false, false, false) without calling native code, which is the same
     * fallback used by processDecimalInput and processInputSpecialValue.
     */
    public ProcessInputReturn processInput(int inputData)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            // Unlike the decimal edit bridge, these natives take the input before the object
            // pointer, and the argument order must match the native declarations below.
            return processInput(inputData, getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public ProcessInputReturn processDecimalInput(double inputData)
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new ProcessInputReturn(false, false, false);

            return processDecimalInput(inputData, getNativeObjectReference());
        }
        finally
        {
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
    
    public int getNumberMinValue()
    {
        try
        {
            beginNativeMethodCall();
            // Both int bounds fall back to 0, so an invalid object reports the range as 0 to 0;
            // the double variants behave the same way with 0.0.
            if(!isNativeObjectValid())
                return 0;

            return getNumberMinValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public int getNumberMaxValue()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0;

            return getNumberMaxValue(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public double getNumberMinValueAsDouble()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0.000000;

            return getNumberMinValueAsDouble(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public double getNumberMaxValueAsDouble()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0.000000;

            return getNumberMaxValueAsDouble(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public boolean showNegateButton()
    {
        try
        {
            beginNativeMethodCall();
            // Reports false when the native object is invalid; otherwise the native object decides
            // whether the negate button is shown.
            if(!isNativeObjectValid())
                return false;

            return showNegateButton(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public DurationDisplayFormat getDurationDisplayFormat()
    {
        try
        {
            beginNativeMethodCall();
            // Falls back to HourMinSec, the same default the duration display bridge uses.
            if(!isNativeObjectValid())
                return DurationDisplayFormat.HourMinSec;

            return getDurationDisplayFormat(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String durationCaption()
    {
        try
        {
            beginNativeMethodCall();
            // When the object is invalid, the caption and the hour, minute and second texts all
            // fall back to an empty string rather than null.
            if(!isNativeObjectValid())
                return "";

            return durationCaption(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public String timeHourText()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return "";

            return timeHourText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String timeMinuteText()
    {
    
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return "";

            return timeMinuteText(getNativeObjectReference());
        }
        finally
        {
            // Kept in finally so every beginNativeMethodCall is matched, including after the early
            // empty-string return.
            endNativeMethodCall();
        }
    }
    
    public String timeSecondText()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return "";

            return timeSecondText(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public int getValue()
    {
        try
        {
            beginNativeMethodCall();
            // getValue and getValueAsDouble read the same value through separate natives, and both
            // yield zero for an invalid object.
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
    
    /**
     * JNI binds these natives by name and parameter types. Their argument order, with the input
     * first and the pointer last for the three processing methods, is therefore part of the
     * contract with the native code.
     */
    private native ProcessInputReturn processInput(int inputData, long objectPointer);
    private native ProcessInputReturn processDecimalInput(double inputData, long objectPointer);
    private native ProcessInputReturn processInputSpecialValue(long objectPointer);
    private native int getNumberMinValue(long objectPointer);
    private native int getNumberMaxValue(long objectPointer);
    private native boolean showNegateButton(long objectPointer);
    private native DurationDisplayFormat getDurationDisplayFormat(long objectPointer);
    private native String durationCaption(long objectPointer);
    private native String timeHourText(long objectPointer);
    private native String timeMinuteText(long objectPointer);
    private native String timeSecondText(long objectPointer);
    private native int getValue(long objectPointer);
    private native double getValueAsDouble(long objectPointer);
    private native double getNumberMinValueAsDouble(long objectPointer);
    private native double getNumberMaxValueAsDouble(long objectPointer);
}
