/*
 * Contract for an observer of app install and uninstall events; startListen reports whether
 * listening began, and stopListen ends it.
 */
package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * program install/uninstall observer.
 * 
 */
public interface IAppInstallObserver extends IXManager, IXObserver {

	public boolean startListen();

	public void stopListen();
}
