/*
 * Contract for the cooling service: it reads the current temperature and its level code, runs a
 * cooling pass off the calling thread, and keeps a log of past passes that can be saved.
 */
package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

public abstract interface CoolingManager
  extends IXManager, IXObserver
{
  public abstract int getCoolingItemCount();
  
  public abstract int getCoolingLogItemCount();
  
  public abstract int getTemperature();
  
  public abstract double getTemperatureCooling();
  
  public abstract int getTemperatureLevel();
  
  public abstract boolean init();
  
  public abstract CoolingLogItemInfo queryCoolingLogItemByIndex(int nIndex);
  
  public abstract void save();
  
  public abstract void startCoolingAsyn(boolean bKill, int nRootKillLevel, boolean bReserved);
}
