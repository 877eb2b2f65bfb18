package com.yunos.tv.apppaysdk.ut;

import com.yunos.tv.apppaysdk.utils.Logger;

/**
 * Records the SDK's errors in the log.
 */
public class UTTracker {

    public static void trackError(String type, int code, String msg) {
        // One line per error: type json with code 6 gives "json 6 " followed by the message.
        Logger.error("app_pay_sdk_ut", type + " " + code + " " + msg);
    }
}
