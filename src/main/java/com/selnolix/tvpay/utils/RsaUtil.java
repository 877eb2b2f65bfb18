/*
 * Performs RSA encryption and decryption with a Base64-encoded X.509 public key. Each method
 * decodes the key with Base64Util, builds the PublicKey through KeyFactory and initialises a
 * Cipher for the key's algorithm. It then feeds the input through the cipher in fixed-size chunks,
 * joining the outputs in a ByteArrayOutputStream. Encryption uses 117-byte input chunks and
 * decryption uses 128-byte chunks, so ciphertext made by encryptWithPublicKey is expected to come
 * in 128-byte blocks.
 */
package com.selnolix.tvpay.utils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaUtil {	
	

	 /** 
		* <p>
		* 公钥解密
		* </p> 
		* 
		* @param data 
		* @param key 
		* @return byte[] 
		*/ 
	public static byte[] decryptWithPublicKey(byte[] data, String key)  
	throws java.io.IOException,  
	InvalidKeyException, NoSuchAlgorithmException,  
	InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException, NoSuchPaddingException
	{ 
		java.security.PublicKey publicKey=null;
		byte[] keyBytes; 
		// The key string must be Base64 of an X.509 SubjectPublicKeyInfo structure, or
		// generatePublic throws InvalidKeySpecException.
		keyBytes = Base64Util.decode(key); 
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes); 
		KeyFactory keyFactory = KeyFactory.getInstance("RSA"); 
		publicKey = keyFactory.generatePublic(keySpec); 
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm()); 
		cipher.init(Cipher.DECRYPT_MODE, publicKey); 
	
		int datalen=data.length;
		// Each doFinal call handles one ciphertext block, so the data length is expected to be a
		// multiple of 128.
		int MAX_DECRYPT_BLOCK=128;
		int nOffset = 0;
		int i=0;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] cache;
			// For example, 256 bytes of input decrypt as two 128-byte blocks; empty input skips
			// the loop and returns an empty array.
			while(datalen-nOffset>0){
				if((datalen-nOffset)>MAX_DECRYPT_BLOCK){
					cache=cipher.doFinal(data, nOffset, MAX_DECRYPT_BLOCK);
				}else{
					cache=cipher.doFinal(data, nOffset, datalen-nOffset);
				}
				out.write(cache, 0, cache.length);
				i++;
				// The offset is recomputed from the block count, not added to, so it always lands
				// on a block boundary.
				nOffset=i * MAX_DECRYPT_BLOCK;			
			}
			byte[] newdata = out.toByteArray();
			out.close();
			return newdata;
	}
	
	 /** 
	* <p>
	* 公钥加密
	* </p> 
	* 
	* @param data 
	* @param key 
	* @return byte[] 
	*/ 
	public static byte[] encryptWithPublicKey(byte[] data, String key)  
	throws java.io.IOException, InvalidKeyException,  
	NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
	IllegalBlockSizeException,NoSuchPaddingException{ 
		java.security.PublicKey publicKey; 
		byte[] keyBytes = Base64Util.decode(key); 
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes); 
		KeyFactory keyFactory = KeyFactory.getInstance("RSA"); 
		publicKey = keyFactory.generatePublic(keySpec); 
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm()); 
		cipher.init(Cipher.ENCRYPT_MODE, publicKey); 

		int datalen=data.length;
		// 117 input bytes per call leaves room for padding within one cipher block.
		int MAX_ENCRYPT_BLOCK=117;
		int nOffset = 0;
		int i=0;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] cache;
			// For example, 300 bytes are split into 117, 117 and 66, giving three cipher blocks.
			while(datalen-nOffset>0){
				if((datalen-nOffset)>MAX_ENCRYPT_BLOCK){
					cache=cipher.doFinal(data, nOffset, MAX_ENCRYPT_BLOCK);
				}else{
					cache=cipher.doFinal(data, nOffset, datalen-nOffset);
				}
				out.write(cache, 0, cache.length);
				i++;
				nOffset=i * MAX_ENCRYPT_BLOCK;			
			}
			byte[] newdata = out.toByteArray();
			out.close();
			return newdata;
	} 
}
