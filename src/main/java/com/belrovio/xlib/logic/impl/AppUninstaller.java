/*
 * Abstract base for removing an app: it keeps the Context and the target package name for
 * subclasses, which supply uninstall(). The package name is null until setPackageName runs, so it
 * must be set before uninstall() is called.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;

import com.belrovio.xlib.logic.intf.IAppUninstaller;

/**
 * app卸载器
 */
public abstract class AppUninstaller implements IAppUninstaller
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public AppUninstaller(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        this.context = context;

        // app卸载器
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

    // app卸载器
    protected String strPackageName = null;

    //--------------------------------
    // 函数
    //--------------------------------
    // 初始化
    private void _init()
    {

    }
    //--------------------------------
    // IAppUninstaller接口实现
    //--------------------------------
    @Override
    public void setPackageName(String packageName)
    {
        // This overwrites any earlier name, and subclasses read the field when uninstall() runs.
        this.strPackageName = packageName;
    }
}
