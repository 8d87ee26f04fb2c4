// Stub server standing for the app's three hosts: the tracking host (www.greetings.example), the ad host
// (www.adhost.example) and the video host (www.videohost.example). It listens on 127.0.0.1, is reached as
// the JVM's HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT), serves the files of the folder it is
// given by their URL path, and logs every request (host, path, query): that log is the tracking record.
// It forwards nothing anywhere.
// Run: java stubs/stubserver/StubServer.java PORT FOLDER
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

	private final HttpServer server;
	private final File folder;
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public StubServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String line = host + " " + uri.getPath() + " " + (uri.getRawQuery() == null ? "" : uri.getRawQuery());
		requests.add(line);
		System.out.println(line);

		File file = new File(folder, uri.getPath());
		byte[] body;
		if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
		} else {
			body = "not found".getBytes();
			exchange.sendResponseHeaders(404, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stub server on 127.0.0.1:" + server.getPort() + " serving " + args[1]);
	}
}
