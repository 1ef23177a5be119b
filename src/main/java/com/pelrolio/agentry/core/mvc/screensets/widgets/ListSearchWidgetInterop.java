/*
 * Extends the list filter bridge with search settings read from the native object: field width per
 * column, an initial value from evaluateInitialValueRule, hint text, and whether alternate input
 * is supported. Each override calls beginNativeMethodCall, checks isNativeObjectValid, calls the
 * native method with getNativeObjectReference, and calls endNativeMethodCall in finally.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class ListSearchWidgetInterop extends ListFilterWidgetInterop implements ListSearchWidgetModelController
{
    ListSearchWidgetInterop(DetailScreenBaseInterop screen, Class<? extends ListWidgetView> widgetClass)
    {
        super(screen, widgetClass);
    }

    @Override
    public int getFieldWidthInCharsForColumn(int column)
    {
        try
        {
            beginNativeMethodCall();
            // Unlike the 0 defaults elsewhere, an invalid object returns -1 here, so callers can
            // tell a missing width from a width of 0.
            if (!isNativeObjectValid()) return -1;
            return this.getFieldWidthInCharsForColumn(column, this.getNativeObjectReference());
        }
        finally
        {
          endNativeMethodCall();
        } 
    }

    @Override
    public String evaluateInitialValueRule()
    {
      try
        {
            beginNativeMethodCall();
            // An empty string is returned without evaluating anything when the native object is
            // not valid; otherwise the native result is passed through.
            if (!isNativeObjectValid()) return "";
            return this.evaluateInitialValueRule(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }


    @Override
    public String getSearchFieldHintText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.getSearchFieldHintText(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public boolean getSearchDialogSupportsAlternateInput()
    {
        try
        {
            beginNativeMethodCall();
            // false is returned for an invalid object, the same as a native answer that alternate
            // input is not supported.
            if (!isNativeObjectValid()) return false;
            return this.getSearchDialogSupportsAlternateInput(this.getNativeObjectReference());
        }
        finally
        {
          endNativeMethodCall();
        } 
    }

   private native String evaluateInitialValueRule(long reference);
   private native int getFieldWidthInCharsForColumn(int column, long reference);
   private native String getSearchFieldHintText(long reference);
   private native boolean getSearchDialogSupportsAlternateInput(long reference);
}
