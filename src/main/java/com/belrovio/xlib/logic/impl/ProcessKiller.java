/*
 * Abstract base for ending a process: it stores the Context plus the PID, process name and package
 * name for subclasses' kill(). Each subclass reads a different value: the Android one uses the
 * package name and the Linux one uses the PID. Callers therefore set whichever value the chosen
 * subclass needs before calling kill().
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;

import com.belrovio.xlib.logic.intf.IProcessKiller;

/**
 * 进程杀手
 */
public abstract class ProcessKiller implements IProcessKiller
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public ProcessKiller(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        this.context = context;

        // 进程杀手
        this.nPID = 0;
        // Unset values stay 0 or null, and the shown subclasses return false for those instead of
        // killing.
        this.strProcessName = null;
        this.strPackageName = null;

        //--------------------------------
        // 初始化
        //--------------------------------
        _init();
    }
    //--------------------------------
    // 变量
    //--------------------------------
    // 父类变量
    protected Context context = null;

    // 进程杀手
    protected int nPID = 0;
    protected String strProcessName = null;
    protected String strPackageName = null;

    //--------------------------------
    // 函数
    //--------------------------------
    // 初始化
    private void _init()
    {

    }
    //--------------------------------
    // IProcessKiller接口实现
    //--------------------------------
    @Override
    public void setPackageName(String packageName)
    {
        this.strPackageName = packageName;
    }
    @Override
    public void setProcessID(int processID)
    {
        this.nPID = processID;
    }
    @Override
    public void setProcessName(String processName)
    {
        this.strProcessName = processName;
    }
}
