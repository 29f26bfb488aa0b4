/*
 * Caches the four text views of one protection-log row; CoolingLogAdapter stores it as the row's
 * tag.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.widget.TextView;

final class LogViewHolder {
	public TextView tempNow;
	public TextView tempDown;
	public TextView time;
	public TextView killProcess;
	final ProtectDetailActivity activity;

	LogViewHolder(ProtectDetailActivity p_activity) {
		super();
		activity = p_activity;
	}
}
