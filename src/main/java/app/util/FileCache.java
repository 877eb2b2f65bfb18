/*
 * Caches response text in the app's external cache directory, naming each file by the lowercase
 * hex MD5 of its url. writeCache hashes the url and hands the text to writeFile; readCache hashes
 * the same way and returns the file's content only if the file was modified within maxAge
 * milliseconds, otherwise null. Both check WRITE_EXTERNAL_STORAGE first and do nothing without it.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 以url的md5为文件名，把json缓存到外部缓存目录
 */
public class FileCache {

	public static String readCache(Context context, String url, int maxAge) {
		if (context == null) {
			return null;
		}
		boolean b = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (!b) {
			return null;
		}
		if (url == null) {
			return null;
		}
		String md5 = md5(url);
		String filepath = null;
		File file = null;
		StringBuffer stringBuffer = new StringBuffer();
		filepath = md5;
		file = new File(context.getExternalCacheDir(), filepath);
		if (file.exists() && file.isFile()) {
			long delta = System.currentTimeMillis() - file.lastModified();
			// maxAge is in milliseconds against lastModified; e.g. maxAge 60000 with a file
			// written 90 s ago gives delta 90000 and a miss.
			if (delta > maxAge) {
				return null;
			} else {
				try {
					BufferedReader reader = new BufferedReader(new FileReader(file));
					String s;
					// readLine drops line separators, so multi-line content comes back joined with
					// no breaks.
					while ((s = reader.readLine()) != null) {
						stringBuffer.append(s);
					}
					reader.close();
					return stringBuffer.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	public static void writeFile(Context context, String fileName, String value) {
		if (context != null) {
			try {
				FileOutputStream bufferedWriter = null;
				// If the directory is unavailable, the resulting exception is caught below and the
				// write is skipped.
				if (context == null || context.getExternalCacheDir().getPath() == null) {
					return;
				}
				// Overwrites any file of that name, which also refreshes its lastModified for
				// readCache's age check.
				bufferedWriter = new FileOutputStream(context.getExternalCacheDir().getPath() + File.separator + fileName);
				bufferedWriter.write(value.getBytes());
				bufferedWriter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void writeCache(Context context, String json, String url) {
		if (context == null) {
			return;
		}
		int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			Log.i("UrlCache", "now");
			return;
		}
		String md5 = md5(url);
		writeFile(context, md5, json);

	}

	public static String md5(String string) {

		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to one byte, keeping only its low 8 bits, so the hash equals the MD5
		// of the string's bytes only for chars up to U+00FF.
		char[] chars = string.toCharArray();
		byte[] a = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			a[i] = (byte) chars[i];
		}
		byte[] b = messageDigest.digest(a);
		StringBuffer hexValue = new StringBuffer();
		for (int offset = 0; offset < b.length; offset++) {
			// Java bytes are signed; adding 256 maps e.g. -1 to 255, and values below 16 get a
			// leading 0, so each byte yields two hex digits and the name is 32 chars.
			int i = b[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(i));
		}
		return hexValue.toString();
	}
}
