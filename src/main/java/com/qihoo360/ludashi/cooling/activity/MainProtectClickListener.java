/*
 * Click handler on the main screen that opens ProtectDetailActivity, the screen with the
 * protection switch and its log.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class MainProtectClickListener implements OnClickListener {
	final MainActivity activity;

	MainProtectClickListener(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, ProtectDetailActivity.class);
		activity.startActivity(intent);
	}
}
