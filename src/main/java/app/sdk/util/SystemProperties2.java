package app.sdk.util;

/**
 * Reads a system property (android.os.SystemProperties, not public API); null when it can't.
 */
public class SystemProperties2 {

    public static String get(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
