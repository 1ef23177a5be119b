package com.vallelia.telco.workmanager.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    @Test
    public void theLoginParameterIsStoredReadAndCleared() {
        Activity app = Device.start().waitFor(LoginActivity.class);
        assertEquals("", PreferenceUtil.getParameterUri(app));
        PreferenceUtil.storeParameters(app, "update_user_info:/?user_id=U1&ecc_number=ECC-3");
        assertEquals("update_user_info:/?user_id=U1&ecc_number=ECC-3", PreferenceUtil.getParameterUri(app));
        PreferenceUtil.clearParameter(app);
        assertEquals("", PreferenceUtil.getParameterUri(app));
    }
}
