/*
 * Checks PolicyMgr's decisions, using the instance registered as PopupNotifyManager. The decisions
 * are whether a cooling event needs cooling, whether to play music or push the notification icon
 * at a given day and hour, and when to show, download or check for an upgrade. Inputs come from
 * Device (reading, charge, Wi-Fi, storage), from UpgradeMgr's upgradeItem, from an APK placed in
 * external files, and from Robolectric's clock. CoolingMgrTest.back rewinds the policy's DelayTool
 * fields to pass half-hour and day gates. The policy keeps state between calls, so each assertion
 * depends on the calls before it.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import static com.qihoo360.ludashi.cooling.logic.impl.CoolingMgrTest.back;
import static org.junit.Assert.*;

import android.text.format.Time;

import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PolicyMgrTest {
	private static PolicyMgr policy() {
		return (PolicyMgr) ServiceHub.getInstance().queryInterface(PopupNotifyManager.class);
	}

	/** Time.setToNow reads Robolectric's clock: moves it on to that day of the month and hour. */
	private static void at(int day, int hour) {
		Time time = new Time();
		// Steps in 30-minute increments and checks after each step, so the clock always moves
		// forward at least once. A target day earlier than today is reached only in a later month.
		do {
			ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
			time.setToNow();
		} while (time.monthDay != day || time.hour != hour);
	}

	@Test
	public void eachCoolingEventWaitsHalfAnHourOnItsOwn() throws Exception {
		PolicyMgr policy = policy();
		Device.battery(34, 50);
		// At 34 neither 4100 nor 4098 needs cooling.
		assertFalse(policy.isNeedCooling(4100));
		assertFalse(policy.isNeedCooling(4098));
		Device.battery(35, 50);
		// At 35 each of the four events is granted the first time and refused right after, so
		// granting one event does not block another.
		for (int event : new int[] { 4097, 4096, 4099, 4100 }) {
			assertTrue("first " + event, policy.isNeedCooling(event));
			assertFalse("again " + event, policy.isNeedCooling(event));
		}
		// Rewinding only iDelayToolScreenOff past 1800000 ms frees 4097 again but not 4096, so
		// each event has its own half-hour gate.
		back(policy, "iDelayToolScreenOff", 1800001);
		assertTrue(policy.isNeedCooling(4097));
		assertFalse(policy.isNeedCooling(4096));
	}

	@Test
	public void musicAndNotificationIconFollowTheHourAndDay() {
		PolicyMgr policy = policy();
		Device.battery(40, 50);
		at(1, 7);
		// At 7:00 neither music nor the icon is wanted. From 8:00 to 22:00 music is played for
		// 4099 but never for 4098, and at 23:00 it stops.
		assertFalse(policy.isNeedPlayMusic(4099));
		assertFalse(policy.isNeedPushNotificationIcon(4099));
		at(1, 8);
		assertTrue(policy.isNeedPlayMusic(4099));
		assertFalse(policy.isNeedPlayMusic(4098));
		assertFalse(policy.isNeedPushNotificationIcon(4099));
		at(1, 22);
		assertTrue(policy.isNeedPlayMusic(4099));
		at(1, 23);
		assertFalse(policy.isNeedPlayMusic(4099));
		// The icon is not pushed on day 1 or 2, nor on day 3 before 8:00. At 8:00 on day 3 it is
		// pushed once and then refused. It is allowed again at 21:00 on day 5 but refused at 22:00
		// on day 7.
		at(2, 12);
		assertFalse(policy.isNeedPushNotificationIcon(4099));
		at(3, 7);
		assertFalse(policy.isNeedPushNotificationIcon(4099));
		at(3, 8);
		assertTrue(policy.isNeedPushNotificationIcon(4099));
		assertFalse(policy.isNeedPushNotificationIcon(4099));
		at(5, 21);
		assertTrue(policy.isNeedPushNotificationIcon(4099));
		at(7, 22);
		assertFalse(policy.isNeedPushNotificationIcon(4099));
		// At a reading of 34, music is refused even at noon.
		Device.battery(34, 50);
		at(8, 12);
		assertFalse(policy.isNeedPlayMusic(4099));
	}

	@Test
	public void upgradeIsShownOncePerVersionAndDownloadedOnlyOnWifiWithChargeAndSpace() throws Exception {
		PolicyMgr policy = policy();
		UpgradeMgr upgrade = (UpgradeMgr) ServiceHub.getInstance().queryInterface(UpgradeManager.class);
		// With no upgrade known, nothing is shown on app open.
		assertFalse(policy.isNeedShowUpgradeWhenOpenAPP());
		// Offering version 12 makes show-on-open true. The popup dialog stays false because no APK
		// is on disk yet.
		upgrade.upgradeItem.Unserialization(new JSONObject("{\"update\":true,\"data\":{\"new_appver\":12,\"apk_size\":1}}"));
		assertTrue(policy.isNeedShowUpgradeWhenOpenAPP());
		assertFalse(policy.isNeedPopupDialog(4100));
		// Charge 31 with Wi-Fi and storage 256 allows a background download. Charge 30, storage
		// 255 or Wi-Fi off each refuse it on their own.
		Device.battery(40, 31);
		Device.wifi(true);
		Device.storage(256);
		assertTrue(policy.isNeedDownloadAPKBackground());
		Device.battery(40, 30);
		assertFalse(policy.isNeedDownloadAPKBackground());
		Device.battery(40, 31);
		Device.storage(255);
		assertFalse(policy.isNeedDownloadAPKBackground());
		Device.storage(256);
		Device.wifi(false);
		assertFalse(policy.isNeedDownloadAPKBackground());
		Device.wifi(true);
		// cooling_app12.apk in external files counts as the downloaded version 12. Download is
		// then refused, and the dialog is granted once, after which show-on-open is off too.
		File apk = new File(Device.app().getExternalFilesDir(null), "cooling_app12.apk");
		apk.getParentFile().mkdirs();
		assertTrue(apk.createNewFile());
		assertFalse(policy.isNeedDownloadAPKBackground());
		assertTrue(policy.isNeedPopupDialog(4100));
		assertFalse(policy.isNeedPopupDialog(4100));
		assertFalse(policy.isNeedShowUpgradeWhenOpenAPP());
		// A newer version 13 has no file on disk, so it needs downloading again.
		upgrade.upgradeItem.setVersionNew(13);
		assertTrue(policy.isNeedDownloadAPKBackground());
		// After recording 13 and then 12, neither show-on-open nor download is wanted for version
		// 13.
		policy.updatePopupAPPVersion(13);
		policy.updatePopupAPPVersion(12);
		assertFalse(policy.isNeedShowUpgradeWhenOpenAPP());
		assertFalse(policy.isNeedDownloadAPKBackground());
	}

	@Test
	public void upgradeCheckNeedsWifiHalfAnHourApartAndADayAfterAnAcceptedCheck() throws Exception {
		PolicyMgr policy = policy();
		// Without Wi-Fi the check is refused. With Wi-Fi it is still refused until the no-check
		// tool is more than 1800000 ms back.
		assertFalse(policy.isNeedCheckUpgrade(4099));
		Device.wifi(true);
		assertFalse(policy.isNeedCheckUpgrade(4099));
		back(policy, "iDelayToolCheckUpgradeNoCheck", 1800001);
		assertTrue(policy.isNeedCheckUpgrade(4099));
		// After an accepted check, another half-hour alone is not enough.
		back(policy, "iDelayToolCheckUpgradeNoCheck", 1800001);
		assertFalse(policy.isNeedCheckUpgrade(4099));
		back(policy, "iDelayToolCheckUpgradeNoCheck", 1800001);
		// The already-check tool must also be more than 86400000 ms back before the next check is
		// allowed.
		back(policy, "iDelayToolCheckUpgradeAlreadyCheck", 86400001);
		assertTrue(policy.isNeedCheckUpgrade(4099));
	}
}
