/*
 * A static set of device and network probes. Most getters read one system service, Build field or
 * file and return a String. Several fall back to "" or a Build value when their source fails. The
 * only shared state is networkState: init fills it from getNetworkType and getNetworkState returns
 * it, so it stays null until init runs and does not follow later network changes. ScreenInfo reads
 * an Activity's display size once, when it is constructed.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state and device information, read from Android's APIs.
 */
public class NetworkUtils {

    /**
     * getNetworkType returns this when no connected network exists. Callers compare by value;
     * AboutActivity uses the equal literal "ACCESS_TYPE_ERROR".
     */
    public static final String ACCESS_TYPE_ERROR = "ACCESS_TYPE_ERROR";

    /** The access type that the last {@link #init(Context)} found. */
    public static String networkState;

    /** Reads the access type again and keeps it for {@link #getNetworkState()}. */
    public static void init(Context context) {
        networkState = getNetworkType(context);
    }

    public static String getNetworkState() {
        return networkState;
    }

    /** "WIFI", "ETHERNET", "MOBILE" and the like, or ACCESS_TYPE_ERROR with no connected network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ACCESS_TYPE_ERROR;
        }
        // Transport types not listed here, such as Bluetooth or VPN, give "OTHER".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return "OTHER";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        try {
            // Walks the interfaces in system order and returns the first one whose name starts
            // with eth or wlan and that has a hardware address. Others, such as lo, are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || !(ni.getName().startsWith("eth") || ni.getName().startsWith("wlan"))) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two hex digits and a colon. A negative Byte is formatted
                    // by adding 256, so -1 prints as ff.
                    sb.append(String.format("%02x:", b));
                }
                // Drops the trailing colon, so six bytes give 17 characters, for example
                // 00:1a:2b:3c:4d:5e.
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when no interface matched or the enumeration threw. The Wi-Fi manager is
        // then asked, and "" is returned when there is no Wi-Fi service or connection info.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** "TV" on a television, else "BOX" for other devices without a touch screen, else "PHONE". */
    public static String getDeviceType(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Television mode is checked first, so a TV without touch is reported as "TV", not "BOX".
        if (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "TV";
        }
        if (context.getResources().getConfiguration().touchscreen == Configuration.TOUCHSCREEN_NOTOUCH) {
            return "BOX";
        }
        return "PHONE";
    }

    public static String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The Context argument is not used; the value comes straight from Build.SERIAL.
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        return Build.SERIAL;
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission getDeviceId throws a SecurityException, which is
            // turned into "", as is a missing TelephonyManager.
            return tm == null ? "" : tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in enumeration order and skips
                    // IPv6 addresses. "" means none was found or the enumeration failed.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMainboard() {
        return Build.BOARD;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels of the current display metrics, for example "1080x1920".
        // Both follow the current orientation.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getMemoryInfo(Context context) {
        // totalMem is in bytes, and formatFileSize turns it into a short localized size text.
        return Formatter.formatFileSize(context, memoryInfo(context).totalMem);
    }

    public static String getAvailableMemory(Context context) {
        return Formatter.formatFileSize(context, memoryInfo(context).availMem);
    }

    /**
     * Fills a fresh MemoryInfo from ActivityManager. totalMem and availMem are byte counts.
     */
    static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static String getDiskSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Gives the data partition's space as "free/total", with both parts formatted as sizes.
        return Formatter.formatFileSize(context, stat.getAvailableBytes()) + "/"
                + Formatter.formatFileSize(context, stat.getTotalBytes());
    }

    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with "Hardware" or "model name" wins, and the text after
                // its first colon is returned trimmed. For example, "Hardware : X" yields "X".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when /proc/cpuinfo has neither key or cannot be read.
        return Build.HARDWARE;
    }

    public static String getCpuType() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI. An empty array
        // gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The screen's size in pixels. */
    public static class ScreenInfo {
        public int width;
        public int height;

        /**
         * Reads the default display's metrics through the Activity's WindowManager. getMetrics may
         * leave out system decorations such as the navigation bar.
         */
        public ScreenInfo(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
    }
}
