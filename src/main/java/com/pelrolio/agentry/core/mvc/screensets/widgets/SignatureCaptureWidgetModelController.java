/*
 * Gives a signature field's UI its capture window title, maximum size, timestamp and text stamps,
 * and clear button text. It takes the captured image back as bytes.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.SignatureEncodeFormat;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The core side of a signature capture field.
 */
public interface SignatureCaptureWidgetModelController extends WidgetModelController
{
    String valueAsStringForDisplay();

    String captureWindowTitle();

    int signatureWindowMaxWidth();

    int signatureWindowMaxHeight();

    String signatureTimestamp();

    String signatureTextStamp();

    /**
     * Passes the image size and the original size separately, along with the encoding format of
     * the bytes.
     */
    ProcessInputReturn processInput(byte[] vImageData, int iImageWidth, int iImageHeight, int iOriginalWidth, int iOriginalHeight, SignatureEncodeFormat EncodingFormat);

    String clearButtonText();
}
