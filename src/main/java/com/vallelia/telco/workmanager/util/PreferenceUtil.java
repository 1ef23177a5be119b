package com.vallelia.telco.workmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil 
{
	private static String PREFERENCE_NAME="Jio_mField";
	/**
	 * Key under which the parameter URL is kept.
	 */
	private static String PARAMETER_URI="login";

	/**
	 * Persist the parameter URL
	 */
	public static void storeParameters(Context context, String URL)
	{
		// Access the device's key-value storage
		ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(context,
				context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE));
		// Values go through ObscuredSharedPreferences over the private file "Jio_mField", so reads
		// and writes must use the same wrapper.
		SharedPreferences.Editor edit = prefs.edit();

		// Write key-value
		edit.putString(PARAMETER_URI, URL);

		// Commit changes
		edit.commit();
	}
	
	/** Clear the parameter URL
	 * @param context
	 */
	public static void clearParameter(Context context)
	{
		// Access the device's key-value storage
		ObscuredSharedPreferences prefs = new ObscuredSharedPreferences(context,
				context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE));
		// Clearing stores an empty string rather than removing the key, and getParameterUri
		// returns "" either way. Callers cannot tell a cleared value from one never stored.
		SharedPreferences.Editor edit = prefs.edit();

		// Write key-value
		edit.putString(PARAMETER_URI, "");

		// Commit changes
		edit.commit();
	}
	
	/** Gets the Parameter URL from the local
	 * @param context Application context
	 * @return Parameter URL
	 */
	public static String getParameterUri(Context context)
	{
		// Access the device's key-value storage
		SharedPreferences sharedPreff = new ObscuredSharedPreferences(context,
				context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE));

		// Read the parameter URL value
		String username = sharedPreff.getString(PARAMETER_URI, "");

		// Returns "" when nothing was stored.
		return username;
	}

}
