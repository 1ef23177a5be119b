/*
 * Exposes image-capture settings held by a native object: which capture type is allowed, whether
 * the popup shows the image at actual size, an image name prefix, and button, sheet and
 * failure-message texts. Every public getter enters beginNativeMethodCall, returns a fixed default
 * if isNativeObjectValid is false, and otherwise asks the private native method of the same name
 * using getNativeObjectReference. The finally block calls endNativeMethodCall on every exit. The
 * class adds only these getters to ExternalDataWidgetInterop.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.ImageCaptureType;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class ImageCaptureWidgetInterop extends ExternalDataWidgetInterop implements ImageCaptureWidgetModelController
{
    ImageCaptureWidgetInterop(DetailScreenBaseInterop screen, Class<? extends WidgetView> widgetClass)
    {
        super(screen, widgetClass);
    }


    public ImageCaptureType captureType()
    {
        try
        {
            beginNativeMethodCall();
            // With no valid native object, the enum constant allowNeither is returned instead of
            // null, so callers switching on the result still get a defined case.
            if (!isNativeObjectValid()) return ImageCaptureType.allowNeither;
            return this.captureType(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public boolean displayPopupActualSize()
    {
        try
        {
            beginNativeMethodCall();
            // false is the fallback here, so an invalid object reads the same as a native answer
            // of false.
            if (!isNativeObjectValid()) return false;
            return this.displayPopupActualSize(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String imageNamePrefix()
    {
        try
        {
            beginNativeMethodCall();
            // All string getters in this class fall back to an empty string, not null, when the
            // native object is not valid.
            if (!isNativeObjectValid()) return "";
            return this.imageNamePrefix(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String cameraButtonTitle()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.cameraButtonTitle(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String cancelButtonTitle()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.cancelButtonTitle(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String actionSheetTitle()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.actionSheetTitle(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    public String imageLoadFailedMessage()
    {
        try
        {
            beginNativeMethodCall();
            if (!isNativeObjectValid()) return "";
            return this.imageLoadFailedMessage(this.getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * The natives are overloaded by name with the public getters, so JNI resolves them by the
     * signature-qualified native name; their parameter lists must stay as declared.
     */
    private native ImageCaptureType captureType(long reference);
    private native boolean displayPopupActualSize(long reference);
    private native String imageNamePrefix (long reference);
    private native String cameraButtonTitle(long reference);
    private native String cancelButtonTitle(long reference);
    private native String actionSheetTitle(long reference);
    private native String imageLoadFailedMessage(long reference);
}
