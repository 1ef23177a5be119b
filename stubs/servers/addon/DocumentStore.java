// Stand-in for the document server the add-on downloads from (HttpUtil.doDocumentPost): a loopback store that answers a form POST of auth and obj_id with the object's document as an attachment.
package addon;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DocumentStore extends Loopback {
	private static final class Document {
		final String name, type;
		final byte[] content;

		Document(String name, String type, byte[] content) {
			this.name = name;
			this.type = type;
			this.content = content;
		}
	}

	private final String _auth;
	private final Map<String, Document> _documents = new ConcurrentHashMap<String, Document>();

	/** A store that serves whoever presents the auth id. */
	public DocumentStore(String auth) throws IOException {
		_auth = auth;
	}

	/** Files a document under an object id. */
	public void put(String objectId, String fileName, String contentType, byte[] content) {
		_documents.put(objectId, new Document(fileName, contentType, content));
	}

	/** Where documents are asked for. */
	public String url() {
		return base() + "/documents";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"/documents".equals(exchange.getRequestURI().getPath())) {
			answer(exchange, 404, "text/plain", "Not found");
			return;
		}
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "text/plain", "POST a form of auth and obj_id");
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body(exchange).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		if (!_auth.equals(form.get("auth"))) {
			answer(exchange, 401, "text/plain", "Not authorized");
			return;
		}
		Document document = form.get("obj_id") == null ? null : _documents.get(form.get("obj_id"));
		if (document == null) {
			answer(exchange, 404, "text/plain", "No document for object " + form.get("obj_id"));
			return;
		}
		exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + document.name + "\"");
		answer(exchange, 200, document.type, document.content);
	}
}
