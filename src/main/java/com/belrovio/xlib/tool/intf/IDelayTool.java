/*
 * Contract for a millisecond spacing check: setTimeSpacing gives the interval, isExceedSpacing
 * tests it, and updateTimeBefore refreshes the reference time.
 */
package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXObject;

/**
 * Based on system time.
 * 
 */
public interface IDelayTool extends IXObject {

	/**
	 * Timespacing is first set,and this interface will not check timespacing
	 * when first invoked.
	 */
	public boolean isExceedSpacing(boolean bRecord);

	/**
	 * All time method based on milliseconds.
	 * 
	 * @param timeSpacing
	 */
	public void setTimeSpacing(long timeSpacing);

	public void updateTimeBefore();
}
