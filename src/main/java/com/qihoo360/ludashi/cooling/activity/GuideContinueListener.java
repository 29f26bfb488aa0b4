/*
 * Handles the continue button on the guide screen. It may start the download service, then opens
 * MainActivity and finishes the guide, so back does not return to it.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.qihoo360.ludashi.cooling.service.DownloadService;

final class GuideContinueListener implements OnClickListener {
	final GuideActivity activity;

	GuideContinueListener(GuideActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void onClick(View arg0) {
		// The download starts only when the checkbox is both shown and checked; a hidden box is
		// ignored even if checked.
		if (activity.downloadCheckBox.getVisibility() == View.VISIBLE && activity.downloadCheckBox.isChecked())
			DownloadService.startDownload(activity.getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
