// Stand-in for the native core library: location fields, shown or taken from the device's position.
package com.pelrolio.agentry.standin;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.Locale;

/**
 * A location: latitude and longitude (the value, "lat,lon"), with the satellites and dilution of the fix
 * that gave it; shown as latitude and longitude on two lines.
 */
public class LocationPeer extends FieldPeer
{
	private int _satellites;
	private double _dilution;

	public LocationPeer(ScreenPeer screen, Definition.Field field, int id)
	{
		super(screen, field, id);
	}

	public AgentryLocation value()
	{
		if (_value == null)
		{
			return new AgentryLocation(false, 0, 0, 0, 0);
		}
		String[] parts = _value.split(",");
		return new AgentryLocation(true, Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), _satellites, _dilution);
	}

	public double getDilution()
	{
		return _dilution;
	}

	@Override
	protected String format(String value)
	{
		AgentryLocation location = value();
		return String.format(Locale.US, "%.5f\n%.5f", location.getLatitude(), location.getLongitude());
	}

	/** A fix: latitude and longitude within their ranges. */
	public ProcessInputReturn processInput(double latitude, double longitude, int satellites, double dilution)
	{
		if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180)
		{
			return refuse("widget.noLocation", label());
		}
		_satellites = satellites;
		_dilution = dilution;
		return take(latitude + "," + longitude);
	}
}
