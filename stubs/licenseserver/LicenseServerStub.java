/*
 * Stand-in for the licence server, which is outside this project: a plain HTTP server on the
 * loopback address that answers every activation request with 403 and grants no licence. Start it
 * with `java stubs/licenseserver/LicenseServerStub.java [port]` (default port 8765).
 */
package licenseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStub {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Licence server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/activate");
	}

	/** Starts the stand-in on the loopback address (port 0 picks a free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				in.readAllBytes();
			}
			byte[] body = "Activation refused: this stand-in grants no licences.".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(403, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
