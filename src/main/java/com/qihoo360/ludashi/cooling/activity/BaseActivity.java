/*
 * A common parent, so listeners in this package can close their screen through goBack.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;

/**
 * Base of every screen.
 */
public class BaseActivity extends Activity {

	/**
	 * Leaves the screen; called by the navigation bar listeners.
	 */
	final void goBack() {
		finish();
	}
}
