package com.sap.mobile.platform.core.openui;

import android.content.Intent;

/**
 * Receives the result of an activity started on its behalf.
 */
public interface ResultCallback
{
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
