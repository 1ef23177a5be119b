package com.pelrolio.agentry.client.android.ui.utils;

import java.util.BitSet;

/**
 * Converts an int bit mask to a BitSet.
 */
public final class IntegerBitSet
{
	private IntegerBitSet()
	{
	}

	/**
	 * Bit i of the result is set when bit i of value is set, e.g. 5 gives {0, 2}.
	 */
	public static BitSet integerToBitSet(int value)
	{
		return BitSet.valueOf(new long[] { value & 0xFFFFFFFFL });
	}
}
