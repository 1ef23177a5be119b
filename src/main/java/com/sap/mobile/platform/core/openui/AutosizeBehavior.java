package com.sap.mobile.platform.core.openui;

/**
 * How an extension field's height follows its content.
 */
public enum AutosizeBehavior
{
    Autosize_None,
    /** The field is as high as the adapter's getContentHeightForAutosizing. */
    Autosize_Content
}
