/*
 * Helpers for trial users: type-letter tests, timestamp-to-date formatting and a daily play
 * counter. checkPlayCount keeps a per-day count in ConfigPrefs under "playcount" and
 * "playdatetime", resets it when the stored date differs from today, and allows plays up to the
 * limit in MyApplication's countValue; freeValue "0" skips counting.
 */
package app.util;

import com.priterel.edu.two.activity.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrialUtil {

	public static boolean isTypeKLM(String type){
		// The comparison is case-sensitive, and a null type throws.
		if(type.equals("K")||type.equals("L")||type.equals("M")){
			return true;		
		}else{
			return false;		
		}
		
	}
	
	public static boolean isTypeN(String type){
		if(type.equals("N")){
			return true;		
		}else{
			return false;		
		}
	
	}
	
	public static String formatMillisString(String millis){
		 SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		 // Appending "000" turns a seconds timestamp string into milliseconds, e.g. "60" becomes
		 // "60000"; a non-numeric string throws NumberFormatException below.
		 millis = millis+"000";
         long timeMillis = new Long(millis).longValue();  
         Date  curDate   = new Date(timeMillis);  
         String str=simpleDateFormat.format(curDate);
         return str;
         
		
	}
	
	public static double toDouble(String a){
		double b=Double.parseDouble(a);  
		return b;		
	}

	// 判断播放次数
	public static boolean checkPlayCount() {
		if (MyApplication.getInstance().freeValue.equals("0")) {
			return true;
		}
		// 日期变化时重置播放次数
		if (!formatDate(System.currentTimeMillis()).equals(ConfigPrefs.getString(MyApplication.getInstance(), "playdatetime","0"))) {
			ConfigPrefs.putInt2(MyApplication.getInstance(), "playcount", 0);
		}

		int countValue = ConfigPrefs.getInt(MyApplication.getInstance(), "playcount",0);
		// Stamping today's date only when the count is zero records the day of the first play, so
		// the next day's mismatch resets the count.
		if (countValue == 0) {
			ConfigPrefs.putString2(MyApplication.getInstance(), "playdatetime",formatDate(System.currentTimeMillis()));
		}
		// 增加播放量
		countValue++;
		ConfigPrefs.putInt2(MyApplication.getInstance(), "playcount",countValue);
		// 校验播放量
		if (countValue <= Integer.parseInt(MyApplication.getInstance().countValue)) {
			return true;
		}else if(countValue==Integer.parseInt(MyApplication.getInstance().countValue)+1){
			MobclickAgent.onEvent(MyApplication.getInstance(),"VIDEO_TRY_COUNT");
		}
		return false;
	}

	/**
	 * 时间戳转String
	 * @param timeMills 时间戳
	 * @param format 格式
	 */
	public static String formatTime(long timeMills, String format) {
		Date currentTime = new Date(timeMills);
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	/**
	 * 时间戳转yyyy-MM-dd格式的日期
	 */
	public static String formatDate(long milliSeconds) {
		// Gives the same output as formatTime(milliSeconds, "yyyy-MM-dd"); checkPlayCount compares
		// these strings from day to day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(milliSeconds);
		String dateStr = sdf.format(date);
		return dateStr;
	}
}
