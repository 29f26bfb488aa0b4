/*
 * Inherits run unchanged, so it makes the same resumed and pending checks; only the class differs.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;

/**
 * Shows a killed process that showCoolingItem held back 250 ms, as LongDelayItemRunnable does.
 */
final class ShortDelayItemRunnable extends LongDelayItemRunnable {
	ShortDelayItemRunnable(MainActivity p_activity, CoolingItemInfo p_item) {
		super(p_activity, p_item);
	}
}
