/*
 * Sticky background service that wires the cooling, policy, upgrade and daemon managers to screen,
 * timer and overlay callbacks. The first start command does this wiring once, guarded by a flag.
 * Every start command then dispatches on its "action" extra to run cooling, refresh the foreground
 * notification, show an alarm overlay, check for upgrades or stop. The listener classes in this
 * package read and write its package-private fields, such as the result view, the shown flags and
 * the wake lock, so those fields are shared state across the callbacks. onDestroy undoes the
 * wiring and relies on the first start command having run.
 */
package com.qihoo360.ludashi.cooling.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.tool.intf.IWakeLockTool;
import com.belrovio.xlib.util.UtilRoot;
import com.belrovio.xlib.xlib.intf.IXTimer;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.activity.MainActivity;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.api.DaemonManager;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.ServiceController;
import com.qihoo360.ludashi.cooling.view.ViewAlarmCritical;
import com.qihoo360.ludashi.cooling.view.ViewAlarmHigh;
import com.qihoo360.ludashi.cooling.view.ViewCoolingResult;

public class CoolingService extends Service {
	/**
	 * Set on the first onStartCommand, so later start commands do not register listeners, start
	 * the timer or start the daemon a second time.
	 */
	private boolean started = false;
	CoolingManager coolingLogic = null;
	PopupNotifyManager coolingPolicy = null;
	private IScreenObserver screenObserver = null;
	/**
	 * Acquired by the screen-off handler before a cooling run, and released when cooling ends or
	 * the service is destroyed.
	 */
	IWakeLockTool wakeLock = null;
	private IXTimer timer = null;
	UpgradeManager upgradeLogic = null;// 升级
	private DaemonManager daemonLogic = null;// 守护
	// the listeners this service adds, removed again in onDestroy
	private ScreenEventListener screenListener = null;
	private CoolingStateListener coolingListener = null;
	private UpgradeTaskListener upgradeListener = null;

	/**
	 * Each overlay pairs a shown flag with a view built on first use; the view is reused across
	 * shows, and the flag keeps a repeated action from adding it to the window twice.
	 */
	private boolean alarmHighShown = false;
	private ViewAlarmHigh alarmHighView = null;
	private boolean alarmCriticalShown = false;
	private ViewAlarmCritical alarmCriticalView = null;
	/**
	 * Package-private because the screen listener builds and shows this overlay and the result
	 * listener removes it.
	 */
	boolean resultShown = false;
	ViewCoolingResult resultView = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// 设置循环执行的服务 根据时间
		ServiceController.setRepeatingAlarm();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One-time wiring: the screen observer, wake-lock tool, timer and managers are looked up
		// and listeners registered; only the daemon manager is checked for null before use.
		if (!started) {
			started = true;

			screenObserver = (IScreenObserver) XFactory.getInstance().queryInterface(IScreenObserver.class);
			screenListener = new ScreenEventListener(this);
			screenObserver.addListener(screenListener);
			screenObserver.startListen();
			wakeLock = (IWakeLockTool) XFactory.getInstance().queryInterface(IWakeLockTool.class);
			wakeLock.setWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "appvendor_cooling_wakelock");
			// 设置通知栏常驻的更新频率
			timer = (IXTimer) XFactory.getInstance().queryInterface(IXTimer.class);
			// First tick after 300 * 1000 ms and then every 300 * 1000 ms, which is five minutes
			// between notification refreshes.
			timer.start(300 * 1000, 300 * 1000, new CoolingTimerListener(this));
			coolingLogic = (CoolingManager) ServiceHub.getInstance().queryInterface(CoolingManager.class);
			coolingListener = new CoolingStateListener(this);
			coolingLogic.addListener(coolingListener);
			coolingPolicy = (PopupNotifyManager) ServiceHub.getInstance().queryInterface(PopupNotifyManager.class);

			upgradeLogic = (UpgradeManager) ServiceHub.getInstance().queryInterface(UpgradeManager.class);
			upgradeListener = new UpgradeTaskListener(this);
			upgradeLogic.addListener(upgradeListener);

			daemonLogic = (DaemonManager) ServiceHub.getInstance().queryInterface(DaemonManager.class);
			if (daemonLogic != null) {
				daemonLogic.startDaemon();
			}
		}

		// A null intent, as when the system restarts this sticky service, skips the dispatch; the
		// wiring above still runs.
		if (intent != null) {
			String action = intent.getStringExtra("action");
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("cooling")) {
					// The third argument is true when the current level is at least 4099;
					// "cooling_root" differs only in passing 4097 instead of 4099.
					coolingLogic.startCoolingAsyn(true, 4099, coolingLogic.getTemperatureLevel() >= 4099);
				} else if (action.equals("cooling_root")) {
					coolingLogic.startCoolingAsyn(true, 4097, coolingLogic.getTemperatureLevel() >= 4099);
				} else if (action.equals("update_icon")) {
					// A missing extra defaults to false, which selects the temperature ticker
					// rather than the start ticker in updateNotification.
					boolean withStart = intent.getBooleanExtra("start_service_at_same_time", false);
					updateNotification(withStart);
				} else if (action.equals("alarm_high")) {
					updateNotification(false);
					// Ignored while the high alarm is already on screen, until hideAlarmHigh
					// clears the flag.
					if (!alarmHighShown) {
						alarmHighShown = true;
						if (alarmHighView == null) {
							alarmHighView = new ViewAlarmHigh(this);
							alarmHighView.setListener(new AlarmHighHandler(this));
						}

						if (alarmHighView != null) {
							alarmHighView.setTitle(coolingLogic.getTemperature());

							WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							WindowManager.LayoutParams params = new WindowManager.LayoutParams();
							// A system-alert window that neither takes focus nor blocks touches
							// outside itself, spanning the full width at the top; the critical
							// alarm below uses the same setup but is centred.
							params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
							params.format = PixelFormat.RGBA_8888;
							params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
							{
								params.width = ViewGroup.LayoutParams.MATCH_PARENT;
								params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								params.gravity = Gravity.TOP;
							}
							manager.addView(alarmHighView, params);
							alarmHighView.startCountdown();
						}
					}
				} else if (action.equals("alarm_critical")) {
					updateNotification(false);
					if (!alarmCriticalShown) {
						alarmCriticalShown = true;
						if (alarmCriticalView == null) {
							alarmCriticalView = new ViewAlarmCritical(this);
							alarmCriticalView.setListener(new AlarmCriticalHandler(this));
						}

						if (alarmCriticalView != null) {
							// Layout state 4096 when root is detected, otherwise 4097.
							alarmCriticalView.setLayoutState(UtilRoot.checkRoot() ? 4096 : 4097);
							alarmCriticalView.setAlarmTitle(coolingLogic.getTemperature());

							WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							WindowManager.LayoutParams params = new WindowManager.LayoutParams();
							params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
							params.format = PixelFormat.RGBA_8888;
							params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
							{
								params.width = ViewGroup.LayoutParams.MATCH_PARENT;
								params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								params.gravity = Gravity.CENTER;
							}
							manager.addView(alarmCriticalView, params);
							alarmCriticalView.startCountdown();
						}
					}
				} else if (action.equals("check_upgrade")) {
					// The "cooling_service" tag is what UpgradeTaskListener matches to chain a
					// download and then the upgrade notification.
					upgradeLogic.startCheckUpgrade("cooling_service");
				} else if (action.equals("stop_self")) {
					stopSelf();
				}
			}
		}

		// Sticky, so the system recreates the service after killing it and calls onStartCommand
		// again, possibly with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Relies on the fields set during the first start command.
		timer.stop();
		screenObserver.stopListen();
		screenObserver.removeListener(screenListener);
		coolingLogic.removeListener(coolingListener);
		upgradeLogic.removeListener(upgradeListener);
		wakeLock.release();
		// Overlays are removed before the service leaves the foreground, so no alert window
		// outlives it.
		hideAlarmHigh();
		hideAlarmCritical();
		stopForeground(true);

		super.onDestroy();
	}

	// 更新或移除通知栏图标
	final void updateNotification(boolean isStarting) {
		// Leaving the foreground removes the notification when the icon preference is off;
		// otherwise a new notification is built from the current temperature and level.
		if (!AppPrefs.isOpenNotificationIcon()) {
			stopForeground(true);
		} else {
			String title = getResources().getString(R.string.notification_temperature_cur) + coolingLogic.getTemperature()
					+ getResources().getString(R.string.notification_temperature_unit);
			String message = null;
			int icon = 0;
			// Levels 4097 and 4098 share the normal icon and text, 4100 gets its own icon but
			// reuses the high text, and any other level gets the normal icon with a null message.
			switch (coolingLogic.getTemperatureLevel()) {
			case 4097:
			case 4098:
				icon = R.drawable.icon_normal;
				message = getResources().getString(R.string.notification_description_normal);
				break;
			case 4099:
				icon = R.drawable.icon_high;
				message = getResources().getString(R.string.notification_description_high);
				break;
			case 4100:
				icon = R.drawable.icon_critical;
				message = getResources().getString(R.string.notification_description_high);
				break;
			default:
				icon = R.drawable.icon_normal;
				break;
			}

			// The ticker announces the start only when the caller says the service is starting.
			int tickerText = R.string.notification_show_temp;
			if (isStarting) {
				tickerText = R.string.notification_start_title;
			}
			Notification notification = new Notification(icon, getResources().getString(tickerText), System.currentTimeMillis());
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Tapping the notification brings the main activity to the top, clearing any
			// activities above it instead of stacking a new copy.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notification.setLatestEventInfo(this, title, message, contentIntent);
			// Id 4096 is reused on every call, so each update replaces the single foreground
			// notification.
			startForeground(4096, notification);
		}
	}

	/**
	 * Does nothing when the overlay was never built or is not showing, so onDestroy and every
	 * handler outcome can call it unconditionally.
	 */
	final void hideAlarmHigh() {
		if (alarmHighView != null && alarmHighShown) {
			alarmHighView.reset();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(alarmHighView);
			alarmHighShown = false;
		}
	}

	/**
	 * Same guard as hideAlarmHigh, applied to the critical overlay.
	 */
	final void hideAlarmCritical() {
		if (alarmCriticalView != null && alarmCriticalShown) {
			alarmCriticalView.reset();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(alarmCriticalView);
			alarmCriticalShown = false;
		}
	}
}
