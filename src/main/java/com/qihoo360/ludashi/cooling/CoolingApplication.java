/*
 * Wires the application context into the static helpers and factories, then makes ServiceHub the
 * factory that UtilJson uses to rebuild saved objects.
 */
package com.qihoo360.ludashi.cooling;

import android.app.Application;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.util.UtilRoot;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;
import com.qihoo360.ludashi.cooling.util.ServiceController;
import com.qihoo360.ludashi.cooling.util.UpgradeNotifier;

/**
 * Hands every static helper and both factories the application context before any screen,
 * service or receiver runs.
 */
public class CoolingApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		XFactory.setApplication(this);
		AppPrefs.setContext(this);
		DeviceInfo.setContext(this);
		NetworkHelper.setContext(this);
		ServiceController.setContext(this);
		UpgradeNotifier.setContext(this);
		// ServiceHub keeps the context in a static field and passes it to every manager it builds.
		// It must therefore be set before UtilJson can make the hub build one.
		ServiceHub.setContext(this);
		UtilRoot.setDefaultRoot();
		// The saved cooling log names its items by the app's own types, which only ServiceHub maps.
		UtilJson.setFactory(ServiceHub.getInstance());
	}
}
