package com.sap.mobile.platform.core.openui;

/**
 * How a duration is shown: hours, minutes and seconds, hours and minutes, minutes and seconds, or decimal hours.
 */
public enum DurationDisplayFormat
{
    HourMinSec,
    HourMin,
    MinSec,
    DecHour
}
