/*
 * Turns the UTF-8 JSON into a single Base64 line of its gzip bytes, or null on any failure.
 * NO_WRAP leaves out the line breaks that default Base64 inserts every 76 characters.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p>JSON打包工具: gzip压缩后Base64编码 (上报中的设备信息)</p>
 */

public class JsonCipher {

    public static String encode(String json) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(json.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer. Reading the buffer before this would
            // give a truncated archive.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
