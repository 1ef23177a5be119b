/*
 * Bridges a tile edit widget's controller calls to a native peer. The calls cover transaction
 * state and its finish or cancel actions, OK/Cancel button visibility and captions, creating a
 * tile view, and consuming a tile screen change. Every public method wraps its work in
 * beginNativeMethodCall and a finally block that calls endNativeMethodCall, so the end call is
 * reached on early return or exception. It reads getNativeObjectReference only after
 * isNativeObjectValid succeeds; otherwise it returns false, an empty string or null, depending on
 * the return type. No Java-side state is kept, and each answer comes from the native call.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;

/**
 * Tile Edit Widget interop class
 *
 */
public class TileEditWidgetInterop extends WidgetInterop<WidgetView> implements TileEditWidgetModelController
  {
    /**
     * Constructor that is used by the Interop
     * 
     * @param widgetScreen  The detail screen this widget is a part of
     * @param widgetViewClass The view class to point to on the native side 
     */
    TileEditWidgetInterop(DetailScreenBaseInterop widgetScreen, Class<?extends WidgetView> widgetViewClass)
      {
        super(widgetScreen, widgetViewClass);
      }

    /**
     * Reports no active transaction when the peer is invalid.
     */
    @Override
    public boolean isTransactionActive()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return false;
              }
            return isTransactionActive(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * finishTransaction and cancelTransaction both return false on an invalid peer, the same value
     * a native call returning false would give. A false result therefore does not by itself show
     * whether native code ran.
     */
    @Override
    public boolean finishTransaction()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return false;
              }
            return finishTransaction(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    @Override
    public boolean cancelTransaction()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return false;
              }
            return cancelTransaction(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * An invalid peer gives false, so the buttons are reported as not hidden.
     */
    @Override
    public boolean hideOKCancelButtons()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return false;
              }
            return hideOKCancelButtons(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * Both caption getters fall back to the empty string rather than null when the peer is
     * invalid; what native code returns is passed through without any check here.
     */
    @Override
    public String finishButtonText()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return "";
              }
            return finishButtonText(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    @Override
    public String cancelButtonText()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return "";
              }
            return cancelButtonText(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * Unlike the other methods, this one returns null when the peer is invalid, so callers must
     * handle a null DetailScreenView.
     */
    @Override
    public DetailScreenView createTile()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return null;
              }
            return createTile(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    /**
     * Returns false on an invalid peer, and no native call is made in that case.
     */
    @Override
    public boolean consumeTileScreenChange()
      {
        try
          {
            beginNativeMethodCall();
            if (!this.isNativeObjectValid())
              {
                return false;
              }
            return consumeTileScreenChange(this.getNativeObjectReference());
          }
        finally
          {
            endNativeMethodCall();
          }
      }

    // Native methods, each taking the handle of the native widget object
    private native boolean isTransactionActive(long widgetObject);

    private native boolean finishTransaction(long widgetObject);

    private native boolean cancelTransaction(long widgetObject);
    
    private native boolean hideOKCancelButtons(long widgetObject);

    private native  String finishButtonText(long widgetObject);
    
    private native  String cancelButtonText(long widgetObject);

    private native  DetailScreenView createTile(long widgetObject);
    
    private native  boolean consumeTileScreenChange(long widgetObject);
  }
