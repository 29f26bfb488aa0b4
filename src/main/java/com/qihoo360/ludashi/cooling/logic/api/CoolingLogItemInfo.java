/*
 * Read-only view of one cooling log entry: its time, item count, temperature and estimated drop.
 */
package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXObject;

public abstract interface CoolingLogItemInfo
  extends IXObject
{
  public abstract int getCoolingItemCount();
  
  public abstract int getTemperature();
  
  public abstract double getTemperatureOptimize();
  
  public abstract long getTime();
}
