package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * 提供获取系统信息的接口
 * <br>获取系统信息的相关模块，如电量优化模块、安全管理模块等，均依赖于本管理者的相关业务接口。
 * @see IHardwareInfoMgr
 */
public interface ISystemInfoMgr extends IXManager, IXObserver
{
	/**
	 * Observers learn that setup finished through
	 * ISystemInfoMgrListener.onSystemInfoMgrInitComplete. The Asyn analyze calls report through
	 * their own listener callbacks. queryAppItemByPID takes a package name, not a process ID.
	 */
	public boolean init();                   // 用于初始化本管理者
	
	/**
	 * 异步分析现在的进程信息
	 */
	public void analyzeProcessItemAsyn();
	
	/**
	 * 同步分析现在的进程信息
	 */
	public void analyzeProcessItemSyn();
	
	/**
	 * 根据索引号查询进程项
	 * 
	 * @param iIndex 进程项的索引号
	 * @return 若存在对应的进程项，则返回对应的进程项句柄，否则返回 null 。
	 */
	public IProcessItem queryProcessItemByIndex(int iIndex);
	
	/**
	 * 根据PID查询进程项
	 * 
	 * @param iPID 进程项的PID。PID：Process ID，进程号。
	 * @return 若存在对应的进程项，则返回对应的进程项句柄，否则返回 null 。
	 */
	public IProcessItem queryProcessItemByPID(int iPID);
	
	/**
	 * 返回进程项总数
	 * 
	 * @return 进程项总数
	 */
	public int getProcessItemCount();
	
	/**
	 * 异步分析现在已经安装的程序
	 */
	public void analyzeAppItemAsyn();
	
	/**
	 * 同步分析现在已经安装的程序
	 */
	public void analyzeAppItemSyn();
	
	/**
	 * 根据索引号查询程序项
	 * 
	 * @param iIndex 程序项的索引号
	 * @return 若存在对应的程序项，则返回对应的程序项句柄，否则返回 null 。
	 */
	public IAppItem queryAppItemByIndex(int iIndex);
	
	/**
	 * 根据PID查询程序项
	 * 
	 * @param strPackageName 进程所属的程序包名
	 * @return 若存在对应的程序项，则返回对应的程序项句柄，否则返回 null 。
	 */
	public IAppItem queryAppItemByPID(String strPackageName);
	
	/**
	 * 返回程序项总数
	 * 
	 * @return 程序总数项
	 */
	public int getAppItemCount();
}
