package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import app.sdk.net.ApiConfig;

/**
 * Stand-in for the account and billing server of the app.sdk / com.obrilor.sdk SDK
 * (https://game-api.example, a sign-in and billing service that can't be had here), on
 * 127.0.0.3:443. Each request carries its fields in "sign", AES of ApiConfig.signKey as CryptoUtils
 * writes it; each reply is encrypted the same way (the pay status path sends only its data
 * encrypted). It keeps, in memory, the phones registered with their passwords, the SMS codes it
 * "sent" (a test reads them with codeFor), the devices, and the orders: an order stays "unpaid"
 * unless a test sets its status with setStatus.
 */
public class GameApiServer {

    public static HttpsServer server;
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, String> orders = new HashMap<>();
    static final Random random = new Random();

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
        // Sets up the TLS engine's tables now: Robolectric may put a provider first later (Conscrypt)
        // that can't build them.
        ssl.createSSLEngine();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.3", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", GameApiServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last SMS code sent to the phone, as the user would read it. */
    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** A test's own call: sets an order's status ("success", "failed"). */
    public static synchronized void setStatus(String appOrderCode, String status) {
        orders.put(appOrderCode, status);
    }

    static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        String reply;
        try {
            JSONObject outer = JSON.parseObject(body.toString("UTF-8"));
            JSONObject request = JSON.parseObject(crypt(Cipher.DECRYPT_MODE, outer.getString("sign")));
            if (path.equals("/app/v1/sdk/pay/status")) {
                reply = status(request).toJSONString();
            } else {
                JSONObject answer = answer(path, request);
                reply = answer == null ? null : crypt(Cipher.ENCRYPT_MODE, answer.toJSONString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static synchronized JSONObject answer(String path, JSONObject r) throws Exception {
        String name = r.getString("accountName");
        String password = r.containsKey("password")
                ? new String(Base64.getMimeDecoder().decode(r.getString("password")), StandardCharsets.UTF_8) : null;
        String mac = r.getString("mac");
        switch (path) {
            case "/app/v1/phone/registered":
                return passwords.containsKey(name) ? reply(439, "registered", null) : reply(200, "ok", null);
            case "/app/v1/phone/funcode": {
                String phone = r.getString("phone");
                String expected = md5(phone + r.getString("account") + r.getString("random") + ApiConfig.signKey);
                if (!expected.equals(r.getString("sign"))) {
                    return reply(401, "bad sign", null);
                }
                return sendCode(phone);
            }
            case "/app/v1/phone/sendcode":
                return sendCode(r.getString("phone"));
            case "/app/v1/phone/register":
                if (!r.getString("code").equals(codes.get(name))) {
                    return reply(428, "wrong code", null);
                }
                if (passwords.containsKey(name)) {
                    return reply(439, "registered", null);
                }
                passwords.put(name, password);
                codes.remove(name);
                return reply(200, "ok", new JSONObject().fluentPut("accountName", name));
            case "/app/v1/account/login":
                if (name == null) { // the device itself
                    return reply(200, "ok", new JSONObject().fluentPut("mac", mac));
                }
                if (!passwords.containsKey(name)) {
                    return reply(1403, "unregistered", null);
                }
                if (!passwords.get(name).equals(password)) {
                    return reply(1304, "wrong password", null);
                }
                return reply(200, "ok", account(name, mac, 1));
            case "/app/v1/phone/resetpwd":
                if (!passwords.containsKey(name)) {
                    return reply(427, "unregistered", null);
                }
                if (!r.getString("code").equals(codes.get(name))) {
                    return reply(400, "wrong code", null);
                }
                passwords.put(name, password);
                codes.remove(name);
                return reply(200, "ok", null);
            case "/app/v1/mac/register": {
                int type = r.getIntValue("type");
                if (type == 1) {
                    return reply(200, "ok", account(mac, mac, 0));
                }
                boolean known = type == 2 ? r.getString("token") != null && r.getString("token").equals(tokens.get(name))
                        : password != null && password.equals(passwords.get(name));
                return known ? reply(200, "ok", account(name, mac, 1)) : reply(1304, "not signed in", null);
            }
            case "/app/v1/mac/transfer/phone":
                if (!r.getString("code").equals(codes.get(name))) {
                    return reply(428, "wrong code", null);
                }
                if (passwords.containsKey(name) && !passwords.get(name).equals(password)) {
                    return reply(1304, "wrong password", null);
                }
                passwords.put(name, password);
                codes.remove(name);
                return reply(200, "ok", account(name, mac, 1));
            case "/app/v1/pay/order": {
                JSONArray channels = new JSONArray();
                channels.add(new JSONObject().fluentPut("payType", "51").fluentPut("sessionToken", "微信支付"));
                channels.add(new JSONObject().fluentPut("payType", "50").fluentPut("sessionToken", "支付宝"));
                return reply(200, "ok", channels);
            }
            case "/api/gateway/getGateway": {
                String order = r.getString("appOrderCode");
                if (!orders.containsKey(order)) {
                    orders.put(order, "unpaid");
                }
                String url = "https://game-api.example/pay/qr?order=" + order + "&type=" + r.getString("payType")
                        + "&money=" + r.getString("payMoney");
                return reply(200, "ok", new JSONObject().fluentPut("payType", r.getString("payType")).fluentPut("qrCodeUrl", url));
            }
            default:
                return null;
        }
    }

    static synchronized JSONObject status(JSONObject r) throws Exception {
        String order = r.getString("appOrderCode");
        if (!orders.containsKey(order)) {
            return new JSONObject().fluentPut("retCode", 404).fluentPut("retMsg", "no such order");
        }
        JSONObject data = new JSONObject().fluentPut("appOrderCode", order).fluentPut("status", orders.get(order));
        return new JSONObject().fluentPut("retCode", 200).fluentPut("retMsg", "ok")
                .fluentPut("data", crypt(Cipher.ENCRYPT_MODE, data.toJSONString()));
    }

    static JSONObject sendCode(String phone) {
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return reply(200, "ok", null);
    }

    /** A signed-in account: a new token, and the app's own login derived from the account. */
    static JSONObject account(String name, String mac, int accountType) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(name, token);
        return new JSONObject().fluentPut("accountName", name).fluentPut("accountType", accountType)
                .fluentPut("token", token).fluentPut("gameLoginId", name).fluentPut("gamePwd", md5(name + mac));
    }

    static JSONObject reply(int code, String msg, Object data) {
        JSONObject reply = new JSONObject().fluentPut("retCode", code).fluentPut("retMsg", msg);
        if (data != null) {
            reply.put("data", JSON.toJSONString(data));
        }
        return reply;
    }

    static String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(ApiConfig.signKey.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
