package com.pelrolio.agentry.core;

/**
 * Input format of a string field.
 */
public enum StringFormatType
{
    FormatDefault,
    FormatTelephoneNumber
}
