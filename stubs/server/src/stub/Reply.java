package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/** A reply; the envelope is described at the top of Server. */
public class Reply {
	public static final int AUTH = 2;
	public static final int USERNAME = 3;
	public static final int PASSWORD = 4;

	final int status;
	final String type;
	final byte[] body;

	Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	Reply(int status, String type, String text) {
		this(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Success; data is any JSON value (JSONObject, JSONArray, String, number), never null. */
	public static Reply ok(Object data) {
		return raw(new JSONObject().put("code", 0).put("msg", "").put("data", data));
	}

	/** Failure with a text for the user. */
	public static Reply fail(String message) {
		return fail(1, message);
	}

	public static Reply fail(int code, String message) {
		return raw(new JSONObject().put("code", code).put("msg", message).put("data", ""));
	}

	/** JSON without the envelope, for the replies the app reads raw. */
	public static Reply raw(Object json) {
		return new Reply(200, "application/json", json.toString());
	}

	public static Reply html(String html) {
		return new Reply(200, "text/html", html);
	}

	static Reply file(File file) throws IOException {
		String type = file.getName().endsWith(".png") ? "image/png" : file.getName().endsWith(".html") ? "text/html" : "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(file.toPath()));
	}

	void send(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
