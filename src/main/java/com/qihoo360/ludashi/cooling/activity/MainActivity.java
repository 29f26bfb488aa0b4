/*
 * Drives the main temperature screen. onCreate gets the cooling, upgrade and popup services from
 * ServiceHub and wires the views and listeners. onResume registers the cooling listener, redraws
 * and may start a cooling run. updateState redraws everything from currentState plus the manager's
 * current level and temperature, and refreshState replays it with the stored state.
 * showCoolingItem paces the shown process names through the shared handler. onCoolingComplete
 * resets the state, stamps lastCoolTime and opens the completion screen. lastCoolTime feeds
 * isCoolExpired's five-minute window, which gates both auto-cooling and the cool-now button, and
 * it survives recreation through the saved-instance bundle.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingLogItemInfo;
import com.qihoo360.ludashi.cooling.logic.api.CoolingListener;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.support.WindowFlags;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;
import com.qihoo360.ludashi.cooling.util.ServiceController;
import com.qihoo360.ludashi.cooling.util.UpgradeNotifier;
import com.qihoo360.ludashi.cooling.view.UpgradeDialog;
import com.qihoo360.ludashi.cooling.view.ViewTemperature;

public class MainActivity extends BaseActivity {
	private LinearLayout rootLayout = null;
	private XUINavigationBar navBar = null;
	private ViewTemperature temperatureView = null;
	TextView stateLine = null;
	Button coolNowButton = null;
	private Button cancelButton = null;
	private ImageView protectIndicator;
	private TextView closeText;
	View scanView;
	private View normalStateView;

	/**
	 * Last state passed to updateState. It starts at 4096, the value onCoolingComplete also
	 * restores, and 4096 and 4098 are the only values updateState's view switch acts on.
	 */
	int currentState = 4096;
	/**
	 * Taken in onCreate from the right-hand compound drawable of the wait text.
	 */
	AnimationDrawable waitAnimation;
	boolean pendingCool = false;
	/**
	 * Wall-clock time in ms when the last cooling run finished. It is 0 until one finishes, so
	 * isCoolExpired is true at first.
	 */
	long lastCoolTime = 0;

	// Shows the killIndex-th killed item of a run (from 1): the first at once, the 2nd and 3rd kept
	// at least 500 ms and later ones at least 250 ms on screen; returns the time it is shown
	static long showCoolingItem(MainActivity activity, int killIndex, CoolingItemInfo item, long lastTime) {
		// Uses the uptime clock because Handler.postAtTime schedules on that clock, so delayed
		// items line up with the handler's timeline.
		long uptimeMillis = SystemClock.uptimeMillis();
		switch (killIndex) {
			case 1:
				activity.showCoolingText(true, activity.coolingManager.getTemperatureLevel(), item.getProcessName());
				break;
			case 2:
			case 3:
				// Example: the previous item was shown at 10,000 ms and now is 10,200 ms. The gap
				// of 200 is under 500, so the item is posted for 10,500 and 10,500 is returned.
				if (uptimeMillis - lastTime >= 500L) {
					activity.showCoolingText(true, activity.coolingManager.getTemperatureLevel(), item.getProcessName());
					break;
				}
				uptimeMillis = lastTime + 500L;
				activity.handler.postAtTime(new LongDelayItemRunnable(activity, item), uptimeMillis);
				break;
			default:
				// Same pacing with a 250 ms gap. For example, with the previous item at 10,000 and
				// now 10,100, the item is posted for 10,250.
				if (uptimeMillis - lastTime >= 250L) {
					activity.showCoolingText(true, activity.coolingManager.getTemperatureLevel(), item.getProcessName());
					break;
				}
				uptimeMillis = lastTime + 250L;
				activity.handler.postAtTime(new ShortDelayItemRunnable(activity, item), uptimeMillis);
				break;
		}
		// Returns either now or the scheduled time. A caller that feeds this back as lastTime
		// keeps items spaced even when several arrive in a burst.
		return uptimeMillis;
	}

	/**
	 * Stores the state and redraws the screen from it and from the manager's current level and
	 * temperature. A state other than 4096 or 4098 leaves the normal view, the cancel button and the
	 * bar's buttons as they were. A level outside 4097-4100 keeps the old background and colours.
	 */
	final void updateState(int state) {
		// Stored first so refreshState can later redraw the same state.
		currentState= state;

		switch (state) {
			case 4096:
				normalStateView.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				// Same bar-button flags as onCreate sets up.
				navBar.setNeedBtn(false, true);
				break;
			case 4098:
				normalStateView.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				navBar.setNeedBtn(false, false);
				break;
		}

		// Read once and reused for the background, the temperature view and the text below, so all
		// of them agree.
		int level = coolingManager.getTemperatureLevel();
		switch (level) {
			case 4097:
			case 4098:
				rootLayout.setBackgroundResource(R.drawable.main_bg_normal);
				coolNowButton.setTextColor(getResources().getColor(R.color.start_protect_normal));
				break;
			case 4099:
				rootLayout.setBackgroundResource(R.drawable.main_bg_high);
				coolNowButton.setTextColor(getResources().getColor(R.color.start_protect_high));
				break;
			case 4100:
				rootLayout.setBackgroundResource(R.drawable.main_bg_critical);
				coolNowButton.setTextColor(getResources().getColor(R.color.start_protect_critical));
				break;
		}

		// The temperature view gets the state, the level and the reading as text.
		String txt = String.valueOf(coolingManager.getTemperature());
		// main view
		temperatureView.setLayoutVisibility(state);
		temperatureView.applyLevelStyle(level);
		temperatureView.setNumber(txt);

		// service command
		ServiceController.startUpdateIcon(false);

		// The guide line is written here only for state 4096; state 4098 uses the running text
		// instead.
		if (state == 4096) {
			switch(level) {
			case 4098:
			case 4097:
				// With no log entries, the default guide text is shown. With entries, the text is
				// built from log entry 0.
				if(coolingManager.getCoolingLogItemCount() > 0) {
					CoolingLogItemInfo info = coolingManager.queryCoolingLogItemByIndex(0);
					// A null entry leaves the line's previous text in place.
					if(info != null) {
						// Age of log entry 0 in whole minutes; Math.abs keeps it non-negative even
						// if the entry's time is ahead of the clock. Example: 90 minutes gives 1
						// with the hour string, and 3,000 minutes gives 3000/60/24 = 2 with the
						// day string.
						int minutes = (int) (Math.abs(info.getTime() - System.currentTimeMillis()) / 60000);
						String coolingTxt;
						if(minutes < 5) {
							coolingTxt = getString(R.string.last_cool_time_justnow);
						} else if(minutes < 60) {
							coolingTxt = String.format(getString(R.string.last_cool_time_min), minutes);
						} else if(minutes < 60 * 24){
							coolingTxt = String.format(getString(R.string.last_cool_time_hour), minutes / 60);
						} else {
							coolingTxt = String.format(getString(R.string.last_cool_time_day), minutes / 60 / 24);
						}
						stateLine.setText(coolingTxt);
					}
				} else {
					stateLine.setText(R.string.default_guide);
				}
				break;
			case 4099:
			case 4100:
				// Hot, and no run has finished in the last five minutes, so the guide text shows
				// how many items there are to cool.
				if(isCoolExpired()) {
					String txtHot = getString(R.string.guide_temp_high);
					// A count of zero or less falls back to the last positive count seen. Before
					// any positive count, lastItemCount is still 0, so 0 is shown.
					int count = coolingManager.getCoolingItemCount();
					if (count <= 0) {
						count = lastItemCount;
					} else {
						lastItemCount = count;
					}
					txtHot = String.format(txtHot, count);
					stateLine.setText(txtHot);
				} else {
					// Hot but cooled within five minutes: the finished description for that level
					// is shown.
					if (level == 4099) {
						stateLine.setText(R.string.finish_cool_description_high);
					} else if (level == 4100) {
						stateLine.setText(R.string.finish_cool_description_critical);
					}
				}
				break;
			}
		} else if(state == 4098) {
			showCoolingText(false, level, "");
		}
		// The button is hidden only while the level is 4099 or 4100 and the last run finished
		// under five minutes ago. Otherwise it is visible.
		coolNowButton.setVisibility((level == 4100 || level == 4099) && !isCoolExpired() ? View.INVISIBLE : View.VISIBLE);

		// The protect indicator and the close text are re-read from the prefs on every redraw.
		boolean isProtect = AppPrefs.isProtect();
		protectIndicator.setImageResource(isProtect ? R.drawable.protect_on : R.drawable.protect_off);
		closeText.setVisibility(isProtect ? View.GONE : View.VISIBLE);
	}
	/**
	 * At level 4097 or 4098, writes the checking text. At 4099 or 4100, writes the killing text
	 * with the name when killing is true, else the pre-cool text. Any other level leaves the line
	 * unchanged.
	 */
	final void showCoolingText(boolean killing, int level, String name) {
		switch (level) {
		case 4098:
		case 4097:
			stateLine.setText(R.string.checking_process);
			break;
		case 4099:
		case 4100:
			if (killing) {
				stateLine.setText(String.format(getString(R.string.killing_process), name));
			} else {
				stateLine.setText(R.string.pre_cool);
			}
			break;
		}
	}

	/**
	 * Redraws with the stored state, for example on resume.
	 */
	final void refreshState() {
		updateState(currentState);
	}

	/**
	 * True once more than 300,000 ms (five minutes) have passed since lastCoolTime. It is also
	 * true while lastCoolTime is still 0.
	 */
	final boolean isCoolExpired() {
		return System.currentTimeMillis() - lastCoolTime > 300000L;
	}
	/**
	 * Starts an asynchronous run only at level 4099 or 4100; at other levels nothing happens.
	 */
	final void startCoolingIfHot() {
		boolean isHot = coolingManager.getTemperatureLevel() == 4099 || coolingManager.getTemperatureLevel() == 4100;
		if(isHot){
			coolingManager.startCoolingAsyn(false, 4099, true);
		}
	}

	/**
	 * Request code 4097 is what onActivityResult matches. The first-use flag is still set here,
	 * because it is only cleared in onActivityResult.
	 */
	static void onCoolingComplete(MainActivity activity) {
		activity.pendingCool = false;
		activity.currentState = 4096;
		activity.lastCoolTime = System.currentTimeMillis();
		activity.startActivityForResult(new Intent(activity, CoolCompleteActivity.class), 4097);
		if (AppPrefs.isFirstUse()) {
			AppPrefs.setProtect(true);
			ServiceController.startCoolingService();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the completion screen counts. Within five minutes of the run,
		// reCheckTask is scheduled 30 s later.
		if(requestCode == 4097 && resultCode == RESULT_OK) {
			if(!isCoolExpired()){
				handler.postDelayed(reCheckTask, 30 * 1000);
			}
			// First use is marked done here rather than in onCoolingComplete, so both see the flag
			// for the same run. The guide starts 500 ms later, and only if DeviceInfo reports the
			// permission editor.
			if(AppPrefs.isFirstUse()) {
				AppPrefs.markFirstUseDone();
				if(DeviceInfo.hasPermissionEditor()) {
					handler.postDelayed(new MainGuideStarter(this), 500);
				}
			}
		}
	}

	/**
	 * Created in onCreate on the UI thread. It is shared by item pacing, reCheckTask and the guide
	 * start.
	 */
	Handler handler = null;
	CoolingManager coolingManager = null;
	private CoolingListener coolingListener = null;
	PopupNotifyManager popupPolicy = null;
	/**
	 * Last positive item count, used when the manager reports none.
	 */
	private int lastItemCount = 0;
	Runnable reCheckTask = new MainStatusChecker(this);
	Runnable finishCoolRunnable = new MainFinishCoolRunnable(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		WindowFlags.apply(getWindow());

		// Must exist before any callback posts to it; new Handler() binds to the UI thread's
		// looper here.
		handler = new Handler();
		// Restores lastCoolTime under the same key onSaveInstanceState writes, so the five-minute
		// window survives recreation.
		if(savedInstanceState != null) {
			lastCoolTime = savedInstanceState.getLong("last_cool_time");
		}

		navBar = (XUINavigationBar) findViewById(R.id.xuinb);
		navBar.setTitle(R.drawable.main_navigation_bar_title);
		navBar.setNeedBtn(false, true);
		navBar.setRightBtnBackgroundResource(R.drawable.btn_more);
		navBar.setListener(new MainNavListener(this));

		coolNowButton = (Button) findViewById(R.id.btn_cool_now);
		coolNowButton.setOnClickListener(new MainCoolClickListener(this));
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new MainCancelClickListener(this));

		protectIndicator = (ImageView) findViewById(R.id.iv_onoff_indicator);
		closeText = (TextView) findViewById(R.id.tv_close);
		findViewById(R.id.rl_protect_detail_entry).setOnClickListener(new MainProtectClickListener(this));

		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		temperatureView = (ViewTemperature)findViewById(R.id.vt);
		stateLine = (TextView) findViewById(R.id.tv_state_line);
		scanView = findViewById(R.id.ll_scan);
		TextView waitView = (TextView) findViewById(R.id.tv_wait);
		// Index 2 of getCompoundDrawables is the right-hand drawable, cast to AnimationDrawable.
		waitAnimation = (AnimationDrawable) (waitView.getCompoundDrawables()[2]);
		normalStateView = findViewById(R.id.state_normal);

		popupPolicy = (PopupNotifyManager) ServiceHub.getInstance().queryInterface(PopupNotifyManager.class);

		coolingManager = (CoolingManager) ServiceHub.getInstance().queryInterface(CoolingManager.class);
		// Created here but registered only in onResume; onDestroy removes it.
		coolingListener = new MainCoolingCallback(this);

		upgradeManager = (UpgradeManager) ServiceHub.getInstance().queryInterface(UpgradeManager.class);
		upgradeListener = new MainUpgradeListener(this);
		// Registered once per creation and removed in onDestroy.
		upgradeManager.addListener(upgradeListener);
		upgradeManager.startCheckUpgrade("MainActivity");
		// Reports a start event carrying the current temperature.
		NetworkHelper.reportStats("http://s1.stats.example/cooling?", String.format("type=%s&temp=%d&", "cooling_start", coolingManager.getTemperature()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
		// Saves the manager before its listeners are detached.
		coolingManager.save();
		coolingManager.removeListener(coolingListener);
		Log.d("MainActivity", "Remove CoolMgrListener");
		upgradeManager.removeListener(upgradeListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so code holding the activity can tell it is not in front.
		resumed = false;
	}

	private UpgradeListener upgradeListener;
	UpgradeManager upgradeManager;
	boolean resumed;
	@Override
	protected void onResume() {
		super.onResume();
		ServiceController.cancelNotification();
		resumed = true;
		Log.d("MainActivity", "Add CoolMgrListener");
		// Added before refreshState, then the screen is redrawn from current readings.
		coolingManager.addListener(coolingListener);
		refreshState();
		// Auto-cooling needs the five-minute window to have passed, and startCoolingIfHot also
		// needs a hot level.
		if (isCoolExpired()) {
			startCoolingIfHot();
		}
		if(popupPolicy.isNeedPopupDialog(4100)) {
			showUpgradeDialog();
		}
	}

	final void showUpgradeDialog() {
		// Clears any pending upgrade notification before the dialog replaces it.
		UpgradeNotifier.cancelUpgradeNotification();
		final UpgradeDialog dialog = new UpgradeDialog(MainActivity.this);
		dialog.setResID(R.layout.dialog_upgrade);
		dialog.setListener(new MainUpgradeDialogListener(this, dialog));
		dialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("last_cool_time", lastCoolTime);
	}
}
