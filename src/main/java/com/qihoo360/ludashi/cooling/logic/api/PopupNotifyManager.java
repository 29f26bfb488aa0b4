/*
 * Answers yes-or-no questions for each caller event: whether to check for upgrades, run cooling,
 * play music, show a dialog or push a notification icon. Two further checks take no event:
 * downloading the APK in the background and showing an upgrade when the app opens.
 */
package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

public abstract interface PopupNotifyManager
  extends IXManager, IXObserver
{
  public abstract boolean init();
  
  /**
   * Each int argument is the caller's event code, from 4096 (protection started) to 4100 (app
   * opened).
   */
  public abstract boolean isNeedCheckUpgrade(int nEvent);
  
  public abstract boolean isNeedCooling(int nEvent);
  
  public abstract boolean isNeedDownloadAPKBackground();
  
  public abstract boolean isNeedPlayMusic(int nEvent);
  
  public abstract boolean isNeedPopupDialog(int nEvent);
  
  public abstract boolean isNeedPushNotificationIcon(int nEvent);
  
  public abstract boolean isNeedShowUpgradeWhenOpenAPP();
  
  public abstract void updatePopupAPPVersion(int nVersion);
}
