/*
 * Turns a click on the critical alarm's confirm button into an onConfirm call on that alarm's
 * listener.
 */
package com.qihoo360.ludashi.cooling.view;

import android.view.View;

/**
 * 确认按钮点击监听器
 */
final class CriticalConfirmClickListener implements View.OnClickListener {
	/**
	 * 所等待的View
	 */
	final ViewAlarmCritical owner;
	
	/**
	 * 构造函数
	 */
	CriticalConfirmClickListener(ViewAlarmCritical owner) {
		this.owner = owner;
	}
	
	/**
	 * 按钮进行了点击
	 */
	@Override
	public final void onClick(View v) {
		// If no listener is set, the click is ignored.
		if (this.owner.listener != null)
			this.owner.listener.onConfirm();
	}

}
