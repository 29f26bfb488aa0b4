package com.belrovio.xlib.logic.intf;

import android.graphics.drawable.Drawable;

import com.belrovio.xlib.xlib.intf.IXObject;

/**
 * 进程项处理接口
 * <br>可以借助该接口获取进程的相关信息、对进程进行杀死操作。
 */
public interface IProcessItem extends IXObject
{
	/**
	 * 获取进程名
	 * 
	 * @return 进程名
	 */
	public String getName();
	
	/**
	 * 获取进程ID
	 * 
	 * @return 进程ID
	 */
	public int getProcessID();
	
	/**
	 * 获取进程名
	 * 
	 * @return 进程的程序名
	 */
	public String getProcessName();
	
	/**
	 * 获取进程对应程序包名
	 * 
	 * @return 进程对应程序包名
	 */
	public String getPackageName();
	
	/**
	 * 获取Cpu占用情况
	 * 
	 * @return Cpu占用情况
	 */
	public int getCpuUsage();
	
	/**
	 * 获取Memory占用情况
	 * 
	 * @return Memory占用情况
	 */
	public long getMemorySize();
	
	/**
	 * 获取进程的重要性
	 * 
	 * @return 进程的重要性
	 * <br>数值越大表示越不重要，默认采用Android SDK的进程重要性定义。
	 */
	public int getImportance();
	
	/**
	 * 获取进程对应程序的图标
	 * 
	 * @return 进程对应程序的图标
	 */
	public Drawable getIcon();
	
	/**
	 * 杀死进程
	 * 
	 * @return 若杀死成功，则返回true。
	 */
	public boolean kill();
}
