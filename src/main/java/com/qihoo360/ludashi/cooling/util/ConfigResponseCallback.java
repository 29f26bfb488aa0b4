/*
 * Handles the cloud config JSON response. It passes the data to the base callback first, then
 * stores data.guide_dl_lds in AppPrefs, but only when errno is 0.
 */
package com.qihoo360.ludashi.cooling.util;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

final class ConfigResponseCallback extends AjaxCallback {

	@Override
	public void callback(String url, Object data, AjaxStatus status) {
		final JSONObject jsonObject = (JSONObject)data;
		super.callback(url, jsonObject, status);

		// A missing errno reads as -1, so it is treated as a failed response.
		if (jsonObject != null && jsonObject.optInt("errno", -1) == 0) {
			final JSONObject dataObject = jsonObject.optJSONObject("data");
			if (dataObject != null) {
				AppPrefs.setDownloadLds(dataObject.optBoolean("guide_dl_lds", false));
			}
		}
	}
}
