/*
 * Checks what the core learns from the OS manager when the app starts: platform name, screen
 * width, model, device ID, time zone, data path, a database key kept in preferences, a localized
 * string and a held wake lock. It then checks that a device ID and key already kept are read back,
 * how external data paths are chosen, and how a URL from the core is opened.
 */
package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.core.ExternalDataBasePath;
import com.pelrolio.agentry.core.LocalizedStringTypes;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AndroidOSManagerTest
{
	private final Application _app = RuntimeEnvironment.getApplication();

	@Test
	public void atStartTheCoreLearnsTheDeviceFromTheOSManager()
	{
		TimeZone zone = TimeZone.getDefault();
		// The zone is changed only around the start and restored in finally so other tests keep
		// theirs; the later assertion shows the platform took it during start.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try
		{
			Device.start().waitFor(LoginActivity.class);
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
		Platform platform = Core.get().session().platform();
		assertEquals("Android_Normal", platform.information().getPlatformName());
		assertEquals(String.valueOf(_app.getResources().getDisplayMetrics().widthPixels),
				platform.information().getOtherInformation().get("ScreenWidthPixels"));
		assertEquals(Build.MODEL, platform.information().getOtherInformation().get("Model"));
		assertEquals(platform.deviceID(), _app.getSharedPreferences("AGENTRY_PREFS", Context.MODE_PRIVATE).getString("AgentryDeviceID", null));
		// The zone name joins the display name and the ID with a bar.
		assertEquals("India Standard Time|Asia/Kolkata", platform.timeZone().getTimeZoneName());
		assertFalse(platform.timeZone().isDayLightSaving());
		assertEquals(_app.getFilesDir().getAbsolutePath(), platform.dataPath());
		// A new key has 16 bytes and is kept in Arrays.toString form, e.g. [1, -2, 127] for three
		// bytes, the form the next test writes.
		assertEquals(16, platform.databaseKey().length);
		assertEquals(Arrays.toString(platform.databaseKey()),
				PreferenceManager.getDefaultSharedPreferences(_app).getString("AgentryDatabaseKey", null));
		assertEquals("Work Manager Login", AndroidOSManager.getInstance().getLocalizedString(LocalizedStringTypes.Login_Title));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aKeptDeviceIDAndDatabaseKeyAreReadBackAndEachDataPathIsTheDevicesOwn()
	{
		// Written before the start, so the OS manager reuses these values instead of making new
		// ones; the key string is parsed back into the bytes 1, -2 and 127.
		_app.getSharedPreferences("AGENTRY_PREFS", Context.MODE_PRIVATE).edit().putString("AgentryDeviceID", "device-7").commit();
		PreferenceManager.getDefaultSharedPreferences(_app).edit().putString("AgentryDatabaseKey", "[1, -2, 127]").commit();
		Device.start().waitFor(LoginActivity.class);
		assertEquals("device-7", Core.get().session().platform().deviceID());
		assertArrayEquals(new byte[] {1, -2, 127}, Core.get().session().platform().databaseKey());
		AndroidOSManager os = (AndroidOSManager) AndroidOSManager.getInstance();
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),
				os.getBasePathForExternalData(ExternalDataBasePath.Path_DCIM));
		// The absolute path kind has an empty base, so the caller's path is used as it is.
		assertEquals("", os.getBasePathForExternalData(ExternalDataBasePath.Path_Absolute));
	}

	@Test
	public void theCoreOpensAURLInTheAppThatViewsIt()
	{
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		// Asks the core to run the module's OpenHelp action, which opens a URL.
		Intent openHelp = new Intent("com.pelrolio.agentry.client.android.ipc.action.RUN_ACTION")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.MODULE_NAME", "WorkOrders")
				.putExtra("com.pelrolio.agentry.client.android.ipc.extra.ACTION_NAME", "OpenHelp");
		device.startForResult(openHelp);
		// No app handles an https view intent yet, so the OS manager shows the not-available toast
		// instead of starting one.
		assertEquals(_app.getString(R.string.app_not_available), ShadowToast.getTextOfLatestToast());

		// Registering an activity with a view filter for https lets the package manager resolve
		// the intent, so the second run hands it off.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
		views.addCategory(Intent.CATEGORY_DEFAULT);
		views.addDataScheme("https");
		shadowOf(_app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(_app.getPackageManager()).addIntentFilterForActivity(browser, views);
		device.startForResult(openHelp);
		// The last intent sent outside the app is the one made from the action's URL.
		Intent viewed = device.outside().get(device.outside().size() - 1);
		assertEquals(Intent.ACTION_VIEW, viewed.getAction());
		assertEquals(Uri.parse("https://workmanager.example.test/help"), viewed.getData());
	}
}
