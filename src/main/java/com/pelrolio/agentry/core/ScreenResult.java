package com.pelrolio.agentry.core;

/**
 * How a screen or dialog was finished.
 */
public enum ScreenResult
{
    UI_OK,
    UI_CANCEL,
    UI_CLOSE,
    UI_ERR,
    UI_PENDING
}
