/*
 * Checks PreferenceUtil's round trip for the stored launch parameter: empty before anything is
 * stored, the same text after storeParameters, and empty again after clearParameter. It also reads
 * the Jio_mField preference file directly to check that neither part of the stored text appears in
 * it as plain text.
 */
package com.vallelia.telco.workmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.ui.builtin.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    @Test
    public void theLoginParameterIsStoredObscuredReadAndCleared() throws Exception {
        Activity app = Device.start().waitFor(LoginActivity.class);
        // A fresh install reads as the empty string, not null.
        assertEquals("", PreferenceUtil.getParameterUri(app));
        PreferenceUtil.storeParameters(app, "update_user_info:/?user_id=U1&ecc_number=ECC-3");
        assertEquals("update_user_info:/?user_id=U1&ecc_number=ECC-3", PreferenceUtil.getParameterUri(app));
        File file = new File(app.getDataDir(), "shared_prefs/Jio_mField.xml");
        assertTrue(file.exists());
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The raw file must contain neither the user_id key nor the ECC value; on failure the
        // message shows the file's text.
        assertFalse(stored, stored.contains("user_id") || stored.contains("ECC-3"));
        PreferenceUtil.clearParameter(app);
        assertEquals("", PreferenceUtil.getParameterUri(app));
    }
}
