/*
 * Reacts to the high-alarm overlay. Confirm starts an asynchronous cooling run with arguments
 * true, 4099 and true before hiding it; cancel and timeout only hide it.
 */
package com.qihoo360.ludashi.cooling.service;

final class AlarmHighHandler implements com.qihoo360.ludashi.cooling.view.AlarmHighListener {
	final CoolingService coolingService;

	AlarmHighHandler(CoolingService coolingService) {
		this.coolingService = coolingService;
	}

	@Override
	public final void onConfirm() {
		coolingService.coolingLogic.startCoolingAsyn(true, 4099, true);
		coolingService.hideAlarmHigh();
	}

	@Override
	public final void onCancel() {
		coolingService.hideAlarmHigh();
	}

	@Override
	public final void onTimeout() {
		coolingService.hideAlarmHigh();
	}
}
