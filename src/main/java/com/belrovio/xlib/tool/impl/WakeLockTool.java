/*
 * Wraps one PowerManager wake lock that setWakeLock builds from the caller's flags and a non-empty
 * tag, and that acquire and release then act on. setWakeLock must succeed before acquire or
 * release is called, because both call methods on the field directly.
 */
package com.belrovio.xlib.tool.impl;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.belrovio.xlib.tool.intf.IWakeLockTool;

public class WakeLockTool implements IWakeLockTool {
	private Context context = null;
	private PowerManager.WakeLock wakeLock = null;

	public WakeLockTool(Context context) {
		this.context = context;
		_init();
	}

	private void _init() {

	}

	@Override
	public void acquire() {
		wakeLock.acquire();
	}

	@Override
	public void release() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public boolean setWakeLock(int flags, String tag) {
		boolean bRes = false;
		// A null or empty tag returns false and leaves any earlier lock as it was.
		if (!TextUtils.isEmpty(tag)) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// a lock still held is released before it is replaced
			if (null != wakeLock && wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = pm.newWakeLock(flags, tag);
			// The result is true only when the system handed back a lock object.
			bRes = (null != wakeLock);
		}
		return bRes;
	}
}
