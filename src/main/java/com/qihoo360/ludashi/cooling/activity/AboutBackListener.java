/*
 * Forwards navigation-bar clicks to the AboutActivity it holds: the left button calls goBack, and
 * the right button does nothing.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUINavigationBar;

final class AboutBackListener implements XUINavigationBar.IXUINavigationBarListener {
	final AboutActivity activity;

	AboutBackListener(AboutActivity instance) {
		activity = instance;
	}

	@Override
	public final void OnBtnLeftClick() {
		activity.goBack();
	}

	@Override
	public final void OnBtnRightClick() {

	}
}
