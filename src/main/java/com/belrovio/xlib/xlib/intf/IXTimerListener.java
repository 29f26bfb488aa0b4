/*
 * Single no-argument callback, onTimerComplete, passed to IXTimer.start.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXTimerListener {
	
	public void onTimerComplete();
	
}
