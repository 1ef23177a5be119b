package com.pelrolio.agentry.core;

/**
 * Case the user ID is entered in on the login screens.
 */
public enum UserNameCase
{
    MIXED,
    UPPER,
    LOWER
}
