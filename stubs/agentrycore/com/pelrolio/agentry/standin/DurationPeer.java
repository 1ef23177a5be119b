// Stand-in for the native core library: duration fields, shown or edited (seconds, or decimal hours).
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.Locale;

/**
 * A duration, held in seconds: shown in the display format of the definition (hours:minutes:seconds,
 * hours:minutes, minutes:seconds or decimal hours), within its limits in seconds.
 */
public class DurationPeer extends FieldPeer
{
	/** The longest duration the slider offers: 99:59:59. */
	static final int LONGEST = 99 * 3600 + 59 * 60 + 59;

	public DurationPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public DurationDisplayFormat getDurationDisplayFormat()
	{
		return _field.format == null ? DurationDisplayFormat.HourMinSec : DurationDisplayFormat.valueOf(_field.format);
	}

	public int getValue()
	{
		return _value == null || isSpecialValue() ? 0 : Integer.parseInt(_value);
	}

	public double getValueAsDouble()
	{
		return getValue() / 3600.0;
	}

	public int getNumberMinValue()
	{
		return _field.min == null ? 0 : Integer.parseInt(_field.min);
	}

	public int getNumberMaxValue()
	{
		return _field.max == null ? LONGEST : Integer.parseInt(_field.max);
	}

	public double getNumberMinValueAsDouble()
	{
		return getNumberMinValue() / 3600.0;
	}

	public double getNumberMaxValueAsDouble()
	{
		return getNumberMaxValue() / 3600.0;
	}

	public boolean showNegateButton()
	{
		return false;
	}

	@Override
	protected String format(String value)
	{
		int seconds = Integer.parseInt(value);
		switch (getDurationDisplayFormat())
		{
			case HourMin:
				return String.format(Locale.US, "%d:%02d", seconds / 3600, seconds / 60 % 60);
			case MinSec:
				return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
			case DecHour:
				return String.format(Locale.US, "%.2f", seconds / 3600.0);
			default:
				return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
	}

	/** A duration in seconds, within the limits. */
	public ProcessInputReturn processInput(int seconds)
	{
		if (seconds < getNumberMinValue())
		{
			return refuse("widget.belowMin", label(), format(Integer.toString(getNumberMinValue())));
		}
		if (seconds > getNumberMaxValue())
		{
			return refuse("widget.aboveMax", label(), format(Integer.toString(getNumberMaxValue())));
		}
		return take(Integer.toString(seconds));
	}

	/** A duration in decimal hours. */
	public ProcessInputReturn processDecimalInput(double hours)
	{
		return processInput((int) Math.round(hours * 3600));
	}

	public String durationCaption()
	{
		return label();
	}

	public String timeHourText()
	{
		return text("widget.hours");
	}

	public String timeMinuteText()
	{
		return text("widget.minutes");
	}

	public String timeSecondText()
	{
		return text("widget.seconds");
	}
}
