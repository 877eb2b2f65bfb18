/*
 * Hashes the UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two hex digits, giving
 * 32 characters. Any failure gives null.
 */
package app.sdk.util;

import java.security.MessageDigest;

/**
 * Request signature: lower-case hex MD5 of the UTF-8 text.
 */
public class SignUtils {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
