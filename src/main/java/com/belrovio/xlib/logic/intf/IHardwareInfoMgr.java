package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * 提供获取硬件信息的接口
 * <br>获取硬件信息的相关模块，如CPU信息模块、Memory信息模块、电池信息模块、系统锁定信息模块等，均依赖于本管理者的相关业务接口。
 * @see ISystemInfoMgr
 */
public interface IHardwareInfoMgr extends IXManager, IXObserver
{
	/**
	 * Call this before any getter. Observers learn that setup finished through
	 * IHardwareInfoMgrListener.onHardwareInfoMgrInitComplete, so they should wait for that call
	 * before reading CPU, memory or battery values.
	 */
	public boolean init();                   // 用于初始化本管理者
	
	/**
	 * 获取Cpu使用总量信息
	 * 
	 * @return Cpu使用总量信息
	 */
	public int getCpuUsageTotal();
	
	/**
	 * 获取电池容量信息
	 * 
	 * @return 电池容量信息
	 */
	public int getBatteryLevel();
	
	/**
	 * 获取Cpu内核总数量信息
	 * 
	 * @return Cpu内核总数量信息
	 */
	public int getCPUCoreCount();
	
	/**
	 * 获取Cpu最小频率信息
	 * 
	 * @return Cpu最小频率信息
	 */
	public int getCPUFrequencyMin();
	
	/**
	 * 获取Cpu最大频率信息
	 * 
	 * @return Cpu最大频率信息
	 */
	public int getCPUFrequencyMax();
	
	/**
	 * 获取Cpu当前频率信息
	 * 
	 * @return Cpu当前频率信息
	 */
	public int getCPUFrequencyCur();
	
	/**
	 * 获取Memory总容量信息
	 * 
	 * @return Memory总容量信息
	 */
	public long getMemoryTotal();
	
	/**
	 * 获取Memory空闲容量信息
	 * 
	 * @return Memory空闲容量信息
	 */
	public long getMemoryFree();
	
	/**
	 * 获取Memory使用总量信息
	 * 
	 * @return Memory使用总量信息
	 */
	public int getMemoryUsageTotal();
	
	/**
	 * 获取屏幕锁定状态信息
	 * 
	 * @return 屏幕锁定状态信息
	 * <br>若屏幕锁定了，则返回true，否则返回false。
	 */
	public boolean isDeviceLocked();
	
	/**
	 * 获取屏幕点亮状态信息
	 * 
	 * @return 屏幕点亮状态信息
	 * <br>若屏幕被点亮了，返回true，否则返回false。
	 */
	public boolean isDeviceScreenOn();
	
	/**
	 * 获取温度信息
	 * 
	 * @return 温度信息
	 */
	public int getTemperature();
}
