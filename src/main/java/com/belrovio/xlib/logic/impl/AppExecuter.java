/*
 * Abstract base for launching an app: it holds the Context and the package and class names that
 * subclasses read in their own execute(). Both names start as null and change only through
 * setPackageName and setClassName, so callers set them before execute() runs.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;

import com.belrovio.xlib.logic.intf.IAppExecuter;

/**
 * app执行器
 */
public abstract class AppExecuter implements IAppExecuter
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public AppExecuter(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        this.context = context;

        // app执行器
        this.strPackageName = null;
        // The names stay null until the setters run, and subclasses see whatever is stored when
        // execute() is called, not the values present at construction.
        this.strClassName = null;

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

    // app执行器
    protected String strPackageName = null;
    protected String strClassName = null;

    //--------------------------------
    // 函数
    //--------------------------------
    // 初始化
    private void _init()
    {

    }
    //--------------------------------
    // IAppExecuter接口实现
    //--------------------------------
    @Override
    public void setClassName(String className)
    {
        this.strClassName = className;
    }
    @Override
    public void setPackageName(String packageName)
    {
        this.strPackageName = packageName;
    }
}
