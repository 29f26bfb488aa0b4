/*
 * Checks for and downloads app upgrades, reports whether each task is running, and exposes the
 * UpgradeItem it found. The start calls take a caller tag, matching the tag parameter of the
 * UpgradeListener callbacks.
 */
package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

public abstract interface UpgradeManager
  extends IXManager, IXObserver
{
  public abstract boolean init();
  
  public abstract boolean isWorkCheckUpgrade();
  
  public abstract boolean isWorkDownload();
  
  public abstract UpgradeItem queryUpgradeItem();
  
  public abstract void startCheckUpgrade(Object tag);
  
  public abstract void startDownload(Object tag);
  
  public abstract void startUpgrade();
}
