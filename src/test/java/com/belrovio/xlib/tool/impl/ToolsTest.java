/*
 * Tests the tool implementations that XFactory returns for each interface, running under
 * Robolectric with its broadcasts, sensors, power, device-policy and settings services. One
 * dynamic proxy implements all three observer listener interfaces and appends each invoked
 * method's name to calls. Each test therefore proves which callbacks fired, and in what order, by
 * comparing that list. send delivers a broadcast and then idles the main looper, because receivers
 * run on that looper and have not run before it is idled.
 */
package com.belrovio.xlib.tool.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.tool.intf.IAppInstallObserver;
import com.belrovio.xlib.tool.intf.IAppInstallObserverListener;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.tool.intf.IDevicePolicyTool;
import com.belrovio.xlib.tool.intf.IDeviceSwitchTool;
import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.tool.intf.IScreenObserverListener;
import com.belrovio.xlib.tool.intf.ISensorObserver;
import com.belrovio.xlib.tool.intf.ISensorObserverListener;
import com.belrovio.xlib.tool.intf.IWakeLockTool;
import com.qihoo360.ludashi.cooling.Device;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private final Context app = Device.app();
	private final List<String> calls = new ArrayList<String>();
	/**
	 * The handler returns null for every call, which only suits void callbacks; a listener method
	 * with a primitive return type would make the proxy throw on unboxing.
	 */
	private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
			IScreenObserverListener.class, IAppInstallObserverListener.class, ISensorObserverListener.class },
			(proxy, method, args) -> {
				calls.add(method.getName());
				return null;
			});

	private Object query(Class<?> c) {
		return XFactory.getInstance().queryInterface(c);
	}

	private void send(String action, String data) {
		// A null data string leaves the intent without a data URI; package broadcasts below pass a
		// "package:" URI, the form the platform's own package broadcasts carry.
		app.sendBroadcast(new Intent(action, data == null ? null : Uri.parse(data)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void delayToolPassesOnlyAfterMoreThanTheSpacing() {
		IDelayTool delay = (IDelayTool) query(IDelayTool.class);
		// On a fresh tool the first check with true passes and the second fails at once, so a
		// passing check with true restarts the spacing from now.
		delay.setTimeSpacing(10000);
		assertTrue(delay.isExceedSpacing(true));
		assertFalse(delay.isExceedSpacing(true));
		delay.setTimeSpacing(50);
		long start;
		// Repeats until updateTimeBefore ran inside a single millisecond, so start equals the
		// stored base time exactly.
		do {
			start = System.currentTimeMillis();
			delay.updateTimeBefore();
		} while (start != System.currentTimeMillis());
		// Samples the check for 60 ms; with spacing 50, now - start = 50 must give false and 51
		// true, so the rule is strictly greater than the spacing.
		for (long now = start; now - start <= 60; now = System.currentTimeMillis()) {
			boolean exceeded = delay.isExceedSpacing(false);
			// a call begun and ended in one millisecond shows the rule at that instant
			if (now == System.currentTimeMillis()) {
				assertEquals(now - start > 50, exceeded);
			}
		}
		// More than 60 ms have passed, so this passes and resets the base; widening the spacing to
		// 10000 right after therefore fails the next check.
		assertTrue(delay.isExceedSpacing(true));
		delay.setTimeSpacing(10000);
		assertFalse(delay.isExceedSpacing(false));
	}

	@Test
	public void screenObserverReportsBroadcastsWhileListening() {
		IScreenObserver screen = (IScreenObserver) query(IScreenObserver.class);
		screen.addListener(listener);
		// startListen reports true only when it begins listening; a second call while listening
		// returns false.
		assertTrue(screen.startListen());
		assertFalse(screen.startListen());
		send(Intent.ACTION_SCREEN_OFF, null);
		send(Intent.ACTION_SCREEN_ON, null);
		send(Intent.ACTION_USER_PRESENT, null);
		// After stopListen the next broadcast reaches no listener, so calls holds exactly the
		// three earlier callbacks.
		screen.stopListen();
		send(Intent.ACTION_SCREEN_OFF, null);
		assertEquals(Arrays.asList("onScreenOff", "onScreenOn", "onUserPresent"), calls);
	}

	@Test
	public void appInstallObserverReportsPackageBroadcasts() {
		IAppInstallObserver install = (IAppInstallObserver) query(IAppInstallObserver.class);
		install.addListener(listener);
		// Same start rule as the screen observer: the second startListen while already listening
		// returns false.
		assertTrue(install.startListen());
		assertFalse(install.startListen());
		send(Intent.ACTION_PACKAGE_ADDED, "package:x");
		send(Intent.ACTION_PACKAGE_REMOVED, "package:x");
		send(Intent.ACTION_PACKAGE_REPLACED, "package:x");
		install.stopListen();
		send(Intent.ACTION_PACKAGE_ADDED, "package:x");
		assertEquals(Arrays.asList("onAppAdded", "onAppRemoved", "onAppReplaced"), calls);
	}

	@Test
	public void sensorObserverListensToAnExistingSensor() {
		// Robolectric's SensorManager has no sensors until one is added; only the accelerometer
		// exists here, so asking for the gyroscope fails.
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(sensor);
		ISensorObserver observer = (ISensorObserver) query(ISensorObserver.class);
		observer.addListener(listener);
		assertFalse(observer.setSensorType(Sensor.TYPE_GYROSCOPE, SensorManager.SENSOR_DELAY_NORMAL));
		assertTrue(observer.setSensorType(Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL));
		assertTrue(observer.startListen());
		SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[] { 1, 2, 3 }).build();
		// The shadow delivers the event synchronously to registered listeners; after stopListen
		// the second send reaches none, leaving a single callback.
		sensors.sendSensorEventToListeners(event);
		observer.stopListen();
		sensors.sendSensorEventToListeners(event);
		assertEquals(Arrays.asList("onSensorChanged"), calls);
	}

	@Test
	public void wakeLockIsHeldBetweenAcquireAndRelease() {
		IWakeLockTool wake = (IWakeLockTool) query(IWakeLockTool.class);
		// An empty tag is refused with false, while a non-empty tag creates the lock.
		assertFalse(wake.setWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ""));
		assertTrue(wake.setWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cooling"));
		wake.acquire();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The second release runs after the lock is already free; the lock must still end up
		// unheld and the test must not fail.
		wake.release();
		wake.release();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void devicePolicyAsksForAdminAndFollowsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IDevicePolicyTool policy = (IDevicePolicyTool) query(IDevicePolicyTool.class);
		// With no component name set, active starts no activity and isActive stays false.
		policy.active(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(policy.isActive());
		ComponentName admin = new ComponentName(app, "cc.af326.jc351dtr.Admin");
		policy.setComponentName(admin);
		// Once a component is set, active asks for admin rights through ACTION_ADD_DEVICE_ADMIN
		// carrying that component.
		policy.active(activity);
		Intent ask = shadowOf(activity).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// Marks the component as an active admin, as if the user had accepted; isActive follows
		// the DevicePolicyManager state, and unActive clears it.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		assertTrue(policy.isActive());
		policy.unActive();
		assertFalse(policy.isActive());
	}

	@Test
	public void deviceSwitchWritesBrightnessSettings() throws Exception {
		IDeviceSwitchTool device = (IDeviceSwitchTool) query(IDeviceSwitchTool.class);
		// Both values land in Robolectric's settings provider; they are read back directly and
		// through the tool, and automatic mode is stored as 1.
		device.setBacklightBrightness(120);
		device.setBrightnessMode(IDeviceSwitchTool.VALUE_INT_SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(120, device.getBacklightBrightness());
		assertEquals(1, device.getBrightnessMode());
	}
}
