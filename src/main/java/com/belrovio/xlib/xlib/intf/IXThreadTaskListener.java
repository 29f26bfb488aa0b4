/*
 * Two no-argument callbacks, one for the work step and one for completion.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXThreadTaskListener {
	
	// 开始工作
	public void onThreadWork();
	
	// 停止工作
	public void onThreadComplete();
	
}
