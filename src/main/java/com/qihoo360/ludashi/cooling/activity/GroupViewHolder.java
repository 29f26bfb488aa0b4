/*
 * Holds the question text, arrow indicator and bottom divider of one question row, so
 * ProblemListAdapter can reuse them without lookups.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
	public TextView questionText;
	public ImageView indicator;
	public View divider;
	final ProblemActivity activity;

	GroupViewHolder(ProblemActivity p_activity) {
		super();
		activity = p_activity;
	}
}
