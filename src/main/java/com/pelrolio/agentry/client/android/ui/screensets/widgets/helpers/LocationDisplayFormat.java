package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

/**
 * Splits a location display text into its latitude and longitude parts, at the first line break,
 * tab or comma ("12.97, 77.59" gives "12.97" and "77.59"). Without one, all is latitude.
 */
public class LocationDisplayFormat {

    private final String _latitudeText;
    private final String _longitudeText;

    public LocationDisplayFormat(String displayText) {
        String text = displayText == null ? "" : displayText.trim();
        int split = -1;
        for (char separator : new char[] { '\n', '\t', ',' }) {
            split = text.indexOf(separator);
            if (split >= 0) {
                break;
            }
        }
        _latitudeText = split < 0 ? text : text.substring(0, split).trim();
        _longitudeText = split < 0 ? "" : text.substring(split + 1).trim();
    }

    public String getLatitudeText() {
        return _latitudeText;
    }

    public String getLongitudeText() {
        return _longitudeText;
    }
}
