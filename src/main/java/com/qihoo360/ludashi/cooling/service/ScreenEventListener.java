/*
 * Reacts to screen events for the cooling service. On screen-off, if the policy allows, it takes
 * the wake lock and starts an asynchronous cooling run. On screen-on, if the policy allows a
 * popup, it shows the cooling-result overlay at the top of the screen. It shares the service's
 * result view and shown flag with CoolingResultListener, which removes the overlay.
 */
package com.qihoo360.ludashi.cooling.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrovio.xlib.tool.intf.IScreenObserverListener;
import com.qihoo360.ludashi.cooling.view.ViewCoolingResult;

final class ScreenEventListener implements IScreenObserverListener {
	final CoolingService coolingService;

	ScreenEventListener(CoolingService coolingService) {
		this.coolingService = coolingService;
	}

	@Override
	public final void onScreenOff() {
		// 判断是否需要降温
		if (coolingService.coolingPolicy.isNeedCooling(4097)) {
			// Taken before the asynchronous run so the device stays awake while cooling;
			// CoolingStateListener releases it when the run ends.
			coolingService.wakeLock.acquire();
			// The last argument is true only when the current level is at least 4099.
			coolingService.coolingLogic.startCoolingAsyn(true, 4099, coolingService.coolingLogic.getTemperatureLevel() >= 4099);
		}
	}

	@Override
	public final void onScreenOn() {
		// 判断是否能提示弹框
		if (coolingService.coolingPolicy.isNeedPopupDialog(4098)) {
			// The flag is set before the view is added, so repeated screen-on events add it only
			// once until the result listener clears the flag.
			if (!coolingService.resultShown) {
				coolingService.resultShown = true;

				if (coolingService.resultView == null) {
					coolingService.resultView = new ViewCoolingResult(coolingService);
					coolingService.resultView.setListener(new CoolingResultListener(coolingService));
				}

				if (coolingService.resultView != null) {
					// Titled with the number of entries in the cooling log.
					coolingService.resultView.setTitle(coolingService.coolingLogic.getCoolingLogItemCount());

					WindowManager manager = (WindowManager) coolingService.getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					params.format = PixelFormat.RGBA_8888;
					params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					{
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						params.gravity = Gravity.TOP;
					}
					manager.addView(coolingService.resultView, params);
					coolingService.resultView.startTimer();
				}
			}
		}
	}

	@Override
	public final void onUserPresent() {
	}
}
