/*
 * Runs when the More screen's notification switch flips. It reads the new state from the switch,
 * saves it and tells ServiceController to update the icon. When the switch is turned on and
 * DeviceInfo reports a permission editor, it also opens a guide screen.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;

import com.belrovio.xui.ctrl.XUISwitchButton.IXUISwitchButtonListener;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;
import com.qihoo360.ludashi.cooling.util.ServiceController;

/**
 * Stores the notification-icon switch and asks the service to show or remove the icon.
 */
final class NotificationIconSwitchListener implements IXUISwitchButtonListener {
	final MoreActivity activity;

	NotificationIconSwitchListener(MoreActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void OnCheckChanged() {
		boolean open = activity.notifySwitch.getCheck();
		AppPrefs.setOpenNotificationIcon(open);
		// Showing the icon starts the service, so protection is marked on with it.
		ServiceController.startUpdateIcon(open);
		// The guide opens only when the switch is turned on; turning it off only saves and
		// updates. The trigger extra tells the guide which switch opened it.
		if (open && DeviceInfo.hasPermissionEditor()) {
			Intent intent = new Intent(activity.getApplicationContext(), MiuiGuideActivity.class);
			intent.putExtra("trigger", "trigger_notification");
			activity.startActivity(intent);
		}
	}

	@Override
	public final void OnTouchEndWork() {
	}

	@Override
	public final void OnTouchStartWork() {
	}
}
