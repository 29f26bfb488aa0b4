/*
 * Kills by PID through a shell command run by UtilRoot, without reading the stored names.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;

import com.belrovio.xlib.util.UtilRoot;

/**
 * Linux杀手
 */
public class ProcessKillerLinux extends ProcessKiller
{
    public ProcessKillerLinux(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        super(context);
    }
    //--------------------------------
    // 继承自父类的函数
    //--------------------------------
    @Override
    public boolean kill()
    {
        boolean result = false;
        if(0 != nPID)
        {
            // With nPID 1234 the command is "kill -9 1234". True is returned once the command is
            // issued, whatever its outcome, while a PID of 0 returns false.
            UtilRoot.doCommand(String.format("kill -9 %d", nPID));
            result = true;
        }
        return result;
    }
}
