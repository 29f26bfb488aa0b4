/*
 * Reads and writes the screen brightness level and brightness mode in Settings.System through the
 * stored context's content resolver. Nothing is cached, so every get sees values changed by the
 * user or by other apps.
 */
package com.belrovio.xlib.tool.impl;

import android.content.Context;
import android.provider.Settings;

import com.belrovio.xlib.tool.intf.IDeviceSwitchTool;

/**
 * IDeviceSwitchTool 接口的具体实现类
 * <br>读写系统设置中的屏幕亮度和亮度模式。
 * @see IDeviceSwitchTool 和相关类库 的定义
 */
public class DeviceSwitchTool implements IDeviceSwitchTool
{
	/**
	 * Used for getContentResolver on every call; it is set only in the constructor.
	 */
	private Context context = null;                           // 内部保存的上下文句柄
	
	public DeviceSwitchTool(Context context)
	{
		this.context = context;
		// _init has an empty body, so construction only stores the context.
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
		
	}
	
	/************************************************************************
     * 接口实现
     ************************************************************************/
	/*
	 * 实现 IDeviceSwitchTool
	 */
	@Override
	public int getBacklightBrightness()
	{
		// 0 is returned if the setting is missing.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
	}
	
	/*
	 * 实现 IDeviceSwitchTool
	 */
	@Override
	public void setBacklightBrightness(int brightness)
	{
		// The system takes 0 to 255. Writing needs WRITE_SETTINGS.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	}
	
	/*
	 * 实现 IDeviceSwitchTool
	 */
	@Override
	public void setBrightnessMode(int mode)
	{
		// VALUE_INT_SCREEN_BRIGHTNESS_MODE_MANUAL and _AUTOMATIC equal the system's 0 and 1.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}
	
	/*
	 * 实现 IDeviceSwitchTool
	 */
	@Override
	public int getBrightnessMode()
	{
		// When the mode setting is missing, the mode reads as the interface's manual constant.
		// Neither setter checks its argument; values are written as given.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, VALUE_INT_SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
}
