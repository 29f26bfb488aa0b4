package com.belrovio.xlib.logic.intf;

public interface IAppUninstaller 
{
	public void setPackageName(String packageName);
	/**
	 * Acts on the package name set beforehand and returns a success flag.
	 */
	public boolean uninstall();
}
