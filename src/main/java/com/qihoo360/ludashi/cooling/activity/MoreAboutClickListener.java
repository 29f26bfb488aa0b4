/*
 * Opens AboutActivity from the MoreActivity it holds on any click, with an explicit intent,
 * whichever view was clicked.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;
import android.view.View;

final class MoreAboutClickListener implements View.OnClickListener {
	final MoreActivity activity;

	MoreAboutClickListener(MoreActivity instance) {
		activity = instance;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, AboutActivity.class);
		activity.startActivity(intent);
	}
}
