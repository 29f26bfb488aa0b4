/*
 * Setters take a package name and a class name, and execute reports success as a boolean.
 */
package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXObject;

public interface IAppExecuter extends IXObject 
{
	public void setClassName(String className);
	public void setPackageName(String packageName);
	public boolean execute();
}
