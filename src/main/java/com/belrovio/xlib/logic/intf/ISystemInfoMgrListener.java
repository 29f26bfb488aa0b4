package com.belrovio.xlib.logic.intf;

/**
 * 系统信息管理者通知接口
 * <br>用于在重大事件发生的时候，通知 ISystemInfoMgr 的相关观察者。
 * @see ISystemInfoMgr
 */
public interface ISystemInfoMgrListener 
{
	/**
	 * 初始化该管理者完成汇报接口
	 * <br>在该管理者的初始化调用后，而且该初始化已经完成后，该管理者会调用本接口，通知给该管理者对应的观察者。
	 */
	public void onSystemInfoMgrInitComplete();
	
	/**
	 * ISystemInfoMgr.analyzeProcessItemAsyn() 接口异步完成汇报接口
	 * <br>ISystemInfoMgr.analyzeProcessItemAsyn() 接口异步完成后，将会调用本接口。
	 */
	public void onAnalyzeProcessItemAsynComplete();
	
	/**
	 * ISystemInfoMgr.analyzeAppItemAsyn() 接口异步完成汇报接口
	 * <br>ISystemInfoMgr.analyzeAppItemAsyn() 接口异步完成后，将会调用本接口。
	 */
	public void onAnalyzeAppItemAsynComplete();
}
