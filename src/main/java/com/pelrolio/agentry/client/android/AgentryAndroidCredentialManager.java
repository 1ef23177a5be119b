package com.pelrolio.agentry.client.android;

import com.sap.mobile.platform.client.openui.security.CredentialManagerActivity;
import com.sap.mobile.platform.client.openui.security.CredentialManagerAdapter;
import com.sap.mobile.platform.client.openui.security.CredentialManagerModel;
import com.sap.mobile.platform.core.openui.AuthType;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.CredentialManagerModelController;
import com.pelrolio.agentry.core.mvc.CredentialManagerView;

/**
 * Class AgentryAndroidCredentialManager is the Android implementation of the
 * credential manager view and model.
 */
public class AgentryAndroidCredentialManager implements CredentialManagerView,
		CredentialManagerModel {

	public static final String TAG = "AgentryAndroidCredentialManager";

	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/**
	 * This class is loaded by name in createCredentialManagerAdapter. It must implement
	 * CredentialManagerAdapter and have an accessible no-argument constructor.
	 */
	private static final String CREDENTIAL_ADAPTER_CLASS = "com.sap.mobile.platform.client.openui.security.extensions.AgentryCredentialManager";
	/**
	 * This field stays null until createCredentialManagerAdapter succeeds. Every method that
	 * delegates to the adapter throws NullPointerException before then.
	 */
	private CredentialManagerAdapter _adapter;
	private CredentialManagerModelController _modelController;

	/**
	 * Constructor.
	 * 
	 * @param modelController
	 *            CredentialManagerModelController
	 */
	public AgentryAndroidCredentialManager(
			CredentialManagerModelController modelController) {
		_modelController = modelController;
		// Construction has a side effect: it registers this instance with the client singleton.
		AgentryAndroidClient.getInstance().setAgentryCredentialManager(this);
	}

	@Override
	public void destroyUI() {
		// Does nothing when no activity is registered. Otherwise it finishes the activity and
		// drops the reference, so a later destroyUI does nothing.
		if (AgentryAndroidClient.getInstance().getCredentialManagerActivity() != null) {
			AgentryAndroidClient.getInstance()
					.getCredentialManagerActivity().finish();
			AgentryAndroidClient.getInstance()
					.setCredentialManagerActivity(null);
		}
	}

	@Override
	public void createUI() {
		AgentryAndroidClient.getInstance().displayCredentialManagerActivity();
	}

	@Override
	public void setClientCertificate(byte[] clientCertificate) {
		_modelController.setClientCertificate(clientCertificate);
	}

	@Override
	public void setClientCertificatePassword(String clientCertificatePassword) {
		_modelController
				.setClientCertificatePassword(clientCertificatePassword);
	}

	@Override
	public void complete() {
		_modelController.complete();
	}

	/**
	 * Returns the result of the last client authentication.
	 * 
	 * @return LastClientAuthenticationResult
	 */
	@Override
	public LastClientAuthenticationResult getLastClientAuthenticationResult() {
		return _modelController.getLastClientAuthenticationResult();
	}

	/**
	 * Register the CredentialManager activity
	 * 
	 * @param activity
	 *            The activity to register as the CredentialManager activity
	 */
	@Override
	public void registerActivity(CredentialManagerActivity activity) {
		AgentryAndroidClient.getInstance().setCredentialManagerActivity(
				activity);
	}

	/**
	 * Returns the client certificate provided by the adapter.
	 * 
	 * @return byte[]
	 */
	@Override
	public byte[] getClientCertificate() {
		// Client certificate data comes from the adapter, while setters push values into the model
		// controller. Reads and writes therefore reach different objects.
		return _adapter.getClientCertificate();
	}

	/**
	 * Returns the password that was entered as a client certificate credential.
	 * 
	 * @return String The clear text of the password (or passphrase).
	 */
	@Override
	public String getClientCertificatePassword() {
		return _adapter.getClientCertificatePassword();
	}

	/**
	 * Create the HttpHeaders for the next HTTP request.
	 * 
	 * @return HttpHeader[]
	 */
	@Override
	public HttpHeader[] createNextRequestHeaders(int count_, HttpHeader[] headers) {
		return _adapter.createNextRequestHeaders(count_, headers);
	}

	/**
	 * Determine whether the implementation for transmit has completed or the
	 * HTTP plugin needs to perform another HTTP round.
	 *
	 * @param count_
	 *            The number of HTTP rounds
	 * @param headers
	 *            The headers from the most recent HTTP response
	 *
	 * @return boolean
	 */

	@Override
	public boolean determineContinueXmit(int count_, HttpHeader[] headers) {
		return _adapter.determineContinueXmit(count_, headers);
	}

	/**
	 * Does the credential adapter require UI for Client Certificate
	 * Authentication?
	 * 
	 * @return true if UI is required
	 */
	@Override
	public boolean requiresScreenUIForClientCertificateAuthentication(
			LastClientAuthenticationResult result) {
		// The "Screen" wording of the view interface maps to the adapter's "Activity" methods.
		return _adapter.requiresActivityForClientCertificateAuthentication(
				result);
	}

	/**
	 * Does the credential adapter require UI for HTTP Authentication?
	 * 
	 * @return true if UI is required
	 */
	@Override
	public boolean requiresScreenUIForHttpAuthentication(
			LastClientAuthenticationResult result, int count_, HttpHeader[] headers) {
		return _adapter.requiresActivityForHttpAuthentication(result, count_,
				headers);
	}

	/**
	 * Create a CredentialManager Adapter (using reflection to call a default
	 * constructor)
	 */
	@Override
	public void createCredentialManagerAdapter() {
		Class<?> credClass;
		try {
			// Load failures are only logged, and the field keeps its previous value. A
			// ClassCastException from the cast, or any exception from initialize, is not caught
			// and propagates. If initialize throws, _adapter is already assigned.
			credClass = Class.forName(CREDENTIAL_ADAPTER_CLASS);
			_adapter = (CredentialManagerAdapter) credClass.newInstance();
			_adapter.initialize(AgentryAndroidClient.getInstance()
					.getBaseContext());
		} catch (InstantiationException ex) {
			LOGGER.e(TAG, "The instance cannot be created", ex);
		} catch (IllegalAccessException ex) {
			LOGGER.e(TAG, "The default constructor is not visible", ex);
		} catch (ClassNotFoundException ex) {
			LOGGER.e(TAG, "The requested class cannot be found", ex);
		}
	}

	@Override
	public void setNextRequestHeaders(HttpHeader[] nextRequestHeaders) {
		// Request and response state lives in the model controller. This class only forwards these
		// calls.
		_modelController.setNextRequestHeaders(nextRequestHeaders);
	}

	@Override
	public HttpHeader[] getNextRequestHeaders() {
		return _modelController.getNextRequestHeaders();
	}

	@Override
	public String getAgentryUserName() {
		return _modelController.getAgentryUserName();
	}

	@Override
	public String getAgentryUserPassword() {
		return _modelController.getAgentryUserPassword();
	}

	@Override
	public void setContinueXmit(boolean continue_) {
		_modelController.setContinueXmit(continue_);

	}

	@Override
	public HttpHeader[] getLastResponseHeaders() {
		return _modelController.getLastResponseHeaders();
	}
	
	@Override
	public int getCurrentChallengeCount() {
		return _modelController.getCurrentChallengeCount();
	}
	
	@Override
	public AuthType getCurrentAuthType() {
		return _modelController.getCurrentAuthType();
	}

}
