/*
 * Takes a package name through a setter, and uninstall reports success as a boolean.
 */
package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXObject;

public interface IAppUninstaller extends IXObject 
{
	public void setPackageName(String packageName);
	public boolean uninstall();
}
