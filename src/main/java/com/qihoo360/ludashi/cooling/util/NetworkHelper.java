package com.qihoo360.ludashi.cooling.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.belrovio.xlib.util.UtilEncrypt;

import org.json.JSONObject;

/**
 * Network checks and one-way HTTP calls. setContext must run first.
 */
public final class NetworkHelper {

	private static Context context = null;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public static boolean isWifiConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info.isConnected();
	}

	/**
	 * An empty url sends nothing. The url and query are joined as-is in front of "mid=", so
	 * together they must end with the query separator.
	 */
	public static void reportStats(String url, String query) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		AQuery aQuery = new AQuery(context);
		final String deviceId = DeviceInfo.getDeviceId();
		// The raw device ID goes through encryptMD5 before it is put into the query.
		final String mid = UtilEncrypt.encryptMD5(deviceId);
		// The url and query become part of the format string, so any '%' in them is read as a
		// format specifier.
		final String fullUrl = String.format(url + query + "mid=%s&brand=%s&model=%s&os=%s&channel=%s&appver=%d", mid,
				Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, DeviceInfo.getChannel(),
				DeviceInfo.getVersionCode());
		aQuery.ajax(fullUrl, String.class, new IgnoreResponseCallback());
	}
	
	public static void fetchCloudConfig() {
		final String fullUrl = String.format("http://www.cloud-config.example/cms/jiangwen/cloud_config.php?" +
				"channel=%s&appver=%d", DeviceInfo.getChannel(), DeviceInfo.getVersionCode());
		AQuery aQuery = new AQuery(context);
		aQuery.ajax(fullUrl, JSONObject.class, new ConfigResponseCallback());
	}
}
