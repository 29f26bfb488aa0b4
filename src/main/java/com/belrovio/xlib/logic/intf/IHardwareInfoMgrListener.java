package com.belrovio.xlib.logic.intf;

/**
 * 硬件信息管理者通知接口
 * <br>用于在重大事件发生的时候，通知 IHardwareInfoMgr 的相关观察者。
 * @see IHardwareInfoMgr
 */
public interface IHardwareInfoMgrListener 
{
	/**
	 * 初始化该管理者完成汇报接口
	 * <br>在该管理者的初始化调用后，而且该初始化已经完成后，该管理者会调用本接口，通知给该管理者对应的观察者。
	 */
	public void onHardwareInfoMgrInitComplete();
}
