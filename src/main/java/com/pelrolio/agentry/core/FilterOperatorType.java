package com.pelrolio.agentry.core;

/**
 * Comparison a list filter applies. The filter dialog lists the constants in this order, leaving
 * out the last one, which marks the end of the list.
 */
public enum FilterOperatorType
{
    EqualTo(false),
    NotEqualTo(false),
    LessThan(false),
    LessThanOrEqualTo(false),
    GreaterThan(false),
    GreaterThanOrEqualTo(false),
    Between(true),
    FilterOperatorCount(false);

    private final boolean _acceptsTwoOperands;

    private FilterOperatorType(boolean acceptsTwoOperands)
    {
        _acceptsTwoOperands = acceptsTwoOperands;
    }

    public boolean getAcceptsTwoOperands()
    {
        return _acceptsTwoOperands;
    }
}
