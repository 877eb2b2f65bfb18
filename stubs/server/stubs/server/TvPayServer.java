package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the QR pay server of com.selnolix.tvpay (https://tvpay.example/kkpayserver/, a
 * billing service that can't be had here), on 127.0.0.2:443. It answers the three paths that the
 * SDK calls (pay channels, create order, trade status) with ret_code "0" and, as the payload, the
 * request it received in Base64. The real server encrypts its payload with the private half of the
 * key in ParamCodec, which is not in the tree, so no payload decodes: the screens take their own
 * failure paths and nothing is ever paid.
 */
public class TvPayServer {

    public static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/tls/standins.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/kkpayserver/", TvPayServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        String received = body.size() > 0 ? body.toString("UTF-8") : String.valueOf(query);
        String payload = Base64.getEncoder().encodeToString(received.getBytes(StandardCharsets.UTF_8));
        String reply;
        if (path.endsWith("/payChannel/f2f.do") || path.endsWith("/getTradeStatus.do")) {
            reply = "{\"ret\":{\"ret_code\":\"0\",\"ret_msg\":\"success\"},\"data\":\"" + payload + "\"}";
        } else if (path.endsWith("/createOrder.do")) {
            reply = "{\"ret\":{\"ret_code\":\"0\",\"ret_msg\":\"success\"},\"data\":{\"encrypt\":\"" + payload + "\"}}";
        } else {
            reply = "{\"ret\":{\"ret_code\":\"404\",\"ret_msg\":\"no such path\"}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
