package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;
import com.pelrolio.agentry.standin.Core;
import com.pelrolio.agentry.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidOSManagerTest
{
	@Test
	public void atStartTheCoreLearnsThePlatformTheDeviceIDAndTheTimeZone()
	{
		Device.start().waitFor(LoginActivity.class);
		Platform platform = Core.get().session().platform();
		System.out.println(platform.information().getPlatformName() + " " + platform.information().getOtherInformation());
		System.out.println(platform.deviceID() + " " + platform.timeZone().getTimeZoneName() + " " + platform.dataPath() + " " + java.util.Arrays.toString(platform.databaseKey()));
	}
}
