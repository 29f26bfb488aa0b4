/*
 * Worker contract started with an IXThreadTaskListener, ended by stop, and queried through isWork.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXThreadTask extends IXObject {

	// 开始工作
	public boolean start(IXThreadTaskListener iXThreadTaskListener);
	
	// 停止工作
	public void stop();
	
	// 是否一个工作线程
	public boolean isWork();
	
}
