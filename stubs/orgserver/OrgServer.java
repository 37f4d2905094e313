// Stand-in for the org server's purchase service (billing, not rebuilt): a small HTTP server on
// loopback that answers every purchase {"status":0}, unpaid. Only a test's own call to setPaid
// makes it answer paid.
package orgserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class OrgServer {
	private static HttpServer server;
	private static volatile boolean paid;
	/** The query of the last purchase asked for, or null. */
	public static volatile String lastQuery;

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Starts the server on this port of the loopback address, once. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getRawQuery();
			byte[] body = ("{\"status\":" + (paid ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
