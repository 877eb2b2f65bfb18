/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key supplied by the caller; ciphertext travels as Base64 text, and either method returns null
 * instead of throwing when any step fails.
 */
package app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>AES加解密工具</p>
 */

public class AesCrypto {
    private final static String AESType = "AES/CBC/PKCS5Padding";
    private final static String MCRYPT_IV = "1234567812345678";

    public static String encrypt(String encryptKey, String content) {
        try {
            Cipher cipher = Cipher.getInstance(AESType);
            IvParameterSpec zeroIv = new IvParameterSpec(MCRYPT_IV.getBytes());
            // The key string's bytes become the AES key, so it must encode to 16, 24 or 32 bytes;
            // any other length makes init throw and the method return null.
            SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // Padding fills whole 16-byte blocks: 20 bytes of content give 32 bytes of ciphertext,
            // which encode to 44 Base64 characters.
            byte[] encryptedData = cipher.doFinal(content.getBytes());
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String encryptKey, String content) {
        try {
            // DEFAULT decoding accepts the unwrapped output of encrypt as well as line-wrapped
            // input.
            byte[] encryptedData = Base64.decode(content, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(AESType);
            IvParameterSpec zeroIv = new IvParameterSpec(MCRYPT_IV.getBytes());
            SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
