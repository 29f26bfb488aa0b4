/*
 * Wraps the Android DevicePolicyManager for one device-admin component. It asks the user to grant
 * admin rights, checks or removes them, locks the screen and wipes data. setComponentName must be
 * called first. Until then, active and unActive do nothing and isActive returns false. lockScreen
 * and wipeData go straight to the manager and do not use the component name.
 */
package com.belrovio.xlib.tool.impl;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belrovio.xlib.tool.intf.IDevicePolicyTool;

/**
 * DevicePolicyTool类的具体实现
 * <br>借助工具包，实现设备策略的功能接口。
 * @see IDevicePolicyTool 和 DevicePolicyTool的定义
 */
public class DevicePolicyTool implements IDevicePolicyTool 
{
	private Context context = null;                           // 内部保存的上下文句柄
	private DevicePolicyManager devicePolicyManager = null;   // 设备策略管理者
	private ComponentName       componentName       = null;   // 设备策略组件名
	
	public DevicePolicyTool(Context context)
	{
		this.context = context;
		this._init();
	}
	
	/************************************************************************
     * 私有函数实现
     ************************************************************************/
	/*
	 * 初始化内部变量和数据。
	 */
	private void _init()
	{
		devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}
	
	/************************************************************************
     * 接口实现
     ************************************************************************/
	/*
	 * 实现 IDevicePolicyTool
	 */
	@Override
	public void active(Activity activity) 
	{
		// Both an activity to start from and a component name are needed; without either, the
		// request is skipped with no error.
		if(null != activity && null != componentName)
		{
			Intent intentActive = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			
			intentActive.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
			intentActive.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,"Please active device admin to support lock");

			// Opens the system screen where the user confirms the admin; the outcome is not
			// reported here and only shows later through isActive.
			activity.startActivity(intentActive);
		}
	}

	/*
	 * 实现 IDevicePolicyTool
	 */
	@Override
	public void setComponentName(ComponentName name) 
	{
		componentName = name;
	}
	
	/*
	 * 实现 IDevicePolicyTool
	 */
	@Override
	public void lockScreen()
	{
		devicePolicyManager.lockNow();
	}
	
	/*
	 * 实现 IDevicePolicyTool
	 */
	@Override
	public boolean isActive()
	{
		if(null == componentName)
		{
			return false;
		}
		
		return devicePolicyManager.isAdminActive(componentName);
	}
	
	/*
	 * 实现 IDevicePolicyTool
	 */
	@Override
	public void unActive()
	{
		if(null != componentName)
		{
			devicePolicyManager.removeActiveAdmin(componentName);
		}
	}

	/*
	 * 实现 IDevicePolicyTool
	 */
	@Override
	public void wipeData() 
	{
		// Flag 0 passes no extra wipe options.
		devicePolicyManager.wipeData(0);
	}
}
