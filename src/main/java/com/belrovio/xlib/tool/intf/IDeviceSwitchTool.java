/*
 * Contract for reading and setting the screen backlight brightness and whether that brightness is
 * set by hand or automatically.
 */
package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXManager;

public interface IDeviceSwitchTool extends IXManager {
	/**
	 * Values passed to setBrightnessMode and returned by getBrightnessMode.
	 */
	public static final int VALUE_INT_SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
	public static final int VALUE_INT_SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;

	public int getBacklightBrightness();

	public void setBacklightBrightness(int brightness);

	public void setBrightnessMode(int mode);

	public int getBrightnessMode();
}
