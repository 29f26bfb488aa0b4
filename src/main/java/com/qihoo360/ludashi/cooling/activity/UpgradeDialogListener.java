/*
 * Buttons of the upgrade dialog opened from the More screen. OK checks free external storage
 * against the APK size, then either warns that storage is low or starts a download tagged
 * more_activity, which MoreUpgradeListener handles when it finishes. Both buttons dismiss the
 * dialog.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.widget.Toast;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUIDialog.IXUIDialogListener;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeItem;
import com.qihoo360.ludashi.cooling.util.UpgradeNotifier;
import com.qihoo360.ludashi.cooling.view.UpgradeDialog;

final class UpgradeDialogListener implements IXUIDialogListener {
	final MoreUpgradeListener outer;
	final UpgradeItem upgradeInfo;
	final UpgradeDialog dialog;

	UpgradeDialogListener(MoreUpgradeListener p_listener, UpgradeItem p_upgradeInfo, UpgradeDialog p_dialog) {
		super();
		outer = p_listener;
		upgradeInfo = p_upgradeInfo;
		dialog = p_dialog;
	}

	@Override
	public final void OnBtnCancelClick() {
		dialog.dismiss();
	}

	@Override
	public final void OnBtnOKClick() {
		long extAvalSize = UpgradeNotifier.getExternalAvailableMb();
		// The space check is skipped once the APK is downloaded; for example, 20 from
		// getExternalAvailableMb against an APK size of 30 warns only while isDownload is false.
		if (extAvalSize < upgradeInfo.getApkSize() && !upgradeInfo.isDownload())
			Toast
					.makeText(outer.activity, outer.activity.getResources().getString(R.string.sdcard_low),
							Toast.LENGTH_SHORT).show();
		else {
			outer.activity.upgradeManager.startDownload("more_activity");
			Toast.makeText(outer.activity, outer.activity.getResources().getString(R.string.start_download),
					Toast.LENGTH_SHORT).show();
		}
		// The dialog closes in both branches, so the low-storage warning also dismisses it.
		dialog.dismiss();
	}
}
