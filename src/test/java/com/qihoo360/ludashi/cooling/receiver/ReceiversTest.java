/*
 * Drives AlarmBroadcastReceiver's hourly pass and the boot and daemon broadcasts. Outcomes are
 * read from posted notifications, services started with an "action" extra, media players created
 * for the alarm sound, scheduled alarms and requests to the server. setUp puts another app's
 * activity on top, turns Wi-Fi off and sets the clock to 10:00 on the 15th of this month, so every
 * test starts from the same state.
 */
package com.qihoo360.ludashi.cooling.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.util.UtilEncrypt;
import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private static final long HOUR = 3600 * 1000L;
	private final Application app = (Application) Device.app();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Midnight starting the 15th in the system zone, so adding HOUR multiples gives local times;
	 * for example, day15 + 58 * HOUR is 10:00 on the 17th.
	 */
	private final long day15 = LocalDate.now().withDayOfMonth(15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

	@Before
	public void setUp() {
		// another app in front, Wi-Fi off, 10 a.m.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.browser", "com.example.browser.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		Device.wifi(false);
		SystemClock.setCurrentTimeMillis(day15 + 10 * HOUR);
	}

	private void hourly() {
		// Calls onReceive directly with the intent the hourly alarm delivers, without scheduling
		// anything.
		new AlarmBroadcastReceiver().onReceive(app, new Intent(app, AlarmBroadcastReceiver.class));
	}

	private String nextAction() {
		// Removes the intent it returns from the started-service queue, so each call consumes one.
		// It gives null once the queue is empty.
		Intent intent = shadowOf(app).getNextStartedService();
		return intent == null ? null : intent.getStringExtra("action");
	}

	@Test
	public void offOnlyPushesTheIconOnceTwoDaysHavePassed() throws Exception {
		StubServer server = Device.server();
		Device.battery(32, 80);
		// At 10:00 on the 15th, with protection not turned on, no icon notification 4096 is
		// posted.
		hourly();
		assertNull(shadowOf(nm).getNotification(4096));
		// 48 hours after setUp's time, the icon notification appears; it opens MainActivity and
		// starts no service.
		SystemClock.setCurrentTimeMillis(day15 + 58 * HOUR);
		hourly();
		Notification notification = shadowOf(nm).getNotification(4096);
		assertEquals(app.getString(R.string.notification_push_start_title), notification.tickerText);
		assertEquals("com.qihoo360.ludashi.cooling.activity.MainActivity",
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(nextAction());
		nm.cancelAll();
		// At day15 + 82 h with protection on, the pass posts no icon and reports
		// cooling_back_running, which is the only request made.
		SystemClock.setCurrentTimeMillis(day15 + 82 * HOUR);
		AppPrefs.setProtect(true);
		hourly();
		assertNull(shadowOf(nm).getNotification(4096));
		assertNotNull(server.await("GET /cooling?type=cooling_back_running", 5000));
		assertEquals(1, server.lines().size());
	}

	@Test
	public void hotPhoneAlarmsByLevelWithSoundAndReportsStats() throws Exception {
		StubServer server = Device.server();
		// Registers the default notification ringtone with a 1000 ms length so the player can
		// start. The ring volume of 5 is set before any alarm plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		AppPrefs.setProtect(true);
		Device.battery(40, 80);
		hourly();
		assertEquals("alarm_high", nextAction());
		assertEquals(1, sounds.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
		// The report carries the reading, the MD5 of the device id as mid, and the brand.
		// Splitting at "&model=" drops the model and everything after it.
		assertEquals("GET /cooling?type=cooling_back_running&temp=40&mid=" + UtilEncrypt.encryptMD5(DeviceInfo.getDeviceId())
				+ "&brand=" + Build.BRAND, server.await("GET /cooling?type=cooling_back_running", 5000).split("&model=")[0]);
		assertTrue(server.await("GET /cooling?type=cooling_notice_closeapp&temp=40&", 5000).endsWith("&channel=official&appver=10"));

		// With the sound setting off, a reading of 56 gives alarm_critical and a poweroff notice,
		// but no new player.
		AppPrefs.setOpenAlarmSound(false);
		Device.battery(56, 80);
		hourly();
		assertEquals("alarm_critical", nextAction());
		assertNotNull(server.await("GET /cooling?type=cooling_notice_poweroff&temp=56&", 5000));
		assertEquals(1, sounds.size());

		// While this package is running, the pass starts no service.
		Device.processes("com.ludashi.benchmark");
		hourly();
		assertNull(nextAction());
	}

	@Test
	public void coolPhoneChecksUpgradeOnWifiOncePerHalfHour() {
		AppPrefs.setProtect(true);
		Device.battery(32, 80);
		Device.wifi(true);
		hourly();
		// With Wi-Fi on and a reading of 32, the pass starts check_upgrade. A second pass at once
		// starts nothing.
		assertEquals("check_upgrade", nextAction());
		hourly();
		assertNull(nextAction());
	}

	@Test
	public void bootAndDaemonSetTheHourlyAlarmAndStartProtectionWhenOn() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Both broadcasts are checked the same way; protection is set off at the start of each
		// round so both take the same path.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, "cc.af326.jc351dtr.action.DAEMON" }) {
			AppPrefs.setProtect(false);
			app.sendBroadcast(new Intent(action));
			// Runs the main looper so the broadcast reaches its receiver before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			// With protection off, only a repeating RTC_WAKEUP alarm every hour aimed at
			// AlarmBroadcastReceiver is set, and no service starts.
			assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
			assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			assertNull(nextAction());

			AppPrefs.setProtect(true);
			AppPrefs.setOpenNotificationIcon(true);
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			// With protection on, "cooling" is started first, and "update_icon" follows only while
			// the icon setting is on.
			assertEquals("cooling", nextAction());
			assertEquals("update_icon", nextAction());
			AppPrefs.setOpenNotificationIcon(false);
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("cooling", nextAction());
			assertNull(nextAction());
		}
	}
}
