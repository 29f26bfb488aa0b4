/*
 * Sets up the splash screen: the channel logo, an optional cloud-config fetch, and two background
 * starts. One start is a thread task through XFactory with SplashTaskListener, and the other is a
 * plain thread running SplashInitRunnable; both are given this activity.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.util.UtilApp;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;

public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ImageView imageView = (ImageView)findViewById(R.id.iv_channel_logo);
		String channel = DeviceInfo.getChannel();
		// The logo is visible only when the channel equals "360"; any other or missing channel
		// gets INVISIBLE.
		if (TextUtils.equals("360", channel))
			imageView.setVisibility(View.VISIBLE);
		else
			imageView.setVisibility(View.INVISIBLE);


		// Fetches only while AppPrefs still asks for the guide and the named package is not
		// installed.
		if(AppPrefs.isNeedGuide() && !UtilApp.isAppInstalled(getApplicationContext(), "com.ludashi.benchmark")){
			NetworkHelper.fetchCloudConfig();
		}

		((IXThreadTask)XFactory.getInstance().queryInterface(IXThreadTask.class)).start(new SplashTaskListener(this));

		// Runs separately from the thread task above, and no order between the two is set here.
		new Thread(new SplashInitRunnable(this)).start();
	}
}
