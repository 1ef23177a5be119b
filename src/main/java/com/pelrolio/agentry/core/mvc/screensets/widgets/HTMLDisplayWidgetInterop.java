/*
 * Forwards web-view style queries and navigation (back, forward, go to a URL, blocked-URL checks,
 * display text) from Java to a native object. Every public method opens a bracket with
 * beginNativeMethodCall, checks isNativeObjectValid, and only then passes the long from
 * getNativeObjectReference to the private native method of the same name. endNativeMethodCall sits
 * in a finally block, so it runs after an early return, a normal return or an exception from
 * native code. When the native object is not valid, queries return false or an empty string and
 * the navigation actions do nothing.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class HTMLDisplayWidgetInterop extends WidgetInterop<WidgetView> implements HTMLDisplayWidgetModelController
{
    HTMLDisplayWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass)
    {
        super(screen, widgetClass);
    }
    
    public boolean showNavigationBar()
    {
        try
        {
            // beginNativeMethodCall comes before the validity check, so the check and the native
            // call fall inside the same bracket, and the reference is read only after the check
            // passes.
            beginNativeMethodCall();
            // A false here means native code was not reached, and callers cannot tell it apart
            // from a false returned by the native side.
            if (!isNativeObjectValid()) return false;
            return this.showNavigationBar(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public boolean canMoveBack()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return false;
            return this.canMoveBack(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public boolean canMoveForward()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return false;
            return this.canMoveForward(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public boolean isBlockedURL()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return false;
            return this.isBlockedURL(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Returns an empty string rather than null when the native object is not valid; a valid
     * object's native result is passed through unchanged.
     */
    public String blockingURL()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.blockingURL(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public boolean isDisplayValueHTML()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return false;
            return this.isDisplayValueHTML(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String valueAsStringForDisplay()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.valueAsStringForDisplay(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    /**
     * When the native object is not valid, the request is dropped without notice; the bare return
     * still reaches endNativeMethodCall through the finally block.
     */
    public void moveBack()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return;
            this.moveBack(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public void moveForward()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return;
            this.moveForward(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * The url string goes to native code as given, with no null or format check on the Java side;
     * false is returned without a native call when the object is not valid.
     */
    public boolean gotoURL(String url)
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return false;
            return this.gotoURL(url, this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String getWebsiteIsBlockedText()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.getWebsiteIsBlockedText(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

   /**
    * Each native method shares its name with a public wrapper, so JNI binds these overloads by the
    * long native name that includes the argument signature; changing a parameter type or order
    * here changes the symbol the native library must export.
    */
   private native boolean showNavigationBar(long reference);
   private native boolean canMoveBack(long reference);
   private native boolean canMoveForward(long reference);
   private native boolean isBlockedURL(long reference);
   private native String blockingURL(long reference);
   private native boolean isDisplayValueHTML(long reference);
   private native String valueAsStringForDisplay(long reference);
   private native void moveBack(long reference);
   private native void moveForward(long reference);
   private native boolean gotoURL(String url, long reference);
   private native String getWebsiteIsBlockedText(long reference);
}
