/*
 * Runs on each repeating alarm. It may restore the notification icon, and when protection is
 * enabled it reports the current temperature. It then either raises a high or critical alarm
 * according to the cooling level or, when no popup is due, starts an upgrade check. Popups and the
 * icon are held back while a benchmark process is running. Both managers come from the service hub
 * and must be registered there before the alarm fires.
 */
package com.qihoo360.ludashi.cooling.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;
import com.qihoo360.ludashi.cooling.util.ServiceController;
import com.qihoo360.ludashi.cooling.util.UpgradeNotifier;

import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Scans the running app processes and returns true as soon as one has either of two fixed
	 * process names; null entries and entries that list no packages are skipped.
	 */
	private static boolean isBenchmarkRunning(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
			if (null != procInfo && procInfo.pkgList.length != 0) {
				if (procInfo.processName.equals("com.ludashi.benchmark")) {
					return true;
				}
				if (procInfo.processName.equals("com.ludashi.benchmark.heatwork")) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PopupNotifyManager coolingPolicy = (PopupNotifyManager) ServiceHub.getInstance().queryInterface(PopupNotifyManager.class);
		CoolingManager coolingLogic = (CoolingManager) ServiceHub.getInstance().queryInterface(CoolingManager.class);
		
		// 检测通知条图标状态
		if (!AppPrefs.isOpenNotificationIcon() && !isBenchmarkRunning(context) && coolingPolicy.isNeedPushNotificationIcon(4099)) {
			// Shown even though the icon preference is off, whenever the policy asks for it with
			// argument 4099 and no benchmark process is running.
			ServiceController.showNotification();
		}

		// 检测保护状态
		if (!AppPrefs.isProtect()) {
			// Everything below, including the temperature report, is skipped while protection is
			// off.
			return;
		}

		// 上报浮点
		NetworkHelper.reportStats("http://s1.appvendor.example/cooling?", String.format("type=%s&temp=%d&", "cooling_back_running", coolingLogic.getTemperature()));

		// The popup branch and the upgrade check exclude each other: an upgrade check starts only
		// on alarms where no popup is due.
		if (coolingPolicy.isNeedPopupDialog(4099)) {
			if (!isBenchmarkRunning(context)) {
				// Only levels 4099 and 4100 raise an alarm; any other level sends no further
				// report and shows nothing.
				switch (coolingLogic.getTemperatureLevel()) {
				case 4099:
					// 上报浮点
					NetworkHelper.reportStats("http://s1.appvendor.example/cooling?", String.format("type=%s&temp=%d&", "cooling_notice_closeapp", coolingLogic.getTemperature()));

					ServiceController.startAlarmHigh();
					if (AppPrefs.isOpenAlarmSound() && coolingPolicy.isNeedPlayMusic(4099)) {
						ServiceController.playAlarmSound();
					}
					break;
				case 4100:
					// 上报浮点
					NetworkHelper.reportStats("http://s1.appvendor.example/cooling?", String.format("type=%s&temp=%d&", "cooling_notice_poweroff", coolingLogic.getTemperature()));

					ServiceController.startAlarmCritical();
					// Sound for the critical alarm is gated by the same 4099 policy argument as
					// the high alarm.
					if (AppPrefs.isOpenAlarmSound() && coolingPolicy.isNeedPlayMusic(4099)) {
						ServiceController.playAlarmSound();
					}
					break;
				}
			}
		} else if (coolingPolicy.isNeedCheckUpgrade(4099)) {
			UpgradeNotifier.startUpgradeCheck();
		}
	}
}
