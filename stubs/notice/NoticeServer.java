// Stand-in for the game's notice server: answers notice.asp on 127.0.0.1 with the version it was
// started with, in the body layout that TinyFreekick.CheckNoticeVersion reads: a digit n, n+3
// characters, the version, four characters ("0<v>1.2.0</v>").
package notice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class NoticeServer {
	/** Starts it on a free port; notice.addr is then the address that getNotice asks. */
	public static HttpServer start(String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notice.asp", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("notice.addr", "http://127.0.0.1:" + server.getAddress().getPort() + "/notice.asp?");
		return server;
	}

	public static HttpServer serveVersion(String version) throws IOException {
		return start("0<v>" + version + "</v>");
	}
}
