/*
 * Loads CoolingMgr's saved data in the worker step of a thread task, then starts its hardware-info
 * and system-info managers once that work completes.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

final class CoolingInitListener implements IXThreadTaskListener {

	final CoolingMgr coolingMgr;

	CoolingInitListener(CoolingMgr manager) {
		this.coolingMgr = manager;
	}
	
	@Override
	public final void onThreadComplete() {
		// 初始化硬件信息和系统信息管理器.
		coolingMgr.iHardwareInfoMgr.init();
		coolingMgr.iSystemInfoMgr.init();
	}

	@Override
	public final void onThreadWork() {
		// 从硬盘数据, 装载CoolingMgr数据.
		coolingMgr.load();
	}

}
