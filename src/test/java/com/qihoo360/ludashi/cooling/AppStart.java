/*
 * Runs the app from its launcher intent to the first screen that follows the launcher.
 */
package com.qihoo360.ludashi.cooling;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (README): the stand-in server runs, the device
 * gives a battery reading, and the launcher activity opens; each screen reached is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The server is ready and its record cleared before the app makes requests; the battery
		// reads 38 degrees and 80 percent.
		Device.server();
		Device.battery(38, 80);
		Intent intent = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
		Activity screen = open(intent);
		// The launcher activity finishes after starting the next screen; the main looper is idled
		// for up to 10 s until that happens.
		Device.waitFor(screen::isFinishing, 10000);
		// The intent the launcher started is built the same way; the reached screen must be a
		// Guide or Main activity.
		screen = open(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.getLocalClassName().matches(".*(Guide|Main)Activity"));
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the component is not an Activity; setup then
		// runs the activity through create, start and resume.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("screen: " + cls.getSimpleName());
		return activity;
	}
}
