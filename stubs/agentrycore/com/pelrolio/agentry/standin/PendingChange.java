// Stand-in for the native core library: a value the user entered that the next transmit sends.
package com.pelrolio.agentry.standin;

/** A field's new value, entered on a screen of a screen set and not yet transmitted. */
public final class PendingChange
{
	public final String screenSet;
	public final String field;
	public final String value;

	public PendingChange(String screenSet, String field, String value)
	{
		this.screenSet = screenSet;
		this.field = field;
		this.value = value;
	}
}
