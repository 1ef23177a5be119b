/*
 * Acts as both the model controller and the view for an embedded image widget. View notifications
 * such as imageChanged are forwarded to the wrapped _widget, while the image data, highlight and
 * hover styling, cell grid and layout settings are read from the native object. Native-backed
 * methods wrap the call in beginNativeMethodCall and endNativeMethodCall, with the end call in
 * finally, and return a fixed default when isNativeObjectValid is false. Cell clicks and selection
 * queries take cellX and cellY coordinates, used alongside columnCount and rowCount, which both
 * report 0 when the object is invalid.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.pelrolio.agentry.core.HighlightType;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

public class EmbeddedImageWidgetInterop extends WidgetInterop<EmbeddedImageWidgetView> implements EmbeddedImageWidgetModelController, EmbeddedImageWidgetView
{   
    EmbeddedImageWidgetInterop(DetailScreenBaseInterop screen, Class<? extends EmbeddedImageWidgetView> widgetType)
    {
        super(screen, widgetType);
    }
    
    /**
     * Goes straight to the view in _widget and skips the native bracketing and validity check,
     * because no native object is called.
     */
    @Override
    public void imageChanged()
    {
        _widget.imageChanged();
    }

    @Override
    public AgentryImage getImage()
    {
        try
        {
            beginNativeMethodCall();
            // Returns null when the native object is invalid, so callers must handle a missing
            // image.
            if(!isNativeObjectValid())
                return null;

            return getImage(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public HighlightType highlightType()
    {
        try
        {
            beginNativeMethodCall();
            // highlightType and hoverType both fall back to HT_None, and the matching
            // selected-color getters fall back to a new MaskColor(0,0,0) built on each call.
            if(!isNativeObjectValid())
                return HighlightType.HT_None;

            return highlightType(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public MaskColor highlightSelectedColor()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new MaskColor(0,0,0);

            return highlightSelectedColor(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public HighlightType hoverType()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return HighlightType.HT_None;

            return hoverType(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public MaskColor hoverSelectedColor()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return new MaskColor(0,0,0);

            return hoverSelectedColor(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public void imageCellClicked(long cellX, long cellY)
    {
        try
        {
            beginNativeMethodCall();
            // A click on an invalid object is dropped without calling native code, and no error
            // reaches the caller.
            if(!isNativeObjectValid())
                return;

            // The cell coordinates come first and the object pointer last, matching the native
            // imageCellClicked declaration; isImageCellSelected uses the same order.
            imageCellClicked(cellX, cellY, getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }
    
    @Override
    public boolean isImageCellSelected(long cellX, long cellY)
    {
        try
        {
            beginNativeMethodCall();
            // Reports every cell as unselected while the native object is invalid.
            if(!isNativeObjectValid())
                return false;

            return isImageCellSelected(cellX, cellY, getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public long columnCount()
    {
        try
        {
            beginNativeMethodCall();
            // Together with rowCount, this yields a 0 by 0 grid for an invalid object, so loops
            // over the cells run zero times.
            if(!isNativeObjectValid())
                return 0;

            return columnCount(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public long rowCount()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return 0;

            return rowCount(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public ImagePresentation getImagePresentation()
    {
        try
        {
            beginNativeMethodCall();
            // Presentation and position fall back to their _Unknown constants rather than to a
            // concrete layout.
            if(!isNativeObjectValid())
                return ImagePresentation.ImagePresentation_Unknown;

            return getImagePresentation(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public ImagePosition getImagePosition()
    {
        try
        {
            beginNativeMethodCall();
            if(!isNativeObjectValid())
                return ImagePosition.ImagePosition_Unknown;

            return getImagePosition(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    @Override
    public boolean isDisplayOnly()
    {
        try
        {
            beginNativeMethodCall();
            // Falls back to false, so an invalid object is not reported as display-only.
            if(!isNativeObjectValid())
                return false;

            return isDisplayOnly(getNativeObjectReference());
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * The two cell natives take the coordinates before the object pointer. Because JNI binds by
     * name and parameter types, the native side must keep that order.
     */
    private native AgentryImage getImage(long objectPointer);
    private native HighlightType highlightType(long objectPointer);
    private native MaskColor highlightSelectedColor(long objectPointer);
    private native HighlightType hoverType(long objectPointer);
    private native MaskColor hoverSelectedColor(long objectPointer);
    private native void imageCellClicked(long cellX, long cellY, long objectPointer);
    private native boolean isImageCellSelected(long cellX, long cellY, long objectPointer);
    private native long columnCount(long objectPointer);
    private native long rowCount(long objectPointer);
    private native ImagePresentation getImagePresentation(long objectPointer);
    private native ImagePosition getImagePosition(long objectPointer);
    private native boolean isDisplayOnly(long objectPointer);
}
