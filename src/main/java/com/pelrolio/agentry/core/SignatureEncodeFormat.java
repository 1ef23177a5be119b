package com.pelrolio.agentry.core;

/**
 * Encoding of the image data a signature capture hands to the core. No caller names a format.
 */
public enum SignatureEncodeFormat
{
}
