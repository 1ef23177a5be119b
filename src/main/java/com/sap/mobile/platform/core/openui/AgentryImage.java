package com.sap.mobile.platform.core.openui;

/**
 * An image of the application: its encoded bytes, its name and how it is drawn.
 */
public class AgentryImage implements OpenUIImage
{
    /**
     * Kind of image data.
     */
    public enum ImageType
    {
        ImageType_Bitmap
    }

    private final String _imageName;
    private final byte[] _bitmapData;
    private final ImageType _imageType;
    private final MaskColor _maskColor;
    private final ImagePosition _imagePosition;
    private final ImagePresentation _imagePresentation;

    public AgentryImage(String imageName, byte[] bitmapData, ImageType imageType, MaskColor maskColor,
            ImagePosition imagePosition, ImagePresentation imagePresentation)
    {
        _imageName = imageName;
        _bitmapData = bitmapData;
        _imageType = imageType;
        _maskColor = maskColor;
        _imagePosition = imagePosition;
        _imagePresentation = imagePresentation;
    }

    /**
     * An image is valid when it has data to decode.
     */
    public boolean isValid()
    {
        return _bitmapData != null && _bitmapData.length > 0;
    }

    public String getImageName()
    {
        return _imageName;
    }

    @Override
    public byte[] getBitmapData()
    {
        return _bitmapData;
    }

    public ImageType getImageType()
    {
        return _imageType;
    }

    /**
     * @return the color drawn transparent, or null
     */
    public MaskColor getMaskColor()
    {
        return _maskColor;
    }

    public ImagePosition getImagePosition()
    {
        return _imagePosition;
    }

    public ImagePresentation getImagePresentation()
    {
        return _imagePresentation;
    }
}
