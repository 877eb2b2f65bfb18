/*
 * Logging front end over android.util.Log that can also append lines to a file. The public helpers
 * forward to log(), which captures the stack so that formatMessage can prefix each message with
 * the caller's file, method and line. log() then picks a Log call from priority and the static
 * level. Separately, writeToFile appends a timestamped line under logDir when writeToFile is set.
 * The static flags act as global configuration shared by every caller.
 */
package com.selnolix.tvpay.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

	public static boolean enabled = true;
	public static boolean writeToFile = false;
	/**
	 * Holds an android.util.Log priority constant. VERBOSE lets ERROR, WARN, DEBUG and INFO
	 * through; other values let only the matching priority through, except that INFO passes under
	 * DEBUG.
	 */
	public static char level = android.util.Log.VERBOSE;
	public static String defaultTag = "konkapay";
	public static String logDir;

	public static void debug(Object message) {
		// message must be non-null: toString() is called before log()'s try block, so null throws
		// here.
		log(defaultTag, message.toString(), null, android.util.Log.DEBUG);
	}

	public static void info(Object message) {
		log(defaultTag, message.toString(), null, android.util.Log.INFO);
	}

	public static void error(Object message) {
		log(defaultTag, message.toString(), null, android.util.Log.ERROR);
	}

	public static void debug(String self, Object message) {
		log(self, message.toString(), null, android.util.Log.DEBUG);
	}

	public static void info(String self, Object message) {
		log(self, message.toString(), null, android.util.Log.INFO);
	}

	public static void error(String self, Object message) {
		log(self, message.toString(), null, android.util.Log.ERROR);
	}

	public static void log(String self, String msg, Throwable t, int priority) {
		try {
			// Captured here so that frame 0 is log(), frame 1 is the one-line wrapper and frame 2
			// is the code that called the wrapper.
			StackTraceElement[] eles = (new Throwable()).getStackTrace();
			if (enabled) {
				if (android.util.Log.ERROR == priority && (android.util.Log.ERROR == level || android.util.Log.VERBOSE == level)) {
					android.util.Log.e(self, formatMessage(msg, eles), t);
				} else if (android.util.Log.WARN == priority && (android.util.Log.WARN == level || android.util.Log.VERBOSE == level)) {
					android.util.Log.w(self, formatMessage(msg, eles), t);
				} else if (android.util.Log.DEBUG == priority && (android.util.Log.DEBUG == level || android.util.Log.VERBOSE == level)) {
					android.util.Log.d(self, formatMessage(msg, eles), t);
				} else if (android.util.Log.INFO == priority && (android.util.Log.DEBUG == level || android.util.Log.VERBOSE == level)) {
					android.util.Log.i(self, formatMessage(msg, eles), t);
				}
			}
			if (writeToFile) {
				// File output depends only on writeToFile, not on enabled or level, so every
				// priority is written when it is on.
				writeToFile(priority, self, formatMessage(msg, eles) + "\n"
						+ android.util.Log.getStackTraceString(t));
			}
		} catch (Exception e) {
			// Any failure, such as a caller frame with no file name, is swallowed so that logging
			// never throws to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 写入日志文件
	 * */
	public static synchronized void writeToFile(int priority, String TAG,
			final String msg) {
		if(msg == null){
			return;
		}
		Date now = new Date();
		final String date = new SimpleDateFormat("yyyy-MM-dd MM-dd", Locale
				.getDefault()).format(now);
		// logDir is joined directly to the file name, so it must end with a path separator.
		final String path = logDir + date + ".txt";
		if (!FileUtil.prepareFile(path)) {
			return;
		}
		String day = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale
				.getDefault()).format(now);
		int m_pid = android.os.Process.myPid();
		// A line looks like "<MM-dd HH:mm:ss.SSS> : E/Tag( 1234): message".
		final String line = day + " : " + levelChar(priority) + "/" + TAG
				+ "( " + m_pid + "): " + msg + "\n";
		// Each call starts its own writer thread, so lines from rapid calls may reach the file in
		// a different order than they were logged.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BufferedWriter buffWriter = null;
				try {
					buffWriter = new BufferedWriter(new FileWriter(path, true));
					buffWriter.write(line);
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					FileUtil.closeQuietly(buffWriter);
				}
			}
		}).start();

		
	}

	public static String[] getCallerInfo(StackTraceElement[] eles) {
		String[] result = new String[3];
		// Index 2 is the wrapper's caller only when log() was reached through one of the
		// debug/info/error methods.
		String className = eles[2].getFileName();
		// Keeps the file name up to its first dot, so "AsyncRunner.java" becomes "AsyncRunner".
		result[0] = className.substring(0, className.indexOf("."));
		result[1] = eles[2].getMethodName();
		result[2] = Integer.valueOf(eles[2].getLineNumber()).toString();
		return result;
	}

	public static String formatMessage(String msg, StackTraceElement[] eles) {
		String[] info = getCallerInfo(eles);
		String message = "";
		if (null != info && info.length >= 3) {
			// Produces, for example, "[ AsyncRunner, execute, 57] message".
			message = "[ " + info[0] + ", " + info[1] + ", " + info[2] + "] "
					+ msg;
		}
		return message;
	}

	public static char levelChar(int paramInt) {
		switch (paramInt) {
		case android.util.Log.ASSERT:
			return 'A';
		case android.util.Log.DEBUG:
			return 'D';
		case android.util.Log.ERROR:
			return 'E';
		case android.util.Log.INFO:
			return 'I';
		case android.util.Log.VERBOSE:
			return 'V';
		case android.util.Log.WARN:
			return 'W';
		default:
			break;
		}
		// Unknown priorities fall back to 'V'.
		return 'V';
	}
}
