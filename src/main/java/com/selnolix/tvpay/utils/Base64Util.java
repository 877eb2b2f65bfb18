package com.selnolix.tvpay.utils;

import android.util.Base64;

/**
 * Base64 of the RSA-coded request parameters and of the keys.
 */
public class Base64Util {

	public static String encode(byte[] data) {
		// One line with no line breaks, ready to use as a request parameter.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
