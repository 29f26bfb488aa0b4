/*
 * Builds two in-memory catalogs on request: launcher apps found through the package manager, and
 * running app processes with memory use and CPU share measured over a half-second window. Each
 * catalog is kept as a list for index queries and a map for key queries, and every analysis clears
 * both before refilling them. The synchronous methods work on the calling thread. The asynchronous
 * ones run the same work in their own factory task and then notify every listener in the inherited
 * listListener. init() starts a separate task with an empty work step once, only to announce
 * readiness.
 */
package com.belrovio.xlib.logic.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IAppItem;
import com.belrovio.xlib.logic.intf.IProcessItem;
import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.logic.intf.ISystemInfoMgrListener;
import com.belrovio.xlib.util.UtilApp;
import com.belrovio.xlib.util.UtilHardware;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 系统信息管理器
 */
public class SystemInfoMgr extends XObserver implements ISystemInfoMgr
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public SystemInfoMgr(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        this.context = context;

        // 系统信息管理器
        this.bInited = false;
        this.iXThreadTaskInit = null;
        this.iXThreadTaskAnalyzeProcessItem = null;
        this.iXThreadTaskAnalyzeAppItem = null;
        this.mapProcessItem = null;
        this.listProcessItem = null;
        this.mapAppItem = null;
        this.listAppItem = null;

        //--------------------------------
        // 初始化
        //--------------------------------
        _init();
    }
    //--------------------------------
    // 变量
    //--------------------------------
    // 父类变量
    private Context context = null;

    // 系统信息管理器
    private boolean bInited = false;
    private IXThreadTask iXThreadTaskInit = null;
    private IXThreadTask iXThreadTaskAnalyzeProcessItem = null;
    private IXThreadTask iXThreadTaskAnalyzeAppItem = null;
    /**
     * Process map keys are PIDs and app map keys are package names, while the lists keep insertion
     * order for index queries.
     */
    private Map mapProcessItem = null;
    private List listProcessItem = null;
    private Map mapAppItem = null;
    private List listAppItem = null;

    //--------------------------------
    // 函数
    //--------------------------------
    // 初始化
    private void _init()
    {
        this.iXThreadTaskInit = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
        this.iXThreadTaskAnalyzeProcessItem = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
        // Three separate task objects let init and each kind of analysis be started independently
        // of one another.
        this.iXThreadTaskAnalyzeAppItem = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);

        // The collections are created once and afterwards only cleared, so these references never
        // become null after construction.
        this.mapProcessItem = new HashMap();
        this.listProcessItem = new ArrayList();
        this.mapAppItem = new HashMap();
        this.listAppItem = new ArrayList();
    }
    // 分析app条目
    private void analyzeAppItem()
    {
        // Clearing first means each analysis replaces the previous results rather than adding to
        // them.
        mapAppItem.clear();
        listAppItem.clear();

        PackageManager packageManager = context.getPackageManager();
        // An ACTION_MAIN intent in the LAUNCHER category matches launcher entry activities, so
        // only apps with such an entry are listed.
        Intent intentAPP = new Intent(Intent.ACTION_MAIN, null);
        intentAPP.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listResolveInfo = packageManager.queryIntentActivities(intentAPP, 0);

        // 分析
        for(int i = 0; i < listResolveInfo.size(); i++)
        {
            ResolveInfo resolveInfo = listResolveInfo.get(i); // app Info
            if(null == resolveInfo)
            {
                continue;
            }

            // 创建app条目
            AppItem appItem = (AppItem) XFactory.getInstance().queryInterface(IAppItem.class);

            // 设置解析数据
            String packageName = resolveInfo.activityInfo.packageName;
            // name is the activity's class name; the loaded label is stored as the description.
            String name = resolveInfo.activityInfo.name;
            String description = resolveInfo.loadLabel(packageManager).toString(); // App描述

            // 设置app条目
            appItem.setPackageName(packageName);
            appItem.setName(name);
            appItem.setDescription(description);

            // 保存
            listAppItem.add(appItem);
            // An app with several launcher activities appears once per activity in the list but
            // only once in the map, where the last activity wins, so getAppItemCount can exceed
            // the number of distinct packages.
            mapAppItem.put(packageName, appItem);
        }
    }
    // 分析进程条目
    private void analyzeProcessItem()
    {
        mapProcessItem.clear();
        listProcessItem.clear();

        // 分析前保存信息
        // 先得到所有进程的pidCpuTimeRunMapBefore
        Map<Integer,Long> pidCpuTimeRunMapBefore = UtilHardware.getPIDCpuTimeRunMap();
        // 再得到所有cpu运行的总时间globalCpuTimeBefore
        long globalCpuTimeBefore = UtilHardware.getCpuTimeTotal();

        //延时0.5s让两次采集的基准时间具有一定程度上的差别
        try
        {
            // This blocks the calling thread. An interrupt ends the wait early and is printed, and
            // the second sample is still taken.
            Thread.sleep(500);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 分析后保存信息
        // 先得到所有进程的pidCpuTimeRunMapAfter
        Map<Integer,Long> pidCpuTimeRunMapAfter = UtilHardware.getPIDCpuTimeRunMap();
        // 再得到所有CPU运行的总时间globalCpuTimeAfter
        long globalCpuTimeAfter = UtilHardware.getCpuTimeTotal();

        // 分析信息
        long globalCpuTimeDiff = globalCpuTimeAfter - globalCpuTimeBefore;
        Set<Integer> pidSetAfter = pidCpuTimeRunMapAfter.keySet();
        Set<Integer> pidSetBefore = pidCpuTimeRunMapBefore.keySet();
        // keySet is backed by its map, so retainAll also drops from pidCpuTimeRunMapAfter every
        // PID missing before. The surviving PIDs are those seen in both samples, which lets both
        // get(pid) calls below find a value.
        pidSetAfter.retainAll(pidSetBefore); // 取交集，只保留前后两次都存在的进程

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> listRunningAppProcessInfo = activityManager.getRunningAppProcesses();

        // 分析
        for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : listRunningAppProcessInfo)
        {
            if(null == runningAppProcessInfo)
            {
                continue;
            }
            // Processes with no package, or that started or ended between the samples, are
            // skipped.
            if((0 == runningAppProcessInfo.pkgList.length) || (false == pidSetAfter.contains(runningAppProcessInfo.pid)))
            {
                continue;
            }

            // 设置解析数据
            int pid = runningAppProcessInfo.pid;
            String processName = runningAppProcessInfo.processName;
            // Only the first package of the process is kept, and it names both the item and its
            // killer.
            String packageName = runningAppProcessInfo.pkgList[0];
            String applicationName = UtilApp.getApplicationName(context, packageName);

            // 设置期望数据
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[] {pid});
            // PSS figures are in kB: for example, 20000 + 15000 + 5000 kB times 1024 gives
            // 40960000 bytes.
            long memorySize = memoryInfoArray[0].dalvikPss * 1024 +
                              memoryInfoArray[0].nativePss * 1024 +
                              memoryInfoArray[0].otherPss * 1024;

            // 消耗的CPU时间：前后两次的差值放大100倍后除以CPU总时间差，得到百分比
            int cpuUsage = 0;

            if(0 != globalCpuTimeDiff)
            {
                // Example: a process that ran 30 ticks while the total advanced 400 gets 3000/400
                // = 7 percent after truncation, and a zero total difference leaves it at 0.
                cpuUsage = (int)(((pidCpuTimeRunMapAfter.get(pid) - pidCpuTimeRunMapBefore.get(pid)) * 100) / globalCpuTimeDiff);
            }

            // 创建进程条目
            ProcessItem processItem = (ProcessItem) XFactory.getInstance().queryInterface(IProcessItem.class);

            // 设置解析数据
            processItem.setProcessID(pid);
            processItem.setName(applicationName);
            processItem.setProcessName(processName);
            processItem.setCpuUsage(cpuUsage);
            processItem.setPackageName(packageName);

            // 设置期望数据
            processItem.setMemorySize(memorySize);
            processItem.setImportance(runningAppProcessInfo.importance);

            // 操作进程辅助对象
            ProcessKillerAndroid processKillerAndroid = (ProcessKillerAndroid) XFactory.getInstance().
                    queryInterface(IProcessKiller.class, "ProcessKillerAndroid");

            // 设置期望数据
            processKillerAndroid.setProcessID(pid);
            // The killer also receives the PID, but ProcessKillerAndroid kills by package name
            // alone.
            processKillerAndroid.setPackageName(packageName);

            // 设置进程条目
            processItem.setProcessKiller(processKillerAndroid);

            // 保存
            listProcessItem.add(processItem);
            // The PID is autoboxed as the key, so queryProcessItemByPID finds the item with an int
            // argument.
            mapProcessItem.put(pid, processItem);
        }
    }
    //--------------------------------
    // ISystemInfoMgr接口实现
    //--------------------------------
    @Override
    public void analyzeAppItemAsyn()
    {
        // The work step runs analyzeAppItemSyn, and the completion step tells each listener
        // through onAnalyzeAppItemAsynComplete.
        iXThreadTaskAnalyzeAppItem.start(new IXThreadTaskListener()
        {
            @Override
            public void onThreadWork()
            {
                analyzeAppItemSyn();
            }

            @Override
            public void onThreadComplete()
            {
                // Locking listListener keeps this loop from racing with other code that
                // synchronizes on the same list.
                synchronized(listListener)
                {
                    for(ISystemInfoMgrListener iSystemInfoMgrListener : (List<ISystemInfoMgrListener>) listListener)
                    {
                        iSystemInfoMgrListener.onAnalyzeAppItemAsynComplete();
                    }
                }
            }
        });
    }
    @Override
    public void analyzeAppItemSyn()
    {
        analyzeAppItem();
    }
    @Override
    public void analyzeProcessItemAsyn()
    {
        // Processes follow the same pattern with their own task, so app and process analyses can
        // be started separately.
        iXThreadTaskAnalyzeProcessItem.start(new IXThreadTaskListener()
        {
            @Override
            public void onThreadWork()
            {
               analyzeProcessItemSyn();
            }

            @Override
            public void onThreadComplete()
            {
                synchronized(listListener)
                {
                    for(ISystemInfoMgrListener iSystemInfoMgrListener : (List<ISystemInfoMgrListener>) listListener)
                    {
                        iSystemInfoMgrListener.onAnalyzeProcessItemAsynComplete();
                    }
                }
            }
        });
    }
    @Override
    public void analyzeProcessItemSyn()
    {
        // This runs on the caller's thread and blocks it for about half a second during CPU
        // sampling.
        analyzeProcessItem();
    }
    @Override
    public int getAppItemCount()
    {
        return listAppItem.size();
    }
    @Override
    public int getProcessItemCount()
    {
        return listProcessItem.size();
    }
    @Override
    public boolean init()
    {
        // Only the first call starts the task and returns true. The empty work step means
        // completion just signals onSystemInfoMgrInitComplete.
        if(true == bInited)
        {
            return false;
        }
        bInited = true;

        // 启动初始化线程任务
        this.iXThreadTaskInit.start(new IXThreadTaskListener()
        {
            @Override
            public void onThreadWork()
            {

            }
            @Override
            public void onThreadComplete()
            {
                synchronized(listListener)
                {
                    for(ISystemInfoMgrListener iSystemInfoMgrListener : (List<ISystemInfoMgrListener>) listListener)
                    {
                        iSystemInfoMgrListener.onSystemInfoMgrInitComplete();
                    }
                }
            }
        });
        return true;
    }
    @Override
    public IAppItem queryAppItemByIndex(int index)
    {
        // The index must lie in 0..getAppItemCount()-1, or List.get throws
        // IndexOutOfBoundsException.
        return (IAppItem) listAppItem.get(index);
    }
    @Override
    public IAppItem queryAppItemByPID(String packageName)
    {
        // The key is a package name, and the result is null when the last analysis found no
        // launcher app for it.
        return (IAppItem) mapAppItem.get(packageName);
    }
    @Override
    public IProcessItem queryProcessItemByIndex(int index)
    {
        return (IProcessItem) listProcessItem.get(index);
    }
    @Override
    public IProcessItem queryProcessItemByPID(int pid)
    {
        // This returns null for a PID not captured by the last process analysis.
        return (IProcessItem) mapProcessItem.get(pid);
    }
}
