/*
 * Computes a request signature from a parameter map and a secret, using the digest algorithm the
 * caller names.
 */
package com.yunos.tv.apppaysdk.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public class SignUtils {

    /**
     * Upper-case hex digest of secret + each key and value in key order + secret.
     */
    public static String sign(Map<String, String> params, String secret, String signMethod) throws IOException {
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting fixes the order whatever the map's iteration order, so the same map always gives
        // the same text. For example, {b=2, a=1} with secret s becomes "sa1b2s". A null value is
        // appended as "null".
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder(secret);
        for (String key : keys) {
            query.append(key).append(params.get(key));
        }
        query.append(secret);
        try {
            // Upper-casing the method name lets "md5" select the "MD5" algorithm.
            byte[] digest = MessageDigest.getInstance(signMethod.toUpperCase()).digest(query.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and printed as two upper-case hex digits, so a
                // 16-byte MD5 digest gives 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as the method's declared IOException.
            throw new IOException(e);
        }
    }
}
