// Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the version and start-picture requests from the state in a folder (see sample/).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class AppServer {
	private final File folder;
	private final HttpServer server;
	// Every request, as "METHOD /path?query", in the order they came.
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	// Serves the state in folder/server.properties and the picture files beside it; port 0 takes a free one.
	public AppServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		if (path.startsWith("/pic/")) {
			File pic = new File(folder, path.substring(5));
			send(exchange, pic.isFile() ? 200 : 404, pic.isFile() ? Files.readAllBytes(pic.toPath()) : new byte[0]);
			return;
		}
		Properties state = new Properties();
		try (FileReader in = new FileReader(new File(folder, "server.properties"), StandardCharsets.UTF_8)) {
			state.load(in);
		}
		String answer;
		if (query == null || !query.matches("(.*&)?key=[^&]+(&.*)?")) {
			answer = "{\"status\":\"401\"}";
		} else if (path.equals("/sys/androidVersion")) {
			answer = "{\"status\":\"200\",\"data\":{\"sys_version\":\"" + state.getProperty("sys_version")
					+ "\",\"home_version\":\"" + state.getProperty("home_version") + "\"}}";
		} else if (path.equals("/home/startPic")) {
			List<String> pics = new ArrayList<>();
			for (String name : state.getProperty("pictures", "").split(",")) {
				if (!name.isBlank()) {
					pics.add("{\"pic\":\"" + url() + "pic/" + name.trim() + "\",\"sx_time\":\""
							+ state.getProperty(name.trim()) + "\"}");
				}
			}
			answer = "{\"status\":\"200\",\"data\":[" + String.join(",", pics) + "]}";
		} else {
			answer = "{\"status\":\"404\"}";
		}
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
