/*
 * Reads device identifiers and logs map contents. The serial number comes from KKFactoryManager
 * and is cached in a static field after the first successful read. The MAC address comes from the
 * Wi-Fi connection info. logMap formats key/value pairs through Logger.
 */
package com.selnolix.tvpay.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selnolix.android.tv.KKFactoryManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfo {

	public static ExecutorService threadPool = Executors.newCachedThreadPool();
	
	/**
	 * Cache shared by all callers; null means no read has succeeded yet.
	 */
	public static String serialNumber;
	
	public DeviceInfo() {
		
	}

	public static String getMacAddress2(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		Logger.info("mac=" + mac);
		return mac;
	}

	public static String getSerialNumber2(Context context) {
		// A cached value returns without querying the factory manager again.
		if (serialNumber != null) {
			return serialNumber;
		}
		try {
			KKFactoryManager kkFactoryManager = KKFactoryManager.getInstance(context.getApplicationContext());
			byte[] data = kkFactoryManager.getSerialNumber();
			String tmpSerialNumber = new String(data).trim();
			if (tmpSerialNumber != null && tmpSerialNumber.contains("_")) {
				// Only the part before the first underscore is kept, so "ABC123_X" becomes
				// "ABC123".
				serialNumber = tmpSerialNumber.substring(0, tmpSerialNumber.indexOf("_"));
			} else {
				serialNumber = tmpSerialNumber;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting to null on failure makes the next call try the read again.
			serialNumber = null;
		} catch (Throwable e) {
			// Catches errors as well as exceptions, so a failing factory call never propagates to
			// the caller.
			serialNumber = null;
		}
		return serialNumber;
	}

	public static void logMap(String msg, Map<String, String> map) {
		Iterator<String> iterator = map.keySet().iterator();
		StringBuffer buffer = new StringBuffer(msg + "\n");
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Each entry becomes one line of the form "key :: value", following the msg header
			// line.
			buffer.append(key + " :: " + map.get(key) + "\n");
		}
		Logger.info(buffer.toString());
	}
	
}
