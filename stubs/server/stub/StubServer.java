package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the servers the app reaches by fixed http:// URLs (the network time page, the
 * remote config and the update files), which can't be reached here. It listens on loopback; the
 * app's traffic comes to it through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort),
 * so the request line carries the full URL and only its path counts; query strings are ignored.
 * The time page answers this machine's clock; any other path is a file of the folder it is given.
 *
 * Run by itself: java stubs/server/stub/StubServer.java [port] [folder]
 */
public final class StubServer {
	/** Files are sent in chunks of this size with a short pause between them, as over a network. */
	private static final int CHUNK = 4096;

	private final HttpServer server;
	private final File folder;

	public StubServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try (OutputStream out = exchange.getResponseBody()) {
			if (path.startsWith("/special/time")) {
				byte[] page = ("<html><body><script>\nwindow.baidu_time(" + System.currentTimeMillis()
						+ ");\n</script></body></html>\n").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, page.length);
				out.write(page);
				return;
			}
			File file = new File(folder, path);
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] data = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, data.length);
			for (int i = 0; i < data.length; i += CHUNK) {
				out.write(data, i, Math.min(CHUNK, data.length - i));
				out.flush();
				Thread.sleep(40);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/server/files");
		System.out.println("stub server on 127.0.0.1:" + new StubServer(port, folder).port() + " serving " + folder);
	}
}
