/*
 * Puts the More screen's check-upgrade tap through a one-second debounce, then asks the shared
 * upgrade manager to check.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;

/**
 * Starts an upgrade check tagged "more_activity", the tag MoreUpgradeListener acts on.
 */
final class CheckUpgradeClickListener implements View.OnClickListener {
	final MoreActivity activity;

	CheckUpgradeClickListener(MoreActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View v) {
		long now = System.currentTimeMillis();
		// A tap within a second of the last one repeats it and is dropped.
		if (now - activity.lastClickTime < 1000) {
			return;
		}
		activity.lastClickTime = now;
		activity.upgradeManager.startCheckUpgrade("more_activity");
	}
}
