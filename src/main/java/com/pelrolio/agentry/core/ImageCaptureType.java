package com.pelrolio.agentry.core;

/**
 * Image sources an image capture field allows.
 */
public enum ImageCaptureType
{
    allowNeither,
    allowFileBrowser,
    allowCamera,
    allowBoth
}
