/*
 * Static helpers around PackageManager and package intents: start an app's activity, read its
 * flags, icon or label, check whether it is installed, and hand install or uninstall to the system
 * UI. Lookups return 0 or null when the package can't be read. The intent helpers return false
 * only for missing arguments.
 */
package com.belrovio.xlib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class UtilApp {
	public static boolean executeApp(Context context, String pkgName,
			String mainActivityClassName) {
		if (null == context || TextUtils.isEmpty(pkgName)
				|| TextUtils.isEmpty(mainActivityClassName))
			return false;
		// An explicit component intent targets exactly the named activity. FLAG_ACTIVITY_NEW_TASK
		// is required when the context is not an Activity.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkgName, mainActivityClassName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// startActivity exceptions are not caught here, so true means only that the intent was
		// sent.
		context.startActivity(intent);
		return true;
	}

	/**
	 * Returns ApplicationInfo.flags, or 0 when context or name is missing or the package is not
	 * found, which looks the same as a package with no flags set.
	 */
	public static int getApplicationFlags(Context context,
			String packageName) {
		int flags = 0;
		if (null != context && !TextUtils.isEmpty(packageName)) {
			try {
				PackageManager pm = context.getPackageManager();
				flags = pm.getApplicationInfo(packageName, 0).flags;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flags;
	}

	public static Drawable getApplicationIcon(Context context,
			String packageName) {
		Drawable icon = null;
		if (null != context && !TextUtils.isEmpty(packageName)) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
						0);
				icon = appInfo.loadIcon(pm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return icon;
	}

	/**
	 * Returns the app's label as a String, or null when the lookup fails.
	 */
	public static String getApplicationName(Context context,
			String packageName) {
		String str = null;
		if (null != context && !TextUtils.isEmpty(packageName)) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
						0);
				str = appInfo.loadLabel(pm).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	public static boolean installApp(Context context, String strApkPath) {
		if (null == context || TextUtils.isEmpty(strApkPath))
			return false;
		// The APK MIME type lets the system package installer handle the VIEW intent, and the user
		// confirms the install there.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(strApkPath);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Any Throwable counts as not installed, including one caused by a null context or package
	 * name.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (Throwable ex) {
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}

	public static boolean uninstallApp(Context context, String strPkgName) {
		if (null == context || TextUtils.isEmpty(strPkgName))
			return false;
		// The data URI takes the form package:<name>, for example package:com.example.app, which
		// the DELETE action uses to pick the app.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", strPkgName, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
