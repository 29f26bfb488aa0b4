/*
 * Runnable that calls AppInitializer.init for the splash screen.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.qihoo360.ludashi.cooling.AppInitializer;

final class SplashInitRunnable implements Runnable {
	final SplashActivity activity;

	SplashInitRunnable(SplashActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void run() {
		AppInitializer.init();
	}
}
