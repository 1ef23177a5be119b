package com.sap.mobile.platform.core.openui;

/**
 * Kind of authentication a server asks for.
 */
public enum AuthType
{
    SSL_CERTIFICATE,
    HTTP_AUTHENTICATION
}
