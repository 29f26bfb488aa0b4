/*
 * Launches an app by passing the stored context, package name and class name to UtilApp.executeApp
 * and returning that call's result.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;

import com.belrovio.xlib.util.UtilApp;

/**
 *  普通执行器
 */
public class AppExecuterNormal extends AppExecuter // 继承AppExecuter下面的所有属性和函数
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public AppExecuterNormal(Context context) // 传入新的上下文变量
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
    public boolean execute()
    {
        // The fields are read here, so names set after construction but before this call take
        // effect.
        return UtilApp.executeApp(context, strPackageName, strClassName);
    }
}
