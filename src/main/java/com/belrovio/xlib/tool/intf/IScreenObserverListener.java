/*
 * Callbacks for the screen turning on, turning off, and the user becoming present.
 */
package com.belrovio.xlib.tool.intf;

public interface IScreenObserverListener {

	public void onScreenOn();

	public void onScreenOff();

	public void onUserPresent();
}
