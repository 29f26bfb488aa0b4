package com.qihoo360.ludashi.cooling.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainCoolTest {
	@Test
	public void coolNowOnAHotPhoneKillsAndCompletes() throws Exception {
		Device.server();
		Device.battery(45, 80);
		Device.processes("com.example.game", "com.example.video");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CoolingMgr mgr = (CoolingMgr) ServiceHub.getInstance().queryInterface(CoolingManager.class);
		Device.waitFor(() -> !mgr.isWork(), 5000);
		main.coolNowButton.performClick();
		Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 15000);
		assertEquals(CoolCompleteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ActivityManager am = (ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
		System.out.println("killed: " + shadowOf(am).getBackgroundPackage());
		assertEquals(2, mgr.getCoolingItemCount());
		assertEquals(1, mgr.getCoolingLogItemCount());
	}
}
