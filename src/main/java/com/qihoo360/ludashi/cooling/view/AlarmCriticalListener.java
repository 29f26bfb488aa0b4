package com.qihoo360.ludashi.cooling.view;

/**
 * 高端预警监听器
 */
public interface AlarmCriticalListener {
	/**
	 * 超时
	 */
	void onTimeout();
	
	/**
	 * 按下确认按钮
	 */
	void onConfirm();
	
	/**
	 * 按下取消按钮
	 */
	void onCancel();
}
