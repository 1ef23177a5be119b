package com.sap.mobile.platform.core.openui;

/**
 * A position on the earth, with the number of satellites and the dilution of precision of the fix.
 */
public class AgentryLocation
{
    private final boolean _valid;
    private final double _latitude;
    private final double _longitude;
    private final int _satellites;
    private final double _dilution;

    public AgentryLocation(boolean valid, double latitude, double longitude, int satellites, double dilution)
    {
        _valid = valid;
        _latitude = latitude;
        _longitude = longitude;
        _satellites = satellites;
        _dilution = dilution;
    }

    /**
     * @return false for a placeholder that holds no position
     */
    public boolean isValid()
    {
        return _valid;
    }

    public double getLatitude()
    {
        return _latitude;
    }

    public double getLongitude()
    {
        return _longitude;
    }

    public int getSatellites()
    {
        return _satellites;
    }

    public double getDilution()
    {
        return _dilution;
    }
}
