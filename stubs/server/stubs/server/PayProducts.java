package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The pay screen's path on the stand-in API server (ApiServer), not part of the app: /pay/payinfo
 * answers the products of stubs/pay-products.json in PayInfoModel's shape. It sells nothing; the
 * trial state stays with ApiServer's /pay/videocheck, which answers unpaid.
 */
public class PayProducts {

    public static synchronized void start(File dataFile) throws Exception {
        final JsonObject products = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        ApiServer.route("/pay/payinfo", (host, path, request) -> ApiServer.ok(products));
    }
}
