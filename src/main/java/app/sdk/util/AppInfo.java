/*
 * Reads the host app's package name and its release channel, the "channel" string in the
 * application's meta-data.
 */
package app.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The host app's package and its release channel (application meta-data "channel").
 */
public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null when there is no meta-data, when it has no "channel" string, or when the
     * package lookup throws.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
