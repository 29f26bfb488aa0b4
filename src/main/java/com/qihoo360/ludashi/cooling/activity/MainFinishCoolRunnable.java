/*
 * Delayed step that ends a cooling pass by calling MainActivity.onCoolingComplete, unless
 * pendingCool was cleared or the screen left the resumed state while it waited.
 */
package com.qihoo360.ludashi.cooling.activity;

final class MainFinishCoolRunnable implements Runnable {
	final MainActivity activity;

	MainFinishCoolRunnable(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void run() {
		// Finishes only if cooling is still pending and the screen is resumed.
		if (activity.pendingCool)
			if (activity.resumed)
				MainActivity.onCoolingComplete(activity);
	}
}
