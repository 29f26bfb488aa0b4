/*
 * Static helpers that set the Robolectric device state the app reads: battery, Wi-Fi, external
 * storage and running processes, plus a wait loop for asynchronous work. Only server keeps state:
 * one StubServer lives in a static field for the whole JVM and is cleared on each call. The other
 * helpers change the current test's Robolectric services.
 */
package com.qihoo360.ludashi.cooling;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.example.stubs.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part that Robolectric lacks, set by the tests, and the server stand-in they share.
 */
public final class Device {
	private static StubServer server;

	/** The stub server on port 80, started once for the test JVM; its record is cleared. */
	public static synchronized StubServer server() throws Exception {
		// Synchronized, so tests on parallel threads still start only one StubServer; later calls
		// only clear its record.
		if (server == null) {
			server = StubServer.start(new String[0]);
		}
		server.clear();
		return server;
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A sticky battery broadcast with the temperature in whole degrees and the charge in percent. */
	public static void battery(int celsius, int level) {
		// EXTRA_TEMPERATURE is in tenths of a degree, so 38 is sent as 380; a scale of 100 makes
		// the level a percent. Being sticky, the intent is returned to later registerReceiver
		// calls.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, celsius * 10)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** Wi-Fi connected or not: Robolectric reports no network by itself. */
	public static void wifi(boolean connected) {
		// The arguments are state, type, subtype 0, available true and connected, so a
		// disconnected network is still reported as available.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	/** External storage mounted, with the free space given in 4 KiB blocks (256 a megabyte). */
	public static void storage(int freeBlocks) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		// Total, free and available blocks are all set to freeBlocks, so the disk appears empty;
		// 2560 blocks give 10 MB.
		ShadowStatFs.registerStats(dir, freeBlocks, freeBlocks, freeBlocks);
	}

	/**
	 * Installed packages running as background processes (importance below 400, which the cooling
	 * kills without root), with pids that exist on this machine (it reads /proc/pid/stat), one
	 * per name; returns their pids.
	 */
	public static List<Integer> processes(String... names) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		List<Integer> pids = new ArrayList<Integer>();
		// Takes the pids of the first processes on the host machine, so reading /proc/<pid>/stat
		// finds a file; it needs at least as many live processes as names.
		long[] live = ProcessHandle.allProcesses().mapToLong(ProcessHandle::pid).limit(names.length).toArray();
		for (int i = 0; i < names.length; i++) {
			ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(names[i],
					(int) live[i], new String[] { names[i] });
			info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
			list.add(info);
			PackageInfo packageInfo = new PackageInfo();
			packageInfo.packageName = names[i];
			packageInfo.applicationInfo = new ApplicationInfo();
			packageInfo.applicationInfo.packageName = names[i];
			// Installing a PackageInfo makes the package manager know each name as an installed
			// package.
			shadowOf(app().getPackageManager()).installPackage(packageInfo);
			pids.add((int) live[i]);
		}
		// setProcesses replaces the whole list, so each call defines all running processes.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
		return pids;
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds, or fails
	 * after the time given.
	 */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) {
		// Each pass moves the main looper's clock 20 ms and runs what is due, then sleeps 20 ms so
		// worker threads progress. The condition is checked before the deadline, so a timeout of 0
		// still idles and checks once.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
