// Stand-in for the native core library: a string field (TextEditWidgetInterop), edited or shown.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/** A string field: its length limits, password and keyboard settings, and the text the user enters (refused when shorter than the minimum, or blank where required). */
public class TextEditPeer extends FieldPeer
{
	public TextEditPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public int getMinLength()
	{
		return _field.minLength;
	}

	public int getMaxLength()
	{
		return _field.maxLength;
	}

	public boolean isPasswordInput()
	{
		return _field.password;
	}

	public boolean getAllowsKeyboardInput()
	{
		return !_field.readOnly;
	}

	/** A text longer than the field's maximum is cut to it, as the core keeps the field within its limits. */
	public ProcessInputReturn processInput(String text)
	{
		if (_field.maxLength > 0 && text != null && text.length() > _field.maxLength)
		{
			text = text.substring(0, _field.maxLength);
		}
		if (text == null || text.isEmpty())
		{
			return processInputBlank();
		}
		return text.length() < _field.minLength ? refuse("widget.tooShort", label(), _field.minLength) : take(text);
	}
}
