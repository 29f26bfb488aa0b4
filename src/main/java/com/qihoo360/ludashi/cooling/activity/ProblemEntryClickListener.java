/*
 * Starts ProblemActivity through an explicit intent built on the More activity; taps are not
 * debounced.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the FAQ from the More screen.
 */
final class ProblemEntryClickListener implements View.OnClickListener {
	final MoreActivity activity;

	ProblemEntryClickListener(MoreActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ProblemActivity.class);
		activity.startActivity(intent);
	}
}
