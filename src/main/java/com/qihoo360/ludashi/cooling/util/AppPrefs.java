/*
 * Wraps the app's default SharedPreferences in static getters and setters, each tied to one fixed
 * key with a fixed default. Every method resolves the preferences from the context stored by
 * setContext, so setContext must run before any other call. Each setter writes its key and commits
 * it synchronously. Several flags (first use, guide, not-yet-protect) default to true and are only
 * ever turned to false by their mark methods, so each works as a one-way latch.
 */
package com.qihoo360.ludashi.cooling.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public final class AppPrefs {

	/**
	 * Shared by every method in the class; it stays null until setContext is called.
	 */
	private static Context context = null;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static boolean isFirstUse() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as true, so a fresh install counts as first use until
		// markFirstUseDone runs.
		return sp.getBoolean("is_first_use", true);
	}

	public static void markFirstUseDone() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = sp.edit();
		e.putBoolean("is_first_use", false);
		// commit writes to storage before returning, so a read made right after this call already
		// sees false; its boolean result is not checked.
		e.commit();
	}

	public static int getVersionCode() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no version code has been stored yet.
		return sp.getInt("version_code", 0);
	}

	public static void setVersionCode(int versionCode) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = sp.edit();
		e.putInt("version_code", versionCode);
		e.commit();
	}

	/**
	 * DeviceInfo.getChannel stores the manifest channel here so the lookup happens only once;
	 * passing null to putString removes the key instead.
	 */
	public static void setSolidChannel(String channel) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putString("solid_channel", channel);
		e.commit();
	}

	public static String getSolidChannel() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The null default is the signal DeviceInfo.getChannel tests to decide whether to read the
		// manifest.
		return sp.getString("solid_channel", null);
	}

	public static void setProtect(boolean is) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putBoolean("is_protect", is);
		e.commit();
	}

	public static boolean isProtect() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to off; ServiceController.startUpdateIcon(true) is one of the places that turns
		// it on.
		return sp.getBoolean("is_protect", false);
	}
	
	public static void setDownloadLds(boolean is) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putBoolean("download_lds", is);
		e.commit();
	}

	public static boolean isDownloadLds() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Set from the server config by ConfigResponseCallback, from guide_dl_lds.
		return sp.getBoolean("download_lds", false);
	}
	
	public static boolean isNeedGuide() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("need_guide", true);
	}
	
	public static void markGuideShown() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putBoolean("need_guide", false);
		e.commit();
	}
	
	public static boolean isNotYetProtect() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("is_not_yet_protect", true);
	}
	
	public static void markNotYetProtectDone() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putBoolean("is_not_yet_protect", false);
		e.commit();
	}
	
	public static void setLastReportCrashLogTime(long time) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putLong("last_report_crash_log_time", time);
		e.commit();
	}
	
	public static long getLastReportCrashLogTime() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A result of 0 means no crash-log report time has been recorded.
		return sp.getLong("last_report_crash_log_time", 0);
	}
	
	public static void setReportCrashLogTimes(int times) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putInt("report_crash_log_times", times);
		e.commit();
	}
	
	public static int getReportCrashLogTimes() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Counts start at 0 when nothing has been stored.
		return sp.getInt("report_crash_log_times", 0);
	}
	
	public static void setOpenNotificationIcon(boolean is) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putBoolean("is_open_notification_icon", is);
		e.commit();
	}
	
	public static boolean isOpenNotificationIcon() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The notification icon defaults to off.
		return sp.getBoolean("is_open_notification_icon", false);	
	}
	
	public static void setOpenAlarmSound(boolean is) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = sp.edit();
		e.putBoolean("is_open_alarm_sound", is);
		e.commit();
	}
	
	public static boolean isOpenAlarmSound() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike the notification icon, the alarm sound defaults to on.
		return sp.getBoolean("is_open_alarm_sound", true);	
	}
}
