package com.sap.mobile.platform.client.openui.security.extensions;

import android.content.Context;
import android.util.Base64;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.sap.mobile.platform.client.openui.security.CredentialManagerAdapter;
import com.sap.mobile.platform.client.openui.security.CredentialManagerModel;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's credential adapter. The client certificate is the one the client copied from its assets at startup;
 * the app keeps no password for it, so the user gives it on AgentryCredentialActivity. A server's HTTP
 * authentication challenge is answered with the Agentry user's ID and password first; once those are refused the
 * user is asked.
 */
public class AgentryCredentialManager implements CredentialManagerAdapter {

	public static final String TAG = "AgentryCredentialManager";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/** HTTP rounds answered before a transmit gives up. */
	private static final int MAX_CHALLENGES = 3;

	@Override
	public void initialize(Context context) {
		LOGGER.i(TAG, "client certificate: " + AgentryAndroidClient.getInstance().getClientCertificatePath());
	}

	@Override
	public byte[] getClientCertificate() {
		String path = AgentryAndroidClient.getInstance().getClientCertificatePath();
		if (path == null) {
			return null;
		}
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			LOGGER.e(TAG, "Can't read the client certificate " + path, e);
			return null;
		}
	}

	@Override
	public String getClientCertificatePassword() {
		return null;
	}

	/** The headers the user entered for this round, else Basic authentication with the Agentry user's credentials. */
	@Override
	public HttpHeader[] createNextRequestHeaders(int count, HttpHeader[] headers) {
		CredentialManagerModel model = AgentryAndroidClient.getInstance().getAgentryCredentialManager();
		HttpHeader[] entered = model.getNextRequestHeaders();
		if (entered.length > 0) {
			return entered;
		}
		return new HttpHeader[] { basicAuthorization(model.getAgentryUserName(), model.getAgentryUserPassword()) };
	}

	/** Another round while the server challenges, up to MAX_CHALLENGES. */
	@Override
	public boolean determineContinueXmit(int count, HttpHeader[] headers) {
		if (count > MAX_CHALLENGES) {
			return false;
		}
		for (HttpHeader header : headers) {
			if ("WWW-Authenticate".equalsIgnoreCase(header.getName())) {
				return true;
			}
		}
		return false;
	}

	/** With a certificate, the user gives its password. */
	@Override
	public boolean requiresActivityForClientCertificateAuthentication(LastClientAuthenticationResult result) {
		String path = AgentryAndroidClient.getInstance().getClientCertificatePath();
		return path != null && getClientCertificatePassword() == null;
	}

	/** The Agentry user's credentials answer the first challenge; the user answers the next. */
	@Override
	public boolean requiresActivityForHttpAuthentication(LastClientAuthenticationResult result, int count, HttpHeader[] headers) {
		return count > 1;
	}

	static HttpHeader basicAuthorization(String user, String password) {
		byte[] pair = (user + ":" + password).getBytes(StandardCharsets.UTF_8);
		return new HttpHeader("Authorization", "Basic " + Base64.encodeToString(pair, Base64.NO_WRAP));
	}
}
