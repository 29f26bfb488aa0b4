/*
 * Holds one app's listing data (package name, icon, name and description) plus optional executer
 * and uninstaller objects that do the actual launch and removal. Values arrive through the plain
 * setters after construction, and the getters return them unchanged. execute() and uninstall()
 * forward to the attached objects and do nothing when none is attached, so an item can be listed
 * before its actions are wired up.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belrovio.xlib.logic.intf.IAppExecuter;
import com.belrovio.xlib.logic.intf.IAppItem;
import com.belrovio.xlib.logic.intf.IAppUninstaller;

/**
 * app信息条目
 */
public class AppItem implements IAppItem
{
    //--------------------------------
    // 构造函数
    //--------------------------------
    public AppItem(Context context)
    {
        //--------------------------------
        // 变量
        //--------------------------------
        // 父类变量
        this.context = context;

        // app信息条目
        this.strPackageName = null;
        this.drawableIcon = null;
        this.strName = null;
        this.strDescription = null;
        // The executer and uninstaller begin unset, so execute() returns false and uninstall()
        // returns without action until the matching setter supplies one.
        this.iAppExecuter = null;
        this.iAppUninstaller = null;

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

    // app信息条目
    private String strPackageName = null;
    private Drawable drawableIcon = null;
    private String strName = null;
    private String strDescription = null;
    private IAppExecuter iAppExecuter = null;
    private IAppUninstaller iAppUninstaller = null;

    //--------------------------------
    // 函数
    //--------------------------------
    // 初始化
    private void _init()
    {

    }
    //--------------------------------
    // IAppItem接口实现
    //--------------------------------
    @Override
    public boolean execute()
    {
        // With no executer attached, nothing is launched, and false tells the caller that nothing
        // ran.
        if(null == iAppExecuter)
        {
            return false;
        }

        return iAppExecuter.execute();
    }
    @Override
    public String getDescription()
    {
        return strDescription;
    }
    @Override
    public Drawable getIcon()
    {
        return drawableIcon;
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
    //--------------------------------
    // 设置函数
    //--------------------------------
    public void setDescription(String description)
    {
        this.strDescription = description;
    }
    /**
     * This replaces any earlier executer, and passing null turns execute() back into a call that
     * returns false.
     */
    public void setExecuter(IAppExecuter executer)
    {
        this.iAppExecuter = executer;
    }
    public void setIcon(Drawable icon)
    {
        this.drawableIcon = icon;
    }
    public void setName(String name)
    {
        this.strName = name;
    }
    public void setPackageName(String packageName)
    {
        this.strPackageName = packageName;
    }
    public void setUninstaller(IAppUninstaller uninstaller)
    {
        this.iAppUninstaller = uninstaller;
    }
    @Override
    public void uninstall()
    {
        // Without an uninstaller this returns silently. In either case the uninstaller's own
        // result is dropped, because this method returns void.
        if(null == iAppUninstaller)
        {
            return;
        }

        iAppUninstaller.uninstall();
    }
}
