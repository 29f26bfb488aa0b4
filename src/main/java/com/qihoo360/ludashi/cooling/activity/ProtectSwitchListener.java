/*
 * Reacts to the protection switch on the detail screen. Turning it on saves the preference, starts
 * the cooling service, refreshes the screen and reports a start event, and on first use may
 * schedule the guide screen. Turning it off acts only through a confirmation dialog, whose
 * CloseProtectDialogListener either does the shutdown or puts the switch back on.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.os.Handler;
import android.util.Log;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUIDialog;
import com.belrovio.xui.ctrl.XUISwitchButton.IXUISwitchButtonListener;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;
import com.qihoo360.ludashi.cooling.util.ServiceController;

final class ProtectSwitchListener implements IXUISwitchButtonListener {
	final ProtectDetailActivity activity;

	ProtectSwitchListener(ProtectDetailActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void OnCheckChanged() {
		boolean active = activity.protectSwitch.getCheck();
		if (active) {
			AppPrefs.setProtect(true);
			ServiceController.startCoolingService();
			activity.refreshProtect();
			// The first-use flag is cleared before the permission check, so the guide is offered
			// at most once, even on devices where hasPermissionEditor is false.
			if (AppPrefs.isFirstUse()) {
				AppPrefs.markFirstUseDone();
				if (DeviceInfo.hasPermissionEditor()) {
					// The guide opens half a second later through a Handler bound to the calling
					// thread's looper.
					new Handler().postDelayed(new ProtectGuideStarter(this), 500);
				}
			}
			NetworkHelper.reportStats("http://stats.example/cooling?", String.format("type=%s&temp=%d&",
					"cooling_start_protected_m", activity.coolingManager.getTemperature()));
		} else {
			XUIDialog dialog = new XUIDialog(activity, R.style.dialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);
			dialog.setResID(R.layout.dialog_close_protect);
			// The dialog listener gets this object so it can reach the activity and its switch.
			dialog.setListener(new CloseProtectDialogListener(this, dialog));
			dialog.show();
		}
		Log.d("ProtectDetailActivity", "Protect Switcher isChecked = " + active);
	}

	@Override
	public final void OnTouchEndWork() {

	}

	@Override
	public final void OnTouchStartWork() {

	}
}
