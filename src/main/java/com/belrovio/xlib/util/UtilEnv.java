/*
 * Shared tuning values and the platform SDK level; VALUE_INT_BUFFER_SIZE sets the chunk size
 * RootCommand uses when reading process output.
 */
package com.belrovio.xlib.util;

import android.os.Build;

public class UtilEnv {
	public static int VALUE_INT_BUFFER_SIZE = 1024;
	public static int VALUE_INT_SECONDARY_SERVER_MEM = 16 * 1024 * 1024;

	public static int getAndroidVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
}
