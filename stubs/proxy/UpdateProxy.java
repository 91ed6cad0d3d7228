/*
 * Stand-in for the proxy server of the proxy tab and for the update server behind it, which can't
 * be reached here. It listens on 127.0.0.1 only and answers a proxied GET with the file found at
 * the URL's path under FOLDER, or 404 when there is none. Given USER and PASSWORD, it asks for
 * them: 407 with a Basic challenge unless the request carries the matching Proxy-Authorization.
 *
 * java stubs/proxy/UpdateProxy.java PORT FOLDER [USER PASSWORD]
 *
 * PORT 0 takes a free port; the port taken is printed on the first line.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class UpdateProxy {

	public static void main(String[] args) throws IOException {
		final File folder = new File(args[1]);
		final String credentials = (args.length > 3)
			? "Basic " + Base64.getEncoder().encodeToString((args[2] + ":" + args[3]).getBytes(StandardCharsets.UTF_8))
			: null;
		HttpServer server = HttpServer.create(
			new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				if (credentials != null
					&& !credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
					exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
					exchange.sendResponseHeaders(407, -1);
				} else if (file.isFile()) {
					byte[] content = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, content.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(content);
					}
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		System.out.println("listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
