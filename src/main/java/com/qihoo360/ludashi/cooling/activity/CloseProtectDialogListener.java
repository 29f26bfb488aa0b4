/*
 * Handles the two buttons of the dialog that confirms turning protection off. Cancel puts the
 * switch back on; OK clears the notification-icon and protect preferences, stops the cooling
 * service, refreshes the detail screen and reports a stop event with the current temperature.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUIDialog;
import com.belrovio.xui.ctrl.XUIDialog.IXUIDialogListener;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;
import com.qihoo360.ludashi.cooling.util.ServiceController;

final class CloseProtectDialogListener implements IXUIDialogListener {
	final ProtectSwitchListener outer;
	final XUIDialog dialog;

	CloseProtectDialogListener(ProtectSwitchListener p_switchListener, XUIDialog p_dialog) {
		super();
		outer = p_switchListener;
		dialog = p_dialog;
	}

	@Override
	public final void OnBtnCancelClick() {
		// The switch already reads unchecked when this dialog opens, so cancelling must set it
		// back to checked to match the unchanged preference.
		outer.activity.protectSwitch.setCheck(true);
		dialog.dismiss();
	}

	@Override
	public final void OnBtnOKClick() {
		AppPrefs.setOpenNotificationIcon(false);
		ServiceController.startUpdateIcon(false);
		AppPrefs.setProtect(false);
		ServiceController.stopCoolingService();
		dialog.dismiss();
		// The refresh runs after the preferences are written and the service is stopped, so the
		// screen reads the new off state.
		outer.activity.refreshProtect();
		NetworkHelper.reportStats("http://stats.example/cooling?", String.format("type=%s&temp=%d&",
				"cooling_stop_protected_m", outer.activity.coolingManager.getTemperature()));
	}
}
