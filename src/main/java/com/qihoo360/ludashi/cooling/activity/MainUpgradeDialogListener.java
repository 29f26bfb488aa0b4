/*
 * Buttons of the main screen's upgrade dialog: OK asks the activity's upgrade manager to start the
 * upgrade and then dismisses; cancel only dismisses.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUIDialog.IXUIDialogListener;
import com.qihoo360.ludashi.cooling.view.UpgradeDialog;

final class MainUpgradeDialogListener implements IXUIDialogListener {
	final MainActivity outer;
	final UpgradeDialog dialog;

	MainUpgradeDialogListener(MainActivity p_activity, UpgradeDialog p_dialog) {
		super();
		outer = p_activity;
		dialog = p_dialog;
	}

	@Override
	public final void OnBtnCancelClick() {
		dialog.dismiss();
	}

	@Override
	public final void OnBtnOKClick() {
		outer.upgradeManager.startUpgrade();
		dialog.dismiss();
	}
}
