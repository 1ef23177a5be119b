package com.sap.mobile.platform.client.openui.security;

import android.app.Activity;
import android.os.Bundle;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;

/**
 * Base of the activity that asks the user for credentials. It registers with the current
 * credential manager, which finishes it when the core closes the credential UI.
 */
public class CredentialManagerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CredentialManagerModel model = AgentryAndroidClient.getInstance().getAgentryCredentialManager();
        if (model != null)
        {
            model.registerActivity(this);
        }
    }
}
