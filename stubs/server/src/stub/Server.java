package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/*
 * Server stand-in for the app: plain JDK com.sun.net.httpserver plus org.json. Start it from the project root
 * (after `mvn generate-resources`, which compiles it and makes its TLS key):
 *   java -cp target/stub-server:target/json.jar stub.Server
 * It listens on the loopback address, port 80 (http) and 443 (https, key target/stub-key.p12); stubs/hosts maps
 * every host the app names to that address (-Djdk.net.hosts.file=stubs/hosts).
 *
 * Reply envelope (read by com.caldenex.android.util.HttpCommon.dealResponse), built by Reply:
 *   {"code":0, "msg":"", "data":<any JSON value>}   Reply.ok(data): success, the app's getData() is "data"
 *   {"code":1, "msg":"<text>", "data":""}           Reply.fail(text): the app shows the text (Errors.OPERATION_FAILURE)
 *   code 2 / 3 / 4                                  Reply.fail(Reply.AUTH / USERNAME / PASSWORD, text): not
 *                                                   authorised / wrong user name / wrong password
 * A JSON object without "code" counts as success: the few replies the app reads raw (update check, search) are
 * written with Reply.raw. Reply.html answers pages shown in a WebView.
 *
 * Adding endpoints: one class per area (like HomeArea) whose static register() calls
 *   Server.on(base, act, handler)
 * base = the name of a string in src/main/res/values/net.xml ("uribasesync") or a URL the code names
 * ("http://api.club.sample.example/mobile_app_article.php?"); act = the request's "act" parameter ("" = any).
 * The handler gets a Request (parameters from the query and a form or multipart body, uploaded files) and returns
 * a Reply, computed from the request and the Store; read-only lists come from JSON files in stubs/server/data
 * (Store.data). Then add the line "XxxArea.register();" to main. A request that matches no endpoint is answered
 * with the file stubs/server/data/<host><path> if there is one (images, pages), else 404.
 */
public class Server {

	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static final Map<String, Handler> routes = new HashMap<>();
	private static final Map<String, String> bases = new HashMap<>();

	public static void main(String[] args) throws Exception {
		Matcher m = Pattern.compile("<string name=\"(\\w+)\">([^<]*)</string>")
				.matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/net.xml")), StandardCharsets.UTF_8));
		while (m.find()) {
			bases.put(m.group(1), m.group(2));
		}

		HomeArea.register();
		AccountArea.register();
		AskArea.register();
		ExpertArea.register();
		NewsArea.register();
		SyncArea.register();
		MyQuestionArea.register();

		// one thread for both servers: handlers run one at a time, so the Store needs no locks
		ExecutorService thread = Executors.newSingleThreadExecutor();
		// the address the hosts file gives the app's hosts (first argument), else the loopback address
		InetAddress loopback = args.length > 0 ? InetAddress.getByName(args[0]) : InetAddress.getLoopbackAddress();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls("target/stub-key.p12", "changeit".toCharArray())));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress(loopback, 80), 50), https }) {
			server.createContext("/", Server::serve);
			server.setExecutor(thread);
			server.start();
		}
		System.out.println("stub server listening on " + loopback.getHostAddress() + ":80 and :443");
	}

	public static void on(String base, String act, Handler handler) {
		URI uri = URI.create(bases.getOrDefault(base, base));
		routes.put(uri.getHost() + uri.getPath() + "#" + act, handler);
	}

	private static void serve(HttpExchange exchange) {
		Reply reply;
		try {
			Request request = new Request(exchange);
			System.out.println(request.method + " " + request.host + exchange.getRequestURI());
			Handler handler = routes.get(request.host + request.path + "#" + request.p("act"));
			if (handler == null) {
				handler = routes.get(request.host + request.path + "#");
			}
			File file = new File(Store.DATA, request.host + request.path);
			if (handler != null) {
				reply = handler.handle(request);
			} else if (file.isFile()) {
				reply = Reply.file(file);
			} else {
				reply = new Reply(404, "text/plain", "no endpoint");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", e.toString());
		}
		try {
			reply.send(exchange);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static SSLContext tls(String keyFile, char[] password) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyFile)) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}
}
