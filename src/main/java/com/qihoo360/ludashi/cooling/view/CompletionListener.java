package com.qihoo360.ludashi.cooling.view;

/**
 * 降温完成监听器
 */
public interface CompletionListener {
	/**
	 * 降温完成事件
	 */
	void onComplete();
}
