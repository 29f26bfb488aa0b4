package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXObject;

/**
 * 进程处理接口
 * <br>可以通过该接口，设置进程的 PID、进程名称、进程所属程序包名。
 *     然后杀死对应的进程。
 */
public interface IProcessKiller extends IXObject 
{
	/**
	 * 设置进程ID
	 * 
	 * @param nProcessID 进程ID
	 */
	public void setProcessID(int nProcessID);
	
	/**
	 * 设置进程名
	 * 
	 * @param strProcessName 进程名
	 */
	public void setProcessName(String strProcessName);
	
	/**
	 * 设置进程对应程序包的名
	 * 
	 * @param strPackageName 进程对应程序包的名
	 */
	public void setPackageName(String strPackageName);
	
	/**
	 * 杀死进程
	 * 
	 * @return 若杀死成功，则返回true。
	 */
	public boolean kill();
}
