/*
 * Mutable holder for device details, filled through setters. Name and screen size stay null until
 * they are set.
 */
package com.pelrolio.agentry.core;

import com.pelrolio.agentry.core.mvc.LayoutSize;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description of the device the platform layer gives the core.
 */
public class PlatformInformation
{
    private String _platformName;
    private LayoutSize _screenSize;
    /**
     * LinkedHashMap keeps entries in insertion order. Adding a key again replaces its value but
     * keeps its first position. The getter hands out this live map.
     */
    private final Map<String, String> _otherInformation = new LinkedHashMap<String, String>();

    public void setPlatformName(String platformName)
    {
        _platformName = platformName;
    }

    public String getPlatformName()
    {
        return _platformName;
    }

    public void setScreenSize(LayoutSize screenSize)
    {
        _screenSize = screenSize;
    }

    public LayoutSize getScreenSize()
    {
        return _screenSize;
    }

    public void addOtherInformation(String key, String value)
    {
        _otherInformation.put(key, value);
    }

    public Map<String, String> getOtherInformation()
    {
        return _otherInformation;
    }
}
