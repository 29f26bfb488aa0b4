/*
 * Navigation-bar handler for the cooling-complete screen: the left button goes back and the right
 * button opens the problem list.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;

import com.belrovio.xui.ctrl.XUINavigationBar.IXUINavigationBarListener;

final class CoolCompleteNavListener implements IXUINavigationBarListener {
	final CoolCompleteActivity activity;

	CoolCompleteNavListener(CoolCompleteActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void OnBtnLeftClick() {
		activity.goBack();
	}

	@Override
	public final void OnBtnRightClick() {
		int level = activity.coolingManager.getTemperatureLevel();
		// Levels up to 4098 send expand_id 1 and higher levels send 0; for example, level 4096
		// gives 1 and level 4099 gives 0.
		int expandId = level <= 4098 ? 1 : 0;
		Intent intent = new Intent(activity, ProblemActivity.class);
		intent.putExtra("expand_id", expandId);
		activity.startActivity(intent);
	}
}
