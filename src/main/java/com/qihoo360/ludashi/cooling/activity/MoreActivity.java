/*
 * Builds the settings screen: a navigation bar with a back button, two switches seeded from
 * AppPrefs, and entries for problems, upgrade checking, feedback and about. Each control gets a
 * listener that holds this activity, which is how clicks reach the other screens and settings. An
 * upgrade listener is added to the UpgradeManager from ServiceHub in onCreate and removed in
 * onDestroy, so registration matches the activity's life.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.belrovio.xui.ctrl.XUISwitchButton;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;

public class MoreActivity extends BaseActivity {
	private XUINavigationBar navBar = null;
	XUISwitchButton notifySwitch = null;
	XUISwitchButton alarmSwitch = null;
	private RelativeLayout problemEntry = null;
	private RelativeLayout upgradeEntry = null;
	private RelativeLayout feedbackEntry = null;
	private RelativeLayout aboutEntry = null;
	UpgradeManager upgradeManager = null;
	private UpgradeListener upgradeListener = null;

	protected long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		// Fetched first, because the upgrade listener is added to it at the end of onCreate and
		// removed in onDestroy.
		upgradeManager = (UpgradeManager) ServiceHub.getInstance().queryInterface(UpgradeManager.class);

		navBar = (XUINavigationBar) findViewById(R.id.xuinb);
		navBar.setTitle(getResources().getString(R.string.more));
		navBar.setTitleColor(Color.WHITE);
		navBar.setTitleSize(20);
		// Only the left button is shown, and MoreBackListener receives its clicks.
		navBar.setNeedBtn(true, false);
		navBar.setLeftBtnBackgroundResource(R.drawable.btn_back);
		navBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));
		navBar.setListener(new MoreBackListener(this));

		notifySwitch = (XUISwitchButton) findViewById(R.id.xuisb_notification_icon);
		notifySwitch.setBitmap(R.drawable.switch_button_on_bg, R.drawable.switch_button_off_bg, R.drawable.switch_button_btn);
		notifySwitch.setListener(new NotificationIconSwitchListener(this));
		// The switch's first position comes from the stored notification-icon preference.
		notifySwitch.setCheck(AppPrefs.isOpenNotificationIcon());

		alarmSwitch = (XUISwitchButton) findViewById(R.id.xuisb_alarm_sound);
		alarmSwitch.setBitmap(R.drawable.switch_button_on_bg, R.drawable.switch_button_off_bg, R.drawable.switch_button_btn);
		alarmSwitch.setListener(new AlarmSoundSwitchListener(this));
		// The switch's first position comes from the stored alarm-sound preference.
		alarmSwitch.setCheck(AppPrefs.isOpenAlarmSound());

		problemEntry = (RelativeLayout) findViewById(R.id.rl_problem);
		problemEntry.setOnClickListener(new ProblemEntryClickListener(this));

		upgradeEntry = (RelativeLayout) findViewById(R.id.rl_check_upgrade);
		// The version is put into the upgrade entry's text only when it is non-empty; otherwise
		// the layout's own text stays.
		String version = DeviceInfo.getVersionName();
		if(!TextUtils.isEmpty(version)) {
			String upgradeText = String.format(getString(R.string.check_upgrade), version);
			TextView upgrade = (TextView)findViewById(R.id.tv_check_upgrade);
			upgrade.setText(upgradeText);
		}
		upgradeEntry.setOnClickListener(new CheckUpgradeClickListener(this));

		feedbackEntry = (RelativeLayout) findViewById(R.id.rl_faceback);
		feedbackEntry.setOnClickListener(new MoreFeedbackClickListener(this));

		aboutEntry = (RelativeLayout) findViewById(R.id.rl_about);
		aboutEntry.setOnClickListener(new MoreAboutClickListener(this));

		upgradeListener = new MoreUpgradeListener(this);

		// Added last, after all the views it may touch are set up.
		upgradeManager.addListener(upgradeListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the addListener in onCreate.
		upgradeManager.removeListener(upgradeListener);
	}
}
