/*
 * Cancel button on the main screen: clearing pendingCool makes later kill callbacks do nothing,
 * then the screen is set to state 4096.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class MainCancelClickListener implements OnClickListener {
	final MainActivity activity;

	MainCancelClickListener(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.pendingCool = false;
		activity.updateState(4096);
	}
}
