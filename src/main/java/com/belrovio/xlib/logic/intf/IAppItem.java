/*
 * Exposes an app item's name, package name, description and icon, and lets callers execute or
 * uninstall it.
 */
package com.belrovio.xlib.logic.intf;

import android.graphics.drawable.Drawable;

import com.belrovio.xlib.xlib.intf.IXObject;

public interface IAppItem extends IXObject
{
	public String getName();
	public String getPackageName();
	public String getDescription();
	public Drawable getIcon();
	
	public boolean execute();
	public void uninstall();
}
