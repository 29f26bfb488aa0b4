/*
 * Starts a background daemon process for the app.
 */
package com.qihoo360.ludashi.cooling.logic.api;

import com.belrovio.xlib.xlib.intf.IXManager;

public abstract interface DaemonManager
  extends IXManager
{
  public abstract void startDaemon();
}
