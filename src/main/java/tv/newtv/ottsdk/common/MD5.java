/*
 * Hashes a string's UTF-8 bytes with MD5 into lower-case hex.
 */
package tv.newtv.ottsdk.common;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes: 32 characters.
     */
    public static String encrypt(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking keeps negative bytes positive, so 0xAB prints as "ab" and 0x05 as "05",
            // never as one digit.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
