/*
 * Replaces ActivityManager.getProcessMemoryInfo when registered as a shadow: callers get an array
 * as long as pids, in the same order, each entry a freshly made Debug.MemoryInfo with its default
 * zero fields.
 */
package com.qihoo360.ludashi.cooling;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric's ActivityManager gives no process memory: this one gives one MemoryInfo per pid.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		// No pids give an empty array; a null array fails on reading its length.
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
		}
		return infos;
	}
}
