/*
 * Thread-task callback whose work step loads the upgrade manager's data on the task's thread, then
 * iterates the manager's listener list while holding its lock.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

final class UpgradeThreadListener implements IXThreadTaskListener {
	final UpgradeMgr upgradeMgr;

	UpgradeThreadListener(UpgradeMgr upgradeMgr) {
		this.upgradeMgr = upgradeMgr;
	}

	@Override
	public final void onThreadWork() {
		upgradeMgr.load();
	}

	@Override
	public final void onThreadComplete() {
		synchronized (upgradeMgr.listListener) {
			for (Object listener : upgradeMgr.listListener) {
			}
		}
	}
}
