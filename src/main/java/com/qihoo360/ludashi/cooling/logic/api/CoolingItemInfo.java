/*
 * One process picked for cooling: its name, its estimated heat share, and a kill action.
 */
package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXObject;

public abstract interface CoolingItemInfo
  extends IXObject
{
  public abstract String getProcessName();
  
  public abstract double getTemperatureProduce();
  
  public abstract void kill();
}
