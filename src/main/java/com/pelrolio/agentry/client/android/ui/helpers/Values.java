package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Helper class to load properties from the assets folder.
 */
public class Values
{
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    public static final String TAG = "AgentryAndroidClient";
    
    /**
     * This enum is used to represent the screen orientation options available in the UI.
     * The valueOf code for this enum assumes that the name of the orientation in all capitals matches one of the options
     *   in this list. Changing the label here would then need to be corrected in the code.
     */
    private enum Orientation {
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
        /**
         * Orientation constants below API 9 have no reverse forms, so each reverse option falls
         * back to its plain form there.
         */
        REVERSE_LANDSCAPE(Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
        REVERSE_PORTRAIT(Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT),
        /**
         * INVALID and NOT_SET map to the same Android value and differ only for logging;
         * isScreenOrientationLocked treats both as unlocked.
         */
        INVALID(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
        NOT_SET(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        
        private int _androidValue;
        
        private Orientation (int androidValue) {
            _androidValue = androidValue;
        }
        
        int getAndroidValue() {
            return _androidValue;
        }
    }
    
    private static Values _instance;

    static final String VALUES_FILE = "AgentryClient.properties";
    static final String KEY_GCM_PRODUCT_ID = "gcm_product_id";
    private static final String SERVER_NAME = "server_name";
    private static final String KEY_TABLET_SCREEN_ORIENTATION = "screen_orientation_tablet";
    private static final String KEY_PHONE_SCREEN_ORIENTATION = "screen_orientation_phone";
    private static final String ALT_INPUT_CHANNEL_CLASS_NAME = "alt_input_channel_class_name";
    
    String _gcmProductId;
    String _serverName;
    String _alternateInputChannelClassName;
    private Orientation _screenOrientation = Orientation.NOT_SET;
    
    private Values() {
    }

    /**
     * Get the single instance of the Values class. 
     * @param context - the Android application context. 
     * @return the single instance of the class.
     */
    public static Values getInstance(Context context) {
        // Loading runs once per process; later calls ignore the context. If loading fails, the
        // half-filled instance stays cached and is not retried.
        if (_instance == null) {
            _instance = new Values();
            _instance.load(context);
        }
        return _instance;
    }

    void load(Context context) {
        boolean isTablet = AgentryAndroidClient.getInstance().isDeviceTablet();
        try {
            InputStream is = context.getAssets().open(VALUES_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines are trimmed first, so an indented '#' also marks a comment.
                if (line.length() == 0 || line.charAt(0) == '#') {
                    continue; // skip blank lines and comments.
                }
                // read entries of the form key=value
                int pos = line.indexOf('=');
                // Skips lines with no '=' and lines with an empty key such as "=x".
                if (pos <= 0) {
                    LOGGER.e(TAG, "Skipping line: " + line);
                    continue;
                }
                String key = line.substring(0, pos);
                // Splits at the first '=', so values may contain '='. For example, "a=b=c" gives
                // key "a" and value "b=c".
                String value = line.substring(pos + 1);
                key = key.trim();
                value = value.trim();
                LOGGER.i(TAG, key + '=' + value + '.');

                // A blank value leaves any earlier value for that key in place. Otherwise a
                // repeated key keeps its last value.
                if (value.length() == 0) {
                    LOGGER.e(TAG, "Skipping blank value.");
                    continue;
                }

                if (KEY_GCM_PRODUCT_ID.equals(key)) {
                    _gcmProductId = value;
                } else if (SERVER_NAME.equals(key)) {
                    _serverName = value;
                } else if (ALT_INPUT_CHANNEL_CLASS_NAME.equals(key)) {
                    _alternateInputChannelClassName = value;
                } else if ( (KEY_TABLET_SCREEN_ORIENTATION.equals(key) && isTablet) 
                  || (KEY_PHONE_SCREEN_ORIENTATION.equals(key) && !isTablet) ) {
                    // An unparsable value yields INVALID, which leaves the orientation unlocked.
                    _screenOrientation = parseOrientation(value);
                } else {
                    LOGGER.e(TAG, "Skipping unknown key: " + key);
                    continue;
                }
            }
            reader.close();
            is.close();
        } catch (Exception ex) {
            // Any failure, including a missing assets file, is only logged. Entries read before
            // the failure are kept.
            LOGGER.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Returns the GCM product id.
     */
    public String getGcmProductId() {
        return _gcmProductId;
    }
    
    /**
     * Returns the server name
     */
    public String getServerName() {
        return _serverName;
    }
    
    /**
     * Gets the name of the alternate input channel that should be used to obtain input from within the AgentryAndroidClient.
     * Returns null if there is no alternate input channel.
     */
    public String getAlternateInputChannelClassName() {
        return _alternateInputChannelClassName;
    }
    
    private Orientation parseOrientation(String value) {
        Orientation result = Orientation.INVALID;
        try {
            // Matches enum names case-insensitively. For example, "reverse_landscape" gives
            // REVERSE_LANDSCAPE, but "reverse landscape" gives INVALID.
            result = Orientation.valueOf(value.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            LOGGER.e(TAG, "Invalid orientation value: " + value, e);
        }
        return result;
    }
    
    public boolean isScreenOrientationLocked() {
        boolean result;
        switch (_screenOrientation) {
            case INVALID:
            case NOT_SET:
                result = false;
                break;
                
            default:
                result = true;
        }
        return result;
    }
    
    public int getScreenOrientation() {
        return _screenOrientation.getAndroidValue();
    }
    
}
