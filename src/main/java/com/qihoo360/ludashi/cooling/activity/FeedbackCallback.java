/*
 * Completion callback for sending feedback: whatever the AjaxStatus says, it shows a toast saying
 * the feedback was received and leaves the feedback screen.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

final class FeedbackCallback extends AjaxCallback {
	final FacebackActivity activity;

	FeedbackCallback(FacebackActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void callback(String url, Object data, AjaxStatus status) {
		Toast.makeText(activity, "我们已经收到您的宝贵意见 ", Toast.LENGTH_SHORT).show();
		activity.goBack();
	}
}
