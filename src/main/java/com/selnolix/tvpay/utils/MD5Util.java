/*
 * Computes MD5 digests of strings as hexadecimal text. MD5 returns 32 uppercase hex characters
 * using the platform default charset. The MD5Encode overloads return lowercase hex via
 * byteArrayToHexString, which calls byteToHexString for each digest byte. Only the first MD5Encode
 * overload lets the caller choose the charset, and Signature uses that one.
 */
package com.selnolix.tvpay.utils;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 
	 * @param source  原文
	 * @return 密文
	 */
	public static final String MD5(String source) {
		char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A','B', 'C', 'D', 'E', 'F' };
		try 
		{
			// Uses the platform default charset, so non-ASCII input can hash differently on
			// differently configured systems.
			byte[] sourceByte = source.getBytes();
			
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceByte);

			byte[] digestByte = md.digest();

			int length = digestByte.length;

			char[] result = new char[2 * length];

			int resultIndex = 0;

			for (int i = 0; i < length; i++) {
				byte byte0 = digestByte[i];
				// The byte is sign-extended to int before the shift, and the mask removes the
				// extra bits. For example, 0xAA becomes 0xFFFFFFAA, then >>>4 gives 0x0FFFFFFA,
				// and &0xf gives 0xA.
				result[resultIndex++] = hexChars[byte0 >>> 4 & 0xf]; // 取字节中高4位的数字转换
				result[resultIndex++] = hexChars[byte0 & 0xf]; // 取字节中低4位的数字转换
			}
			// A 16-byte digest gives 32 characters.
			return new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when hashing failed, so callers get null.
		return null;
	}
	
	public static final String[] hexDigits = {
        "0", "1", "2", "3", "4", "5", "6", "7",
        "8", "9", "a", "b", "c", "d", "e", "f"};
	
	public static String MD5Encode(String sourceString, String encode)
	{
		String resultString = null;
		try {
			resultString = new String(sourceString);
			MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty encoding name falls back to the default charset.
            if(encode!=null&&!"".equals(encode)){
            	 resultString = byteArrayToHexString(md.digest(resultString.getBytes(encode)));
            }
            else{
            	resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	 public static String byteArrayToHexString(byte[] b) {
	        StringBuffer resultSb = new StringBuffer();
	        for (int i = 0; i < b.length; i++) {
	            resultSb.append(byteToHexString(b[i]));
	        }
	        return resultSb.toString();
	}
	 
	 public static String byteToHexString(byte b) {
	        int n = b;
	        if (n < 0) {
	            // Maps the signed byte range to 0–255; for example, -1 becomes 255, which prints
	            // as "ff".
	            n = 256 + n;
	        }
	        int d1 = n / 16;
	        int d2 = n % 16;
	        // Always two digits, so 10 gives "0a" and the output length stays fixed.
	        return hexDigits[d1] + hexDigits[d2];
}
	 
	 public static String MD5Encode(String sourceString) {  
	        String resultString = null;  
	        try {  
	            resultString = new String(sourceString);  
	            MessageDigest md = MessageDigest.getInstance("MD5");  
	           
	                resultString = byteArrayToHexString(md.digest(resultString  
	                        .getBytes()));  
	           
	        } catch (Exception ex) {  
	            ex.printStackTrace();  
	        }  
	        return resultString;  
		}

		public static final String getStr(String sourceStr, String tokenKey, String UTF8) {
			return null;
		}
	}
