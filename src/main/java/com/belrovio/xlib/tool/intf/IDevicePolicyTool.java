/*
 * Contract for device administration: setComponentName names the admin component, active enables
 * it from an Activity, and the remaining calls lock, wipe, query or disable it.
 */
package com.belrovio.xlib.tool.intf;

import android.app.Activity;
import android.content.ComponentName;

import com.belrovio.xlib.xlib.intf.IXManager;

public interface IDevicePolicyTool extends IXManager {

	public void active(Activity activity);

	public void unActive();

	public void wipeData();

	public void lockScreen();

	public boolean isActive();

	public void setComponentName(ComponentName component);
}
