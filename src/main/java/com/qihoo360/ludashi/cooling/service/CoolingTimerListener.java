/*
 * Timer callback that refreshes the foreground notification on each tick, always with the
 * temperature ticker rather than the start ticker.
 */
package com.qihoo360.ludashi.cooling.service;

import com.belrovio.xlib.xlib.intf.IXTimerListener;

final class CoolingTimerListener implements IXTimerListener {
	final CoolingService coolingService;

	CoolingTimerListener(CoolingService coolingService) {
		this.coolingService = coolingService;
	}

	@Override
	public final void onTimerComplete() {
		coolingService.updateNotification(false);
	}
}
