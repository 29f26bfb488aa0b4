/*
 * Passes the end of a timer on to the completion listener held by the owning cooling result view.
 */
package com.qihoo360.ludashi.cooling.view;

import com.belrovio.xlib.xlib.intf.IXTimerListener;

/**
 * 定时器事件
 */
final class CoolingResultTimerListener implements IXTimerListener {
	/**
	 * 所等待的View
	 */
	final ViewCoolingResult owner;
	
	/**
	 * 构造函数
	 */
	CoolingResultTimerListener(ViewCoolingResult owner) {
		this.owner = owner;
	}
	
	/**
	 * 定时器完成
	 */
	@Override
	public final void onTimerComplete() {
		// The listener is read when the timer fires, so one set after this object was built is
		// still notified; with none set, nothing happens.
		if (this.owner.listener != null)
			this.owner.listener.onComplete();
	}
}
