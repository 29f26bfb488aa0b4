/*
 * Callbacks for the start and end of a cooling run and for each killed item.
 */
package com.qihoo360.ludashi.cooling.logic.api;

public abstract interface CoolingListener
{
  public abstract void onCoolingEnd(boolean bKill);
  
  public abstract void onCoolingItemKilled(CoolingItemInfo item);
  
  public abstract void onCoolingStart(boolean bKill);
}
