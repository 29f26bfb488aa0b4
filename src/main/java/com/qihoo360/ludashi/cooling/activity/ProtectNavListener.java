/*
 * Navigation-bar handler for the protection detail screen: the left button calls goBack and the
 * right button is ignored.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUINavigationBar.IXUINavigationBarListener;

final class ProtectNavListener implements IXUINavigationBarListener {
	final ProtectDetailActivity activity;

	ProtectNavListener(ProtectDetailActivity p_activity) {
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
