package com.pelrolio.agentry.core;

/**
 * Base folders that external data paths are relative to.
 */
public enum ExternalDataBasePath
{
    Path_ApplicationDir,
    Path_DCIM,
    Path_Downloads,
    Path_ExternalStorage,
    Path_Absolute
}
