/*
 * Hooks the process-wide default uncaught-exception handler so that each uncaught throwable's
 * stack trace is turned into text. Object addresses are stripped from that text, and it is passed
 * to SkyServerLogger under the key "crashmsg". The crash is then handed on to the handler that was
 * installed earlier. activate needs a non-null context to install anything, and deactivate
 * restores the earlier handler and clears the context, after which nothing is logged.
 */
package app.crash;

import android.content.Context;

import app.log.AppLog;

import com.skyworth.framework.skysdk.logger.SkyServerLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常日志处理 该类主要是用于当程序运行时发生异常，异常导致程序强制退出前收集并上传异常日志到服务器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public Context context = null;
	public Thread.UncaughtExceptionHandler defaultHandler = null;
	public boolean isActived = false;

	public CrashHandler() {
		AppLog.info("TCLogCrash", "new LogCrashHandler");
	}

	/**
	 * 激活crashHandler
	 */
	public void activate(Context context) {
		// The flag is set before the context check, so only the first call counts, even a call
		// with a null context that installs nothing.
		if (isActived == false) {
			isActived = true;
		} else {
			return;
		}
		if (context != null) {
			this.context = context;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		AppLog.info("TCLogCrash", "accurs uncaughtException");
		if (isActived) {
			// Logging runs first, and the earlier handler then gets the same thread and throwable.
			handleException(thread, ex);
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		} else {
			AppLog.info("TCLogCrash", "isActived is false.");
		}
	}

	/**
	 * 注销此功能，恢复默认的异常处理
	 */
	public void deactivate() {
		if (isActived) {
			isActived = false;
		} else {
			return;
		}
		if (defaultHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
		context = null;
	}

	/**
	 * 处理异常 存储捕获到的异常并上传到服务器
	 */
	public final boolean handleException(final Thread thread, final Throwable ex) {
		if (thread == null || ex == null) {
			AppLog.info("TCLogCrash", "handleException but. thread == null || ex == null, retutn false");
			return false;
		}

		saveCrashLog(ex);
		return true;
	}

	public final void saveCrashLog(Throwable ex) {
		if (context == null) {
			AppLog.info("TCLogCrash", "an error accurs: TCLogCrashHandler not activate!");
			return;
		}
		try {
			StringBuffer sb = new StringBuffer();
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);

			sb.append(writer.toString());

			// An @, the run of non-blank characters after it and one closing character are
			// replaced, so "Foo@1c2d end" becomes "Foo@Address@end".
			String errMsg = sb.toString().replaceAll("@[^\\s]+[\\s||\\)||\\]||\\}\\>]", "@Address@");

			Map<String, String> kv = new HashMap<String, String>();
			kv.put("crashmsg", errMsg);

			SkyServerLogger.a(context, null, SkyServerLogger.LOGTYPE.Error, "crash", 0, kv, false);
		} catch (Exception e) {
			AppLog.info("TCLogCrash", "an error accurs when save SkyLogger : " + e.toString());
			e.printStackTrace();
		}
	}

}
