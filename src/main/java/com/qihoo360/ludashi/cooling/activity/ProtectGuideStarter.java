/*
 * Runnable posted after protection is first switched on; it opens MiuiGuideActivity with trigger
 * trigger_protect_on, using the detail activity's application context.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;

final class ProtectGuideStarter implements Runnable {
	final ProtectSwitchListener switchListener;

	ProtectGuideStarter(ProtectSwitchListener p_switchListener) {
		super();
		switchListener = p_switchListener;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(switchListener.activity.getApplicationContext(), MiuiGuideActivity.class);
		intent.putExtra("trigger", "trigger_protect_on");
		switchListener.activity.startActivity(intent);
	}
}
