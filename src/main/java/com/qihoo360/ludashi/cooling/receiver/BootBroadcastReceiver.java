/*
 * On boot, re-arms the repeating alarm unconditionally; only when protection is enabled does it
 * start cooling, and then refreshes the icon if the icon preference is on.
 */
package com.qihoo360.ludashi.cooling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.ServiceController;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceController.setRepeatingAlarm();
		if (!AppPrefs.isProtect()) {
			return;
		}

		ServiceController.startCooling();

		if (AppPrefs.isOpenNotificationIcon()) {
			ServiceController.startUpdateIcon(false);
		}
	}
}
