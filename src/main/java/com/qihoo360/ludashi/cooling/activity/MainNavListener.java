/*
 * Navigation-bar handler for the main screen; the right button opens MoreActivity.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;

import com.belrovio.xui.ctrl.XUINavigationBar.IXUINavigationBarListener;

final class MainNavListener implements IXUINavigationBarListener {
	final MainActivity activity;

	MainNavListener(MainActivity p_activity) {
		super();
		activity = p_activity;
	}

	/**
	 * The left button has no action on this screen.
	 */
	@Override
	public final void OnBtnLeftClick() {

	}

	@Override
	public final void OnBtnRightClick() {
		Intent intent = new Intent();
		intent.setClass(activity, MoreActivity.class);
		activity.startActivity(intent);
	}
}
