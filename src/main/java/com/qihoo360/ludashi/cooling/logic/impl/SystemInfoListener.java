/*
 * Reports the system-info manager's init completion to CoolingMgr by setting its flag and calling
 * checkInited; the two asynchronous analysis callbacks do nothing.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.logic.intf.ISystemInfoMgrListener;

final class SystemInfoListener implements ISystemInfoMgrListener {

		final CoolingMgr coolingMgr;
		
		SystemInfoListener(CoolingMgr manager) {
			this.coolingMgr = manager;
		}
		
		@Override
		public final void onAnalyzeAppItemAsynComplete() {
			
		}


		@Override
		public final void onAnalyzeProcessItemAsynComplete() {
			
		}

		@Override
		public final void onSystemInfoMgrInitComplete() {
			coolingMgr.bInitedSystemInfoMgr = true;
			coolingMgr.checkInited();
		}
}
