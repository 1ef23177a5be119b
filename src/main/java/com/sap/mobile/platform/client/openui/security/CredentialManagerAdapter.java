package com.sap.mobile.platform.client.openui.security;

import android.content.Context;

import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

/**
 * Supplies the credentials for client certificate and HTTP authentication of a transmit. The
 * implementing class needs a public no-arg constructor.
 */
public interface CredentialManagerAdapter
{
    void initialize(Context context);

    byte[] getClientCertificate();

    String getClientCertificatePassword();

    /**
     * Headers for the next HTTP round, from the round count and the last response's headers.
     */
    HttpHeader[] createNextRequestHeaders(int count, HttpHeader[] headers);

    /**
     * Whether the transmit needs another HTTP round.
     */
    boolean determineContinueXmit(int count, HttpHeader[] headers);

    boolean requiresActivityForClientCertificateAuthentication(LastClientAuthenticationResult result);

    boolean requiresActivityForHttpAuthentication(LastClientAuthenticationResult result, int count, HttpHeader[] headers);
}
