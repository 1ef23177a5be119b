package com.pelrolio.agentry.core;

/**
 * String Styling. This is used to indicate the case and alignment.
 * <p>
 * This is a style structure to define rendering options that will
 * be applied to a string.
 */
public class StringStyle
{
    /**
     * Case options for rendering a string. The class has no fields, only these two enums.
     */
    public static enum StringCase
    {
        StringCase_Mixed,
        StringCase_Insensitive,
        StringCase_Upper,
        StringCase_Lower
    }

    public static enum StringAlignment
    {
        StringAlignment_Left,
        StringAlignment_Center,
        StringAlignment_Right
    }
}
