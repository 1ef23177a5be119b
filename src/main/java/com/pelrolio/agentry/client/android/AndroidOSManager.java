/*
 * Supplies the Android side of the client OS layer: screen and build facts, storage paths, the
 * time zone, saved values and a screen wake lock, mostly read through the AgentryAndroidClient
 * singleton. Values are kept in two preference stores. Byte values from storeValueToKeystore go to
 * the default shared preferences as the text form of Arrays.toString, while the device ID and
 * localized strings go to the private "AGENTRY_PREFS" file. resetKeystore clears only the default
 * store, so the device ID and localized strings survive it. Server certificate checks, URL
 * opening, GCM registration and UI-thread checks are handed on to the client singleton.
 */
package com.pelrolio.agentry.client.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.GetCurrentLocation;
import com.pelrolio.agentry.core.CertificateValidationResult;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ExternalDataBasePath;
import com.pelrolio.agentry.core.GPSDeviceInterface;
import com.pelrolio.agentry.core.LocalizedStringTypes;
import com.pelrolio.agentry.core.PlatformInformation;
import com.pelrolio.agentry.core.mvc.LayoutSize;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Class AndroidOSManager implements the platform methods defined in class
 * ClientOSManagerInterop
 */
public class AndroidOSManager extends ClientOSManagerInterop {
	public static final String TAG = "AndroidOSManager";
	/**
	 * Shares the client's logger, so messages from this class appear with the rest of the client's
	 * log output under TAG.
	 */
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/**
	 * Key of the device ID in the "AGENTRY_PREFS" file; getDeviceID and setDeviceID must both use
	 * it.
	 */
	private static final String Device_ID_Prefs = "AgentryDeviceID";
	/**
	 * Created on the first call to resetSystemIdleTimer and reused by every later call.
	 */
	private PowerManager.WakeLock _wakeLock;

	@Override
	protected String getDatabaseExportDirectory() {
		// Stays empty when external storage is not mounted, so callers get "" rather than a path
		// they could not write to.
		String backupDB = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();

			// The result is a file path, for example "/storage/emulated/0/Agentry.db", not a
			// directory, even though the method name says directory.
			String currentDBPath = file.getAbsolutePath() + "/Agentry.db";

			backupDB = currentDBPath;
		}

		return backupDB;
	}

	// Android specific elements of the platform information object
	protected PlatformInformation getPlatformInformation() {
		PlatformInformation pi = new PlatformInformation();

		Configuration extraConfig = AgentryAndroidClient.getInstance()
				.getResources().getConfiguration();
		// Only the size bits of screenLayout are compared here. An undefined size, or any value
		// not listed, falls to the default branch and is reported as "Android_Ginormous".
		switch (extraConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			pi.setPlatformName("Android_Small");
			pi.addOtherInformation("ScreenSize", "small");
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			pi.setPlatformName("Android_Normal");
			pi.addOtherInformation("ScreenSize", "normal");
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			pi.setPlatformName("Android_Large");
			pi.addOtherInformation("ScreenSize", "large");
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			pi.setPlatformName("Android_XLarge");
			pi.addOtherInformation("ScreenSize", "xlarge");
			break;
		default:
			pi.setPlatformName("Android_Ginormous");
			pi.addOtherInformation("ScreenSize", "ginormous");
		}

		// The long-screen flag sits in its own bits of screenLayout and is masked separately from
		// the size bits.
		if ((extraConfig.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
			pi.addOtherInformation("ScreenIsLong", "true");
		} else {
			pi.addOtherInformation("ScreenIsLong", "false");
		}
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) AgentryAndroidClient.getInstance().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay()
				.getMetrics(
						metrics);
		// Raw pixel size of the default display. It stays the reported screen size if the dp
		// values below cannot be read.
		LayoutSize physicalScreenSize = new LayoutSize(metrics.widthPixels,
				metrics.heightPixels);
		pi.addOtherInformation("ScreenWidthPixels",
				Integer.toString(physicalScreenSize.getWidth()));
		pi.addOtherInformation("ScreenHeightPixels",
				Integer.toString(physicalScreenSize.getHeight()));
		pi.addOtherInformation("ScreenDensity",
				Integer.toString(metrics.densityDpi));

		// Get width/height in DP
		LayoutSize logicalScreenSize = physicalScreenSize;
		// screenWidthDp and screenHeightDp are read by reflection, so a runtime without these
		// fields only logs an error. In that case the pixel size from above is kept as the screen
		// size.
		Class<Configuration> cls = Configuration.class;
		try {
			int widthDP = cls.getField("screenWidthDp").getInt(extraConfig);
			int heightDP = cls.getField("screenHeightDp").getInt(extraConfig);
			pi.addOtherInformation("ScreenWidthDP", Integer.toString(widthDP));
			pi.addOtherInformation("ScreenHeightDP", Integer.toString(heightDP));
			logicalScreenSize = new LayoutSize(widthDP, heightDP);
		} catch (NoSuchFieldException ex) {
			LOGGER.e(TAG, "Either the width or height field cannot be found",
					ex);
		} catch (IllegalAccessException ex) {
			LOGGER.e(TAG, "This field is not accessible", ex);
		} catch (IllegalArgumentException ex) {
			LOGGER.e(TAG, "The object is not compatible with the declaring class",
					ex);
		}

		// Holds dp values on success, for example 360x640 on a 1080x1920 screen at 480 dpi, and
		// pixel values otherwise.
		pi.setScreenSize(logicalScreenSize); // set the DP based width/height

		pi.addOtherInformation("FontScale",
				Float.toString(extraConfig.fontScale));
		// Types other than normal, desk and car are all reported as "unknown".
		switch (extraConfig.uiMode & Configuration.UI_MODE_TYPE_MASK) {
		case Configuration.UI_MODE_TYPE_NORMAL:
			pi.addOtherInformation("UIType", "normal");
			break;
		case Configuration.UI_MODE_TYPE_DESK:
			pi.addOtherInformation("UIType", "desk");
			break;
		case Configuration.UI_MODE_TYPE_CAR:
			pi.addOtherInformation("UIType", "car");
			break;
		default:
			pi.addOtherInformation("UIType", "unknown");
			break;
		}

		// Night mode uses separate bits of uiMode, so it is tested apart from the UI type above.
		if ((extraConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
			pi.addOtherInformation("UINightMode", "true");
		} else {
			pi.addOtherInformation("UINightMode", "false");
		}

		// Now the "Build" values

		pi.addOtherInformation("Manufacturer", Build.MANUFACTURER);
		pi.addOtherInformation("Brand", Build.BRAND);
		pi.addOtherInformation("Model", Build.MODEL);
		pi.addOtherInformation("Board", Build.BOARD);
		pi.addOtherInformation("Bootloader", Build.BOOTLOADER);
		pi.addOtherInformation("CPU_ABI", Build.CPU_ABI);
		pi.addOtherInformation("CPU_ABI2", Build.CPU_ABI2);
		pi.addOtherInformation("Device", Build.DEVICE);
		pi.addOtherInformation("Build ID Display", Build.DISPLAY);
		pi.addOtherInformation("Build Fingerprint", Build.FINGERPRINT);
		pi.addOtherInformation("Hardware", Build.HARDWARE);
		pi.addOtherInformation("Build Host", Build.HOST);
		pi.addOtherInformation("Build ID", Build.ID);
		pi.addOtherInformation("Product", Build.PRODUCT);
		// Build.getRadioVersion is static, so it is invoked with a null receiver. Any failure,
		// such as the method being absent, falls back to the Build.RADIO field, so "Radio" is
		// always filled in.
		try {
			// Build.getRadioVersion() is called via reflection
			Method getRadioVersion = Build.class.getMethod("getRadioVersion");
			String radioVersion = (String) getRadioVersion.invoke(null);
			pi.addOtherInformation("Radio", radioVersion);
		} catch (Exception ex) {
			LOGGER.e(TAG, "An error occurred while trying to call \"getRadioVersion\"",
					ex);
			pi.addOtherInformation("Radio", Build.RADIO);
		}

		pi.addOtherInformation("Build Tags", Build.TAGS);
		pi.addOtherInformation("Build Type", Build.TYPE);
		pi.addOtherInformation("SDK", Build.VERSION.RELEASE);

		pi.addOtherInformation("SDK Codename", Build.VERSION.CODENAME);

		return pi;
	}

	@Override
	public GPSDeviceInterface createGPSDevice() {
		return new GetCurrentLocation();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.ClientOSManagerInterop#storeAccessiblePassword
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public boolean storeAccessiblePassword(String username, String password) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.ClientOSManagerInterop#deleteAccessiblePassword()
	 */
	@Override
	public void deleteAccessiblePassword() {

	}

	/**
	 * Stores the array as text, for example {1, -2, 3} becomes "[1, -2, 3]".
	 * retrieveValueFromKeystore and getKeystoreValueLength both parse this form.
	 */
	public void storeValueToKeystore(String nameOfValue, byte[] value) {
		String valueAsString = Arrays.toString(value);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(AgentryAndroidClient.getInstance()
						.getBaseContext());

		SharedPreferences.Editor e = prefs.edit();

		e.putString(nameOfValue, valueAsString);
		e.commit();
	}

	/**
	 * Returns the decimal texts of the stored bytes, not the bytes themselves. For example "[1,
	 * -2, 3]" yields {"1", "-2", "3"}, and the caller has to convert them back.
	 */
	public String[] retrieveValueFromKeystore(String nameOfValue) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(AgentryAndroidClient.getInstance()
						.getBaseContext());
		String valueAsString = prefs.getString(nameOfValue, "");
		String[] byteValues;

		// "[]" is a stored empty array
		if (valueAsString.length() <= 2) {
			// A missing key reads as "" and an empty array as "[]", so both give a zero-length
			// result.
			byteValues = new String[0];
		} else {
			// Strips the enclosing brackets and splits on commas. The spaces that Arrays.toString
			// puts after each comma are then trimmed off.
			byteValues = valueAsString.substring(1, valueAsString.length() - 1)
					.split(",");

			for (int i = 0; i < byteValues.length; ++i) {
				byteValues[i] = byteValues[i].trim();
			}
		}
		return byteValues;
	}

	@Override
	public int getKeystoreValueLength(String nameOfValue) {
		String valueAsString;
		{
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(AgentryAndroidClient
							.getInstance().getBaseContext());
			valueAsString = prefs.getString(nameOfValue, "");
		}

		// Same missing-or-empty rule as retrieveValueFromKeystore. The count is taken without
		// trimming, since spaces do not change the number of pieces.
		if (valueAsString.length() <= 2) {
			return 0;
		}

		String[] byteValues = valueAsString.substring(1,
				valueAsString.length() - 1).split(",");
		// "[1, -2, 3]" gives 3, the number of bytes that were stored.
		return byteValues.length;
	}

	@Override
	public void resetKeystore() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(AgentryAndroidClient.getInstance()
						.getBaseContext());
		SharedPreferences.Editor e = prefs.edit();
		// Clears every key in the default shared preferences, not only the keystore values. The
		// "AGENTRY_PREFS" file is left untouched.
		e.clear();
		e.commit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.ClientOSManagerInterop#getAccessiblePassword()
	 */
	@Override
	public UserInfo getAccessiblePassword() {
		return new UserInfo("test", "pass", new GregorianCalendar());

	}

	public final void resetSystemIdleTimer() {
		// The lock is created once and kept, so repeated calls reuse the same PowerManager lock.
		if (_wakeLock == null) {
			PowerManager powerMgr = (PowerManager) AgentryAndroidClient.getInstance()
					.getSystemService(Context.POWER_SERVICE);
			// A dim-screen lock keeps the screen on but dimmed while it is held.
			_wakeLock = powerMgr.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		}
		// Even if the WakeLock is already held, the following call will cause a
		// reset of the idle time out.
		_wakeLock.acquire(15000);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.ClientOSManagerInterop#getBasePathForExternalData
	 * (com.pelrolio.agentry.core.ExternalDataBasePath)
	 */
	@Override
	protected String getBasePathForExternalData(ExternalDataBasePath choice) {
		String retVal;

		// A null choice throws NullPointerException here, as switching on an enum does.
		// Path_Absolute gives an empty base path, and any other unlisted value gives the
		// application files directory.
		switch (choice) {
		case Path_ApplicationDir:
			retVal = AgentryAndroidClient.getInstance().getBaseContext()
					.getFilesDir().getAbsolutePath();
			break;
		case Path_DCIM:
			retVal = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getAbsolutePath();
			break;
		case Path_Downloads:
			retVal = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			break;
		case Path_ExternalStorage:
			retVal = Environment.getExternalStorageDirectory().getAbsolutePath();
			break;
		case Path_Absolute:
			retVal = "";
			break;
		default:
			retVal = AgentryAndroidClient.getInstance().getBaseContext()
					.getFilesDir().getAbsolutePath();
			break;
		}
		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.ClientOSManagerInterop#getDefaultExternalDataBasePath
	 * ()
	 */
	@Override
	protected ExternalDataBasePath getDefaultExternalDataBasePath() {
		// The application files directory is private to the app, so it is available whether or not
		// external storage is mounted.
		return ExternalDataBasePath.Path_ApplicationDir;
	}

	public void getDeviceGcmRegId() {
		AgentryAndroidClient.getInstance().getDeviceGcmRegId();
	}

	/* (non-Javadoc)
	 * @see com.pelrolio.agentry.core.ClientOSManagerInterop#getTimeZone()
	 */
	@Override
	protected TimeZoneInfo getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		// Set elements of time zone

		boolean isDayLightSaving = tz.inDaylightTime(new Date());

		String timeZoneName = tz.getDisplayName(isDayLightSaving,
				TimeZone.LONG);
		// Joins the long display name for the current daylight-saving state with the zone ID, for
		// example "Central European Summer Time|Europe/Berlin".
		timeZoneName = timeZoneName  + "|" + Calendar.getInstance().getTimeZone().getID();
		
		TimeZoneInfo timeZone = new TimeZoneInfo(timeZoneName,
				isDayLightSaving);
		return timeZone;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrolio.agentry.core.ClientOSManagerInterop#openURL("java.lang.String")
	 */
	@Override
	public boolean openURL(String url) {
		return AgentryAndroidClient.getInstance().openURL(url);
	}
	
	@Override
	public String getDeviceID() {
		AgentryAndroidClient agentryAndroidClient =
			    AgentryAndroidClient.getInstance();
			// Returns null until setDeviceID has stored a value.
			String id = AgentryAndroidClient.
			    getInstance().
			    getBaseContext().
			    getSharedPreferences("AGENTRY_PREFS", Context.MODE_PRIVATE).
			    getString(Device_ID_Prefs, null);
			return id;
	}
	
	@Override
	public void setDeviceID(String deviceID) {
		//Get the shared prefs
		AgentryAndroidClient agentryAndroidClient =
				AgentryAndroidClient.getInstance();
		SharedPreferences prefs =
				AgentryAndroidClient.
						getInstance().
						getBaseContext().
						getSharedPreferences("AGENTRY_PREFS", Context.MODE_PRIVATE);
		
		// commit writes synchronously, so the ID can be read back as soon as this method returns.
		SharedPreferences.Editor editor = prefs.edit();
		  //store the device Id in shared Prefs
		editor.putString(Device_ID_Prefs, deviceID);
		//commit changes    
		editor.commit();
	}	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrolio.agentry.core.ClientOSManagerInterop#validateServerCertificate()
	 */
	@Override
	public CertificateValidationResult validateServerCertificate(
			byte[] certificate, String serverUrl) {

		return AgentryAndroidClient.getInstance().validateServerCert(certificate,
				serverUrl);
	}

	@Override
	public String getClientCertificatePath() {

		return AgentryAndroidClient.getInstance().getClientCertificatePath();
	}

	@Override
	public void saveLocalizedString(LocalizedStringTypes key, String value) {
		// Get the shared prefs
		AgentryAndroidClient agentryAndroidClient =
		        AgentryAndroidClient.getInstance();
		SharedPreferences prefs =
		        AgentryAndroidClient.
		            getInstance().
		            getBaseContext().
		            getSharedPreferences("AGENTRY_PREFS", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		// store the value
		editor.putString(key.name(), value);
		// commit changes
		editor.commit();
	}
	
	@Override
	public String getLocalizedString(LocalizedStringTypes key) {
		AgentryAndroidClient agentryAndroidClient =
		        AgentryAndroidClient.getInstance();
		SharedPreferences prefs =
				AgentryAndroidClient.
						getInstance().
						getBaseContext().
						getSharedPreferences("AGENTRY_PREFS", Context.MODE_PRIVATE);
		// Null means no value was ever saved for this key.
		return prefs.getString(key.name(), null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrolio.agentry.core.ClientOSManagerInterop#isRunningInUIThread()
	 */
	@Override
	public boolean isRunningInUIThread() {
	
		return AgentryAndroidClient.getInstance().isRunningInUIThread();
	}
}
