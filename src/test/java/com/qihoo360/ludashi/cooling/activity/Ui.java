/*
 * Static helpers for the activity tests. They send synthetic touches, preset the stub server,
 * fetch the shared CoolingMgr from ServiceHub and the shadow application, and press nav and dialog
 * buttons. The server's settings carry over from one test to the next, so tests call server()
 * first to reset latest.
 */
package com.qihoo360.ludashi.cooling.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Small steps a person takes on the screens: touches, nav buttons, dialog buttons. */
final class Ui {
	/** A tap on a switch at x (0 = left end, 1 = right end of the view). */
	static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		// Scaling by width - 1 keeps x = 1 on the last pixel, e.g. px 99 on a 100 px wide switch,
		// and the tap lands at half height.
		float px = x * (view.getWidth() - 1), py = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		// The up event comes 50 ms after the down at the same point, so the view sees a tap and
		// not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
	}

	/** The stub server with no newer version on offer (its settings outlive each test). */
	static StubServer server() throws Exception {
		StubServer server = Device.server();
		server.set("latest", "1");
		return server;
	}

	/** Offers version 11 with a small APK that is not signed as this app; storage mounted with room. */
	static File offerUpgrade(StubServer server) throws Exception {
		// A temp file that is removed when the JVM exits.
		File apk = File.createTempFile("upgrade", ".apk");
		apk.deleteOnExit();
		Files.write(apk.toPath(), "not a signed apk".getBytes());
		server.set("apk", apk.getPath());
		server.set("latest", "11");
		Device.storage(5000);
		return apk;
	}

	static CoolingMgr cooling() {
		// The cast lets tests call isWork and the log count; it fails if the hub holds some other
		// implementation.
		return (CoolingMgr) ServiceHub.getInstance().queryInterface(CoolingManager.class);
	}

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * The right button is child 3 of the nav bar and the left is child 2.
	 */
	static void nav(Activity activity, boolean right) {
		((ViewGroup) activity.findViewById(R.id.xuinb)).getChildAt(right ? 3 : 2).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Dialog dialog, String tag) {
		// Dialog buttons are found by tag on the decor view; this throws if no view has the tag.
		dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	/** The class name of the next activity the given one started, or null. */
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Consumes the recorded intent, so a second call returns the one after it.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
