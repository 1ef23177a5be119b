// Stand-in for the native core library: one run of a transmit, on a thread of the core.
package com.pelrolio.agentry.standin;

import android.util.Log;

import com.google.gson.Gson;
import com.pelrolio.agentry.core.mvc.CredentialManagerInterop;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceManagerAdapter;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceRequestAdapter;
import com.sap.mobile.platform.core.openui.AuthType;
import com.sap.mobile.platform.core.openui.HttpHeader;
import com.sap.mobile.platform.core.openui.LastClientAuthenticationResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the session's pending changes to the server (the store whose address the system property
 * {@value #SERVER_PROPERTY} gives), step by step with a status text each: connect, the client certificate where the
 * configuration asks for it, then the changes, answering the server's HTTP authentication challenges. The credential
 * manager decides whether a round needs its screen and gives the certificate, the headers and whether to go on. With
 * an E2E trace level set, each step is a traced request and the trace goes to the server after the changes.
 */
final class Transmission implements Runnable
{
	static final String SERVER_PROPERTY = "transmit.store.url";
	private static final int CERTIFICATE_ATTEMPTS = 3;
	private final TransmitPeer _peer;
	private final Session _session;
	private final Core _core;
	private final Definition.TransmitConfig _config;
	private volatile boolean _cancelled;
	private volatile HttpURLConnection _connection;
	private AgentryE2ETraceManagerAdapter _trace;

	/** Ends a run before its last step; the message is the status text that says why. */
	private static final class Failure extends Exception
	{
		Failure(String text)
		{
			super(text);
		}
	}

	private interface Step<T>
	{
		T run() throws Failure;
	}

	private static final class Response
	{
		final int code;
		final HttpHeader[] headers;

		Response(int code, HttpHeader[] headers)
		{
			this.code = code;
			this.headers = headers;
		}
	}

	Transmission(TransmitPeer peer, Session session, Definition.TransmitConfig config)
	{
		_peer = peer;
		_session = session;
		_core = session._core;
		_config = config;
	}

	/** Stop: the step under way ends and the run with it. */
	void cancel()
	{
		_cancelled = true;
		HttpURLConnection connection = _connection;
		if (connection != null)
		{
			connection.disconnect();
		}
		CredentialManagerPeer credentials = _session._transmits.credentialsPeer();
		if (credentials != null)
		{
			credentials.wake();
		}
	}

	@Override
	public void run()
	{
		boolean succeeded = false;
		AgentryE2ETraceLevel level = _session.e2eTraceLevel();
		if (level != AgentryE2ETraceLevel.Off)
		{
			_trace = _session._transmits.trace();
			_trace.setTraceLevel(level);
			_trace.startTrace(_session.user());
		}
		try
		{
			step(format("transmit.connecting", _session.server(), _config == null ? "" : _config.caption), this::connect);
			String certificate = _config != null && _config.clientCertificate ? step(text("transmit.certificate"), this::clientCertificate) : null;
			Map<String, String> changes = _core.uiAndWait(() -> new LinkedHashMap<String, String>(_session.pendingChanges()));
			boolean blocking = _core.uiAndWait(_session::blockingTransaction);
			Map<String, Object> upload = new HashMap<String, Object>();
			upload.put("config", _config == null ? null : _config.key);
			upload.put("certificate", certificate);
			upload.put("changes", changes);
			byte[] body = new Gson().toJson(upload).getBytes(StandardCharsets.UTF_8);
			HttpHeader[] accepted = step(format("transmit.sending", changes.size()), () -> send("/changes", body));
			_core.ui(() -> {
				_session.sent(changes);
				if (blocking)
				{
					_session.blockingTransaction(false);
				}
			});
			status(format("transmit.sent", changes.size()));
			if (_trace != null)
			{
				_trace.stopTrace();
				String results = _trace.getTraceResults();
				_trace = null;
				send("/trace", results.getBytes(StandardCharsets.UTF_8), accepted);
			}
			succeeded = true;
			status(text("transmit.complete"));
		}
		catch (Failure e)
		{
			status(_cancelled ? text("transmit.stopped") : e.getMessage());
		}
		finally
		{
			if (_trace != null)
			{
				_trace.stopTrace();
				Log.i(Core.TAG, "E2E trace of a transmit that ended early: " + _trace.getTraceResults());
			}
			boolean result = succeeded;
			_core.ui(() -> _peer.finished(this, result));
		}
	}

	private <T> T step(String status, Step<T> step) throws Failure
	{
		if (_cancelled)
		{
			throw new Failure(text("transmit.stopped"));
		}
		status(status);
		AgentryE2ETraceRequestAdapter request = _trace == null ? null : _trace.newTraceRequest();
		try
		{
			return step.run();
		}
		finally
		{
			if (request != null)
			{
				_trace.addTraceRequest(request);
			}
		}
	}

	private void status(String text)
	{
		_core.ui(() -> _peer.status(text));
	}

	private String text(String key)
	{
		return _core._definition.text(key);
	}

	private String format(String key, Object... args)
	{
		return String.format(text(key), args);
	}

	private String server() throws Failure
	{
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null)
		{
			throw new Failure(text("transmit.unreachable"));
		}
		return server;
	}

	private Void connect() throws Failure
	{
		URI server = URI.create(server());
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), 5000);
		}
		catch (IOException e)
		{
			throw new Failure(text("transmit.unreachable"));
		}
		return null;
	}

	/** The subject of the client certificate that opens with its password, asked of the credential manager. */
	private String clientCertificate() throws Failure
	{
		CredentialManagerInterop credentials = _session._transmits.credentials();
		CredentialManagerPeer peer = _core.peerOf(credentials);
		LastClientAuthenticationResult last = LastClientAuthenticationResult.No_Prior_Attempt;
		for (int attempt = 1; attempt <= CERTIFICATE_ATTEMPTS; attempt++)
		{
			peer.round(AuthType.SSL_CERTIFICATE, last, 0, new HttpHeader[0]);
			byte[] certificate;
			String password;
			if (credentials.requiresScreenUIForClientCertificateAuthentication(last))
			{
				if (!ask(credentials, peer))
				{
					break;
				}
				certificate = peer._certificate != null ? peer._certificate : credentials.getClientCertificate();
				password = peer._certificatePassword;
			}
			else
			{
				certificate = credentials.getClientCertificate();
				password = credentials.getClientCertificatePassword();
			}
			if (certificate == null)
			{
				throw new Failure(text("transmit.noCertificate"));
			}
			String subject = subject(certificate, password);
			if (subject != null)
			{
				return subject;
			}
			last = LastClientAuthenticationResult.Failed;
		}
		throw new Failure(text("transmit.certificateRefused"));
	}

	private static String subject(byte[] certificate, String password)
	{
		try
		{
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(new ByteArrayInputStream(certificate), password == null ? null : password.toCharArray());
			for (String alias : Collections.list(store.aliases()))
			{
				if (store.isKeyEntry(alias) && store.getKey(alias, password.toCharArray()) != null)
				{
					return ((X509Certificate) store.getCertificate(alias)).getSubjectX500Principal().getName();
				}
			}
		}
		catch (IOException | GeneralSecurityException | RuntimeException e)
		{
			Log.i(Core.TAG, "the client certificate doesn't open: " + e);
		}
		return null;
	}

	/** Shows the credential screen and waits for the user; whether the user chose to go on. */
	private boolean ask(CredentialManagerInterop credentials, CredentialManagerPeer peer) throws Failure
	{
		_core.ui(credentials::createUI);
		boolean completed;
		try
		{
			completed = peer.await(() -> _cancelled);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			completed = false;
		}
		_core.ui(credentials::destroyUI);
		if (!completed)
		{
			throw new Failure(text("transmit.stopped"));
		}
		return peer._continueXmit;
	}

	/** Posts to the server, answering its authentication challenges; the headers it accepted. */
	private HttpHeader[] send(String path, byte[] body) throws Failure
	{
		return send(path, body, new HttpHeader[0]);
	}

	private HttpHeader[] send(String path, byte[] body, HttpHeader[] headers) throws Failure
	{
		CredentialManagerInterop credentials = null;
		for (int challenges = 0;;)
		{
			Response response = post(path, body, headers);
			if (response.code == HttpURLConnection.HTTP_OK)
			{
				return headers;
			}
			if (response.code != HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				throw new Failure(format("transmit.serverError", response.code));
			}
			challenges++;
			if (credentials == null)
			{
				credentials = _session._transmits.credentials();
			}
			CredentialManagerPeer peer = _core.peerOf(credentials);
			LastClientAuthenticationResult last = challenges > 1 ? LastClientAuthenticationResult.Failed
					: LastClientAuthenticationResult.No_Prior_Attempt;
			peer.round(AuthType.HTTP_AUTHENTICATION, last, challenges, response.headers);
			if (!credentials.determineContinueXmit(challenges, response.headers)
					|| credentials.requiresScreenUIForHttpAuthentication(last, challenges, response.headers) && !ask(credentials, peer))
			{
				throw new Failure(text("transmit.authRefused"));
			}
			headers = credentials.createNextRequestHeaders(challenges, response.headers);
		}
	}

	private Response post(String path, byte[] body, HttpHeader[] headers) throws Failure
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
			_connection = connection;
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			for (HttpHeader header : headers)
			{
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(body);
			}
			// a Stop before the connection was made found nothing to disconnect
			if (_cancelled)
			{
				throw new IOException("stopped");
			}
			int code = connection.getResponseCode();
			List<HttpHeader> answer = new ArrayList<HttpHeader>();
			for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet())
			{
				for (String value : field.getKey() == null ? Collections.<String>emptyList() : field.getValue())
				{
					answer.add(new HttpHeader(field.getKey(), value));
				}
			}
			connection.disconnect();
			return new Response(code, answer.toArray(new HttpHeader[0]));
		}
		catch (IOException | RuntimeException e)
		{
			// a Stop's disconnect() under way in the connection's reader can end it with a RuntimeException
			Log.i(Core.TAG, "transmit connection ended: " + e);
			throw new Failure(text(_cancelled ? "transmit.stopped" : "transmit.unreachable"));
		}
		finally
		{
			_connection = null;
		}
	}
}
