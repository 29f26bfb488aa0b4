package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;

import java.util.Iterator;

/**
 * Runs one cooling pass on the worker thread, then tells every listener it ended and clears bWork.
 */
final class CoolingWorkListener implements IXThreadTaskListener {

	final CoolingMgr coolingMgr;


	final boolean forceStart;
     final int mode;
     final boolean cancelable;
	
	CoolingWorkListener(CoolingMgr manager, boolean forceStart, int mode, boolean cancelable) {
		this.coolingMgr = manager;
		this.forceStart = forceStart;
		this.mode = mode;
		this.cancelable = cancelable;
	}

	@Override
	public final void onThreadComplete() {

		synchronized (coolingMgr.listListener) {
			Iterator<CoolingListener> iterator = coolingMgr.listListener.iterator();
			while (iterator.hasNext()) {
				CoolingListener listener = iterator.next();
				listener.onCoolingEnd(forceStart);
			}
		}
		// bWork is cleared only after every listener has received onCoolingEnd, under the list
		// lock.
		coolingMgr.bWork = false;
	}

	@Override
	public final void onThreadWork() {

		coolingMgr.startCoolingSyn( this.forceStart, this.mode, this.cancelable);
	}

}
