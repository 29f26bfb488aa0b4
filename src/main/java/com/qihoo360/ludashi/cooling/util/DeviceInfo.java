/*
 * Answers device and package queries through a static context that setContext must provide before
 * any other call. getDeviceId works through a chain of fallback identifiers. getChannel reads the
 * manifest channel once and caches it in AppPrefs. The remaining methods read package info,
 * running tasks, activity resolution and display metrics.
 */
package com.qihoo360.ludashi.cooling.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;

public final class DeviceInfo {

	private static Context context = null;
	
	public static void setContext(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Tries the telephony device id, then the Wi-Fi MAC, then the SIM serial, then the line
	 * number, and finally "Unknown", so the result is never null or empty.
	 */
	public static String getDeviceId() {
		String deviceId = null;
        final TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = phoneManager.getDeviceId();
        if (TextUtils.isEmpty(deviceId))
        {
        	final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
    			WifiInfo wi = wifiManager.getConnectionInfo();
    			// "Empty" is not an empty string, so it ends the fallbacks. For example, with no
    			// telephony id and no Wi-Fi connection info, the result is "Empty" and the SIM
    			// serial and line number are never read.
    			if (wi == null) {
    				deviceId = "Empty";
    			} else {
    				deviceId = wi.getMacAddress();
    			}
    		}
        }
        if (TextUtils.isEmpty(deviceId))
        {
            deviceId = phoneManager.getSimSerialNumber();
        }
        if (TextUtils.isEmpty(deviceId))
        {
            deviceId = phoneManager.getLine1Number();
        }
        if (TextUtils.isEmpty(deviceId))
        {
        	deviceId = "Unknown";
        }
        return deviceId;
	}
	
	public static String getChannel() {
		// A null stored channel triggers one manifest read, and later calls return the stored
		// value. If the manifest has no "channel" entry, null is stored, so the read is repeated
		// on the next call.
		String channel = AppPrefs.getSolidChannel();
		if (channel == null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				channel = appInfo.metaData.getString("channel");
				AppPrefs.setSolidChannel(channel);
			} catch (Exception e) {
				e.printStackTrace();
				// "Unknown" is returned but not stored, so the manifest lookup is retried on the
				// next call.
				channel = "Unknown";
			}
		}
		return channel;
	}
	
	public static int getVersionCode() {
		// Stays 0 when the package lookup fails.
		int appversioncode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appversioncode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appversioncode;
	}
	
	public static String getVersionName() {
		// Stays null when the package lookup fails.
		String appversionname = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appversionname = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appversionname;
	}
	
	/**
	 * Compares the package of the top activity in the first running task with this app's own
	 * package. A SecurityException from the task query is reported as not in the foreground.
	 */
	public static boolean isAppInForeground() {
		try {
		    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    // The first in the list of RunningTasks is always the foreground task.
		    ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(5).get(0);
		    String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
		    return TextUtils.equals(foregroundTaskPackageName, context.getPackageName());
		} catch (SecurityException e ) {
			return false;
		}
	}
	
	public static int getUid() {
		// Stays -1 when the package lookup fails.
		int uid = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			uid = packageInfo.applicationInfo.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}		
	
	/**
	 * Checks whether the explicit settings component accepts the permission-editor action. The
	 * result is true only when at least one activity resolves.
	 */
	public static boolean hasPermissionEditor() {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
		final List<ResolveInfo> resolveinfoList = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		return !(resolveinfoList == null || resolveinfoList.size() <= 0);
	}
	
	public static String getScreenResolution() {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String value = "";
        if (displayMetrics != null) {
            // Height comes first, so a 1080-wide by 1920-high display gives "1920*1080"; null
            // metrics give "".
            value = displayMetrics.heightPixels + "*" + displayMetrics.widthPixels;
        }
        return value;
    }
}
