/*
 * Kills by package name by passing the stored context and package to
 * UtilProcess.killBackgroundProcess and returning its result. The PID and process name are not
 * used.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belrovio.xlib.util.UtilProcess;

/**
 * 普通杀手
 */
public class ProcessKillerAndroid extends ProcessKiller
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public ProcessKillerAndroid(Context context)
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
        // A null or empty package name returns false before the utility is called.
        if(TextUtils.isEmpty(strPackageName))
        {
            return false;
        }

        return UtilProcess.killBackgroundProcess(context, strPackageName);
    }
}
