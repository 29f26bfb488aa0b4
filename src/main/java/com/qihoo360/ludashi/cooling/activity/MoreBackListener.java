/*
 * Passes the More screen's left-button tap to goBack, which finishes the activity; the right
 * button's handler has an empty body.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUINavigationBar.IXUINavigationBarListener;

/**
 * Nav bar for the More screen: left goes back, right does nothing.
 */
final class MoreBackListener implements IXUINavigationBarListener {
	final MoreActivity activity;

	MoreBackListener(MoreActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void OnBtnLeftClick() {
		activity.goBack();
	}

	@Override
	public final void OnBtnRightClick() {
	}
}
