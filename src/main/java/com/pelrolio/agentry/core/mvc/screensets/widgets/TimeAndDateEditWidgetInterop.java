/*
 * Connects a time and date edit widget to its native peer. It sends a chosen moment as separate
 * integer fields and reads back the current value and the captions of the date, time, hour, minute
 * and second controls. Each public method runs between beginNativeMethodCall and
 * endNativeMethodCall, the latter in a finally block so it follows early returns and exceptions.
 * The native reference is fetched only after isNativeObjectValid passes; otherwise a fallback is
 * returned. processInput splits a GregorianCalendar into year, month, day, hour, minute and
 * second, so native code receives plain numbers.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Interop class for time and date edit widgets
 */
public class TimeAndDateEditWidgetInterop extends WidgetInterop<WidgetView> implements TimeAndDateEditWidgetModelController
  {
    /**
     * Constructor used only by the interop
     * 
     * @param widgetScreen The detail screen this widget is contained in
     * @param widgetViewClass The view class to point to on this side 
     */
    TimeAndDateEditWidgetInterop(DetailScreenBaseInterop widgetScreen, Class<?extends WidgetView> widgetViewClass)
      {
        super(widgetScreen, widgetViewClass);
      }
    
    /**
     * A null inputValue is only touched when the peer is valid. In that case the first get throws
     * NullPointerException, and endNativeMethodCall still runs.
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
            
            // Fields are read in the calendar's own time zone, so a calendar set to another zone
            // sends that zone's wall-clock values rather than converted ones.
            int year =      inputValue.get(Calendar.YEAR);
            // Native code gets a one-based month: 15 March has MONTH 2 and is sent as 3.
            int month =     inputValue.get(Calendar.MONTH) + 1; //Calendar months are zero-based
            int day =       inputValue.get(Calendar.DAY_OF_MONTH);
            
            // HOUR_OF_DAY is the 24-hour field, so 3:05:09 PM sends hours 15, minutes 5 and
            // seconds 9.
            int hours =     inputValue.get(Calendar.HOUR_OF_DAY);
            int minutes =   inputValue.get(Calendar.MINUTE);
            int seconds =   inputValue.get(Calendar.SECOND);
            
            // The handle is the last argument here, after the six fields, which matches the order
            // in the native declaration.
            return processInput(year, month, day, hours, minutes, seconds, this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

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
     * An invalid peer gives a new GregorianCalendar holding the current moment in the default time
     * zone and locale, so the fallback cannot be told apart from a real reading by its value.
     */
    @Override
    public GregorianCalendar getTimeAndDate()
    {
      try
      {
        beginNativeMethodCall();
        if (!this.isNativeObjectValid())
        {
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
     * Each caption getter returns an empty string on an invalid peer.
     */
    @Override
    public String dateButtonText()
    {
      try
      {
        beginNativeMethodCall();
        if (!this.isNativeObjectValid())
        {
          return "";
        }
        return dateButtonText(this.getNativeObjectReference());
      }
      finally
      {
        endNativeMethodCall();
      }
    }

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
    private native ProcessInputReturn processInput(int year, 
                                                   int month, 
                                                   int day,
                                                   int hours,
                                                   int minutes,
                                                   int seconds,
                                                   long nativeObject);

    private native ProcessInputReturn processInputSpecialValue(long nativeObject);
    
    private native GregorianCalendar getTimeAndDate(long nativeObject);
    
    private native String dateButtonText(long nativeObject);

    private native String timeButtonText(long nativeObject);
    
    private native String timeHourText(long nativeObject);
    
    private native String timeMinuteText(long nativeObject);
    
    private native String timeSecondText(long nativeObject);
  }
