/*
 * Runs one cooling pass as a thread task: the worker step calls CoolingMgr.startCoolingSyn with
 * the three arguments fixed at construction, and the completion step tells each registered
 * listener that cooling ended and then clears CoolingMgr.bWork.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;

import java.util.Iterator;

final class CoolingWorkListener implements IXThreadTaskListener {

	final CoolingMgr coolingMgr;


	final boolean kill;
     final int rootKillLevel;
     final boolean reserved;
	
	CoolingWorkListener(CoolingMgr manager, boolean kill, int rootKillLevel, boolean reserved) {
		this.coolingMgr = manager;
		this.kill = kill;
		this.rootKillLevel = rootKillLevel;
		this.reserved = reserved;
	}

	@Override
	public final void onThreadComplete() {

		synchronized (coolingMgr.listListener) {
			Iterator<CoolingListener> iterator = coolingMgr.listListener.iterator();
			while (iterator.hasNext()) {
				CoolingListener listener = iterator.next();
				listener.onCoolingEnd(kill);
			}
		}
		// Cleared only after all listeners have run, so a listener that reads bWork inside
		// onCoolingEnd still sees its earlier value.
		coolingMgr.bWork = false;
	}

	@Override
	public final void onThreadWork() {

		coolingMgr.startCoolingSyn( this.kill, this.rootKillLevel, this.reserved);
	}

}
