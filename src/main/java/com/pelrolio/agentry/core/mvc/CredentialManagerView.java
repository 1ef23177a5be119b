/*
 * Platform counterpart to the credential model controller. The core asks it for a certificate and
 * password, for the headers that answer a challenge given the challenge count and the last
 * response headers, and for whether to keep transmitting. The two requires… methods decide whether
 * a screen must be shown.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

/**
 * The platform's credential handling, asked by the core for certificates and HTTP credentials.
 */
public interface CredentialManagerView extends View
{
    byte[] getClientCertificate();

    String getClientCertificatePassword();

    HttpHeader[] createNextRequestHeaders(int currentChallengeCount, HttpHeader[] lastResponseHeaders);

    boolean determineContinueXmit(int currentChallengeCount, HttpHeader[] lastResponseHeaders);

    void createUI();

    void createCredentialManagerAdapter();

    boolean requiresScreenUIForClientCertificateAuthentication(LastClientAuthenticationResult lastClientAuthResult);

    boolean requiresScreenUIForHttpAuthentication(LastClientAuthenticationResult lastClientAuthResult, int currentChallenge, HttpHeader[] lastReponseHeaders);
}
