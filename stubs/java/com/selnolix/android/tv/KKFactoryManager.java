package com.selnolix.android.tv;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the TV maker's factory-data service (a device API, not to be had here): answers the
 * device's serial number from Android's Build.
 */
public class KKFactoryManager {

    public static KKFactoryManager instance;

    public static KKFactoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKFactoryManager();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public byte[] getSerialNumber() {
        return Build.SERIAL.getBytes();
    }
}
