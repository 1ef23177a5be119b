// Stand-in for the back-end server a transmit talks to: a loopback HTTP store that takes a user's pending changes and E2E traces, behind HTTP Basic authentication.
package store;

import com.google.gson.Gson;
import com.pelrolio.agentry.standin.Definition;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /changes takes an upload (JSON: config, certificate, changes), POST /trace an E2E trace; both answer 401 with a
 * Basic challenge unless the request carries a user and password of its accounts (the definition's users at start).
 */
public final class TransmitStore {
	/** The system property that the stand-in core's transmits read the store's address from. */
	public static final String URL_PROPERTY = "transmit.store.url";

	/** One upload: who sent it and what. */
	public static final class Upload {
		public String user;
		public String config;
		public String certificate;
		/** New values by qualified field name. */
		public Map<String, String> changes;
	}

	private static HttpServer sServer;
	private static final Map<String, String> sAccounts = new HashMap<String, String>();
	private static final List<Upload> sUploads = new ArrayList<Upload>();
	private static final List<String> sTraces = new ArrayList<String>();
	private static boolean sHeld;

	/** Starts the store once on 127.0.0.1; each call resets its accounts and what it holds. */
	public static synchronized String start() throws IOException {
		if (sServer == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", TransmitStore::handle);
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			sServer = server;
		}
		sAccounts.clear();
		for (Definition.User user : Definition.load().users) {
			sAccounts.put(user.id.toUpperCase(), user.password);
		}
		sUploads.clear();
		sTraces.clear();
		hold(false);
		String url = "http://127.0.0.1:" + sServer.getAddress().getPort();
		System.setProperty(URL_PROPERTY, url);
		return url;
	}

	/** Changes the password the store accepts for a user (as when it is changed on the server). */
	public static synchronized void setPassword(String user, String password) {
		sAccounts.put(user.toUpperCase(), password);
	}

	/** Holds requests unanswered until released, as a slow server does. */
	public static synchronized void hold(boolean held) {
		sHeld = held;
		TransmitStore.class.notifyAll();
	}

	public static synchronized List<Upload> uploads() {
		return new ArrayList<Upload>(sUploads);
	}

	public static synchronized List<String> traces() {
		return new ArrayList<String>(sTraces);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		int code;
		synchronized (TransmitStore.class) {
			while (sHeld) {
				try {
					TransmitStore.class.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			String user = user(exchange.getRequestHeaders().getFirst("Authorization"));
			String path = exchange.getRequestURI().getPath();
			if (!"POST".equals(exchange.getRequestMethod()) || !(path.equals("/changes") || path.equals("/trace"))) {
				code = 404;
			} else if (user == null) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Work Manager\"");
				code = 401;
			} else if (path.equals("/changes")) {
				Upload upload = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Upload.class);
				upload.user = user;
				sUploads.add(upload);
				code = 200;
			} else {
				sTraces.add(new String(body, StandardCharsets.UTF_8));
				code = 200;
			}
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}

	/** The account a Basic Authorization header names, if its password is the account's. */
	private static String user(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String user = pair.substring(0, colon).toUpperCase();
		return pair.substring(colon + 1).equals(sAccounts.get(user)) ? user : null;
	}
}
