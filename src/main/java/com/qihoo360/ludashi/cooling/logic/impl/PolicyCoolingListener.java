/*
 * Cooling callback that adds each finished run's reported temperature drop to the policy manager's
 * running total; start and item-killed events are ignored.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;

final class PolicyCoolingListener implements CoolingListener {
	final PolicyMgr policyMgr;

	PolicyCoolingListener(PolicyMgr policyMgr) {
		this.policyMgr = policyMgr;
	}

	@Override
	public final void onCoolingStart(boolean kill) {
	}

	@Override
	public final void onCoolingEnd(boolean kill) {
		// Adds to the total rather than replacing it, so the figure grows across every run that
		// ends.
		policyMgr.nTemperatureOptimize += policyMgr.iCoolingMgr.getTemperatureCooling();
	}

	@Override
	public final void onCoolingItemKilled(CoolingItemInfo info) {
	}
}
