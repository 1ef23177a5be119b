/*
 * Connects a time edit widget to its native peer. It sends a chosen time as hour, minute and
 * second integers, reads the current time, and fetches captions for the time button and its hour,
 * minute and second parts. Every public method enters beginNativeMethodCall and leaves through
 * endNativeMethodCall in a finally block, so the pair stays balanced on any return or exception.
 * getNativeObjectReference is read only after isNativeObjectValid. An invalid peer returns an
 * all-false ProcessInputReturn, a new GregorianCalendar or an empty string.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Interop class for the time edit widget controller
 *
 */
public class TimeEditWidgetInterop extends WidgetInterop<WidgetView> implements TimeEditWidgetModelController
  {
    /**
     * Constructor used by interop
     * 
     * @param widgetScreen The detail screen this widget is part of
     * @param widgetViewClass The view class to point to
     */
    TimeEditWidgetInterop(DetailScreenBaseInterop widgetScreen, Class<?extends WidgetView> widgetViewClass)
      {
        super(widgetScreen, widgetViewClass);
      }
    
    /**
     * Only the time of day is sent; the calendar's year, month and day are dropped. Two calendars
     * on different dates with the same clock time therefore produce identical native calls.
     */
    @Override
    public ProcessInputReturn processInput(GregorianCalendar inputValue)
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return new ProcessInputReturn(false, false, false);
              }
            
            // These are read in the calendar's own time zone from the 24-hour field, so 11:30:00
            // PM becomes hours 23, minutes 30 and seconds 0.
            int hours =     inputValue.get(Calendar.HOUR_OF_DAY);
            int minutes =   inputValue.get(Calendar.MINUTE);
            int seconds =   inputValue.get(Calendar.SECOND);
            
            // A null inputValue is dereferenced only after the validity check passes. It then
            // throws NullPointerException while the finally block still runs.
            return processInput(hours, minutes, seconds, this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }
    
    /**
     * Sends only the handle. An invalid peer yields the same all-false result as processInput.
     */
    @Override
    public ProcessInputReturn processInputSpecialValue()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return new ProcessInputReturn(false, false, false);
              }
            return processInputSpecialValue(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }
    
    /**
     * The fallback calendar carries the current date and time, so a caller reading only the time
     * fields sees the present clock time.
     */
    @Override
    public GregorianCalendar getTime()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return new GregorianCalendar();
              }

            return getTime(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * This caption getter and the three after it return an empty string on an invalid peer.
     */
    @Override
    public String timeButtonText()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return "";
                  }

                return timeButtonText(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }
    
    @Override
    public String timeHourText()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return "";
                  }

                return timeHourText(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }
    
    @Override
    public String timeMinuteText()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return "";
                  }

                return timeMinuteText(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }

    @Override
    public String timeSecondText()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return "";
                  }

                return timeSecondText(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }

    // Native methods, each taking the handle of the native widget object
    private native ProcessInputReturn processInput(int hours, int minutes, int seconds, long nativeObject);

    private native ProcessInputReturn processInputSpecialValue(long nativeObject);
    
    private native GregorianCalendar getTime(long nativeObject);

    private native String timeButtonText(long nativeObject);

    private native String timeHourText(long nativeObject);
    
    private native String timeMinuteText(long nativeObject);
    
    private native String timeSecondText(long nativeObject);
  }
