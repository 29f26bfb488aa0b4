/*
 * Each query builds and caches a manager on its first use, and init then loads that manager's
 * saved state.
 */
package com.qihoo360.ludashi.cooling;

import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;

/**
 * Loads the managers' saved state; run once by the splash on its own thread.
 */
public final class AppInitializer {

	public static void init() {
		// Building PopupNotifyManager asks the hub for the upgrade manager. The third line
		// therefore gets that cached, not yet initialized instance, and inits it.
		final ServiceHub serviceHub = ServiceHub.getInstance();
		((CoolingManager) serviceHub.queryInterface(CoolingManager.class)).init();
		((PopupNotifyManager) serviceHub.queryInterface(PopupNotifyManager.class)).init();
		((UpgradeManager) serviceHub.queryInterface(UpgradeManager.class)).init();
	}
}
