/*
 * Work and completion callbacks that each receive an Object argument.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXThreadTaskQueueListener {
	
	// 开始工作
	public void onThreadWork(Object object);
	
	// 停止工作
	public void onThreadComplete(Object object);
	
}
