/*
 * Mutable holder behind CoolingItemInfo: the cooling manager fills in the process name, the heat
 * share and a process killer, and kill() hands the work to that killer.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;

public class CoolingItem
  implements CoolingItemInfo
{
  /**
   * CoolingMgr sets this to 0.2 for each item and sums it for its cooling estimate.
   */
  private double dTemperatureProduce = 0.0D;
  private IProcessKiller iProcessKiller = null;
  private String strProcessName = null;
  
  public String getProcessName()
  {
    return this.strProcessName;
  }
  
  public double getTemperatureProduce()
  {
    return this.dTemperatureProduce;
  }
  
  public void kill()
  {
    // If no killer has been set, kill() does nothing.
    if (this.iProcessKiller != null) {
      this.iProcessKiller.kill();
    }
  }
  
  public void setProcessKiller(IProcessKiller iProcessKiller)
  {
    this.iProcessKiller = iProcessKiller;
  }
  
  public void setProcessName(String strProcessName)
  {
    this.strProcessName = strProcessName;
  }
  
  public void setTemperatureProduce(double dTemperatureProduce)
  {
    this.dTemperatureProduce = dTemperatureProduce;
  }
}
