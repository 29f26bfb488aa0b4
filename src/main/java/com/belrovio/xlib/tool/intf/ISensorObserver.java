/*
 * Contract for a sensor observer. setSensorType chooses the sensor and the rate, then startListen
 * and stopListen bracket delivery and are paired with the activity's resume and pause.
 */
package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXObject;
import com.belrovio.xlib.xlib.intf.IXObserver;

public interface ISensorObserver extends IXObject, IXObserver {

	/**
	 * @param sensorType
	 * @param rate
	 */
	public boolean setSensorType(int sensorType, int rate);

	/**
	 * Invoke this at begin of your custom 'OnResume' method.
	 */
	public boolean startListen();

	/**
	 * Invoke this at begin of your custom 'onPause' method.
	 */
	public void stopListen();
}
