/*
 * Callbacks for finished upgrade checks and downloads, each with a success flag and the caller's
 * tag.
 */
package com.qihoo360.ludashi.cooling.logic.api;

public abstract interface UpgradeListener
{
  public abstract void onCheckUpgradeFinished(boolean bSuccess, Object tag);
  
  public abstract void onDownloadFinished(boolean bSuccess, Object tag);
}
