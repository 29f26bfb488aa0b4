/*
 * Chains the two upgrade steps for the main screen. A successful check tagged MainActivity starts
 * a download under the same tag, so the download's finish callback passes the same tag test.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;

/**
 * Upgrade on opening the main screen; only callbacks tagged "MainActivity" are acted on. A newer
 * version found by the check is downloaded, and the finished download offers the upgrade dialog.
 */
final class MainUpgradeListener implements UpgradeListener {
	final MainActivity activity;

	MainUpgradeListener(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onCheckUpgradeFinished(boolean isSuccess, Object tag) {
		if (isSuccess && "MainActivity".equals(tag) && activity.popupPolicy.isNeedShowUpgradeWhenOpenAPP()) {
			activity.upgradeManager.startDownload("MainActivity");
		}
	}

	@Override
	public final void onDownloadFinished(boolean isSuccess, Object tag) {
		// The dialog also needs the screen to be resumed when the download ends and the popup
		// policy to allow it.
		if (isSuccess && "MainActivity".equals(tag) && activity.resumed && activity.popupPolicy.isNeedPopupDialog(4100)) {
			activity.showUpgradeDialog();
		}
	}
}
