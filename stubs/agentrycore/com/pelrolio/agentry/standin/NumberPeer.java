// Stand-in for the native core library: integer, identifier and decimal fields, shown or edited.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A number field: its limits from the definition (a negative minimum, or none, offers the negate key),
 * the display format (a decimal pattern), and input checked against them.
 */
public abstract class NumberPeer extends FieldPeer
{
	NumberPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	static BigDecimal parse(String text)
	{
		try
		{
			return text == null ? null : new BigDecimal(text.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	BigDecimal number()
	{
		return isSpecialValue() ? null : parse(_value);
	}

	abstract boolean whole();

	@Override
	protected String format(String value)
	{
		BigDecimal number = parse(value);
		if (number == null || _field.format == null)
		{
			return value;
		}
		return new DecimalFormat(_field.format, DecimalFormatSymbols.getInstance(Locale.US)).format(number);
	}

	public boolean showNegateButton()
	{
		BigDecimal min = parse(_field.min);
		return min == null || min.signum() < 0;
	}

	/** Typed text: a number (whole, for integers) within the limits. */
	public ProcessInputReturn processInput(String text)
	{
		BigDecimal number = parse(text);
		if (number == null || whole() && number.stripTrailingZeros().scale() > 0)
		{
			return refuse("widget.notANumber", text, label());
		}
		BigDecimal min = parse(_field.min);
		BigDecimal max = parse(_field.max);
		if (min != null && number.compareTo(min) < 0)
		{
			return refuse("widget.belowMin", label(), _field.min);
		}
		if (max != null && number.compareTo(max) > 0)
		{
			return refuse("widget.aboveMax", label(), _field.max);
		}
		return take(whole() ? number.toBigIntegerExact().toString() : number.toPlainString());
	}

	/** Integer and identifier fields. */
	public static class Whole extends NumberPeer
	{
		public Whole(ScreenPeer screen, Definition.Field field, int id)
		{
			super(screen, field, id);
		}

		@Override
		boolean whole()
		{
			return true;
		}

		public int getValue()
		{
			BigDecimal number = number();
			return number == null ? 0 : number.intValue();
		}

		public int minValue()
		{
			return _field.min == null ? Integer.MIN_VALUE : parse(_field.min).intValue();
		}

		public int maxValue()
		{
			return _field.max == null ? Integer.MAX_VALUE : parse(_field.max).intValue();
		}

		public ProcessInputReturn processIntegerInput(int value)
		{
			return processInput(Integer.toString(value));
		}
	}

	/** Decimal fields. */
	public static class Decimal extends NumberPeer
	{
		public Decimal(ScreenPeer screen, Definition.Field field, int id)
		{
			super(screen, field, id);
		}

		@Override
		boolean whole()
		{
			return false;
		}

		public double getValue()
		{
			BigDecimal number = number();
			return number == null ? 0 : number.doubleValue();
		}

		public double minValue()
		{
			return _field.min == null ? -Double.MAX_VALUE : Double.parseDouble(_field.min);
		}

		public double maxValue()
		{
			return _field.max == null ? Double.MAX_VALUE : Double.parseDouble(_field.max);
		}

		public ProcessInputReturn processDecimalInput(double value)
		{
			return processInput(Double.toString(value));
		}
	}
}
