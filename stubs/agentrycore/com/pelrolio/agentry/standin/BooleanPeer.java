// Stand-in for the native core library: boolean fields, shown or edited.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/** A boolean: "true" or "false"; shown as the definition's yes or no text, edited as a check box. */
public class BooleanPeer extends FieldPeer
{
	public BooleanPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public boolean value()
	{
		return Boolean.parseBoolean(_value);
	}

	@Override
	protected String format(String value)
	{
		return text(Boolean.parseBoolean(value) ? "widget.yes" : "widget.no");
	}

	public ProcessInputReturn processInput(boolean state)
	{
		return take(Boolean.toString(state));
	}
}
