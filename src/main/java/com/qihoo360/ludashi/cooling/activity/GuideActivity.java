/*
 * Shows the first-run guide. Its download checkbox is labeled from two string resources and shown
 * only when AppPrefs says so. The guide is marked as shown as soon as onCreate runs, so leaving
 * without tapping Continue still counts as seen.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.qihoo360.ludashi.cooling.util.AppPrefs;

/**
 * First-run guide. The companion download box shows only when the cloud config asked for it.
 */
public class GuideActivity extends BaseActivity {
	CheckBox downloadCheckBox = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		XUINavigationBar navBar = (XUINavigationBar) findViewById(R.id.xuinb);
		navBar.setTitle(getResources().getString(R.string.guide_title));
		navBar.setTitleColor(Color.WHITE);
		navBar.setTitleSize(20);
		navBar.setNeedBtn(false, false);
		navBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));

		downloadCheckBox = (CheckBox) findViewById(R.id.cb_download);
		downloadCheckBox.setText(getString(R.string.guide_download, getString(R.string.ludashi)));
		// GONE also frees the space the box would take, so the layout closes up when the box is
		// hidden.
		downloadCheckBox.setVisibility(AppPrefs.isDownloadLds() ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_continue).setOnClickListener(new GuideContinueListener(this));
		// Later starts go straight to the main screen.
		AppPrefs.markGuideShown();
	}
}
