/*
 * Describes an image split into a grid of cells sized by columnCount and rowCount. The UI reports
 * clicks by cell coordinates and asks which cells are selected. It also gets highlight and hover
 * styles, presentation, position, and whether the field is display only.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.HighlightType;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;

/**
 * The core side of an image field whose cells can be selected.
 */
public interface EmbeddedImageWidgetModelController extends WidgetModelController
{
    AgentryImage getImage();

    HighlightType highlightType();

    MaskColor highlightSelectedColor();

    HighlightType hoverType();

    MaskColor hoverSelectedColor();

    /**
     * Cell coordinates are longs, the same type as the column and row counts.
     */
    void imageCellClicked(long cellX, long cellY);

    boolean isImageCellSelected(long cellX, long cellY);

    long columnCount();

    long rowCount();

    ImagePresentation getImagePresentation();

    ImagePosition getImagePosition();

    boolean isDisplayOnly();
}
