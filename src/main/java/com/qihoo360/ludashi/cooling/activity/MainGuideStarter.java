/*
 * Runnable that opens MiuiGuideActivity with the trigger extra trigger_protect_on, building the
 * intent from the application context.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;

final class MainGuideStarter implements Runnable {
	final MainActivity activity;

	MainGuideStarter(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity.getApplicationContext(), MiuiGuideActivity.class);
		intent.putExtra("trigger", "trigger_protect_on");
		activity.startActivity(intent);
	}
}
