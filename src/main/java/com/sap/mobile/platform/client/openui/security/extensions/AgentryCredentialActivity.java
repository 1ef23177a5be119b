/*
 * Shows the prompt for the current authentication round and returns the user's answer through the
 * credential manager model. onCreate picks certificate or HTTP mode from the model's auth type and
 * fills the form, and onClick stores a password or a Basic Authorization header, sets whether to
 * go on, then completes.
 */
package com.sap.mobile.platform.client.openui.security.extensions;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jio.telco.workmanager.R;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.sap.mobile.platform.client.openui.security.CredentialManagerActivity;
import com.sap.mobile.platform.client.openui.security.CredentialManagerModel;
import com.sap.mobile.platform.core.openui.AuthType;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

/**
 * Asks the user for what a transmit's authentication round needs: the client certificate's password, or the user
 * ID and password for the server's HTTP authentication. Continue hands them to the core, Cancel (or Back) tells it
 * not to go on; the core closes this screen.
 */
public class AgentryCredentialActivity extends CredentialManagerActivity implements View.OnClickListener {

	private CredentialManagerModel _model;
	private boolean _certificate;
	private EditText _userID;
	private EditText _password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate registers this activity with the credential manager, so the core can
		// finish it later.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credential_manager);
		_model = AgentryAndroidClient.getInstance().getAgentryCredentialManager();
		// Fixes the mode for the whole screen, and onClick reads it again so that what is sent
		// matches the form shown.
		_certificate = _model.getCurrentAuthType() == AuthType.SSL_CERTIFICATE;
		_userID = (EditText) findViewById(R.id.credential_user_id);
		_password = (EditText) findViewById(R.id.credential_password);
		TextView message = (TextView) findViewById(R.id.credential_message);
		// Any result but No_Prior_Attempt means an earlier try was refused, which picks the
		// refused certificate message.
		boolean refused = _model.getLastClientAuthenticationResult() != LastClientAuthenticationResult.No_Prior_Attempt;
		if (_certificate) {
			_userID.setVisibility(View.GONE);
			message.setText(refused ? R.string.credential_certificate_refused : R.string.credential_certificate);
		} else {
			_userID.setText(_model.getAgentryUserName());
			message.setText(getString(R.string.credential_http_refused, _model.getAgentryUserName()));
		}
		findViewById(R.id.credential_continue).setOnClickListener(this);
		findViewById(R.id.credential_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view but the continue button counts as cancel, including the one onBackPressed
		// passes.
		boolean go = v.getId() == R.id.credential_continue;
		if (go && _certificate) {
			_model.setClientCertificatePassword(_password.getText().toString());
		} else if (go) {
			_model.setNextRequestHeaders(new HttpHeader[] {
					AgentryCredentialManager.basicAuthorization(_userID.getText().toString(), _password.getText().toString()) });
		}
		// On cancel nothing is stored and the transmit is told not to go on, and the values are
		// set before complete hands them over.
		_model.setContinueXmit(go);
		_model.complete();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back answers the core as Cancel.
		onClick(findViewById(R.id.credential_cancel));
	}
}
