package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.GregorianCalendar;

/**
 * Interop class for Time Display widget controller
 */
public class TimeDisplayWidgetInterop extends WidgetInterop<WidgetView> implements TimeDisplayWidgetModelController
  {
    /**
     * Constructor used by the interop
     * 
     * @param widgetScreen The detail screen this widget is a part of
     * @param widgetViewClass The view class to point to on the native side 
     */
    public TimeDisplayWidgetInterop(DetailScreenBaseInterop widgetScreen, Class<?extends WidgetView>widgetViewClass)
      {
        super(widgetScreen, widgetViewClass);
      }
    
    /**
     * The native call is bracketed by begin and end, with end in finally so it runs on the early
     * return and on exceptions.
     */
    @Override
    public GregorianCalendar getTime()
    {
      try
      {
        beginNativeMethodCall();
        if (!this.isNativeObjectValid())
        {
          // A fresh GregorianCalendar is the current date and time in the default zone. A missing
          // native object therefore shows "now" rather than returning null.
          return new GregorianCalendar();
        }
        return getTime(this.getNativeObjectReference());
      }
      finally
      {
        endNativeMethodCall();
      }
    }

    // Native method taking the handle of the native widget object
    private native GregorianCalendar getTime(long nativeObject);
  }
