/*
 * Chains the service's upgrade steps for requests tagged "cooling_service". A successful check
 * starts a background download when the policy allows it, and a successful download shows the
 * upgrade notification. Results with other tags are ignored, and each tag must be a non-null
 * String.
 */
package com.qihoo360.ludashi.cooling.service;

import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;
import com.qihoo360.ludashi.cooling.util.UpgradeNotifier;

final class UpgradeTaskListener implements UpgradeListener {
	final CoolingService coolingService;

	UpgradeTaskListener(CoolingService coolingService) {
		this.coolingService = coolingService;
	}

	@Override
	public final void onDownloadFinished(boolean isSuccess, Object tag) {
		if (isSuccess) {
			String sTag = (String) tag;
			if (sTag.equals("cooling_service")) {
				UpgradeNotifier.showUpgradeNotification();
			}
		}
	}

	@Override
	public final void onCheckUpgradeFinished(boolean isSuccess, Object tag) {
		String sTag = (String) tag;
		if (sTag.equals("cooling_service")) {
			if (isSuccess && coolingService.coolingPolicy.isNeedDownloadAPKBackground()) {
				coolingService.upgradeLogic.startDownload("cooling_service");
			}
		}
	}
}
