package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.GregorianCalendar;

/**
 * Interop class for time and date display widgets
 */
public class TimeAndDateDisplayWidgetInterop  extends WidgetInterop<WidgetView> implements TimeAndDateDisplayWidgetModelController
{
    /**
     * Constructor that should be used by the Interop Layer
     * 
     * @param widgetScreen The detail screen this widget is a part of
     * @param widgetViewClass The view class to point to on the native side
     */
    public TimeAndDateDisplayWidgetInterop(DetailScreenBaseInterop widgetScreen, 
    		Class<?extends WidgetView> widgetViewClass)
    {
        super(widgetScreen, widgetViewClass);
    }
    
    /**
     * endNativeMethodCall is in finally, so it is matched with begin on every path.
     */
    @Override
    public GregorianCalendar getTimeAndDate()
    {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                // A new GregorianCalendar holds the current date and time in the default time zone
                // and locale, so a missing native object shows "now" instead of failing.
                return new GregorianCalendar();
              }
            return getTimeAndDate(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
    }

    /**
     * Interop method to get the time and date to display
     * 
     * @param nativeObject handle to C++ object that should be referenced
     * @return time and date to display
     */
    private native GregorianCalendar getTimeAndDate(long nativeObject);
}
