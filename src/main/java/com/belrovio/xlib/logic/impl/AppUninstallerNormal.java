/*
 * Removes an app by passing the stored context and package name to UtilApp.uninstallApp and
 * returning its result.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;

import com.belrovio.xlib.util.UtilApp;

/**
 * 普通卸载器
 */
public class AppUninstallerNormal extends AppUninstaller
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public AppUninstallerNormal(Context context)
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
    public boolean uninstall()
    {
        // The package removed is the one stored by the most recent setPackageName call.
        return UtilApp.uninstallApp(context, strPackageName);
    }
}
