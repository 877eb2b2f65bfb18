package com.skyworth.framework.skysdk.logger;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in of the TV vendor SDK's server logger (the real one uploads to the TV maker's log
 * service, which can't be had): each entry goes to the Android log under the tag "SkyServerLogger".
 */
public class SkyServerLogger {

    public enum LOGTYPE { Error }

    public static void a(Context context, String module, LOGTYPE type, String name, int level,
                         Map<String, String> values, boolean upload) {
        Log.e("SkyServerLogger", type + " " + name + " " + context.getPackageName() + " " + values);
    }
}
