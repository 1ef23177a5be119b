package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.sap.mobile.platform.core.openui.OpenUIImage;

/**
 * What the adapter of an embedded image field reads from and sends to the field.
 */
public interface EmbeddedImageDisplayModel
{
    OpenUIImage getImage();

    MaskColor getHighlightColor();

    void setImageCellSelected(long x, long y);

    boolean isImageCellSelected(long x, long y);

    long getColumnCount();

    long getRowCount();

    ImagePresentation getImagePresentation();

    ImagePosition getImagePosition();

    /**
     * Value of the definition's string for the key, e.g. a property of the screen's object.
     */
    String getAgentryString(String key);

    ActionResult executeAgentryAction(String actionName);
}
