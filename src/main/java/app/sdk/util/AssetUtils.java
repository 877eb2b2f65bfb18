package app.sdk.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import app.sdk.helper.SdkHelper;

import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts and input checks of the SDK, and reading its assets.
 */
public class AssetUtils {

    public static String deviceId;

    /**
     * The device's MAC address (first network interface with one), read once until refresh();
     * the serial number where no interface has one.
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            try {
                // Interfaces are taken in the system's order, and the first with a hardware
                // address is used. A null list throws, is caught, and leads to the serial
                // fallback.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = ni.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            // Each byte is masked to 0-255 and printed as two lowercase hex digits
                            // plus a colon. The last colon is cut off, e.g. {0x0a,0xff} gives
                            // "0a:ff".
                            sb.append(String.format("%02x:", b & 0xff));
                        }
                        deviceId = sb.substring(0, sb.length() - 1);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceId == null) {
                deviceId = Build.SERIAL;
            }
        }
        return deviceId;
    }

    /**
     * Drops the device facts read before, so the next call reads them again.
     */
    public static void refresh() {
        deviceId = null;
    }

    /**
     * Whether the accounts may be kept in the system settings, shared by the apps on the device.
     */
    public static boolean canUseSystemSettings() {
        Context context = SdkHelper.getInstance().context;
        // Needs the user's WRITE_SETTINGS grant. Also false while SdkHelper has no context.
        return context != null && Settings.System.canWrite(context);
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Only the TV UI mode counts. A box that reports the normal mode isn't treated as a TV.
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        // matches tests the whole string: "12345678901" passes, but "+8612345678901" and
        // "1234567890" fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6 to 16 characters.
     */
    public static boolean isValidPassword(String password) {
        // Counts UTF-16 units and ignores the content: "abc123" passes and "abc12" fails.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            // Decoded as UTF-8 whatever the asset's encoding.
            return new String(HttpClient.read(in), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
