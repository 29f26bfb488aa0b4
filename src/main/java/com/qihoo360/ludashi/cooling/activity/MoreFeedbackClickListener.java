package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the feedback screen on each click. Repeated taps open it repeatedly.
 */
final class MoreFeedbackClickListener implements View.OnClickListener {
	final MoreActivity activity;

	MoreFeedbackClickListener(MoreActivity instance) {
		activity = instance;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, FacebackActivity.class);
		activity.startActivity(intent);
	}
}
