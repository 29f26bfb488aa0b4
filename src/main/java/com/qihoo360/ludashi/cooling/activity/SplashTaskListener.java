/*
 * Thread-task listener for the splash screen. The work step only sleeps for two seconds; on
 * completion it opens GuideActivity when a guide is needed, or MainActivity otherwise, and then
 * finishes the splash.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;
import com.qihoo360.ludashi.cooling.util.AppPrefs;

final class SplashTaskListener implements IXThreadTaskListener {
	final SplashActivity activity;

	SplashTaskListener(SplashActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onThreadComplete() {
		Intent mainIntent = new Intent();
		if (AppPrefs.isNeedGuide()) {
			mainIntent.setClass(activity, GuideActivity.class);
		} else
			mainIntent.setClass(activity, MainActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}

	@Override
	public final void onThreadWork() {
		try {
			// An interrupted sleep is printed, and the task still completes and moves on.
			Thread.sleep(2000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
