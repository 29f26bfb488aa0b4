/*
 * Holds a snapshot of one running process: PID, display name, process and package names, icon, CPU
 * percent, memory size and importance, plus an optional killer that performs termination. A
 * builder such as SystemInfoMgr fills the values through the setters, and the getters return them
 * unchanged, so they reflect the moment of analysis rather than live state. kill() forwards to the
 * attached killer.
 */
package com.belrovio.xlib.logic.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belrovio.xlib.logic.intf.IProcessItem;
import com.belrovio.xlib.logic.intf.IProcessKiller;

/**
 * 进程信息条目
 */
public class ProcessItem implements IProcessItem
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public ProcessItem(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        this.context = context;

        // 进程信息条目
        this.nPID = 0;
        this.drawableIcon = null;
        this.strName = null;
        this.strProcessName = null;
        this.strPackageName = null;
        // CPU usage is an integer percent. SystemInfoMgr fills it from a half-second sample and
        // memory size from PSS in bytes.
        this.nCpuUsage = 0;
        this.lMemorySize = 0;
        // Importance keeps the background level until setImportance stores the value
        // ActivityManager reported.
        this.nImportance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        this.iProcessKiller = null;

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

    // 进程信息条目
    private int nPID = 0;
    private Drawable drawableIcon = null;
    private String strName = null;
    private String strProcessName = null;
    private String strPackageName = null;
    private int nCpuUsage = 0;
    private long lMemorySize = 0;
    private int nImportance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
    private IProcessKiller iProcessKiller = null;

    //--------------------------------
    // 函数
    //--------------------------------
    // 初始化
    private void _init()
    {

    }
    //--------------------------------
    // IProcessItem接口实现
    //--------------------------------
    @Override
    public int getCpuUsage()
    {
        return nCpuUsage;
    }
    @Override
    public Drawable getIcon()
    {
        return drawableIcon;
    }
    @Override
    public int getImportance()
    {
        return nImportance;
    }
    @Override
    public long getMemorySize()
    {
        return lMemorySize;
    }
    @Override
    public String getName()
    {
        return strName;
    }
    @Override
    public String getPackageName()
    {
        return strPackageName;
    }
    @Override
    public int getProcessID()
    {
        return nPID;
    }
    @Override
    public String getProcessName()
    {
        return strProcessName;
    }
    @Override
    public boolean kill()
    {
        // With no killer attached, nothing is attempted and false is returned.
        if(null == iProcessKiller)
        {
            return false;
        }

        // The result comes from the attached killer, so its meaning depends on which ProcessKiller
        // subclass was set.
        return iProcessKiller.kill();
    }
    //--------------------------------
    // 设置函数
    //--------------------------------
    public void setCpuUsage(int cpuUsage)
    {
        this.nCpuUsage = cpuUsage;
    }
    public void setIcon(Drawable icon)
    {
        this.drawableIcon = icon;
    }
    public void setImportance(int importance)
    {
        this.nImportance = importance;
    }
    public void setMemorySize(long memorySize)
    {
        this.lMemorySize = memorySize;
    }
    public void setName(String name)
    {
        this.strName = name;
    }
    public void setPackageName(String packageName)
    {
        this.strPackageName = packageName;
    }
    public void setProcessID(int pid)
    {
        this.nPID = pid;
    }
    /**
     * Items built by SystemInfoMgr receive a ProcessKillerAndroid loaded with the same PID and
     * package name.
     */
    public void setProcessKiller(IProcessKiller processKiller)
    {
        this.iProcessKiller = processKiller;
    }
    public void setProcessName(String name)
    {
        this.strProcessName = name;
    }
}
