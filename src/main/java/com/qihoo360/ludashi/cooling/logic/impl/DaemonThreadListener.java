/*
 * Thread-task callback whose work step, run on the task's thread, calls the daemon manager's
 * native proxy, while completion does nothing.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

final class DaemonThreadListener implements IXThreadTaskListener {
	final DaemonMgr daemonMgr;

	DaemonThreadListener(DaemonMgr daemonMgr) {
		this.daemonMgr = daemonMgr;
	}

	@Override
	public final void onThreadWork() {
		daemonMgr.nativeDaemonProxy();
	}

	@Override
	public final void onThreadComplete() {
	}
}
