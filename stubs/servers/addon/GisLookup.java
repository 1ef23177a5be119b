// Stand-in for the GIS lookup service (HttpUtil.doStringPost): a loopback service that answers a JSON lookup of an element with its map link, as RESPONSE_CODE, RESPONSE_MESSAGE and RESPONSE_REMARKS.
package addon;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GisLookup extends Loopback {
	private final String _apiKey;
	private final Map<String, String> _links = new ConcurrentHashMap<String, String>();

	/** A service that answers callers presenting the API key. */
	public GisLookup(String apiKey) throws IOException {
		_apiKey = apiKey;
	}

	/** Records the map link of an element (a function location). */
	public void put(String elementId, String link) {
		_links.put(elementId, link);
	}

	/** Where lookups are posted. */
	public String url() {
		return base() + "/lookup";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("/".equals(path)) {
			answer(exchange, 200, "text/html", "<html><body><h1>GIS lookup</h1><p>POST JSON to /lookup</p></body></html>");
			return;
		}
		if (!"/lookup".equals(path) || !"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 404, "text/plain", "Not found");
			return;
		}
		JsonObject request;
		try {
			request = new Gson().fromJson(body(exchange), JsonObject.class);
		} catch (JsonParseException e) {
			request = null;
		}
		if (request == null || !request.has("ElementID")) {
			answer(exchange, 400, "text/plain", "A JSON object with ElementID is expected");
			return;
		}
		String element = request.get("ElementID").getAsString();
		Map<String, String> response = new LinkedHashMap<String, String>();
		if (!_apiKey.equals(exchange.getRequestHeaders().getFirst("X-API-KEY"))) {
			response.put("RESPONSE_CODE", "Unauthorized");
			response.put("RESPONSE_MESSAGE", "Invalid API key");
			response.put("RESPONSE_REMARKS", "");
		} else if (_links.containsKey(element)) {
			response.put("RESPONSE_CODE", "Success");
			response.put("RESPONSE_MESSAGE", _links.get(element));
			response.put("RESPONSE_REMARKS", "");
		} else {
			response.put("RESPONSE_CODE", "Error");
			response.put("RESPONSE_MESSAGE", "");
			response.put("RESPONSE_REMARKS", "No location for element " + element);
		}
		answer(exchange, 200, "application/json", new Gson().toJson(response));
	}
}
