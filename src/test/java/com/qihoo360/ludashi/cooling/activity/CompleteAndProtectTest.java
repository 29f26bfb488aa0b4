/*
 * Robolectric tests for the completion screen and the protection detail screen. Both read the
 * results of a real cooling pass run through the shared CoolingMgr. Each test first calls cool,
 * which seeds the stub server, the battery temperature and two running processes, then waits until
 * the pass is over. The first test checks the completion result and both nav buttons. The second
 * checks that the protection switch turns on at a tap but turns off only after a confirm dialog.
 */
package com.qihoo360.ludashi.cooling.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;
import com.qihoo360.ludashi.cooling.service.CoolingService;
import com.qihoo360.ludashi.cooling.util.AppPrefs;

import cc.af326.jc351dtr.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CompleteAndProtectTest {
	/** One cooling pass that ends two processes on a phone at the given temperature. */
	private static CoolingMgr cool(int celsius) throws Exception {
		Ui.server();
		Device.battery(celsius, 80);
		Device.processes("com.example.game", "com.example.video");
		CoolingMgr mgr = Ui.cooling();
		// The pass runs on other threads, so nothing about its outcome can be read until the wait
		// below.
		mgr.startCoolingAsyn(true, 4099, true);
		// Polls for up to 10000 ms until the manager leaves work; the log count and result text
		// asserted later come from this finished pass.
		Device.waitFor(() -> !mgr.isWork(), 10000);
		return mgr;
	}

	@Test
	public void completionScreenShowsThePassAndLeadsToTheFaq() throws Exception {
		cool(45);
		CoolCompleteActivity complete = Robolectric.buildActivity(CoolCompleteActivity.class).setup().get();
		assertEquals(View.VISIBLE, complete.findViewById(R.id.fl_ok).getVisibility());
		assertEquals(View.GONE, complete.findViewById(R.id.fl_static).getVisibility());
		// The result text is formatted with 2, the two processes cool always seeds, together with
		// 0.4.
		assertEquals(complete.getString(R.string.cool_complete_result, 2, 0.4), Ui.text(complete, R.id.tv_result));
		Ui.nav(complete, true);
		Intent faq = shadowOf(complete).getNextStartedActivity();
		assertEquals(ProblemActivity.class.getName(), faq.getComponent().getClassName());
		// After a pass at 45 degrees the FAQ opens with expand_id 0, and after the second pass at
		// 33 degrees it opens with 1, so the chosen entry follows the temperature of the latest
		// pass.
		assertEquals(0, faq.getIntExtra("expand_id", -1));
		cool(33);
		Ui.nav(complete, true);
		assertEquals(1, shadowOf(complete).getNextStartedActivity().getIntExtra("expand_id", -1));
		// The left nav button finishes the screen with RESULT_OK.
		Ui.nav(complete, false);
		assertTrue(complete.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
	}

	@Test
	public void protectionSwitchesOnAtOnceAndOffOnlyAfterConfirming() throws Exception {
		CoolingMgr mgr = cool(45);
		ProtectDetailActivity detail = Robolectric.buildActivity(ProtectDetailActivity.class).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_default).getVisibility());
		assertEquals(detail.getString(R.string.default_description_title), Ui.text(detail, R.id.tv_hint_title));

		// Clears the recorded services so the next started service read below is the one the
		// switch tap caused.
		Ui.app().clearStartedServices();
		// A tap at the right end of the switch turns protection on at once, with no dialog.
		Ui.tap(detail.protectSwitch, 1);
		assertTrue(AppPrefs.isProtect());
		assertFalse(AppPrefs.isFirstUse());
		assertEquals(CoolingService.class.getName(), Ui.app().getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_normal).getVisibility());
		assertEquals(detail.getString(R.string.protect_times, 1), Ui.text(detail, R.id.tv_protect_times));
		ListView logs = detail.findViewById(R.id.lv_logs);
		// One log row, because only the single cool(45) pass has run.
		assertEquals(1, logs.getAdapter().getCount());
		View row = logs.getAdapter().getView(0, null, logs);
		assertEquals(detail.getString(R.string.log_item_kill_process, 2), ((TextView) row.findViewById(R.id.tv_kill_process)).getText().toString());
		assertEquals(detail.getString(R.string.log_item_temp_now, 45), ((TextView) row.findViewById(R.id.tv_temp_now)).getText().toString());
		// Runs a second of delayed main-thread work to show that switching on starts no other
		// screen in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(detail).getNextStartedActivity());

		// A tap at the left end only opens a confirm dialog; cancelling it leaves both the pref
		// and the switch on.
		Ui.tap(detail.protectSwitch, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Ui.click(dialog, "dialog_button_cancel");
		assertFalse(dialog.isShowing());
		assertTrue(AppPrefs.isProtect());
		assertTrue(detail.protectSwitch.getCheck());

		// The notification icon is turned on first so the test can show that confirming the
		// turn-off clears it too.
		AppPrefs.setOpenNotificationIcon(true);
		Ui.tap(detail.protectSwitch, 0);
		dialog = ShadowDialog.getLatestDialog();
		Ui.click(dialog, "dialog_button_ok");
		assertFalse(dialog.isShowing());
		assertFalse(AppPrefs.isProtect());
		assertFalse(AppPrefs.isOpenNotificationIcon());
		// Confirming stops CoolingService and puts the screen back in its default layout.
		assertEquals(CoolingService.class.getName(), Ui.app().getNextStoppedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_default).getVisibility());
		assertEquals(detail.getString(R.string.default_description_title), Ui.text(detail, R.id.tv_hint_title));
	}
}
