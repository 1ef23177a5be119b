package com.pelrolio.agentry.core;

/**
 * How a selected or hovered cell of an embedded image is highlighted.
 */
public enum HighlightType
{
    HT_None,
    HT_Color,
    HT_3D
}
