/*
 * Cooling service implementation. It reads the device temperature from the hardware info manager
 * and maps it to a level code. On request it builds a list of processes to kill, leaving out its
 * own process, its own packages and system apps, and counts 0.2 of cooling for each listed
 * process. startCoolingAsyn marks the manager busy, tells listeners the run has started, and hands
 * the pass to a thread task through CoolingWorkListener; init starts a one-time thread task with
 * CoolingInitListener. After a pass, the reported temperature stays at the pre-cooling reading
 * until the delay tool's spacing passes. Log entries are kept newest first, trimmed when their
 * count is read, and saved to an encrypted JSON file.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.impl.ProcessItem;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.util.UtilApp;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.util.UtilProcess;
import com.belrovio.xlib.util.UtilRoot;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;
import com.qihoo360.ludashi.cooling.logic.api.CoolingLogItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CoolingMgr
  extends XObserver
  implements CoolingManager
{
  /**
   * Spacing given to the delay tool; until it has passed after a cooling pass, getTemperature
   * returns the pre-cooling reading.
   */
  private static final int VALUE_INT_DELAY_TIME_ANALYZE_TEMPERATURE = 300000;
  private static final int VALUE_INT_KILL_PROCESS_COUNT_BASE = 10;
  /**
   * Message code for the main-thread handler; each item in a kill pass is posted with this code
   * just before its kill() runs.
   */
  private static final int VALUE_INT_MESSAGEID_THREAD_KILL = 4096;
  /**
   * Thresholds used by analyzeTemperatureLevel: 55 and up gives 4100, 35 and up gives 4099, above
   * 30 gives 4098, and anything else gives 4097.
   */
  private static final int VALUE_INT_TEMPERATURE_CRITICAL = 55;
  private static final int VALUE_INT_TEMPERATURE_HIGH = 35;
  private static final int VALUE_INT_TEMPERATURE_NORMAL = 30;
  private static final int VALUE_INT_TEMPERATURE_OPTIMIZE_MAX = 7;
  private Context context = null;
  private boolean bInited = false;
  /**
   * These are package-private, so the info listeners in this package can set them; checkInited
   * acts only once both are true.
   */
  boolean bInitedHardwareInfoMgr = false;
  boolean bInitedSystemInfoMgr = false;
  /**
   * Set to true by startCoolingAsyn; while it is true, further async starts are ignored.
   */
  boolean bWork = false;
  private Handler handler = null;
  IHardwareInfoMgr iHardwareInfoMgr = null;
  private IDelayTool iDelayToolTemperatureChange = null;
  private IXThreadTask iXThreadTaskInit = null;
  private IXThreadTask iXThreadTaskStartCooling = null;
  ISystemInfoMgr iSystemInfoMgr = null;
  /**
   * Items from the latest buildCoolingItem call; each pass clears the list and refills it.
   */
  private List listCoolingItem = null;
  /**
   * Log entries with the newest at index 0, because addLogItem inserts at the front; analyzeLog
   * depends on this order.
   */
  private List listCoolingLogItem = null;
  /**
   * Set by cooling(): while the flag is true and the spacing has not passed, analyzeTemperature
   * returns nTemperatureOld instead of a fresh reading.
   */
  private boolean bTemperatureChangeDelay = false;
  private int nTemperatureOld = 0;
  
  public CoolingMgr(Context context)
  {
    this.context = context;
    _init();
  }
  
  private void _init()
  {
    // The handler is bound to the main looper, so kill messages posted from the cooling thread are
    // handled on the main thread.
    this.handler = new CoolingMessageHandler(this, Looper.getMainLooper());
    // Init and cooling use separate thread task instances, so one does not share a task with the
    // other.
    this.iXThreadTaskInit = ((IXThreadTask)XFactory.getInstance().queryInterface(IXThreadTask.class));
    this.iXThreadTaskStartCooling = ((IXThreadTask)XFactory.getInstance().queryInterface(IXThreadTask.class));
    this.iDelayToolTemperatureChange = ((IDelayTool)XFactory.getInstance().queryInterface(IDelayTool.class));
    this.iDelayToolTemperatureChange.setTimeSpacing(VALUE_INT_DELAY_TIME_ANALYZE_TEMPERATURE);
    this.listCoolingItem = new ArrayList();
    this.listCoolingLogItem = new ArrayList();
    this.iHardwareInfoMgr = ((IHardwareInfoMgr)XFactory.getInstance().queryInterface(IHardwareInfoMgr.class));
    this.iHardwareInfoMgr.addListener(new HardwareInfoListener(this));
    this.iSystemInfoMgr = ((ISystemInfoMgr)XFactory.getInstance().queryInterface(ISystemInfoMgr.class));
    this.iSystemInfoMgr.addListener(new SystemInfoListener(this));
  }
  
  private void addLogItem(long lTime, int nCoolingItemCount, int nTemperature, double dTemperatureOptimize)
  {
    // The cast relies on ServiceHub returning a CoolingLogItem for the CoolingLogItemInfo
    // interface.
    CoolingLogItem item = (CoolingLogItem)ServiceHub.getInstance().queryInterface(CoolingLogItemInfo.class);
    item.setTime(lTime);
    item.setCoolingItemCount(nCoolingItemCount);
    item.setTemperature(nTemperature);
    item.setTemperatureOptimize(dTemperatureOptimize);
    // Inserting at index 0 keeps the list newest first.
    this.listCoolingLogItem.add(0, item);
  }
  
  private void analyzeLog()
  {
    // the log is kept newest first; drop items from before today, then leading items dated in the future
    Calendar calendar = Calendar.getInstance();
    // Clearing and setting day, month and year gives local midnight today.
    int nDay = calendar.get(Calendar.DAY_OF_MONTH);
    int nMonth = calendar.get(Calendar.MONTH);
    int nYear = calendar.get(Calendar.YEAR);
    calendar.clear();
    calendar.set(nYear, nMonth, nDay);
    long lToday = calendar.getTimeInMillis();
    int i = 0;
    // The scan stops at the first entry older than midnight, and everything from that index on is
    // removed. For example, with entries dated today, today, yesterday, today, the scan stops at
    // index 2 and only the first two entries remain.
    while ((i < this.listCoolingLogItem.size()) && (((CoolingLogItem)this.listCoolingLogItem.get(i)).getTime() - lToday >= 0L)) {
      i++;
    }
    for (int j = -1 + this.listCoolingLogItem.size(); j >= i; j--) {
      this.listCoolingLogItem.remove(j);
    }
    ArrayList listFuture = new ArrayList();
    Iterator iterator = this.listCoolingLogItem.iterator();
    while (iterator.hasNext())
    {
      CoolingLogItem item = (CoolingLogItem)iterator.next();
      // The loop stops at the first entry that is not later than now. Because the list is newest
      // first, only a leading run of future-dated entries is collected and removed.
      long lNow = System.currentTimeMillis();
      if (item.getTime() <= lNow) {
        break;
      }
      listFuture.add(item);
    }
    if (listFuture.size() > 0) {
      this.listCoolingLogItem.removeAll(listFuture);
    }
  }
  
  private int analyzeTemperature()
  {
    // 30 is used when no valid reading is available
    int nTemperature = 30;
    // Right after a cooling pass, the stored reading is reused until the delay spacing has passed.
    if (this.bTemperatureChangeDelay)
    {
      if (!this.iDelayToolTemperatureChange.isExceedSpacing(true))
      {
        // A negative stored reading falls back to 30.
        if (this.nTemperatureOld >= 0) {
          nTemperature = this.nTemperatureOld;
        }
        return nTemperature;
      }
      // Once the spacing has passed, the delay is cleared, so this call and later ones read the
      // hardware again.
      this.bTemperatureChangeDelay = false;
      this.nTemperatureOld = 0;
    }
    int nTemperatureHardware = this.iHardwareInfoMgr.getTemperature();
    // A zero or negative hardware reading also falls back to 30; for example, a reading of -1
    // returns 30.
    if (nTemperatureHardware > 0) {
      nTemperature = nTemperatureHardware;
    }
    return nTemperature;
  }
  
  private int analyzeTemperatureLevel(int nTemperature)
  {
    // For example, 55 gives 4100, 40 gives 4099, 31 gives 4098, and exactly 30 gives 4097, because
    // the normal bound uses > while the other two use >=.
    if (nTemperature >= VALUE_INT_TEMPERATURE_CRITICAL) {
      return 4100;
    }
    if (nTemperature >= VALUE_INT_TEMPERATURE_HIGH) {
      return 4099;
    }
    if (nTemperature > VALUE_INT_TEMPERATURE_NORMAL) {
      return 4098;
    }
    return 4097;
  }
  
  private void buildCoolingItem(int nRootKillLevel)
  {
    // Clearing first means the counts and the cooling estimate describe only the latest pass.
    this.listCoolingItem.clear();
    boolean bRoot = UtilRoot.checkRoot();
    // The level comes from the raw hardware reading, not from analyzeTemperature, whose value
    // cooling() has just frozen. It is compared with nRootKillLevel below.
    int nTemperatureLevel = analyzeTemperatureLevel(this.iHardwareInfoMgr.getTemperature());
    int nMyPID = UtilProcess.getMyPID();
    // Refreshes the process list synchronously before it is counted and read by index.
    this.iSystemInfoMgr.analyzeProcessItemSyn();
    int nCount = this.iSystemInfoMgr.getProcessItemCount();
    for (int i = 0; i < nCount; i++)
    {
      ProcessItem processItem = (ProcessItem)this.iSystemInfoMgr.queryProcessItemByIndex(i);
      // skip our own process, our own packages and system apps
      if ((processItem != null) && (nMyPID != processItem.getProcessID()) && (!processItem.getPackageName().startsWith("com.qihoo360.ludashi.cooling")) && (!processItem.getPackageName().startsWith("com.ludashi.benchmark")) && ((UtilApp.getApplicationFlags(this.context, processItem.getPackageName()) & 1) == 0))
      {
        // Each kept item adds 0.2 to getTemperatureCooling, so 10 items give an estimate of 2.0.
        CoolingItem coolingItem = (CoolingItem)ServiceHub.getInstance().queryInterface(CoolingItemInfo.class);
        coolingItem.setProcessName(processItem.getProcessName());
        coolingItem.setTemperatureProduce(0.2D);
        // A process with importance below 400 gets the Android killer. Any other process is added
        // only on a rooted device whose level reaches nRootKillLevel, and then it gets the Linux
        // killer; otherwise it is left out.
        if (processItem.getImportance() < 400)
        {
          IProcessKiller killer = (IProcessKiller)XFactory.getInstance().queryInterface(IProcessKiller.class, "ProcessKillerAndroid");
          killer.setProcessID(processItem.getProcessID());
          killer.setProcessName(processItem.getProcessName());
          killer.setPackageName(processItem.getPackageName());
          coolingItem.setProcessKiller(killer);
          this.listCoolingItem.add(coolingItem);
        }
        else if ((bRoot) && (nTemperatureLevel >= nRootKillLevel))
        {
          IProcessKiller killer = (IProcessKiller)XFactory.getInstance().queryInterface(IProcessKiller.class, "ProcessKillerLinux");
          killer.setProcessID(processItem.getProcessID());
          killer.setProcessName(processItem.getProcessName());
          killer.setPackageName(processItem.getPackageName());
          coolingItem.setProcessKiller(killer);
          this.listCoolingItem.add(coolingItem);
        }
      }
    }
  }
  
  final void checkInited()
  {
    if ((this.bInitedHardwareInfoMgr) && (this.bInitedSystemInfoMgr)) {
      synchronized (this.listListener)
      {
        // the listeners are walked but not notified
        for (Object listener : this.listListener) {}
      }
    }
  }
  
  private void cooling(boolean bKill, int nRootKillLevel, boolean bReserved)
  {
    // The pre-cooling reading is stored and the delay started before any kill. getTemperature then
    // reports this value until the spacing passes, and it is also the temperature written to the
    // log.
    this.nTemperatureOld = this.iHardwareInfoMgr.getTemperature();
    this.bTemperatureChangeDelay = true;
    this.iDelayToolTemperatureChange.updateTimeBefore();
    buildCoolingItem(nRootKillLevel);
    // Without bKill the items are only listed, but the temperature delay above has still started.
    if (bKill)
    {
      Iterator iterator = this.listCoolingItem.iterator();
      while (iterator.hasNext())
      {
        CoolingItemInfo coolingItem = (CoolingItemInfo)iterator.next();
        if (coolingItem != null)
        {
          // post the item to the main-thread handler, then kill it
          Message message = new Message();
          message.what = VALUE_INT_MESSAGEID_THREAD_KILL;
          message.obj = coolingItem;
          this.handler.sendMessage(message);
          coolingItem.kill();
        }
      }
      // An entry is logged only when the estimate is positive and the level is 4099 or more.
      // Because the delay has just started, that level comes from nTemperatureOld. For example, 12
      // items at a reading of 38 log an estimate of about 2.4 with temperature 38.
      double dTemperatureCooling = getTemperatureCooling();
      if ((dTemperatureCooling > 0.0D) && (getTemperatureLevel() >= 4099)) {
        addLogItem(System.currentTimeMillis(), getCoolingItemCount(), this.nTemperatureOld, dTemperatureCooling);
      }
    }
  }
  
  final void load()
  {
    // Clearing first means a null result from the file load leaves an empty log.
    this.listCoolingLogItem.clear();
    JSONObject object = UtilJson.loadJsonFromFileWithDecrypt(this.context, "CoolingMgr.dat");
    if (object != null) {
      // The file name and key must match the ones save() writes.
      UtilJson.JsonUnserialization(object, "cooling_log_item", this.listCoolingLogItem, CoolingLogItem.class, CoolingLogItemInfo.class, "CoolingLogItem");
    }
  }
  
  public int getCoolingItemCount()
  {
    return this.listCoolingItem.size();
  }
  
  public int getCoolingLogItemCount()
  {
    // Reading the count trims entries from before today and future-dated ones first, so call this
    // before indexing with queryCoolingLogItemByIndex.
    analyzeLog();
    return this.listCoolingLogItem.size();
  }
  
  public int getTemperature()
  {
    return analyzeTemperature();
  }
  
  /**
   * Sum of the item estimates from the latest pass; it is 0 before any pass or when no process
   * qualified.
   */
  public double getTemperatureCooling()
  {
    double dTemperature = 0.0D;
    Iterator iterator = this.listCoolingItem.iterator();
    while (iterator.hasNext())
    {
      CoolingItemInfo item = (CoolingItemInfo)iterator.next();
      if (item != null) {
        dTemperature += item.getTemperatureProduce();
      }
    }
    return dTemperature;
  }
  
  public int getTemperatureLevel()
  {
    return analyzeTemperatureLevel(analyzeTemperature());
  }
  
  public boolean init()
  {
    // Only the first call starts the init task and returns true; every later call returns false.
    if (this.bInited) {
      return false;
    }
    this.bInited = true;
    this.iXThreadTaskInit.start(new CoolingInitListener(this));
    return true;
  }
  
  public boolean isWork()
  {
    return this.bWork;
  }
  
  public CoolingItemInfo queryCoolingItemByIndex(int nIndex)
  {
    // An out-of-range index gives null rather than throwing.
    if ((nIndex >= 0) && (nIndex < this.listCoolingItem.size())) {
      return (CoolingItemInfo)this.listCoolingItem.get(nIndex);
    }
    return null;
  }
  
  public CoolingLogItemInfo queryCoolingLogItemByIndex(int nIndex)
  {
    if ((nIndex >= 0) && (nIndex < this.listCoolingLogItem.size())) {
      return (CoolingLogItemInfo)this.listCoolingLogItem.get(nIndex);
    }
    return null;
  }
  
  public void save()
  {
    JSONObject object = new JSONObject();
    // Written under the same file name and key that load() reads.
    UtilJson.JsonSerialization(object, "cooling_log_item", this.listCoolingLogItem);
    UtilJson.saveJsonToFileWithEncrypt(this.context, "CoolingMgr.dat", object);
  }
  
  public void startCoolingAsyn(boolean bKill, int nRootKillLevel, boolean bReserved)
  {
    // While a run is already in progress this call does nothing and sends no listener callback.
    if (this.bWork) {
      return;
    }
    this.bWork = true;
    // Listeners are told on the calling thread, before the work task starts.
    Iterator iterator = this.listListener.iterator();
    while (iterator.hasNext()) {
      ((CoolingListener)iterator.next()).onCoolingStart(bKill);
    }
    this.iXThreadTaskStartCooling.start(new CoolingWorkListener(this, bKill, nRootKillLevel, bReserved));
  }
  
  /**
   * Runs the whole pass on the calling thread, without the bWork guard or listener callbacks.
   */
  public void startCoolingSyn(boolean bKill, int nRootKillLevel, boolean bReserved)
  {
    cooling(bKill, nRootKillLevel, bReserved);
  }
}
