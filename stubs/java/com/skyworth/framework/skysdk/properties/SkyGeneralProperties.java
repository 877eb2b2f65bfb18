package com.skyworth.framework.skysdk.properties;

import android.os.SystemProperties;

/**
 * Stand-in for a TV maker's general device properties (vendor SDK, not served): a(key) is the
 * system property of that name, or null where the device has none.
 */
public class SkyGeneralProperties {

	public static String a(String key) {
		String value = SystemProperties.get(key);
		return value.isEmpty() ? null : value;
	}
}
