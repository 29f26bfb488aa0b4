/*
 * Posted by MainCoolingCallback to finish a cooling run once the last kill display time has
 * passed. It checks resumed and pendingCool again, since either may change while it waits.
 */
package com.qihoo360.ludashi.cooling.activity;

final class MainDelayedCoolRunnable implements Runnable {
	final MainCoolingCallback outer;

	MainDelayedCoolRunnable(MainCoolingCallback p_callbackListener) {
		super();
		outer = p_callbackListener;
	}

	@Override
	public final void run() {
		if (outer.activity.resumed)
			if (outer.activity.pendingCool)
				MainActivity.onCoolingComplete(outer.activity);
	}
}
