/*
 * Clears both window flags in one call with a combined mask and leaves the window's other flags as
 * they are.
 */
package com.qihoo360.ludashi.cooling.support;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup for the main screen: the content stays whole and below the status bar.
 */
public final class WindowFlags {

	public static void apply(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
