package app.sdk.util;

import android.util.Log;

/**
 * The SDK's log: tag, then where, then what.
 */
public class LogUtils {

    /**
     * Info level, as "where: message", e.g. "login start: name=a, type=1, code=0".
     */
    public static void log(String tag, String where, String message) {
        Log.i(tag, where + ": " + message);
    }
}
