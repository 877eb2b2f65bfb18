/*
 * Makes the SDK's plain HttpURLConnection requests. post sends a UTF-8 JSON body and returns the
 * reply text only on status 200. downloadBitmap decodes a GET reply into a Bitmap. Both drain the
 * reply through read, which is package-visible and which IconFont also uses to copy a raw
 * resource. Each call opens its own connection with 10-second connect and read timeouts, and calls
 * share no state.
 */
package app.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls of the SDK; run them off the main thread. Failures give null.
 */
public class HttpClient {

    /**
     * POSTs the JSON body and returns the reply's text.
     */
    public static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, even 201 or 204, is logged with the URL and gives null,
            // so the caller gets the same null as for a network exception.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.log("HttpClient", url, "http " + conn.getResponseCode());
                return null;
            }
            // read closes the input stream. The finally block then disconnects on every path,
            // including the early null returns.
            return new String(read(conn.getInputStream()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public static Bitmap downloadBitmap(String url) {
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            byte[] data = read(conn.getInputStream());
            conn.disconnect();
            // decodeByteArray returns null when the bytes are not an image the platform can
            // decode, so null here may mean a failed request or an undecodable reply.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the stream into memory in 4 KB chunks until read returns -1, then closes it.
     * Exceptions propagate to the caller, and each caller in this file catches them.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
