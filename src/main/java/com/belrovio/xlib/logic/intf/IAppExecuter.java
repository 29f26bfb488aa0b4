package com.belrovio.xlib.logic.intf;

/**
 * Launches an app by the package and class names set just before execute.
 */
public interface IAppExecuter 
{
	public void setClassName(String className);
	public void setPackageName(String packageName);
	public boolean execute();
}
