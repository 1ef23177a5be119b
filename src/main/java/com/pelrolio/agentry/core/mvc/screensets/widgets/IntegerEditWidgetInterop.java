/*
 * Connects an editable int field to its native object: Java reads the current value and the
 * minimum and maximum bounds, and submits input as a string, as an int, or as a special value. The
 * code matches the identifier edit widget line for line. Each public method calls
 * beginNativeMethodCall, tests isNativeObjectValid, then calls the native method with
 * getNativeObjectReference, and ends the bracket in a finally block. Invalid objects yield 0 from
 * the getters and a new three-false ProcessInputReturn from the input methods.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class IntegerEditWidgetInterop extends NumericEditBaseWidgetInterop implements IntegerEditWidgetModelController
{

    IntegerEditWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass)
    {
        super(screen, widgetClass);
    }

    @Override
    public ProcessInputReturn processInputSpecialValue()
    {
      try
        {
            beginNativeMethodCall();   
            // A new ProcessInputReturn with three false flags is created on each invalid call, so
            // callers receive an object, not null.
            if (!isNativeObjectValid()) return new ProcessInputReturn(false,false, false);
            return processInputSpecialValue( getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    public ProcessInputReturn processInput(String inputValue)
    {
      try
        {
            beginNativeMethodCall();   
            if (!isNativeObjectValid()) return new ProcessInputReturn(false,false, false);
            // The native method's parameter order is reference then text, unlike
            // processIntegerInput's value then reference; the call must keep the order declared
            // below.
            return processInput( getNativeObjectReference(), inputValue);
        }
        finally
        {
            endNativeMethodCall();
        }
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

@Override
    public int minValue()
    {
        try 
        {
            beginNativeMethodCall();
            // An invalid object yields 0 from both minValue and maxValue, so a caller reading both
            // sees a range of 0 to 0.
            if (!isNativeObjectValid()) return 0;
            return this.minValue(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

@Override
    public int maxValue()
    {
        try 
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return 0;
            return this.maxValue(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

@Override
    public ProcessInputReturn processIntegerInput(int value)
    {
      try
        {
            beginNativeMethodCall();   
            if (!isNativeObjectValid()) return new ProcessInputReturn(false,false, false);
            // The int is not checked against minValue or maxValue here; the native
            // processIntegerInput receives it unchanged.
            return processIntegerInput(value, this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

   
   private native int getValue(long reference);
   private native int minValue(long reference);
   private native int maxValue(long reference);
   private native ProcessInputReturn processIntegerInput(int value, long reference);
   private native ProcessInputReturn processInput(long reference, String value);

   private native ProcessInputReturn processInputSpecialValue(long reference);
}
