/*
 * Immutable record of one list filter choice, set wholly in the constructor. The values are given
 * as indexes, not as the values themselves.
 */
package com.pelrolio.agentry.core;

/**
 * The filter applied to a list: which filter, its operator and the indexes of its values.
 */
public class FilterParameters
{
    private final int _filterIndex;
    private final FilterOperatorType _operatorType;
    private final int _value1Index;
    private final int _value2Index;

    /**
     * value2Index is stored for every operator, though only Between takes two operands in
     * FilterOperatorType.
     */
    public FilterParameters(int filterIndex, FilterOperatorType operatorType, int value1Index, int value2Index)
    {
        _filterIndex = filterIndex;
        _operatorType = operatorType;
        _value1Index = value1Index;
        _value2Index = value2Index;
    }

    public int getFilterIndex()
    {
        return _filterIndex;
    }

    public FilterOperatorType getOperatorType()
    {
        return _operatorType;
    }

    public int getValue1Index()
    {
        return _value1Index;
    }

    public int getValue2Index()
    {
        return _value2Index;
    }
}
