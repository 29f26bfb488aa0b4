/*
 * Controls CoolingService, an hourly alarm and a status notification, all through a static context
 * set by setContext. Each start method sends a CoolingService intent with an "action" extra naming
 * the task, or a plain intent to just start the service, and does nothing when the context is
 * null. setRepeatingAlarm keeps its PendingIntent in a static field so each new call cancels the
 * previous alarm first. The notification uses the fixed id 4096, so showNotification and
 * cancelNotification always act on the same entry.
 */
package com.qihoo360.ludashi.cooling.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.util.UtilRoot;
import com.qihoo360.ludashi.cooling.activity.MainActivity;
import com.qihoo360.ludashi.cooling.receiver.AlarmBroadcastReceiver;
import com.qihoo360.ludashi.cooling.service.CoolingService;

public final class ServiceController {

	private static Context context = null;
	
	// 闹钟设置
	private static PendingIntent alarmIntent = null;
		
	public static void setContext(Context ctx) {
		context = ctx;
	}
	
	public static void startCoolingService() {
		if (context != null) {
			Intent intent = new Intent(context, CoolingService.class);
			context.startService(intent);
		}
	}
	
	public static void stopCoolingService() {
		if (context != null) {
			Intent intent = new Intent(context, CoolingService.class);
			context.stopService(intent);
		}
	}
	
	/**
	 * The flag is passed to the service with the intent. A true value also records the protect
	 * flag, while false leaves any earlier value in place.
	 */
	public static void startUpdateIcon(boolean startService) {
		if (context != null) {
			Intent intent = new Intent(context, CoolingService.class);
			intent.putExtra("action", "update_icon");
			intent.putExtra("start_service_at_same_time", startService);
			context.startService(intent);
			if (startService) {
				AppPrefs.setProtect(true);
			}
		}
	}
	
	public static void startCooling() {
		if (context != null) {
			Intent intent = new Intent(context, CoolingService.class);
			intent.putExtra("action", "cooling");
			context.startService(intent);
		}
	}
	
	public static void startAlarmHigh() {
		if (context != null) {
			Intent intent = new Intent(context, CoolingService.class);
			intent.putExtra("action", "alarm_high");
			context.startService(intent);
		}
	}
	
	public static void startAlarmCritical() {
		if (context != null) {
			Intent intent = new Intent(context, CoolingService.class);
			intent.putExtra("action", "alarm_critical");
			context.startService(intent);
		}
	}
	
	/**
	 * Cancelling the held intent before registering keeps at most one alarm from this class. For a
	 * call at time t, the alarm fires at t+1000 ms and then every hour, using RTC_WAKEUP so it can
	 * wake the device.
	 */
	public static void setRepeatingAlarm() {
		if (context != null) {
			if (alarmIntent != null) {
				alarmIntent.cancel();
			}
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmIntent = PendingIntent.getBroadcast(context, 0,
					new Intent(context, AlarmBroadcastReceiver.class), 0);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, AlarmManager.INTERVAL_HOUR,
					alarmIntent);
		}
	}
	
	/**
	 * Plays the default notification sound once through a Ringtone.
	 */
	public static void playAlarmSound() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(context, notification);
		r.play();
	}
	
	public static void reboot() {
		UtilRoot.doCommand("reboot");
	}
	
	public static void showNotification() {
		// Removes any earlier notification with id 4096 before the new one is posted.
		cancelNotification();
		final Notification notification = new Notification(R.drawable.icon_normal, 
				context.getResources().getString(R.string.notification_push_start_title),
				System.currentTimeMillis());
		final String ticker = context.getResources().getString(R.string.notification_push_title);
		final String content = context.getResources().getString(R.string.notification_push_description);
        final Intent intent = new Intent(context, MainActivity.class);
        // With SINGLE_TOP added, CLEAR_TOP brings an existing MainActivity to the front and reuses
        // it instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.setLatestEventInfo(context, ticker, content, pendingIntent);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This id must match the one in cancelNotification; UpgradeNotifier uses 8192, so the two
		// notifications do not overwrite each other.
		notificationManager.notify(4096, notification);
	}
	
	public static void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(4096);
	}
}
