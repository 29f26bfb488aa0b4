/*
 * Hands out the app's logic/api objects. Managers are built on their first query with the static
 * context and kept in managers; items skip the cache. Both overloads go through the synchronized
 * one-argument form, which also guards the cache. setContext must run before the first manager is
 * built, or that manager gets a null context; the application sets it in onCreate.
 */
package com.qihoo360.ludashi.cooling;

import android.content.Context;

import com.belrovio.xlib.xlib.intf.IXFactory;
import com.belrovio.xlib.xlib.intf.IXObject;
import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingLogItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.api.DaemonManager;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeItem;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingItem;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingLogItem;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;
import com.qihoo360.ludashi.cooling.logic.impl.DaemonMgr;
import com.qihoo360.ludashi.cooling.logic.impl.PolicyMgr;
import com.qihoo360.ludashi.cooling.logic.impl.UpgradeMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's factory for its logic/api types, as XFactory is for xlib's. Managers are built once
 * with the application context and cached; items are new on every call. A type that is not listed
 * or can't be built gives null. Calls are serialized, so a manager is never built twice.
 */
public final class ServiceHub implements IXFactory {

	private static ServiceHub instance = null;
	private static Context context = null;
	private final Map<Class, IXObject> managers = new HashMap<Class, IXObject>();

	public static synchronized ServiceHub getInstance() {
		if (instance == null) {
			instance = new ServiceHub();
		}
		return instance;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	/**
	 * The lock is reentrant. PolicyMgr's queries back into the hub, made on the same thread while
	 * it is built, therefore go ahead and cache what they build instead of blocking.
	 */
	@Override
	public synchronized IXObject queryInterface(Class interfaceClass) {
		// A null class finds nothing here and matches no branch, so it gives null.
		IXObject object = managers.get(interfaceClass);
		if (object != null) {
			return object;
		}
		try {
			// Items return from their own branch and never reach the put below, so each call
			// yields a new object.
			if (interfaceClass == CoolingItemInfo.class) {
				return new CoolingItem();
			} else if (interfaceClass == CoolingLogItemInfo.class) {
				return new CoolingLogItem();
			} else if (interfaceClass == UpgradeItem.class) {
				return new com.qihoo360.ludashi.cooling.logic.impl.UpgradeItem();
			} else if (interfaceClass == CoolingManager.class) {
				object = new CoolingMgr(context);
			} else if (interfaceClass == PopupNotifyManager.class) {
				// PolicyMgr asks this hub for the cooling and upgrade managers while it is built.
				object = new PolicyMgr(context);
			} else if (interfaceClass == UpgradeManager.class) {
				object = new UpgradeMgr(context);
			} else if (interfaceClass == DaemonManager.class) {
				object = new DaemonMgr(context);
			}
		} catch (Throwable e) {
			// A failing constructor is only logged. object stays null, nothing is cached, and the
			// next query tries to build it again.
			e.printStackTrace();
		}
		if (object != null) {
			managers.put(interfaceClass, object);
		}
		return object;
	}

	/**
	 * The name must be the simple name of the implementation the hub hands out, e.g.
	 * "CoolingLogItem" for CoolingLogItemInfo; any other name gives null.
	 */
	@Override
	public IXObject queryInterface(Class interfaceClass, String strImplementClass) {
		IXObject object = queryInterface(interfaceClass);
		// Both UpgradeItem types have the simple name UpgradeItem, so that name works for
		// UpgradeItem.class. An item built by the line above is dropped when the name does not
		// match.
		if (object != null && object.getClass().getSimpleName().equals(strImplementClass)) {
			return object;
		}
		return null;
	}
}
