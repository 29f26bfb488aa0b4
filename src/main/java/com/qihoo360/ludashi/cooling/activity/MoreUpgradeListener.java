/*
 * Receives upgrade-check and download results for the More screen. Each event carries a tag, and
 * only those tagged more_activity are handled, so results started elsewhere pass through. A
 * finished check either toasts that the app is current or shows an upgrade dialog whose OK starts
 * a download with the same tag; a finished download then starts the upgrade.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.widget.Toast;

import cc.af326.jc351dtr.R;

import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeItem;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;
import com.qihoo360.ludashi.cooling.view.UpgradeDialog;

final class MoreUpgradeListener implements UpgradeListener {
	MoreUpgradeListener(MoreActivity p_activity) {
		activity = p_activity;
	}

	@Override
	public final void onDownloadFinished(boolean p_complete, Object p_tag) {
		// The tag must be a non-null String: another type throws ClassCastException, and null
		// throws NullPointerException at equals.
		String tag = (String) p_tag;
		if (tag.equals("more_activity")) {
			if (p_complete)
				activity.upgradeManager.startUpgrade();
			else {
				Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void onCheckUpgradeFinished(boolean p_complete, Object p_tag) {
		String tag = (String) p_tag;
		if (tag.equals("more_activity")) {
			if (p_complete == false)
				Toast.makeText(activity, R.string.check_upgrade_failed, Toast.LENGTH_SHORT).show();
			else {
				UpgradeItem upgradeInfo = activity.upgradeManager.queryUpgradeItem();
				if (upgradeInfo.isNeedUpgrade() == false)
					Toast.makeText(activity,
							activity.getResources().getString(R.string.upgrade_already_is_new_version),
							Toast.LENGTH_SHORT).show();
				else {
					PopupNotifyManager popupNotifyManager = (PopupNotifyManager) ServiceHub.getInstance()
							.queryInterface(PopupNotifyManager.class);
					// The popup manager is given the new version before the dialog shows.
					popupNotifyManager.updatePopupAPPVersion(upgradeInfo.getVersionNew());
					final UpgradeDialog dialog = new UpgradeDialog(activity);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setResID(R.layout.dialog_upgrade);
					// The dialog listener gets this object to reach the activity, and the item to
					// compare its APK size with free storage.
					dialog.setListener(new UpgradeDialogListener(this, upgradeInfo, dialog));
					dialog.show();
				}
			}
		}
	}

	final MoreActivity activity;
}
