/*
 * Tests how the client checks a server's certificate chain, both on its own and through a full
 * connect from the work order screen. keys() builds a PKCS12 store once and caches it: one valid
 * CA, one expired CA, and three server keys they sign. chain() encodes an alias's chain in the
 * form validateServerCert takes. bundle() adds a CA certificate as an app asset before validation.
 * The tests cover a good chain, a wrong signer with the message the user sees, host-name matching,
 * the system trust store when nothing is bundled, and expired certificates.
 */
package com.pelrolio.agentry.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.jio.telco.workmanager.WorkOrder;
import com.pelrolio.agentry.core.CertificateValidationResult;
import com.pelrolio.agentry.standin.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import servers.TlsServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCertificateTest
{
	/**
	 * The keytool runs below pass the same text as their -storepass literal, so the two must
	 * change together; the store's keys and the store itself share this password.
	 */
	private static final char[] PASSWORD = "secret".toCharArray();
	/** Made once with the JDK's keytool: CA "ca" signs "server" and "expiredserver", "old" (expired) signs "oldserver". */
	private static KeyStore _keys;

	/**
	 * Builds the store on the first call and returns the cached one after that; synchronized so
	 * two callers cannot both build it. A -signer alias must already be in the store, so the CA
	 * runs come before the server runs that name them.
	 */
	private static synchronized KeyStore keys() throws Exception
	{
		if (_keys == null)
		{
			// A new temp directory each time, so keytool never finds an old keys.p12 whose aliases
			// would make -genkeypair fail.
			File store = new File(Files.createTempDirectory("keys").toFile(), "keys.p12");
			// bc:c marks the key as a CA; it is valid for 30 days from now.
			keytool(store, "-alias", "ca", "-dname", "CN=Branded CA", "-ext", "bc:c", "-validity", "30");
			// Starts 30 days back and is valid for 2 days, so it expired about 28 days ago.
			keytool(store, "-alias", "old", "-dname", "CN=Old CA", "-ext", "bc:c", "-startdate", "-30d", "-validity", "2");
			// The CN plus these alternative names are what the host-name test matches against: a
			// wildcard DNS name and one IP address.
			keytool(store, "-alias", "server", "-dname", "CN=localhost", "-signer", "ca",
					"-ext", "san=dns:*.corp.example.test,ip:10.1.2.3");
			keytool(store, "-alias", "oldserver", "-dname", "CN=localhost", "-signer", "old");
			// Signed by the valid CA but valid only from 10 days back to 8 days back, so only the
			// leaf has expired.
			keytool(store, "-alias", "expiredserver", "-dname", "CN=localhost", "-signer", "ca", "-startdate", "-10d", "-validity", "2");
			// The store is read back from the file because keytool wrote it in another process.
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(store))
			{
				keys.load(in, PASSWORD);
			}
			// Set only after a good load, so a failed build leaves _keys null and the next call
			// tries again.
			_keys = keys;
		}
		return _keys;
	}

	private static void keytool(File store, String... args) throws Exception
	{
		// The fixed part of every run: generate an RSA key pair into the PKCS12 store; -noprompt
		// keeps keytool from waiting on input.
		java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList(
				System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-keystore",
				store.getPath(), "-storepass", "secret", "-storetype", "PKCS12", "-noprompt"));
		command.addAll(java.util.Arrays.asList(args));
		// Merging stderr into stdout means one read drains everything, and a failure message ends
		// up in the exception.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Read before waitFor, so the child cannot stall on a full output pipe while the test
		// waits for it to exit.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0)
		{
			throw new IllegalStateException("keytool: " + output);
		}
	}

	/** The chain of an alias, encoded as the core hands it over: the certificates one after the other. */
	private static byte[] chain(String alias) throws Exception
	{
		// Joins the DER encodings in the order getCertificateChain gives them, leaf first; for
		// "server" that is its certificate followed by the CA's.
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		for (Certificate certificate : keys().getCertificateChain(alias))
		{
			encoded.write(certificate.getEncoded());
		}
		return encoded.toByteArray();
	}

	/** Bundles a CA's certificate with the app as its Agentry.cer asset, as a branded build does. */
	private static void bundle(String alias) throws Exception
	{
		// A zip with a single assets/ entry is enough for the asset manager to treat it as an
		// extra asset path.
		File apk = File.createTempFile("branded", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
		{
			zip.putNextEntry(new ZipEntry("assets/Agentry.cer"));
			zip.write(keys().getCertificate(alias).getEncoded());
		}
		// addAssetPath is hidden, so it is called by reflection. Each call adds one more path and
		// earlier ones stay.
		ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication().getAssets(), "addAssetPath",
				ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
	}

	private static CertificateValidationResult validate(String alias, String host) throws Exception
	{
		return AgentryAndroidClient.getInstance().validateServerCert(chain(alias), host);
	}

	/**
	 * A work order menu entry that runs the connect action, used against a local server with the "server" chain,
	 * the alias's certificate bundled: the texts of the message the user answers with OK, if one is expected.
	 */
	private static List<String> connect(String bundled, boolean message) throws Exception
	{
		// The server's store is built in memory and holds only the "server" key and its chain;
		// load(null, null) makes it empty and usable.
		KeyStore serverKeys = KeyStore.getInstance("PKCS12");
		serverKeys.load(null, null);
		serverKeys.setKeyEntry("server", keys().getKey("server", PASSWORD), PASSWORD, keys().getCertificateChain("server"));
		// Bundled before the server starts and the app opens, so the client finds the certificate
		// when the connect action runs.
		bundle(bundled);
		try (TlsServer server = new TlsServer(serverKeys, PASSWORD))
		{
			// Points the definition's server at the local port and adds a Connect action button to
			// the first screen of the WorkOrders screen set.
			TestDefinition.use(definition -> {
				definition.addProperty("server", "https://localhost:" + server.port() + "/app");
				definition.getAsJsonObject("screenSets").getAsJsonObject("WorkOrders").getAsJsonArray("screens").get(0)
						.getAsJsonObject().getAsJsonArray("buttons").add(new Gson().fromJson(
								"{name: Connect, caption: Connect, type: Action_Button, action: connect}", JsonObject.class));
			});
			Device device = WorkOrder.open();
			// The answer is registered before the menu runs so the message is caught. With no
			// message expected, the list stays empty and only a successful check ends the wait.
			List<String> shown = message ? device.answerLater("OK") : List.of();
			device.menu("Connect");
			// Waits until the core records success or a message has been answered.
			device.pumpUntil(() -> Core.get().session().platform().serverCertificate() == CertificateValidationResult.ValidationSuccess
					|| !shown.isEmpty());
			// One more pump lets work queued by the last step finish before the result is read.
			device.pump();
			return shown;
		}
		finally
		{
			// Runs even when the connect fails, so later tests get the default definition back.
			TestDefinition.reset();
		}
	}

	@Test
	public void theCoreConnectsToItsServerAndTheClientValidatesTheChainWithTheBundledCertificate() throws Exception
	{
		// The bundled CA signed the server's chain, so the check during the connect succeeds.
		connect("ca", false);
		assertEquals(CertificateValidationResult.ValidationSuccess, Core.get().session().platform().serverCertificate());
	}

	@Test
	public void aFailedCheckOfTheServersCertificateIsShownToTheUser() throws Exception
	{
		// The chain was signed by "ca", not the bundled "old", so the signature check fails and
		// the user sees the reason and the host.
		List<String> shown = connect("old", true);
		assertEquals(CertificateValidationResult.SignatureVerificationFailure, Core.get().session().platform().serverCertificate());
		assertTrue(shown.toString(), shown.containsAll(List.of("Server Certificate", "The certificate check failed (SignatureVerificationFailure) for localhost.")));
	}

	@Test
	public void theServerNameMustBeTheCertificatesCommonNameOrAnAlternativeName() throws Exception
	{
		// With "ca" bundled, only the name decides each result below.
		bundle("ca");
		// Upper case still matches the CN localhost, so the comparison ignores case.
		assertEquals(CertificateValidationResult.ValidationSuccess, validate("server", "LOCALHOST"));
		// The wildcard stands for exactly one label: app.corp.example.test matches, while
		// a.b.corp.example.test on the next line has two labels and does not.
		assertEquals(CertificateValidationResult.ValidationSuccess, validate("server", "app.corp.example.test"));
		assertEquals(CertificateValidationResult.ValidationSuccess, validate("server", "10.1.2.3"));
		assertEquals(CertificateValidationResult.ServernameInvalid, validate("server", "a.b.corp.example.test"));
		assertEquals(CertificateValidationResult.ServernameInvalid, validate("server", "10.1.2.4"));
		// A name outside the CN and the alternative names fails even though the chain itself is
		// good.
		assertEquals(CertificateValidationResult.ServernameInvalid, validate("server", "workmanager.example.test"));
	}

	@Test
	public void withoutABundledCertificateOnlyTheSystemsTrustedCertificatesCount() throws Exception
	{
		// Nothing is bundled and the default trust store does not hold the test CA, so the chain's
		// signer is not trusted.
		assertEquals(CertificateValidationResult.SignatureVerificationFailure, validate("server", "localhost"));
		// Empty bytes and bytes that are not a certificate give ValidationFailure rather than an
		// exception.
		assertEquals(CertificateValidationResult.ValidationFailure, AgentryAndroidClient.getInstance().validateServerCert(new byte[0], "localhost"));
		assertEquals(CertificateValidationResult.ValidationFailure, AgentryAndroidClient.getInstance().validateServerCert("not a certificate".getBytes(), "localhost"));
		// A trust store file holding only the CA certificate, used through the standard
		// javax.net.ssl system properties.
		File trusted = File.createTempFile("trusted", ".p12");
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setCertificateEntry("ca", keys().getCertificate("ca"));
		try (FileOutputStream out = new FileOutputStream(trusted))
		{
			store.store(out, PASSWORD);
		}
		String[] system = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
		String[] was = new String[system.length];
		String[] ours = {trusted.getPath(), "secret", "PKCS12"};
		for (int i = 0; i < system.length; i++)
		{
			// setProperty returns the earlier value, or null, which the finally block restores.
			was[i] = System.setProperty(system[i], ours[i]);
		}
		try
		{
			assertEquals(CertificateValidationResult.ValidationSuccess, validate("server", "localhost"));
		}
		finally
		{
			for (int i = 0; i < system.length; i++)
			{
				// A property that was not set before is cleared rather than set to null, which
				// setProperty does not accept.
				if (was[i] == null)
				{
					System.clearProperty(system[i]);
				}
				else
				{
					System.setProperty(system[i], was[i]);
				}
			}
		}
	}

	@Test
	public void aBundledCertificateThatDidNotSignTheServersOrHasExpiredFails() throws Exception
	{
		// With the wrong CA bundled, the valid server chain fails on its signature.
		bundle("old");
		assertEquals(CertificateValidationResult.SignatureVerificationFailure, validate("server", "localhost"));
		// oldserver's own signer is the expired CA, and the result is reported as an expiry rather
		// than a signature failure.
		assertEquals(CertificateValidationResult.CertExpired, validate("oldserver", "localhost"));
		bundle("ca");
		// A valid CA does not save a leaf that has expired itself.
		assertEquals(CertificateValidationResult.CertExpired, validate("expiredserver", "localhost"));
	}
}
