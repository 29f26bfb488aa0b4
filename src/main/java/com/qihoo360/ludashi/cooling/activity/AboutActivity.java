/*
 * Builds the About screen: it styles the navigation bar with only a left back button, hands its
 * events to AboutBackListener, then fills in the version line.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		XUINavigationBar navBar = (XUINavigationBar) findViewById(R.id.xuinb);
		navBar.setTitle(getResources().getString(R.string.about_title));
		navBar.setTitleColor(Color.WHITE);
		navBar.setTitleSize(20);
		navBar.setNeedBtn(true, false);
		navBar.setLeftBtnBackgroundResource(R.drawable.btn_back);
		navBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));
		navBar.setListener(new AboutBackListener(this));

		TextView version = (TextView) findViewById(R.id.tv_version);
		// about_version is a format string; the version name is read from DeviceInfo and
		// substituted when the screen is created.
		version.setText(String.format(getString(R.string.about_version), DeviceInfo.getVersionName()));
	}
}
