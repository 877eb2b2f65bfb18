package com.skyworth.framework.skysdk.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.info.AppInfo;

/**
 * Stand-in for a TV maker's installed-apps service (vendor SDK, not served): a(context) gives the
 * service, a(packageName) the name, package and version of an installed app, or an empty AppInfo.
 */
public class SkyAppService {

	public Context context;

	public SkyAppService(Context context) {
		this.context = context;
	}

	public static SkyAppService a(Context context) {
		return new SkyAppService(context);
	}

	public AppInfo a(String packageName) {
		AppInfo info = new AppInfo();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			info.packageName = pi.packageName;
			info.versionName = pi.versionName;
			info.versionCode = pi.versionCode;
			info.appName = String.valueOf(pi.applicationInfo.loadLabel(pm));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}
}
