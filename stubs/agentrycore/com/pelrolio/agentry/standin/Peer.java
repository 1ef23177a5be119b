// Stand-in for the native core library: the base of the native objects it keeps beside each Java object.
package com.pelrolio.agentry.standin;

/**
 * A native object of the stand-in core. Its public methods answer the natives of its Java object, by
 * name and parameters, less the native reference ({@link NativeDispatcher}).
 */
public class Peer
{
	protected Core _core;
	protected Object _object;

	/** The Java object whose natives this peer answers. */
	@SuppressWarnings("unchecked")
	public <T> T object()
	{
		return (T) _object;
	}

	protected Definition definition()
	{
		return _core._definition;
	}

	protected Session session()
	{
		return _core._session;
	}

	/** A text of the definition. */
	protected String text(String key)
	{
		return definition().text(key);
	}
}
