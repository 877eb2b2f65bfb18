/*
 * Provides small file helpers: reading a whole file as UTF-8 text, creating a file together with
 * its missing parent directories, and closing a stream while dropping its IOException. readFile
 * does its closing through closeQuietly.
 */
package com.selnolix.tvpay.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 读取文件内容（UTF-8），读取失败返回null
	 */
	public static String readFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks until read returns -1. The whole content is held in
			// memory, so the file size bounds the memory used.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and failure alike. in is still null when the FileInputStream
			// constructor threw, and closeQuietly skips a null.
			closeQuietly(in);
		}
	}

	/**
	 * 确保文件及其目录存在，失败返回false
	 */
	public static boolean prepareFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		// A bare file name has no parent, so nothing is created above it. An existing file returns
		// true before this point, and a false from mkdirs or createNewFile makes the result false.
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			return false;
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
