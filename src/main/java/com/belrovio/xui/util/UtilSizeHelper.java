/*
 * Converts a dp size to whole pixels for the device's density.
 */
package com.belrovio.xui.util;

import android.content.Context;

public class UtilSizeHelper {
	
	// dp 转 px，按屏幕密度换算并四舍五入
	public static int dpTopx(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * scale + 0.5f);
	}
}
