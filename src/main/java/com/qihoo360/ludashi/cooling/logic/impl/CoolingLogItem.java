/*
 * One cooling log entry that writes itself to JSON and reads itself back under fixed keys, so the
 * manager can persist its log. The setters are package-private, so only code in the impl package
 * fills entries in. Readers see entries only through CoolingLogItemInfo. Reading back casts each
 * value to the boxed type of its field.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.mode.intf.IXJsonSerialization;
import com.belrovio.xlib.util.UtilJson;
import com.qihoo360.ludashi.cooling.logic.api.CoolingLogItemInfo;

import org.json.JSONObject;

public class CoolingLogItem
  implements IXJsonSerialization, CoolingLogItemInfo
{
  private int nCoolingItemCount = 0;
  private int nTemperature = 0;
  private double dTemperatureOptimize = 0.0D;
  /**
   * Entry time in epoch milliseconds; CoolingMgr sets it from System.currentTimeMillis, and
   * analyzeLog compares it with local midnight and with the current time.
   */
  private long lTime = 0L;
  
  public CoolingLogItem()
  {
    _init();
  }
  
  private void _init() {}
  
  public JSONObject Serialization()
  {
    JSONObject object = new JSONObject();
    // These keys must stay identical to the ones read in Unserialization.
    UtilJson.JsonSerialization(object, "time", this.lTime);
    UtilJson.JsonSerialization(object, "cooling_item_count", this.nCoolingItemCount);
    UtilJson.JsonSerialization(object, "temperature", this.nTemperature);
    UtilJson.JsonSerialization(object, "temperature_optimize", this.dTemperatureOptimize);
    return object;
  }
  
  public void Unserialization(JSONObject object)
  {
    // A null object leaves every field at its current value.
    if (object != null)
    {
      this.lTime = (Long)UtilJson.JsonUnserialization(object, "time", this.lTime);
      this.nCoolingItemCount = (Integer)UtilJson.JsonUnserialization(object, "cooling_item_count", this.nCoolingItemCount);
      this.nTemperature = (Integer)UtilJson.JsonUnserialization(object, "temperature", this.nTemperature);
      this.dTemperatureOptimize = (Double)UtilJson.JsonUnserialization(object, "temperature_optimize", this.dTemperatureOptimize);
    }
  }
  
  public int getCoolingItemCount()
  {
    return this.nCoolingItemCount;
  }
  
  public int getTemperature()
  {
    return this.nTemperature;
  }
  
  public double getTemperatureOptimize()
  {
    return this.dTemperatureOptimize;
  }
  
  public long getTime()
  {
    return this.lTime;
  }
  
  void setCoolingItemCount(int nCoolingItemCount)
  {
    this.nCoolingItemCount = nCoolingItemCount;
  }
  
  void setTemperature(int nTemperature)
  {
    this.nTemperature = nTemperature;
  }
  
  void setTemperatureOptimize(double dTemperatureOptimize)
  {
    this.dTemperatureOptimize = dTemperatureOptimize;
  }
  
  void setTime(long lTime)
  {
    this.lTime = lTime;
  }
}
