package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * Each isNeed check answers whether to take one alert or upgrade action.
 */
public abstract interface PopupNotifyManager
  extends IXManager, IXObserver
{
  public abstract boolean init();
  
  /**
   * Level arguments are temperature level codes in the 4097 to 4100 range.
   */
  public abstract boolean isNeedCheckUpgrade(int nTemperatureLevel);
  
  public abstract boolean isNeedCooling(int nTemperatureLevel);
  
  public abstract boolean isNeedDownloadAPKBackground();
  
  public abstract boolean isNeedPlayMusic(int nTemperatureLevel);
  
  public abstract boolean isNeedPopupDialog(int nTemperatureLevel);
  
  public abstract boolean isNeedPushNotificationIcon(int nTemperatureLevel);
  
  public abstract boolean isNeedShowUpgradeWhenOpenAPP();
  
  public abstract void updatePopupAPPVersion(int nVersion);
}
