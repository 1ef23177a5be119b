/*
 * The core's half of credential handling. The platform hands in a client certificate and its
 * password, the next request headers and whether to continue transmitting, and it reads back the
 * last authentication result, the response headers, the challenge count and the auth type. It also
 * has a complete() call.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AuthType;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

/**
 * What the platform's credential handling hands the core.
 */
public interface CredentialManagerModelController
{
    void setClientCertificate(byte[] clientCertificate);

    void setClientCertificatePassword(String clientCertificatePassword);

    void complete();

    LastClientAuthenticationResult getLastClientAuthenticationResult();

    void setNextRequestHeaders(HttpHeader[] nextRequestHeaders);

    HttpHeader[] getNextRequestHeaders();

    String getAgentryUserName();

    String getAgentryUserPassword();

    void setContinueXmit(boolean continueXmit);

    HttpHeader[] getLastResponseHeaders();

    int getCurrentChallengeCount();

    AuthType getCurrentAuthType();
}
