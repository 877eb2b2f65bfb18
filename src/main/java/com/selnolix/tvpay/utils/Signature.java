/*
 * Builds and checks MD5 request signatures. Non-empty parameters are sorted by key and joined as
 * "k=v" pairs with '&', then "&key=" plus the secret is appended, and the string is hashed with
 * MD5Util.MD5Encode in the given charset and uppercased. verifySign rebuilds the same string
 * without the "sign" and "randomnum" entries and compares it with the supplied sign.
 */
package com.selnolix.tvpay.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名工具类
 */
public class Signature {
	
	/**
	 * @param params  待签名数据
	 * @param key 支付键
	 * @param encoding 字符编码
	 * @return 签名
	 */
    public static String doSign(Map<String, String> params, String key,String encoding) {
    	try {
			StringBuffer content = new StringBuffer();
			List<String> paramskeys = new ArrayList<String>(params.keySet());
			// Sorting makes the signature independent of the map's iteration order.
			Collections.sort(paramskeys);
			for(int index =0;index<paramskeys.size();index++ ) {
				String rwdName=paramskeys.get(index);
				String value = params.get(rwdName);
				// Entries with an empty name or value are left out of the signed string entirely.
				if (!(TextUtils.isEmpty(rwdName) || TextUtils.isEmpty(value))) {
					content.append("&"+rwdName+"="+value);
				}
			}
			// Removes the leading '&'. For example, {b=2, a=1, c=""} gives "a=1&b=2", and then
			// "a=1&b=2&key=K" is hashed. If every entry is skipped, this throws and the method
			// returns null.
			content.deleteCharAt(0);
			Logger.info("content:" + content);
			// The secret is shown as *** so that the key never reaches the log.
			Logger.info("SSSSSSSSS:" + content + "&key=***");
			return MD5Util.MD5Encode(content + "&key=" + key,
					encoding).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }

    public static boolean verifySign(Map<String, String> params, String key,String encoding) {
		if (params == null) {
			return false;
		}
    	try {
			String sign =  params.get("sign");
			// Removes these entries from the caller's own map, so the caller no longer has them
			// after verification.
			params.remove("sign");
			params.remove("randomnum");
			StringBuffer content = new StringBuffer();
			List<String> paramskeys = new ArrayList<String>(params.keySet());
			Collections.sort(paramskeys);
			for(int index =0;index<paramskeys.size();index++ ) {
				String rwdName=paramskeys.get(index);
				String value = params.get(rwdName);
				if (!(TextUtils.isEmpty(rwdName) || TextUtils.isEmpty(value))) {
					content.append("&"+rwdName+"="+value);
				}

			}
			content.deleteCharAt(0);
			String expected = MD5Util.MD5Encode(content + "&key=" + key,
					encoding).toUpperCase();
			// The expected value is uppercase, so a lowercase sign never matches.
			// MessageDigest.isEqual compares the arrays without stopping at the first difference.
			return sign != null && MessageDigest.isEqual(expected.getBytes("UTF-8"), sign.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
    }
}
