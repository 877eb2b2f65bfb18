/*
 * Converts request parameters to and from transport form with the RSA public key embedded in the
 * source. encryptAndEncode encrypts with RsaUtil, encodes the result with Base64Util and
 * URL-encodes it a given number of times. decryptParams Base64-decodes its input, decrypts with
 * the same key and trims the text. Both return "" instead of throwing when the crypto step fails.
 */
package com.selnolix.tvpay.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamCodec {

	public static String encryptAndEncode(String org_str,int nCount)
	{
		// org_str must be non-null, because its length is read before the try block.
		Logger.info("source length:" + org_str.length());
		//RSA加密
		String temp_params="";
		try {
			//RSA公钥
			byte [] publicModKey = RsaUtil.encryptWithPublicKey(org_str.getBytes(), 
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXpnwIFhzhigsAn8Rpl2QhFZwZLD1QKnkdZ+f6/v9y4ptZbF9m03ogcLPSREbxuoZR75ujLx7h+1UbgFhLKpW3X/uUDC6ksxrQoO4biVqhdKY9x215l4OYMNRANakO89eHjhrQcGig24bro6+yXtZZLSMFhpBq5U8H41UU2tIdtQIDAQAB"
					);
			
	    	// Base64 makes the binary cipher output printable; any failure before or during this
	    	// returns "".
	    	temp_params=Base64Util.encode(publicModKey); 
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		//参数urlEncode编码
		for(int i = 0;i<nCount;i++)
		{
			// Each pass encodes the previous output. For example, '+' becomes "%2B" after one pass
			// and "%252B" after two, and nCount of 0 returns plain Base64.
			try {
				temp_params = URLEncoder.encode(temp_params,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "";
			}
		}
		return temp_params;
	}
	
	public static String decryptParams(String src_params)
	{
		Logger.info("strParams:" + src_params);
		String dest_params="";
		// This runs outside the try block, so a failure in Base64 decoding reaches the caller.
		byte[] byte_params=Base64Util.decode(src_params);
		try {
			//RSA公钥
			byte [] publicModKey = RsaUtil.decryptWithPublicKey(byte_params, 
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXpnwIFhzhigsAn8Rpl2QhFZwZLD1QKnkdZ+f6/v9y4ptZbF9m03ogcLPSREbxuoZR75ujLx7h+1UbgFhLKpW3X/uUDC6ksxrQoO4biVqhdKY9x215l4OYMNRANakO89eHjhrQcGig24bro6+yXtZZLSMFhpBq5U8H41UU2tIdtQIDAQAB"
							);
			dest_params = new String(publicModKey);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the method returns "" rather than null, so the trim below is always safe.
			dest_params = "";
		}
		
		// Trimming removes surrounding whitespace and control bytes left in the decrypted text.
		dest_params = dest_params.trim();
		Logger.info("dest_params length:" + dest_params.length());
		return dest_params;
	}
}
