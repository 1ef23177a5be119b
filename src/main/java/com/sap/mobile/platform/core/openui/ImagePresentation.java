package com.sap.mobile.platform.core.openui;

/**
 * How an image is fitted into the area it is drawn in.
 */
public enum ImagePresentation
{
    ImagePresentation_Unknown,
    ImagePresentation_StretchToFit,
    ImagePresentation_LockAspectRatio,
    ImagePresentation_CropToFit,
    ImagePresentation_FullSize
}
