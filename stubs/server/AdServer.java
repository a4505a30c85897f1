// Stand-in for the ad server that TxtService (txtN.txt) and UpdateService1 (<app>.apk) read:
// serves the files under stubs/adserver/ over HTTP on 127.0.0.1 only.
// Run: java stubs/server/AdServer.java [port]   then start the app with -Dzxc.server=127.0.0.1:<port>
package Diary.ZXC;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {

	public static HttpServer start(File root, int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(new File("stubs/adserver"), port);
		System.out.println("ad server stand-in on 127.0.0.1:" + port);
	}
}
