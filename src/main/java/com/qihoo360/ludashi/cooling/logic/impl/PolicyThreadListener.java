/*
 * Thread-task callback whose work step loads the policy manager's data on the task's thread, then
 * iterates the manager's listener list while holding that list's lock.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

final class PolicyThreadListener implements IXThreadTaskListener {
	final PolicyMgr policyMgr;

	PolicyThreadListener(PolicyMgr policyMgr) {
		this.policyMgr = policyMgr;
	}

	@Override
	public final void onThreadWork() {
		policyMgr.load();
	}

	@Override
	public final void onThreadComplete() {
		synchronized (policyMgr.listListener) {
			for (Object listener : policyMgr.listListener) {
			}
		}
	}
}
