package com.qihoo360.ludashi.cooling.view;

/**
 * 中端预警监听器
 */
public interface AlarmHighListener {
	/**
	 * 按下确认按钮
	 */
	void onConfirm();

	/**
	 * 按下取消按钮
	 */
	void onCancel();
	
	/**
	 * 超时
	 */
	void onTimeout();
}
