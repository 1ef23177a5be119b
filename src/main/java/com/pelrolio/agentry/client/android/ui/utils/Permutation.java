package com.pelrolio.agentry.client.android.ui.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Lightweight Permutation class
 *
 */
public class Permutation
{
	/**
	 * Holds each of 0..size-1 exactly once, and move keeps that set.
	 */
	private List<Integer> _list;
	
	/**
	 * creates the identity permutation 0 .. size-1
	 * 
	 * @param size
	 */
	public Permutation(int size)
	{
		if (size < 0)
		{
			// value must be >= 0;
			throw new IllegalArgumentException("size cannot be negative");
		}
		_list = new ArrayList<Integer>(size);
		for (int i = 0; i < size; ++i)
		{
			_list.add(i);
		}
	}

	/**
	 * allow for arbitrary starting values and ordering
	 * 
	 * @param array
	 */
	public Permutation(int[] array)
	{
		if (array == null)
		{
			throw new NullPointerException("array cannot be null");
		}
		_list = new ArrayList<Integer>(array.length);
		for (int i = 0; i < array.length; ++i)
		{
			_list.add(array[i]);
		}
		// Rejects duplicates and values outside 0..length-1: {2, 0, 1} is accepted, {1, 2} is not.
		if (!isValid())
		{
			throw new IllegalArgumentException("invalid elements in array: " + Arrays.toString(array));
		}
	}

	/**
	 * @return true if the following characteristics hold:
	 * 			1.  No duplicates
	 * 			2.	All values are >= 0 and < _list.size()
	 */
	private boolean isValid()
	{
		HashSet<Integer> hs = new HashSet<Integer>(_list.size());
		for (int n : _list)
		{
			if(n < 0 || n >= _list.size())
				return false;
			if(!hs.add(n))
				return false;
		}
		return true;
	}

	
	/**
	 * @param position
	 * @return an integer value if is position is valid;  otherwise, it
	 * 			returns -1.
	 */
	public int getValue(int position)
	{
		if(position >= 0 && position < _list.size())
			return _list.get(position);
		return -1;
	}
	
	public int getPosition(int value)
	{
		// Returns -1 when the value is absent.
		return _list.indexOf(value);
	}
	
	/**
	 * inserts value at position.  If value was already
	 * present, it will throw IllegalArgumentException.  Note
	 * this method does NOT delete the old value associated
	 * with position.
	 * 
	 * @param position
	 * @param value
	 * @throws IllegalArgumentException
	 */
	private void insert(int position, int value)
	{
		if(_list.contains(value))
		{
			throw new IllegalArgumentException("permutation already contains " + value);
		}
		_list.add(position, value);
	}

	private void removeValue(int value)
	{
		if(!_list.contains(value))
		{
			throw new IllegalArgumentException("permutation does not contain " + value);
		}
		// The Integer cast selects remove(Object), which removes the value rather than the element
		// at that index.
		_list.remove((Integer)value);
	}
	
	/**
	 * Position counts after the value is removed and must lie in 0..size-1. On (0 1 2 3), move(3,
	 * 1) gives (0 2 3 1).
	 */
	public void move(int position, int value)
	{
		removeValue(value);
		insert(position, value);
	}
	
	/**
	 * @return an array of integer values from position 0-?
	 */
	public int[] toArray()
	{
		int[] result = new int[_list.size()];
		for(int i=0; i<_list.size(); i++)
		{
			result[i] = _list.get(i);
		}
		return result;
	}

	public String toString()
	{
		return _list.toString().replace("[", "(").replace("]", ")");
	}
}
