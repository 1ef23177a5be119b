// Stand-in for the app version web service that AppVersion posts to (GetAppVersion): a loopback HTTPS server answering from its own data.
package appversion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the form POST (appName, platform) with "Success|app|platform|current|notes|minimum" from its data
 * ({@code <app>.<platform>.current}, {@code .notes}, {@code .minimum} in the file of the system property
 * {@code appversion.data}), or "Failure|app|platform|..." for an application it doesn't know. It listens on
 * 127.0.0.1:443, where the hosts file ({@code jdk.net.hosts.file}) points the service's host name, with the
 * certificate the build makes ({@code appversion.keystore}).
 */
public final class AppVersionServer
{
	public static final String PATH = "/AppFeedbackService.asmx/GetAppVersion";
	private static final Properties sData = new Properties();
	private static HttpsServer sServer;

	private AppVersionServer()
	{
	}

	/** Starts the service once. */
	public static synchronized void start() throws IOException, GeneralSecurityException
	{
		if (sServer != null)
		{
			return;
		}
		reset();
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext(PATH, AppVersionServer::handle);
		// The server's thread takes its daemon state from the thread that starts it.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try
		{
			starter.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		sServer = server;
	}

	/** Stops the service: the app's check then finds it unreachable. */
	public static synchronized void stop()
	{
		if (sServer != null)
		{
			sServer.stop(0);
			sServer = null;
		}
	}

	/** Publishes an application's current and minimum versions. */
	public static synchronized void setVersions(String app, String platform, String current, String minimum)
	{
		sData.setProperty(app + "." + platform + ".current", current);
		sData.setProperty(app + "." + platform + ".minimum", minimum);
	}

	/** Back to the versions of the data file. */
	public static synchronized void reset() throws IOException
	{
		sData.clear();
		try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("appversion.data", "stubs/servers/appversion.properties")), StandardCharsets.UTF_8))
		{
			sData.load(in);
		}
	}

	static synchronized String answer(String app, String platform)
	{
		String key = app + "." + platform;
		String current = sData.getProperty(key + ".current");
		String minimum = sData.getProperty(key + ".minimum");
		if (current == null || minimum == null)
		{
			return "Failure|" + app + "|" + platform + "|unknown application";
		}
		return "Success|" + app + "|" + platform + "|" + current + "|" + sData.getProperty(key + ".notes", "") + "|" + minimum;
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		int status = 405;
		String body = "";
		if ("POST".equals(exchange.getRequestMethod()))
		{
			Map<String, String> form = new HashMap<String, String>();
			try (InputStream in = exchange.getRequestBody())
			{
				for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&"))
				{
					int eq = pair.indexOf('=');
					if (eq > 0)
					{
						form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			status = 200;
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>"
					+ answer(form.get("appName"), form.get("platform")).replace("&", "&amp;").replace("<", "&lt;") + "</string>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static SSLContext sslContext() throws IOException, GeneralSecurityException
	{
		char[] password = System.getProperty("appversion.keystorePassword", "").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("appversion.keystore")))
		{
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}
}
