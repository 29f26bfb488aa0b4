package com.qihoo360.ludashi.cooling.activity;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;

/**
 * Drives the main screen through a cooling run. Callbacks change the screen only while the
 * activity is resumed.
 */
final class MainCoolingCallback implements CoolingListener {
	final MainActivity activity;
	/**
	 * Uptime in ms returned by showCoolingItem. Finishing waits until this time has passed.
	 */
	long lastKillTime;
	int killCount;

	MainCoolingCallback(MainActivity p_activity) {
		super();
		activity = p_activity;
		lastKillTime = 0;
		killCount = 0;
	}

	@Override
	public final void onCoolingItemKilled(CoolingItemInfo killed) {
		if (activity.resumed)
			if (activity.pendingCool)
				if (killed != null) {
					killCount++;
					lastKillTime = MainActivity.showCoolingItem(activity, killCount, killed, lastKillTime);
					Log.d("MainActivity", "Killing Process : " + killed.getProcessName());
				} else
					Log.d("MainActivity", "Killing Process : The ICoolingItem is null ");
	}

	@Override
	public final void onCoolingEnd(boolean kill) {
		Log.d("MainActivity", "onStartCoolingAsynComplete : kill = " + kill);
		if (activity.resumed)
			if (kill) {
				// If the last kill time has passed, finish now; otherwise finish 250 ms after it,
				// so a last kill at uptime 10000 finishes at 10250.
				if (activity.pendingCool)
					if (SystemClock.uptimeMillis() > lastKillTime)
						MainActivity.onCoolingComplete(activity);
					else {
						activity.handler.postAtTime(new MainDelayedCoolRunnable(this), lastKillTime + 250);
					}
			} else {
				// After a scan-only pass the state line returns, the scan view goes INVISIBLE and
				// the button is enabled again.
				activity.stateLine.setVisibility(View.VISIBLE);
				activity.scanView.setVisibility(View.INVISIBLE);
				activity.coolNowButton.setEnabled(true);
				activity.refreshState();
			}
	}

	@Override
	public final void onCoolingStart(boolean kill) {
		// Reset on every start, even while paused, so each run counts kills from 1.
		killCount = 0;
		if (activity.resumed)
			if (kill) {
				if (activity.pendingCool)
					activity.showCoolingText(false, activity.coolingManager.getTemperatureLevel(), "");
			} else {
				// A scan-only pass switches to the waiting state with the scan animation.
				activity.coolNowButton.setEnabled(false);
				activity.stateLine.setVisibility(View.INVISIBLE);
				activity.scanView.setVisibility(View.VISIBLE);
				activity.waitAnimation.start();
			}
	}
}
