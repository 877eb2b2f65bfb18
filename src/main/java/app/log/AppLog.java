/*
 * Thin wrappers that pass a tag and a message to Android's info and debug logs.
 */
package app.log;

import android.util.Log;

/**
 * 日志输出
 */
public class AppLog {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
