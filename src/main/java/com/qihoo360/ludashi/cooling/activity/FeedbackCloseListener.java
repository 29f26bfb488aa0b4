/*
 * Click handler for the feedback screen's close control; it only calls the activity's goBack.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class FeedbackCloseListener implements OnClickListener {
	final FacebackActivity activity;

	FeedbackCloseListener(FacebackActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.goBack();
	}
}
