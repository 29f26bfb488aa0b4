/*
 * Click handler that passes a tap on the feedback screen's submit control to the activity's
 * submitFeedback method.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class FeedbackSubmitListener implements OnClickListener {
	final FacebackActivity activity;

	FeedbackSubmitListener(FacebackActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.submitFeedback();
	}
}
