/*
 * Reads and writes string and int values in the "config" shared preferences file through one
 * static SharedPreferences handle, which whichever method runs first opens and every later call
 * reuses.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("WrongConstant")
public class ConfigPrefs {

	/**
	 * Shared by all four methods; once it is set, the Context passed to later calls is no longer
	 * used to open anything.
	 */
	public static SharedPreferences prefs;

	public static String getString(Context context, String key, String defValue) {
		if(prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_APPEND);
		}
		return prefs.getString(key, defValue);
	}

	public static void putString2(Context context, String key, String value) {

		if(prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		// commit() writes on the calling thread before returning, and its boolean result is
		// dropped.
		prefs.edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		if(prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_APPEND);
		}
		return prefs.getInt(key, defValue);
	}

	public static void putInt2(Context context, String key, int value) {

		if(prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_APPEND);
		}
		// checkPlayCount relies on this being written before its next getInt of the same key.
		prefs.edit().putInt(key, value).commit();
	}

}
