/*
 * Contract for an observer of screen on, screen off and unlock events that the caller starts and
 * stops.
 */
package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * Screen on/off observer.
 * 
 */
public interface IScreenObserver extends IXManager, IXObserver {

	public boolean startListen();

	public void stopListen();
}
