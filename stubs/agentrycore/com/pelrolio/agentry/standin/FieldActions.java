// Stand-in for the native core library: actions that change a field of the screen set they run from.
package com.pelrolio.agentry.standin;

/**
 * {@code field:Name=value} gives the field a value; {@code field:Name.enabled=}, {@code .visible=} (true or
 * false) and {@code .label=} change its state. The core tells the field's widget, as its rules do.
 */
final class FieldActions
{
	private FieldActions()
	{
	}

	static void run(ScreenSetPeer set, String argument)
	{
		int equals = argument.indexOf('=');
		String name = argument.substring(0, equals);
		String value = argument.substring(equals + 1);
		int dot = name.indexOf('.');
		WidgetPeer field = find(set, dot < 0 ? name : name.substring(0, dot));
		switch (dot < 0 ? "value" : name.substring(dot + 1))
		{
			case "value":
				field._value = value.isEmpty() ? null : value;
				field.widget().update();
				break;
			case "enabled":
				field._field.enabled = Boolean.parseBoolean(value);
				field.widget().setEnabled(field._field.enabled && !field._field.readOnly);
				break;
			case "visible":
				field._field.visible = Boolean.parseBoolean(value);
				field.widget().setVisible(field._field.visible);
				field._screen.layout();
				break;
			case "label":
				field._field.label = value;
				field.widget().setLabel(value);
				break;
			default:
				throw new IllegalArgumentException("a field has no state " + name);
		}
	}

	private static WidgetPeer find(ScreenSetPeer set, String name)
	{
		for (ScreenPeer screen : set.screens())
		{
			WidgetPeer field = screen.widget(name);
			if (field != null)
			{
				return field;
			}
		}
		throw new IllegalArgumentException("screen set " + set._name + " has no field " + name);
	}
}
