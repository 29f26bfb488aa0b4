/*
 * Result of an upgrade check: the new version number, APK size, date and info list, and whether an
 * upgrade is needed or already downloaded.
 */
package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXObject;

import java.util.List;

public abstract interface UpgradeItem
  extends IXObject
{
  public abstract int getApkSize();
  
  public abstract String getUpgradeDate();
  
  public abstract List getUpgradeInfo();
  
  public abstract int getVersionNew();
  
  public abstract boolean isDownload();
  
  public abstract boolean isNeedUpgrade();
}
