package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Small replacement for the public speed test server that SpeedTest's URL names, which can't be
 * reached here; stubs/hosts points that host at this machine. GET sends the test file (5 MB of
 * zeros) with its length; POST reads the whole upload, then answers 200.
 * Run beside the app (port 80 needs root): java stubs/server/SpeedTestServer.java
 */
public class SpeedTestServer {

    static final int FILE_SIZE = 5 * 1024 * 1024;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    in.transferTo(OutputStream.nullOutputStream());
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, FILE_SIZE);
                    out.write(new byte[FILE_SIZE]);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(80);
    }
}
