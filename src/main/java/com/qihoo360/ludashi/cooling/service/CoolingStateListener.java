/*
 * Service-side cooling callback. When a run ends, it refreshes the notification only if the run
 * was a killing one, and always releases the wake lock taken by the screen-off handler.
 */
package com.qihoo360.ludashi.cooling.service;

import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;

final class CoolingStateListener implements CoolingListener {
	final CoolingService coolingService;

	CoolingStateListener(CoolingService coolingService) {
		this.coolingService = coolingService;
	}

	@Override
	public final void onCoolingStart(boolean kill) {
	}

	@Override
	public final void onCoolingEnd(boolean kill) {
		if (kill) {
			coolingService.updateNotification(false);
		}
		coolingService.wakeLock.release();
	}

	@Override
	public final void onCoolingItemKilled(CoolingItemInfo info) {
	}
}
