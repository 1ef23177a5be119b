package com.sap.mobile.platform.client.openui.security;

import com.sap.mobile.platform.core.openui.AuthType;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

/**
 * The client side of the credential manager, for its adapter and activity: where the credentials
 * go and what the last authentication round left.
 */
public interface CredentialManagerModel
{
    void setClientCertificate(byte[] clientCertificate);

    void setClientCertificatePassword(String clientCertificatePassword);

    /**
     * Tells the core the credentials are complete.
     */
    void complete();

    LastClientAuthenticationResult getLastClientAuthenticationResult();

    void registerActivity(CredentialManagerActivity activity);

    void setNextRequestHeaders(HttpHeader[] nextRequestHeaders);

    HttpHeader[] getNextRequestHeaders();

    String getAgentryUserName();

    String getAgentryUserPassword();

    void setContinueXmit(boolean continueXmit);

    HttpHeader[] getLastResponseHeaders();

    int getCurrentChallengeCount();

    AuthType getCurrentAuthType();
}
