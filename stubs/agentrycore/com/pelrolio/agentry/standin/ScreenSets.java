// Stand-in for the native core library: the screen sets it shows.
package com.pelrolio.agentry.standin;

/** Builds and shows the definition's screen sets. */
public final class ScreenSets
{
	private ScreenSets()
	{
	}

	/** Opens the screen set of the name. */
	public static void open(Session session, String name)
	{
		throw new UnsupportedOperationException("screen set " + name);
	}
}
