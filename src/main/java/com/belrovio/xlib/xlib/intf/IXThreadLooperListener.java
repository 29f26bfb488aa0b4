/*
 * Callback that receives one android.os.Message per call, for use with IXThreadLooper.start.
 */
package com.belrovio.xlib.xlib.intf;

import android.os.Message;

public interface IXThreadLooperListener {
	
	public void onThreadLooperMessage(Message msg);
	
}
