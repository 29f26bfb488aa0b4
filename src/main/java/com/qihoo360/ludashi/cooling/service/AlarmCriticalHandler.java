/*
 * Reacts to the critical-alarm overlay. Every outcome removes the overlay through the service, and
 * only a confirm goes on to reboot, after the overlay is hidden.
 */
package com.qihoo360.ludashi.cooling.service;

import com.qihoo360.ludashi.cooling.util.ServiceController;

final class AlarmCriticalHandler implements com.qihoo360.ludashi.cooling.view.AlarmCriticalListener {
	final CoolingService coolingService;

	AlarmCriticalHandler(CoolingService coolingService) {
		this.coolingService = coolingService;
	}

	@Override
	public final void onConfirm() {
		coolingService.hideAlarmCritical();
		ServiceController.reboot();
	}

	@Override
	public final void onCancel() {
		coolingService.hideAlarmCritical();
	}

	@Override
	public final void onTimeout() {
		coolingService.hideAlarmCritical();
	}
}
