/*
 * Worker contract: start with a listener, post android.os.Message objects through sendMessage,
 * then stop; start and sendMessage return a boolean.
 */
package com.belrovio.xlib.xlib.intf;

import android.os.Message;

public interface IXThreadLooper extends IXObject {
	
	// 开始工作
	public boolean start(IXThreadLooperListener iXThreadLooperListener);
	
	// 停止工作
	public void stop();
	
	// 是否一个工作线程
	public boolean isWork();
	
	public boolean sendMessage(Message msg);

}
