/*
 * Callbacks that an install observer invokes when an app is added, removed or replaced; none of
 * them carries the package involved.
 */
package com.belrovio.xlib.tool.intf;

public interface IAppInstallObserverListener {

	/**
	 * Called when an application has been installed.
	 */
	public void onAppAdded();

	/**
	 * Called when an application has been uninstalled.
	 */
	public void onAppRemoved();

	/**
	 * Called when an application has been replaced.
	 */
	public void onAppReplaced();

}
