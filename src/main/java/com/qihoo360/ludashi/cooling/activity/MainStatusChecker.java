/*
 * Polling step for the main screen: once isCoolExpired is true it refreshes the state and may
 * start cooling; otherwise it reposts reCheckTask ten seconds later.
 */
package com.qihoo360.ludashi.cooling.activity;

final class MainStatusChecker implements Runnable {
	final MainActivity activity;

	MainStatusChecker(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void run() {
		// When the activity is not resumed nothing is reposted, so the polling stops.
		if (activity.resumed)
			if (activity.isCoolExpired()) {
				activity.refreshState();
				activity.startCoolingIfHot();
			} else
				activity.handler.postDelayed(activity.reCheckTask, 10000);
	}
}
