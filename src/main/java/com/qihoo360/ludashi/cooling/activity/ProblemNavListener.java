/*
 * Navigation-bar handler for the FAQ screen: the left button calls goBack and the right button
 * does nothing.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUINavigationBar.IXUINavigationBarListener;

final class ProblemNavListener implements IXUINavigationBarListener {
	final ProblemActivity activity;

	ProblemNavListener(ProblemActivity p_activity) {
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
