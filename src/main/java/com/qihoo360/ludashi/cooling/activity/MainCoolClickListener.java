/*
 * Handles the cool-now button. It marks a cool as pending and switches the screen to state 4098,
 * starts either the cooling run or a two-second delayed finish, and reports a stats event with the
 * temperature.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.ludashi.cooling.util.NetworkHelper;

final class MainCoolClickListener implements OnClickListener {
	final MainActivity activity;

	MainCoolClickListener(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.pendingCool = true;
		activity.updateState(4098);
		// Levels 4099 and 4100 start cooling right away. Other levels kill nothing and finish
		// after two seconds.
		boolean isStrongWarning = (activity.coolingManager.getTemperatureLevel() == 4099 || activity.coolingManager
				.getTemperatureLevel() == 4100);
		// On the cooling path MainCoolingCallback later finishes the run; on the delayed path
		// finishCoolRunnable does so.
		if (isStrongWarning)
			activity.coolingManager.startCoolingAsyn(true, 4099, true);
		else
			activity.handler.postDelayed(activity.finishCoolRunnable, 2000);
		// The event is sent on both paths, with the temperature read at click time.
		NetworkHelper.reportStats("http://stats.example/cooling?", String.format("type=%s&temp=%d&",
				"cooling_yijian", activity.coolingManager.getTemperature()));
	}
}
