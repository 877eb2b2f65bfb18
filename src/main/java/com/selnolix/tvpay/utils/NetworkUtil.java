/*
 * Reports whether any network interface the ConnectivityManager knows of is currently connected.
 */
package com.selnolix.tvpay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != manager) {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (null != info) {
				for (int i = 0; i < info.length; i++) {
					// The first connected entry is enough; a null manager or a null or empty list
					// gives false.
					if (info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
