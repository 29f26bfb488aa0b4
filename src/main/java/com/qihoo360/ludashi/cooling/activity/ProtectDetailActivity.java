/*
 * Shows the heat-protection detail screen: a switch that mirrors AppPrefs.isProtect, and either a
 * hint layout or a layout with the protection count and the cooling log list. refreshProtect runs
 * on every resume and chooses between them. The static helpers format log values with this
 * activity's string resources.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.belrovio.xui.ctrl.XUISwitchButton;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.util.AppPrefs;

public class ProtectDetailActivity extends BaseActivity {
	private XUINavigationBar navBar;
	XUISwitchButton protectSwitch;
	private View defaultLayout;
	private View normalLayout;
	private TextView hintTitle;
	private TextView hintContent;
	private TextView protectTimes;
	private TextView saveTime;
	private ListView logList;
	private CoolingLogAdapter logAdapter;
	CoolingManager coolingManager = null;

	/**
	 * Fills the temperature-drop text with a double value.
	 */
	static String formatTempDown(ProtectDetailActivity activity, double value) {
		return String.format(activity.getString(R.string.log_item_temp_down), value);
	}

	static String formatTempNow(ProtectDetailActivity activity, int value) {
		return String.format(activity.getString(R.string.log_item_temp_now), value);
	}

	/**
	 * Age in whole minutes. Under 5 gives the just-now text, under 60 gives minutes, under 1440
	 * gives hours, and anything else gives days. Example: 150 minutes gives 2 hours, and 3,000
	 * minutes gives 2 days. A time in the future gives a negative age and so the just-now text.
	 */
	static String formatTime(ProtectDetailActivity activity, long time) {
		int minutes = (int) ((System.currentTimeMillis() - time) / 1000 / 60);
		return minutes < 5 ? activity.getString(R.string.justnow)
				: minutes < 60 ? String.format(activity.getString(R.string.log_item_time_min), minutes)
				: minutes < 1440 ? String.format(activity.getString(R.string.log_item_time_hour), minutes / 60)
				: String.format(activity.getString(R.string.log_item_time_day), minutes / 1440);
	}

	/**
	 * 0 shows the default layout and hides the normal one; any other value does the reverse.
	 */
	private void showLayout(int state) {
		if(state ==0) {
			defaultLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
		} else {
			defaultLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True picks the normal hint texts, false the default ones.
	 */
	private void showHint(boolean normal) {
		if(normal) {
			hintTitle.setText(R.string.normal_description_title);
			hintContent.setText(R.string.normal_description_content);
		} else {
			hintTitle.setText(R.string.default_description_title);
			hintContent.setText(R.string.default_description_content);
		}
	}

	static String formatKillProcess(ProtectDetailActivity activity, int count) {
		return String.format(activity.getString(R.string.log_item_kill_process), count);
	}

	/**
	 * Protection off shows the default hint. Protection on with no log entries shows the normal
	 * hint. Protection on with entries shows the count and refreshes the list.
	 */
	final void refreshProtect() {
		// The switch is reset from the prefs each time, so it matches the stored value.
		protectSwitch.setCheck(AppPrefs.isProtect());
		if(AppPrefs.isProtect()) {
			int count = coolingManager.getCoolingLogItemCount();
			if(count > 0) {
				showLayout(1);
				protectTimes.setText(String.format(getString(R.string.protect_times), count));
				saveTime.setText(String.format(getString(R.string.save_time), 1));
				saveTime.setVisibility(View.INVISIBLE);
				// Tells the list to redraw, since entries may have changed while the screen was
				// away.
				logAdapter.notifyDataSetChanged();
			} else {
				showLayout(0);
				showHint(true);
			}
		} else {
			showLayout(0);
			showHint(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protect_detail);
		// Fetched before the adapter is built and before any onResume uses it.
		coolingManager = (CoolingManager) ServiceHub.getInstance().queryInterface(CoolingManager.class);
		navBar = (XUINavigationBar)findViewById(R.id.xuinb);
		navBar.setTitle(getResources().getString(R.string.hot_protect_title));
		navBar.setTitleColor(Color.WHITE);
		navBar.setTitleSize(20);
		navBar.setNeedBtn(true, false);
		navBar.setLeftBtnBackgroundResource(R.drawable.btn_back);
		navBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));
		navBar.setListener(new ProtectNavListener(this));
		protectSwitch = (XUISwitchButton)findViewById(R.id.switcher);
		protectSwitch.setBitmap(R.drawable.switch_button_on_bg, R.drawable.switch_button_off_bg, R.drawable.switch_button_btn);
		// ProtectSwitchListener receives the switch's toggles.
		protectSwitch.setListener(new ProtectSwitchListener(this));
		defaultLayout = findViewById(R.id.ll_default);
		normalLayout = findViewById(R.id.ll_normal);
		hintTitle = (TextView)findViewById(R.id.tv_hint_title);
		hintContent = (TextView)findViewById(R.id.tv_hint_content);
		protectTimes = (TextView)findViewById(R.id.tv_protect_times);
		saveTime = (TextView)findViewById(R.id.tv_save_time);
		logList = (ListView) findViewById(R.id.lv_logs);
		// The adapter is built with this activity and attached once; refreshProtect only notifies
		// it.
		logAdapter = new CoolingLogAdapter(this);
		logList.setAdapter(logAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the screen matches changes made while it was hidden.
		refreshProtect();
	}
}
