/*
 * When the cooling-result overlay reports completion, removes it from the window manager; the
 * shown flag prevents a second removal after repeated completions or when the overlay was never
 * added.
 */
package com.qihoo360.ludashi.cooling.service;

import android.content.Context;
import android.view.WindowManager;

import com.qihoo360.ludashi.cooling.view.CompletionListener;

final class CoolingResultListener implements CompletionListener {
	final CoolingService coolingService;

	CoolingResultListener(CoolingService coolingService) {
		this.coolingService = coolingService;
	}

	@Override
	public final void onComplete() {
		if (coolingService.resultView != null && coolingService.resultShown) {
			((WindowManager) coolingService.getSystemService(Context.WINDOW_SERVICE)).removeView(coolingService.resultView);
			coolingService.resultShown = false;
		}
	}
}
