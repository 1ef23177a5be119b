package com.pelrolio.agentry.core;

/**
 * What to do with the open transactions of a screen set that is closed.
 */
public enum TransactionUpdateType
{
    SaveTransaction,
    CancelTransaction
}
