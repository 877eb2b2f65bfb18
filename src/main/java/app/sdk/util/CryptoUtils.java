package app.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import app.sdk.net.ApiConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the SDK's request signs, replies and stored accounts: Base64 of AES/ECB/PKCS5 under the
 * key given, or under ApiConfig.signKey when the key is null. Null in, or a failure, gives null.
 */
public class CryptoUtils {

    public static String encrypt(String data, String key) {
        // encrypt accepts an empty string, but decrypt turns an empty one into null.
        if (data == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            // NO_WRAP keeps the output on one line for JSON. decrypt's DEFAULT also reads wrapped
            // input.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String data, String key) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static Cipher cipher(int mode, String key) throws Exception {
        // A new Cipher per call, because Cipher instances aren't thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as the AES key directly, so they must be 16, 24 or 32
        // bytes long. Any other length fails, and the caller gets null.
        cipher.init(mode, new SecretKeySpec((key != null ? key : ApiConfig.signKey).getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
