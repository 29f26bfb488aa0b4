/*
 * Holds one killed-process item for a delayed post. It checks again that the screen is resumed and
 * cooling is still pending before showing the item, since either may have changed during the wait.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;

/**
 * Shows a killed process that showCoolingItem held back 500 ms.
 */
class LongDelayItemRunnable implements Runnable {
	final MainActivity activity;
	final CoolingItemInfo item;

	LongDelayItemRunnable(MainActivity p_activity, CoolingItemInfo p_item) {
		super();
		activity = p_activity;
		item = p_item;
	}

	@Override
	public final void run() {
		// The temperature level is read when the runnable runs, not when it was posted.
		if (activity.resumed)
			if (activity.pendingCool)
				activity.showCoolingText(true, activity.coolingManager.getTemperatureLevel(), item.getProcessName());
	}
}
