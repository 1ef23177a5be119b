/*
 * Forwards a text edit widget's model-controller queries and input to a native peer object through
 * JNI. Each public method brackets its work between beginNativeMethodCall and endNativeMethodCall,
 * with the end call in a finally block so it runs after early returns and exceptions alike. Inside
 * that bracket it checks isNativeObjectValid before it reads getNativeObjectReference. When the
 * peer is not valid it returns a fixed fallback instead of calling native code. Otherwise the long
 * reference is passed to a private native overload of the same name.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Interop object for text edit widgets
 */
public class TextEditWidgetInterop extends WidgetInterop<WidgetView> implements TextEditWidgetModelController
  {
    /**
     * Constructor used by the interop
     * 
     * @param widgetScreen The detail screen this widget is a part of
     * @param widgetViewClass The view class to point to on the native side
     */
    TextEditWidgetInterop(DetailScreenBaseInterop widgetScreen,
                          Class<?extends WidgetView> widgetViewClass)
      {
        super(widgetScreen, widgetViewClass);
      }

    /**
     * With no valid native peer the minimum is reported as 0, so callers see no lower bound.
     */
    @Override
    public int getMinLength()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return 0;
              }
            return getMinLength(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * Also returns 0 when the peer is invalid, so a caller cannot tell that case apart from a
     * native maximum of 0.
     */
    @Override
    public int getMaxLength()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return 0;
              }
            return getMaxLength(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * The input string goes to native code unchanged. An invalid peer yields a ProcessInputReturn
     * whose three flags are all false.
     */
    @Override
    public ProcessInputReturn processInput(String inputValue)
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return new ProcessInputReturn(false, false, false);
              }
            return processInput(this.getNativeObjectReference(), inputValue);
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * No value is passed from Java here; only the widget handle crosses to native code. The
     * invalid-peer fallback is the same all-false result as processInput.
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
     * Both flag queries answer false when the peer is invalid, so the field is reported as neither
     * a password field nor one that accepts keyboard input.
     */
    @Override
    public boolean isPasswordInput()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return false;
              }
            return isPasswordInput(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    @Override
    public boolean getAllowsKeyboardInput()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return false;
              }
            return getAllowsKeyboardInput(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    // Native methods, each taking the handle of the native widget object
    private native int getMinLength(long widgetObject);

    private native int getMaxLength(long widgetObject);

    private native boolean isPasswordInput(long widgetObject);

    private native boolean getAllowsKeyboardInput(long widgetObject);

    private native ProcessInputReturn processInput(long widgetObject, 
                                                   String inputValue);

    private native ProcessInputReturn processInputSpecialValue(long widgetObject);
  }
