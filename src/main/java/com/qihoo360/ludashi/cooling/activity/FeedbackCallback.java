package com.qihoo360.ludashi.cooling.activity;

import android.widget.Toast;

import com.a.b.c;
import com.a.b.d;

final class FeedbackCallback extends c {
	final FacebackActivity activity;

	FeedbackCallback(FacebackActivity p_activity) {
		super();
		activity = p_activity;
	}

	/**
	 * Whatever the arguments, shows a fixed confirmation toast and leaves the screen.
	 */
	@Override
	public final void a(String arg0, Object arg2, d arg3) {
		Toast.makeText(activity, "我们已经收到您的宝贵意见 ", Toast.LENGTH_SHORT).show();
		activity.goBack();
	}
}
