// Stand-in for the native core library: a field whose input the core checks against the rules of its definition.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * A field with rules: input that keeps them changes the value and clears the validation message; input
 * that breaks one leaves the value and shows, under the field, which rule it broke. A special value
 * shows as its label.
 */
public class FieldPeer extends WidgetPeer
{
	public FieldPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	/** Input that keeps the rules. */
	protected ProcessInputReturn take(String value)
	{
		widget().updateValidationMessage(true, "");
		return accept(value);
	}

	/** Input that breaks a rule: the text of the key, formatted with the arguments, says which. */
	protected ProcessInputReturn refuse(String key, Object... args)
	{
		widget().updateValidationMessage(false, String.format(text(key), args));
		return new ProcessInputReturn(false, false, false);
	}

	/** Blank input, refused where the field is required. */
	public ProcessInputReturn processInputBlank()
	{
		return _field.required ? refuse("widget.required", label()) : take(null);
	}

	@Override
	public ProcessInputReturn processInputSpecialValue()
	{
		return take(_field.specialValue);
	}

	@Override
	public String getSpecialValueDisplayString()
	{
		return _field.specialValueLabel == null ? getSpecialValue() : _field.specialValueLabel;
	}

	/** The display text of the value, which is neither blank nor the special value. */
	protected String format(String value)
	{
		return value;
	}

	@Override
	public final String getDisplayText()
	{
		return isSpecialValue() ? getSpecialValueDisplayString() : _value == null ? "" : format(_value);
	}
}
