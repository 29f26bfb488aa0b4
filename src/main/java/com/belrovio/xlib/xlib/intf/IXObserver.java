/*
 * Contract for registering listeners of any type, removing one, or removing all of them.
 */
package com.belrovio.xlib.xlib.intf;

public interface IXObserver {
	
	public void addListener(Object object);
	
	public void removeListener(Object object);
	
	public void removeAllListener();
	
}
