/*
 * Identifies a tree node by its path of per-level indices, held as shorts; for example, [0,2,1]
 * has depth 3 and parent [0,2]. Equality and hashing go by the path alone. Each constructed
 * instance also draws its own serial number from a static counter, and toLong returns that serial.
 * The methods that navigate, copy or truncate build new instances, so each result gets a new
 * serial. Only append changes an existing path in place.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import java.util.Arrays;

public class TreeNodeId 
	{
	/**
	 * Shared by all instances and pre-incremented, so the first instance built gets serial 1.
	 */
	private static long _lastUniqueId = 0;
	
	private short[] _nodes;
	private final long _uniqueId;
		
	TreeNodeId(short[] nodes)
		{
		// The clone stops later writes to the caller's array from changing this id.
		_nodes = (null == nodes) ? null : (short[])nodes.clone();
		_uniqueId = ++_lastUniqueId;
		}
	
	TreeNodeId(int node)
		{
		_nodes = new short[1];
		// The int-to-short cast keeps the low 16 bits, so 70000 is stored as 4464.
		_nodes[0] = (short)node;
		_uniqueId = ++_lastUniqueId;
		}
	
	/**
	 * Returns a new id one level deeper and leaves this one untouched; for example, [0,2] with 5
	 * gives [0,2,5].
	 */
	public TreeNodeId appendNew(int node)
		{
		TreeNodeId id;
		if (_nodes == null)
			{
			short[] nodes = new short[1];
			nodes[0] = (short)node;
			id = new TreeNodeId(nodes);
			}
		else
			{
			short[] nodes = new short[_nodes.length + 1];
			System.arraycopy(_nodes, 0, nodes, 0, _nodes.length);
			nodes[_nodes.length] = (short)node;
			id = new TreeNodeId(nodes);
			}
		return id;
		}
	
	/**
	 * Grows this path in place and keeps its serial. Its hashCode changes as a result, so an id
	 * already used as a hash key would be looked up under its old hash.
	 */
	public void append(int node)
		{
		if (_nodes == null)
			{
			_nodes = new short[1];
			_nodes[0] = (short)node;
			}
		else
			{
			short[] nodes = new short[_nodes.length + 1];
			System.arraycopy(_nodes, 0, nodes, 0, _nodes.length);
			nodes[_nodes.length] = (short)node;
			_nodes = nodes;
			}
		}
	
	/**
	 * Returns an equal path under a fresh serial.
	 */
	public TreeNodeId dup()
		{
		short[] nodes = new short[_nodes.length];
		System.arraycopy(_nodes, 0, nodes, 0, _nodes.length);
		return new TreeNodeId(nodes);
		}
	
	@Override
	public boolean equals(Object obj)
		{
		boolean retval = false;
		// Any other object, null included, falls through to Object.equals, which yields false
		// here.
		if (!(obj instanceof TreeNodeId))
			retval = super.equals(obj);
		else
			{
			TreeNodeId node = (TreeNodeId) obj;
			// Serials are not compared, so two instances with the same path are equal.
			retval = (node._nodes.length == _nodes.length);
			if (retval)
				for (int i = 0; i < _nodes.length; i++)
					{
					retval = (_nodes[i] == node._nodes[i]);
					if (!retval)
						break;
					}
			}
		return retval;
		}

	@Override
	public int hashCode()
		{
		return (_nodes != null) ? Arrays.hashCode(_nodes) : super.hashCode();
		}
		
	int getDepth()
		{
		// A null path counts as depth 0.
		return (_nodes == null) ? 0 : _nodes.length;
		}

	public int getLeaf()
		{
		// Returns -1 for an empty path.
		return (_nodes.length > 0) ? _nodes[_nodes.length - 1] : -1;
		}
	
	int getLevel(int i)
		{
		return (i < _nodes.length) ? _nodes[i] : -1;
		}
	
	/**
	 * Adds 1 to the last index with no upper check, so [0,2] gives [0,3]. An empty path gives a
	 * new empty id.
	 */
	public TreeNodeId getNextSibling()
		{
		short[] nodes = (short[])_nodes.clone();
		if (nodes.length > 0)
			nodes[nodes.length - 1]++;
		return new TreeNodeId(nodes);
		}
	
	/**
	 * Keeps the first withDepth levels. For [1,4,2], withDepth 2 gives [1,4] and 0 or less gives
	 * []. With 3 or more, it returns this same instance rather than a copy.
	 */
	public TreeNodeId getNode(int withDepth)
		{
		TreeNodeId id;
		if (getDepth() > withDepth)
			{
			if (withDepth <= 0)
				id = new TreeNodeId(new short[0]);
			else
				{
				short[] nodes = new short[withDepth];
				System.arraycopy(_nodes, 0, nodes, 0, withDepth);
				id = new TreeNodeId(nodes);
				}
			}
		else
			{
			id = this;
			}
		return id;
		}
	
	public Integer[] getNodes()
		{
		Integer[] nodes = new Integer[_nodes.length];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = (int) _nodes[i];
		return nodes;
		}
	
	/**
	 * Drops the last level, so [1,4] gives [1] and [1] gives []. An empty path has no parent and
	 * yields null.
	 */
	TreeNodeId getParent()
		{
		TreeNodeId id = null;
		if (_nodes.length > 0)
			{
			short[] nodes = new short[_nodes.length - 1];
			System.arraycopy(_nodes, 0, nodes, 0, nodes.length);
			id = new TreeNodeId(nodes);
			}
		return id;
		}
	
	/**
	 * Subtracts 1 from the last index with no lower check, so [0,0] gives [0,-1].
	 */
	public TreeNodeId getPreviousSibling()
		{
		short[] nodes = (short[])_nodes.clone();
		if (nodes.length > 0)
			nodes[nodes.length - 1]--;
		return new TreeNodeId(nodes);
		}
	
	/**
	 * True for any ancestor, not only a direct parent. For example, [1] is a parent of [1,4,2],
	 * but [1,4] is not a parent of [1,4].
	 */
	public boolean isParentOf(TreeNodeId child)
		{
		boolean retval = child._nodes.length > _nodes.length;
		if (retval)
			for (int i = 0; i < _nodes.length; i++)
				{
				retval = (child._nodes[i] == _nodes[i]);
				if (!retval)
					break;
				}
		return retval;
		}
	
	/**
	 * Returns the serial, not the path, so instances with equal paths give different values.
	 */
	long toLong()
		{
		return _uniqueId;
		}
	
	@Override
	public String toString()
		{
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("[");
		if (_nodes == null)
			sbuf.append("NULL");
		else
			{
			for (int i = 0; i < _nodes.length; i++)
				{
				if (i > 0)
					sbuf.append(",");
				sbuf.append(_nodes[i]);
				}
			}
		sbuf.append("]");
		return sbuf.toString();
		}
	}
