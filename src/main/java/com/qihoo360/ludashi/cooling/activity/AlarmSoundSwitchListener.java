/*
 * Saves the alarm-sound switch to AppPrefs whenever it changes; the two touch callbacks do
 * nothing.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUISwitchButton.IXUISwitchButtonListener;
import com.qihoo360.ludashi.cooling.util.AppPrefs;

/**
 * Stores the alarm-sound switch.
 */
final class AlarmSoundSwitchListener implements IXUISwitchButtonListener {
	final MoreActivity activity;

	AlarmSoundSwitchListener(MoreActivity p_activity) {
		super();
		activity = p_activity;
	}

	@Override
	public final void OnCheckChanged() {
		// OnCheckChanged carries no value, so the new state is read back from the activity's
		// switch.
		AppPrefs.setOpenAlarmSound(activity.alarmSwitch.getCheck());
	}

	@Override
	public final void OnTouchEndWork() {
	}

	@Override
	public final void OnTouchStartWork() {
	}
}
