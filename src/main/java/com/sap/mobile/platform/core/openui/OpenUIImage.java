package com.sap.mobile.platform.core.openui;

/**
 * An image as extension adapters see it: its encoded bytes.
 */
public interface OpenUIImage
{
    byte[] getBitmapData();

    String getImageName();
}
