package app.sdk.util;

import android.content.Context;

/**
 * The SDK's own preferences, where the accounts live when the system settings can't be used.
 */
public class PrefsHelper {

    public static final String accountListKey = "sdk_account_list";
    public static final String lastLoginKey = "sdk_last_login";

    /**
     * Both methods use the private "sdk_prefs" file; apply writes in the background, but a later
     * getString in this process already sees the value.
     */
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
