package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.ImageCaptureType;

/**
 * The core side of a field whose value is a captured or chosen image.
 */
public interface ImageCaptureWidgetModelController extends ExternalDataWidgetModelController
{
    ImageCaptureType captureType();

    boolean displayPopupActualSize();

    String imageNamePrefix();

    String cameraButtonTitle();

    String cancelButtonTitle();

    String actionSheetTitle();

    String imageLoadFailedMessage();
}
