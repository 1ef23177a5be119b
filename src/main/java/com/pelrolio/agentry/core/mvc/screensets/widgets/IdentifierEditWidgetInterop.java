/*
 * Wraps a native numeric edit object so Java can read its current, minimum and maximum int values
 * and submit input as text, as an int, or as a special value. Each public method brackets its work
 * with beginNativeMethodCall and a finally that calls endNativeMethodCall, and checks
 * isNativeObjectValid before reading the native reference. When the object is not valid, it falls
 * back to 0 for the int getters and to a new ProcessInputReturn built with three false flags for
 * the input methods.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class IdentifierEditWidgetInterop extends NumericEditBaseWidgetInterop implements IntegerEditWidgetModelController
{

    IdentifierEditWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass)
    {
        super(screen, widgetClass);
    }

    @Override
    public ProcessInputReturn processInputSpecialValue()
    {
      try
        {
            beginNativeMethodCall();   
            // A fresh ProcessInputReturn with all three constructor flags false takes the place of
            // a native result, so this path does not hand callers null.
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
            // The native processInput takes the reference first and the text second, the reverse
            // of the order processIntegerInput uses; the call must keep the order declared below.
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
            if (!isNativeObjectValid()) return 0;
            // minValue and maxValue both return 0 for an invalid object, so a caller reading both
            // on that path sees a range of 0 to 0.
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
            // The int goes to native code as is; no check against minValue or maxValue happens on
            // the Java side.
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
