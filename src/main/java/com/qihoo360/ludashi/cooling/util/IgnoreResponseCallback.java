/*
 * Accepts any response and does nothing with it, for requests whose result is not needed.
 */
package com.qihoo360.ludashi.cooling.util;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

final class IgnoreResponseCallback extends AjaxCallback {

	@Override
	public void callback(String url, Object data, AjaxStatus status) {
	}
}
