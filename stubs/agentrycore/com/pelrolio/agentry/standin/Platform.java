// Stand-in for the native core library: what it asks of the platform (the OS manager) and what reaches it from the device.
package com.pelrolio.agentry.standin;

import android.util.Log;

import com.pelrolio.agentry.core.CertificateValidationResult;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ExternalNotification;
import com.pelrolio.agentry.core.GPSDeviceInterface;
import com.pelrolio.agentry.core.LocalizedStringTypes;
import com.pelrolio.agentry.core.PlatformInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The device as the core knows it: at start it asks the OS manager for the platform, the device ID (made
 * once and kept by the OS manager), the time zone, its data directory, the database key (kept in the key
 * store), saves the login texts for the next start, creates its GPS device, keeps the screen on and asks
 * for a push registration. Later the device tells it the push registration ID; the core raises
 * notices and checks its server's certificate through the platform.
 */
public class Platform
{
	static final String DATABASE_KEY = "AgentryDatabaseKey";
	private final Session _session;
	PlatformInformation _information;
	String _deviceID;
	ClientOSManagerInterop.TimeZoneInfo _timeZone;
	String _dataPath;
	byte[] _databaseKey;
	GPSDeviceInterface _gps;
	String _gcmRegistrationID;
	CertificateValidationResult _serverCertificate;

	Platform(Session session)
	{
		_session = session;
	}

	public PlatformInformation information()
	{
		return _information;
	}

	public String deviceID()
	{
		return _deviceID;
	}

	public ClientOSManagerInterop.TimeZoneInfo timeZone()
	{
		return _timeZone;
	}

	public String dataPath()
	{
		return _dataPath;
	}

	public byte[] databaseKey()
	{
		return _databaseKey;
	}

	public String gcmRegistrationID()
	{
		return _gcmRegistrationID;
	}

	public CertificateValidationResult serverCertificate()
	{
		return _serverCertificate;
	}

	/** At startCore, on the core's thread. */
	void start()
	{
		ClientOSManagerInterop os = _session._core._os;
		_information = call(os, "getPlatformInformation");
		_deviceID = os.getDeviceID();
		if (_deviceID == null)
		{
			_deviceID = UUID.randomUUID().toString();
			os.setDeviceID(_deviceID);
		}
		_timeZone = call(os, "getTimeZone");
		_dataPath = call(os, "getBasePathForExternalData", (Object) call(os, "getDefaultExternalDataBasePath"));
		_databaseKey = databaseKey(os);
		Definition definition = _session._core._definition;
		String[][] texts = {{"Login_Title", "login.caption"}, {"Login_OKButtonText", "login.ok"},
				{"Login_ExitButtonText", "login.exit"}, {"Login_UserIDLabelText", "login.userIDLabel"},
				{"Login_UserIDHintText", "login.userIDHint"}, {"Login_PasswordLabelText", "login.passwordLabel"},
				{"Login_PasswordHintText", "login.passwordHint"}, {"Login_AboutButtonText", "login.about"},
				{"Login_ChangePasswordLabelText", "login.changePasswordLabel"}};
		for (String[] text : texts)
		{
			os.saveLocalizedString(LocalizedStringTypes.valueOf(text[0]), definition.text(text[1]));
		}
		_gps = call(os, "createGPSDevice");
		call(os, "resetSystemIdleTimer");
		os.getDeviceGcmRegId();
		Log.i(Core.TAG, "device " + _deviceID + ", " + _information.getPlatformName() + ", " + _timeZone.getTimeZoneName());
	}

	/** Raises a notice of the definition: its sound and vibration, and a status-bar message while the UI is hidden. */
	void notice(String name)
	{
		Definition.Notification notice = _session._core._definition.notifications.get(name);
		if (notice == null)
		{
			throw new IllegalArgumentException("the definition has no notification " + name);
		}
		_session._core._ui.doNotificationExternals(new ExternalNotification(notice.soundCount, notice.soundInterval,
				notice.sound, notice.external, notice.title, notice.text));
	}

	/**
	 * Connects to the session's server, as a transmit does, and asks the OS manager whether the certificate
	 * chain the server shows is good for its host name; a failed answer is shown to the user. No connection, no question.
	 */
	void connect()
	{
		URI server = URI.create(_session._server);
		final X509Certificate[][] chain = new X509Certificate[1][];
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] {new X509TrustManager()
			{
				public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException
				{
					throw new CertificateException("no clients here");
				}

				public void checkServerTrusted(X509Certificate[] certificates, String authType)
				{
					chain[0] = certificates;
				}

				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}
			}}, null);
			try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(server.getHost(),
					server.getPort() < 0 ? 443 : server.getPort()))
			{
				socket.startHandshake();
			}
			ByteArrayOutputStream encoded = new ByteArrayOutputStream();
			for (X509Certificate certificate : chain[0])
			{
				encoded.write(certificate.getEncoded());
			}
			_serverCertificate = _session._core._os.validateServerCertificate(encoded.toByteArray(), server.getHost());
			Log.i(Core.TAG, "server certificate of " + server.getHost() + ": " + _serverCertificate);
			if (_serverCertificate != CertificateValidationResult.ValidationSuccess)
			{
				Definition definition = _session._core._definition;
				_session._core._ui.displayMessageDialog(definition.text("connect.certificate.title"), String.format(
						definition.text("connect.certificate.message"), _serverCertificate, server.getHost()), 1, definition.text("app.ok"), "", 0);
			}
		}
		catch (IOException | GeneralSecurityException e)
		{
			Log.w(Core.TAG, "can't connect to " + server, e);
		}
	}

	/** The key the core encrypts its database with: made once, kept in the key store as bytes. */
	private static byte[] databaseKey(ClientOSManagerInterop os)
	{
		if ((Integer) call(os, "getKeystoreValueLength", DATABASE_KEY) == 0)
		{
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			call(os, "storeValueToKeystore", DATABASE_KEY, key);
		}
		String[] values = call(os, "retrieveValueFromKeystore", DATABASE_KEY);
		byte[] key = new byte[values.length];
		for (int i = 0; i < key.length; i++)
		{
			key[i] = Byte.parseByte(values[i]);
		}
		return key;
	}

	/** Calls a method of the OS manager as the native core does (protected ones too). */
	@SuppressWarnings("unchecked")
	static <T> T call(Object target, String name, Object... args)
	{
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass())
		{
			for (Method method : cls.getDeclaredMethods())
			{
				if (method.getName().equals(name) && method.getParameterTypes().length == args.length)
				{
					try
					{
						method.setAccessible(true);
						return (T) method.invoke(target, args);
					}
					catch (ReflectiveOperationException e)
					{
						throw new IllegalStateException(name, e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no " + name + " in " + target.getClass());
	}
}
