/*
 * Contract for a single wake lock; setWakeLock sets it up by flags and tag before acquire and
 * release are used.
 */
package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXObject;

/**
 * !IMPORTANT:These methods need android.permission.WAKE_LOCK permission.
 * 
 */
public interface IWakeLockTool extends IXObject {
	public boolean setWakeLock(int flags, String tag);

	public void acquire();

	public void release();
}
