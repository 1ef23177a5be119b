// Stand-in for the monitoring collector server: a loopback HTTP server that takes the message sender's gzip JSON POSTs, keeps them for reading back, and answers with its configuration text.
package collector;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hp.rum.mobile.rmservice.RMSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class RumCollector {

	/** One POST: its session header and the messages of its body. */
	public static final class Received {
		public final String sessionId;
		public final List<Map<String, Object>> messages;

		Received(String sessionId, List<Map<String, Object>> messages) {
			this.sessionId = sessionId;
			this.messages = messages;
		}
	}

	private static final Type MESSAGES = new TypeToken<List<Map<String, Object>>>() {}.getType();
	private static final List<Received> sReceived = new ArrayList<Received>();
	private static HttpServer sServer;
	private static volatile String sConfig = "StartConfig\n";

	/**
	 * Starts the collector once, on 127.0.0.1 and the port of the system property
	 * rum.collector.port (any free port when unset or 0), and points the app's setting at it.
	 */
	public static synchronized int start() throws IOException {
		if (sServer == null) {
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
						Integer.getInteger(RMSettings.COLLECTOR_PORT_PROPERTY, 0)), 0);
			} catch (java.net.BindException inUse) {
				// another sandbox of this JVM has its own collector on that port
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			}
			server.createContext("/", RumCollector::handle);
			// The server's thread takes its daemon state from the thread that starts it.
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
		int port = sServer.getAddress().getPort();
		System.setProperty(RMSettings.COLLECTOR_PORT_PROPERTY, Integer.toString(port));
		RMSettings.CM_URL = RMSettings.collectorUrl(port);
		return port;
	}

	/** The answer to every POST; the sender applies it as configuration. */
	public static void setConfig(String config) {
		sConfig = config;
	}

	public static List<Received> received() {
		synchronized (sReceived) {
			return new ArrayList<Received>(sReceived);
		}
	}

	/** The messages received so far whose "type" is the given one (all for null). */
	public static List<Map<String, Object>> messages(String type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Received r : received()) {
			for (Map<String, Object> m : r.messages) {
				if (type == null || type.equals(m.get("type"))) {
					out.add(m);
				}
			}
		}
		return out;
	}

	/** Waits until count messages of the type have arrived, or the timeout; returns those there are. */
	public static List<Map<String, Object>> awaitMessages(String type, int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (sReceived) {
			while (messages(type).size() < count && System.currentTimeMillis() < end) {
				sReceived.wait(Math.max(1, end - System.currentTimeMillis()));
			}
		}
		return messages(type);
	}

	public static void clear() {
		synchronized (sReceived) {
			sReceived.clear();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String answer = sConfig;
		if (!"POST".equals(exchange.getRequestMethod())) {
			code = 405;
			answer = "POST only";
		} else {
			try {
				InputStream in = exchange.getRequestBody();
				if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
					in = new GZIPInputStream(in);
				}
				List<Map<String, Object>> messages = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), MESSAGES);
				synchronized (sReceived) {
					sReceived.add(new Received(exchange.getRequestHeaders().getFirst("X-RUM-SESSION-ID"), messages));
					sReceived.notifyAll();
				}
			} catch (IOException | JsonParseException e) {
				code = 400;
				answer = e.toString();
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
