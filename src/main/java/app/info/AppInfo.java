/*
 * Plain record of an app's name, package name and version, and toString lists all four fields.
 */
package app.info;

/**
 * 应用信息
 */
public class AppInfo {
	/**
	 * 应用名称
	 */
	public String appName = "";

	/**
	 * 包名
	 */
	public String packageName = "";

	/**
	 * 版本名称
	 */
	public String versionName = "";

	/**
	 * 版本号
	 */
	public int versionCode = 0;

	/**
	 * 比较
	 */
	@Override
	public boolean equals(Object o) {
		AppInfo aInfo = (AppInfo) o;
		// Equality looks only at packageName, and the other three fields are ignored.
		if (this.packageName.equals(aInfo.packageName))
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		return "SkyAppInfo: " + appName + " pkg:" + packageName + " vercode:" + versionCode + " vername:" + versionName;
	}
}
