/*
 * Timer contract: start with a delay, optionally an interval, and an IXTimerListener; stop and
 * isWork manage it.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXTimer extends IXObject {
	
	// 开始工作
	public boolean start(int nDelayTime, int nIntervalTime, IXTimerListener iXTimerListener);
	
	// 开始工作
	public boolean start(int nDelayTime, IXTimerListener iXTimerListener);
	
	// 停止工作
	public void stop();
	
	// 是否一个工作线程
	public boolean isWork();

}
