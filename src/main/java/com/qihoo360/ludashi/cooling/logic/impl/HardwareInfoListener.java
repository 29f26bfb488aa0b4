/*
 * Marks the hardware-info manager as initialised on CoolingMgr and asks CoolingMgr to check
 * whether its start-up is complete.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.logic.intf.IHardwareInfoMgrListener;

final class HardwareInfoListener implements IHardwareInfoMgrListener {

		final CoolingMgr coolingMgr;
		
		HardwareInfoListener(CoolingMgr manager) {
			this.coolingMgr = manager;
		}
		
		@Override
		public final void onHardwareInfoMgrInitComplete() {
			coolingMgr.bInitedHardwareInfoMgr = true;
			coolingMgr.checkInited();
		}

}
