package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in of the TV store's pay gateway (billing; the real gateway can't be had), on
 * 127.0.0.4:80. It serves no purchase: every request gets the gateway's error envelope naming the
 * method that was asked for.
 */
public class YunosPayGateway {

    public static final String HOST = "127.0.0.4";
    public static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
        server.createContext("/", exchange -> {
            String method = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("method=")) {
                    method = URLDecoder.decode(pair.substring(7), "UTF-8");
                }
            }
            byte[] body = ("{\"error_response\":{\"code\":\"15\",\"msg\":\"Remote service error: " + method
                    + " is not available\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
