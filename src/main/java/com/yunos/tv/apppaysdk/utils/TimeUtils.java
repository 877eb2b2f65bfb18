/*
 * Produces the current time as a request timestamp string.
 */
package com.yunos.tv.apppaysdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The request time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimestamp() {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
