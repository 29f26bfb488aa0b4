/*
 * Runs CoolingService under Robolectric with intents whose "action" extra selects the work. The
 * tests check the shared CoolingMgr's passes, views added to the window manager, foreground
 * notifications, root commands recorded in TestCoolingApplication.root, requests to the server and
 * the daemon's pid file. start builds, creates and starts a service with one intent; send gives
 * later intents to the same instance. idle runs the main looper for some seconds so view timeouts
 * can elapse. tearDown resets the server's "latest", "apk" and "Cooler" info after each test.
 */
package com.qihoo360.ludashi.cooling.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.xlib.impl.XTimer;
import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.TestCoolingApplication;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.api.DaemonManager;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;
import com.qihoo360.ludashi.cooling.logic.impl.DaemonMgr;
import com.qihoo360.ludashi.cooling.logic.impl.PolicyMgr;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.view.ViewAlarmCritical;
import com.qihoo360.ludashi.cooling.view.ViewAlarmHigh;
import com.qihoo360.ludashi.cooling.view.ViewCoolingResult;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CoolingServiceTest {
	/**
	 * The same ServiceHub instance the tests assert on, so its isWork and counts show the passes
	 * the service runs.
	 */
	private final CoolingMgr mgr = (CoolingMgr) ServiceHub.getInstance().queryInterface(CoolingManager.class);

	@After
	public void tearDown() throws Exception {
		StubServer server = Device.server();
		server.set("latest", "1");
		server.set("apk", "");
		// Removes the "Cooler" entry while holding the lock on server.info.
		synchronized (server.info) {
			server.info.remove("Cooler");
		}
	}

	private static CoolingService start(String action) {
		Intent intent = new Intent(Device.app(), CoolingService.class).putExtra("action", action);
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1; send uses id 2 for
		// later intents.
		return Robolectric.buildService(CoolingService.class, intent).create().startCommand(0, 1).get();
	}

	private static void send(CoolingService service, String action) {
		service.onStartCommand(new Intent().putExtra("action", action), 0, 2);
		// With zero seconds, tasks already due run without moving the clock.
		idle(0);
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock by the given seconds and runs every task that falls
		// due, including delayed view removals.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static List<View> overlays() {
		// Views added through the window manager; an empty list means no alarm or result view is
		// showing.
		return ((ShadowWindowManagerImpl) Shadow.extract(Device.app().getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void screen(String action) {
		// Idling after the broadcast lets receivers registered by the service handle it before the
		// checks.
		Device.app().sendBroadcast(new Intent(action));
		idle(0);
	}

	private static long today(int hour, int minute) {
		// Today's date at the given local hour and minute.
		return LocalDate.now().atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static Object field(Class<?> cls, Object owner, String name) throws Exception {
		// Looks the field up on cls rather than on owner's class, so a field declared in a
		// superclass such as XTimer can be read too.
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void screenOffCoolsAndScreenOnAfterSixPmShowsTheResult() throws Exception {
		Device.battery(40, 80);
		Device.processes("com.example.a", "com.example.b", "com.example.c", "com.example.d", "com.example.e");
		// protection began 3 h ago: saved state as an earlier run leaves it, read by the policy's own load()
		AppPrefs.markNotYetProtectDone();
		// Written before load is invoked, because the policy reads this file only inside load.
		// Invoking it by reflection lets the running instance pick up the earlier protection time.
		UtilJson.saveJsonToFileWithEncrypt(Device.app(), "PolicyMgr.dat",
				new JSONObject().put("time_first_protect", System.currentTimeMillis() - 3 * 3600 * 1000L));
		PolicyMgr policy = (PolicyMgr) ServiceHub.getInstance().queryInterface(PopupNotifyManager.class);
		Method load = PolicyMgr.class.getDeclaredMethod("load");
		load.setAccessible(true);
		load.invoke(policy);
		// A null action only starts the service; the cooling here comes from the screen-off
		// broadcast.
		start(null);
		screen(Intent.ACTION_SCREEN_OFF);
		// Waits up to 15000 ms for the pass to end and log one entry.
		Device.waitFor(() -> !mgr.isWork() && mgr.getCoolingLogItemCount() == 1, 15000);
		// 5 kills of 0.2 degrees make the first whole degree of optimisation
		assertEquals(5, mgr.getCoolingItemCount());
		// A second screen-off at once starts no pass.
		screen(Intent.ACTION_SCREEN_OFF);
		assertFalse(mgr.isWork());

		// At 18:59 screen-on shows nothing; at 19:00 it shows the result.
		SystemClock.setCurrentTimeMillis(today(18, 59));
		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(overlays().isEmpty());
		SystemClock.setCurrentTimeMillis(today(19, 0));
		screen(Intent.ACTION_SCREEN_ON);
		assertEquals(1, overlays().size());
		View result = overlays().get(0);
		assertTrue(result instanceof ViewCoolingResult);
		// The title is formatted with 1, the whole degree from five items at 0.2 each.
		assertEquals(Device.app().getString(R.string.cooling_result, 1), text(result, R.id.tv_title));
		// The result view removes itself within 10000 ms, and a later screen-on does not show it
		// again.
		Device.waitFor(() -> overlays().isEmpty(), 10000);
		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void notificationFollowsTheIconSettingOnStartAndTimer() throws Exception {
		Device.battery(40, 80);
		AppPrefs.setOpenNotificationIcon(true);
		Intent intent = new Intent(Device.app(), CoolingService.class).putExtra("action", "update_icon")
				.putExtra("start_service_at_same_time", true);
		// The icon setting is on and the reading is 40, so the service goes to the foreground with
		// id 4096, icon_high and the start title.
		CoolingService service = Robolectric.buildService(CoolingService.class, intent).create().startCommand(0, 1).get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(4096, shadowOf(service).getLastForegroundNotificationId());
		assertEquals(R.drawable.icon_high, notification.icon);
		assertEquals(Device.app().getString(R.string.notification_start_title), notification.tickerText);

		// Reaches the Handler inside the service's XTimer. Sending message 4097 to it runs one
		// timer tick at once instead of waiting for the timer.
		Handler timerTick = (Handler) field(XTimer.class, field(CoolingService.class, service, "timer"), "handler");
		AppPrefs.setOpenNotificationIcon(false);
		// With the icon setting off, a tick ends the foreground state.
		timerTick.sendEmptyMessage(4097);
		idle(0);
		assertTrue(shadowOf(service).isForegroundStopped());
		AppPrefs.setOpenNotificationIcon(true);
		// With the setting on again and a reading of 56, the tick posts icon_critical with the
		// show-temp ticker.
		Device.battery(56, 80);
		timerTick.sendEmptyMessage(4097);
		idle(0);
		notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.icon_critical, notification.icon);
		assertEquals(Device.app().getString(R.string.notification_show_temp), notification.tickerText);
	}

	@Test
	public void coolingRootAlsoEndsCachedAppsWithRootAtMildHeat() {
		Device.battery(32, 80);
		// Device.processes returns the pids in the order given; the second process is then marked
		// IMPORTANCE_CACHED.
		List<Integer> pids = Device.processes("com.example.game", "com.example.front");
		ActivityManager am = (ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		processes.get(1).importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(new ArrayList<>(processes));
		TestCoolingApplication.root.rooted = true;
		// The plain cooling action ends only com.example.game through the activity manager and
		// runs no root command.
		CoolingService service = start("cooling");
		Device.waitFor(() -> !mgr.isWork(), 15000);
		assertEquals(1, mgr.getCoolingItemCount());
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		assertTrue(TestCoolingApplication.root.commands.isEmpty());
		// cooling_root also ends the cached process with kill -9 on its pid, which raises the
		// count to 2.
		send(service, "cooling_root");
		Device.waitFor(() -> !mgr.isWork(), 15000);
		assertEquals(2, mgr.getCoolingItemCount());
		assertEquals(List.of("kill -9 " + pids.get(1)), TestCoolingApplication.root.commands);
	}

	@Test
	public void highAlarmLeavesOnTimeoutCancelAndConfirmWhichCools() {
		Device.battery(40, 80);
		Device.processes("com.example.game");
		CoolingService service = start("alarm_high");
		// The repeated alarm_high shows no second view, and the title carries the reading 40.
		send(service, "alarm_high");
		assertEquals(1, overlays().size());
		View alarm = overlays().get(0);
		assertTrue(alarm instanceof ViewAlarmHigh);
		assertEquals(Device.app().getString(R.string.alarm_title, 40), text(alarm, R.id.tv_title));
		// The view is still showing after 29 s and is gone after 32 s.
		idle(29);
		assertEquals(1, overlays().size());
		idle(3);
		assertTrue(overlays().isEmpty());

		send(service, "alarm_high");
		// The saved reference works for the next alarm because the same view object is shown
		// again. Cancel removes it without starting a pass.
		alarm.findViewById(R.id.btn_cancel_close).performClick();
		assertTrue(overlays().isEmpty());
		assertFalse(mgr.isWork());
		idle(2);
		send(service, "alarm_high");
		// Confirm removes the view and starts a pass, which ends the one running process.
		alarm.findViewById(R.id.btn_now_close).performClick();
		assertTrue(overlays().isEmpty());
		assertTrue(mgr.isWork());
		Device.waitFor(() -> !mgr.isWork(), 15000);
		assertEquals(1, mgr.getCoolingItemCount());
	}

	@Test
	public void criticalAlarmRebootsOnConfirmAndLeavesOnCancelOrTimeout() {
		Device.battery(56, 80);
		TestCoolingApplication.root.rooted = true;
		CoolingService service = start("alarm_critical");
		View alarm = overlays().get(0);
		assertTrue(alarm instanceof ViewAlarmCritical);
		assertEquals(Device.app().getString(R.string.alarm_title, 56), text(alarm, R.id.tv_title));
		// On a rooted device the critical alarm offers btn_cancel_shutdown, and clicking it
		// records a single "reboot" command.
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.btn_cancel_shutdown).getVisibility());
		alarm.findViewById(R.id.btn_cancel_shutdown).performClick();
		assertTrue(overlays().isEmpty());
		assertEquals(List.of("reboot"), TestCoolingApplication.root.commands);

		TestCoolingApplication.root.rooted = false;
		idle(2);
		send(service, "alarm_critical");
		// Without root, btn_i_know is shown instead and only closes the view.
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.btn_i_know).getVisibility());
		alarm.findViewById(R.id.btn_i_know).performClick();
		assertTrue(overlays().isEmpty());
		idle(2);
		send(service, "alarm_critical");
		// With no click, the critical view also disappears between 29 and 32 s.
		idle(29);
		assertEquals(1, overlays().size());
		idle(3);
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void checkUpgradeAsksTheServerAndStopSelfStops() throws Exception {
		StubServer server = Device.server();
		CoolingService service = start("check_upgrade");
		// The check request carries appver=10 and channel=official.
		assertNotNull(server.await("GET /updateapp.php?appver=10&channel=official", 5000));
		send(service, "stop_self");
		// stop_self makes the service stop itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void destroyReleasesTheWakeLockOfACoolingStillRunning() {
		CoolingService service = start(null);
		// as a screen-off cooling takes it, to be released when the cooling completes
		service.wakeLock.acquire();
		// Checks the lock acquired just above, which is the latest one created.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// onDestroy releases a lock still held when the service is destroyed.
		service.onDestroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void backgroundUpgradeDownloadsOnWifiAboveThirtyPercentAndNotifies() throws Exception {
		StubServer server = Device.server();
		File apk = File.createTempFile("cooling", ".apk");
		apk.deleteOnExit();
		// A 4096-byte file is served as the APK; "latest" 11 makes an upgrade available, and
		// "info" Cooler supplies text the notification must show.
		Files.write(apk.toPath(), new byte[4096]);
		server.set("apk", apk.getPath());
		server.set("latest", "11");
		server.set("info", "Cooler");
		Device.wifi(true);
		Device.storage(10000);
		UpgradeManager upgrade = (UpgradeManager) ServiceHub.getInstance().queryInterface(UpgradeManager.class);

		// At 30 % charge the check runs, but no download starts.
		Device.battery(30, 30);
		CoolingService service = start("check_upgrade");
		assertNotNull(server.await("GET /updateapp.php", 5000));
		Device.waitFor(() -> !upgrade.isWorkCheckUpgrade(), 5000);
		assertFalse(upgrade.isWorkDownload());

		// At 31 % the same check starts the download. The APK is requested, notification 8192 is
		// posted, and cooling_app11.apk ends up the same length as the served file.
		Device.battery(30, 31);
		send(service, "check_upgrade");
		Device.waitFor(() -> !upgrade.isWorkCheckUpgrade(), 5000);
		assertNotNull(server.await("GET /apk/" + apk.getName(), 5000));
		NotificationManager nm = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Device.waitFor(() -> shadowOf(nm).getNotification(8192) != null, 10000);
		Notification notification = shadowOf(nm).getNotification(8192);
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Cooler "));
		assertEquals(apk.length(), new File(Device.app().getExternalFilesDir(null), "cooling_app11.apk").length());
	}

	@Test
	public void startRunsTheDaemonWithItsPidFile() {
		((DaemonMgr) ServiceHub.getInstance().queryInterface(DaemonManager.class)).stopDaemon();
		// The daemon is stopped first, so the pid file is absent until start(null) runs the
		// daemon.
		File pid = new File(Device.app().getFilesDir(), "daemon.pid");
		assertFalse(pid.exists());
		start(null);
		assertTrue(pid.exists());
	}
}
