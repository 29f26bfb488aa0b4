/*
 * Passes cooling events to a looper's thread: a message whose what is 4096 carries a
 * CoolingItemInfo in obj, and that item goes to every CoolingListener registered on the
 * CoolingMgr.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;

import java.util.Iterator;

final class CoolingMessageHandler extends Handler {
	
	final CoolingMgr coolingMgr;

	CoolingMessageHandler(CoolingMgr mgr, Looper looper) {
		super(looper);
		this.coolingMgr = mgr;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 4096:
			// Iterates while holding the listener list's own monitor, the same lock the other
			// notifiers here take; obj must be a CoolingItemInfo or the cast throws.
			synchronized (coolingMgr.listListener) {
				Iterator<CoolingListener> iterator = coolingMgr.listListener.iterator();
				while (iterator.hasNext()) {
					CoolingListener listener = iterator.next();
					listener.onCoolingItemKilled((CoolingItemInfo)message.obj);
				}
			}
			break;
		default:
			break;
		}
	}

}
