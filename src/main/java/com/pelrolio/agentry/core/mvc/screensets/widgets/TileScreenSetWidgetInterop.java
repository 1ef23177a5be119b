/*
 * Passes a tile screen set widget's controller calls to a native peer. The calls cover creating a
 * tabbed screen set view, a single-screen display flag and two style strings. Each public method
 * calls beginNativeMethodCall and checks isNativeObjectValid, then calls the native overload with
 * getNativeObjectReference. It ends with endNativeMethodCall in a finally block. An invalid peer
 * yields null, false or an empty string instead of a native call.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetView;

/**
 * Tile Screen Set Interop
 *
 */
public class TileScreenSetWidgetInterop extends WidgetInterop<WidgetView> implements TileScreenSetWidgetModelController
  {
    /**
     * Constructor used by the interop
     * 
     * @param widgetScreen The detail screen this widget is contained in.
     * @param widgetViewClass The view class to point to on the native side
     */
    protected TileScreenSetWidgetInterop(DetailScreenBaseInterop widgetScreen, Class<?extends WidgetView> widgetViewClass)
      {
        super(widgetScreen, widgetViewClass);
      }
    
    /**
     * Returns null when the peer is invalid, so callers must be ready to receive no
     * TabbedScreenSetView.
     */
    @Override
    public TabbedScreenSetView createScreenSetTile()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return null;
                  }
                return createScreenSetTile(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }
    
    /**
     * Returns false on an invalid peer, the same as a native answer of false.
     */
    @Override
    public boolean displaySingleScreen()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return false;
                  }
                return displaySingleScreen(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }
    
    /**
     * Both style getters pass through the text produced by native code without parsing it. An
     * invalid peer gives an empty string, which is not a valid JSON document, so any parser fed
     * the result must handle that case.
     */
    @Override
    public String getTabStyleJSONString()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return "";
                  }
                return getTabStyleJSONString(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }

    @Override
    public String getScreenSetHeaderStyleJSONString()
          {
            try
              {
                beginNativeMethodCall();
                if (!this.isNativeObjectValid())
                  {
                    return "";
                  }
                return getScreenSetHeaderStyleJSONString(this.getNativeObjectReference());
              }
            finally
              {
                endNativeMethodCall();
              }
          }
    
    // Native methods, each taking the handle of the native widget object
    private native TabbedScreenSetView createScreenSetTile(long widgetObject);
    
    private native boolean displaySingleScreen(long widgetObject);

    private native String getTabStyleJSONString(long widgetObject);
    
    private native String getScreenSetHeaderStyleJSONString(long widgetObject);
  }
