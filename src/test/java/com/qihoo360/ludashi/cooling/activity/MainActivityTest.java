/*
 * Robolectric tests for the main screen: the temperature readout, the cool-now flow, cancel, the
 * timed recheck and the upgrade offer. open seeds the stub server, the battery temperature and the
 * running processes, then builds a fully set-up activity. Resuming on a hot phone starts a scan,
 * so tests often wait for the shared CoolingMgr from Ui.cooling to go idle before they click or
 * assert. openWithAnUpgradeOffer and assertOffered drive the path where a newer version is
 * downloaded in the background and then offered in a dialog.
 */
package com.qihoo360.ludashi.cooling.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.belrovio.xlib.xlib.impl.XObserver;
import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;
import com.qihoo360.ludashi.cooling.service.CoolingService;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.view.UpgradeDialog;

import cc.af326.jc351dtr.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static ActivityController<MainActivity> open(int celsius, String... processes) throws Exception {
		Ui.server();
		Device.battery(celsius, 80);
		Device.processes(processes);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Digits are drawn as ImageSpans. This returns the ConstantState of the span over the first
	 * character so it can be compared with a resource drawable; it throws if the text is not
	 * Spanned or has no span there.
	 */
	private static Drawable.ConstantState firstDigit(Activity activity, int id) {
		CharSequence text = ((TextView) activity.findViewById(id)).getText();
		return ((Spanned) text).getSpans(0, 1, ImageSpan.class)[0].getDrawable().getConstantState();
	}

	private static void assertLooks(MainActivity main, int background, int color, int state, String degrees,
			int bigDigit, int smallDigit) {
		// Drawables loaded from the same resource share a ConstantState through the resource
		// cache, so assertSame on it checks which image is shown.
		assertSame(main.getDrawable(background).getConstantState(), main.findViewById(R.id.ll_root).getBackground().getConstantState());
		assertEquals(main.getColor(color), main.coolNowButton.getCurrentTextColor());
		assertEquals(main.getString(state), Ui.text(main, R.id.tv_state));
		// The static readout holds the plain digits, such as "28", while its first character is
		// drawn by the big image for that digit.
		assertEquals(degrees, Ui.text(main, R.id.vtit_static));
		assertSame(main.getDrawable(bigDigit).getConstantState(), firstDigit(main, R.id.vtit_static));
		assertSame(main.getDrawable(smallDigit).getConstantState(), firstDigit(main, R.id.vtit_dynamic));
	}

	private static void waitIdle(CoolingMgr mgr) {
		Device.waitFor(() -> !mgr.isWork(), 10000);
	}

	@Test
	public void screenShowsTheLevelTheDigitsAndTheStateLine() throws Exception {
		ActivityController<MainActivity> controller = open(28, "com.example.game", "com.example.video");
		MainActivity main = controller.get();
		// At 28 degrees the screen shows the normal background, colour and state, with num2 images
		// for the leading 2.
		assertLooks(main, R.drawable.main_bg_normal, R.color.start_protect_normal, R.string.state_normal, "28",
				R.drawable.num2_big, R.drawable.num2_blue_small);
		assertEquals(main.getString(R.string.default_guide), main.stateLine.getText().toString());

		// Raises the battery to 56 degrees and pauses and resumes the screen so it reads the
		// temperature again; that resume also starts a scan, hence the wait.
		Device.battery(56, 80);
		controller.pause().resume();
		waitIdle(Ui.cooling());
		assertLooks(main, R.drawable.main_bg_critical, R.color.start_protect_critical, R.string.state_critical, "56",
				R.drawable.num5_big, R.drawable.num5_red_small);
		// The guide line counts the two seeded processes.
		assertEquals(main.getString(R.string.guide_temp_high, 2), main.stateLine.getText().toString());
		assertEquals(View.VISIBLE, main.coolNowButton.getVisibility());
	}

	@Test
	public void coolNowOnAHotPhoneKillsShowsTheNamesLogsAndCompletes() throws Exception {
		MainActivity main = open(45, "com.example.game", "com.example.video").get();
		CoolingMgr mgr = Ui.cooling();
		// Waits out the scan that resume started, so the click below starts a fresh pass.
		waitIdle(mgr);
		List<String> shown = new ArrayList<String>();
		// Records every text the state line takes, so the per-process messages can be checked
		// afterwards in order.
		main.stateLine.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		assertFalse(AppPrefs.isProtect());
		Ui.app().clearStartedServices();
		main.coolNowButton.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_cancel).getVisibility());
		// Polls for up to 15 s for the completion screen; peek leaves the intent queued for the
		// get below.
		Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 15000);
		ShadowActivity.IntentForResult complete = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CoolCompleteActivity.class.getName(), complete.intent.getComponent().getClassName());
		assertEquals(4097, complete.requestCode);
		ActivityManager am = (ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow ActivityManager keeps the last package passed to a kill, so the video package
		// shows that the kills went on to the second process.
		assertEquals("com.example.video", shadowOf(am).getBackgroundPackage());
		String killing = main.getString(R.string.killing_process);
		assertEquals(List.of(String.format(killing, "com.example.game"), String.format(killing, "com.example.video")),
				shown.stream().filter(s -> s.startsWith(killing.substring(0, 3))).collect(Collectors.toList()));
		assertEquals(1, mgr.getCoolingLogItemCount());
		// Finishing a cool-now pass turns protection on and starts CoolingService.
		assertTrue(AppPrefs.isProtect());
		assertEquals(CoolingService.class.getName(), Ui.app().getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void cancelReturnsToNormalAndNoCompletionFollows() throws Exception {
		MainActivity main = open(28, "com.example.game").get();
		View cancel = main.findViewById(R.id.btn_cancel);
		main.coolNowButton.performClick();
		// Right after the click the state line shows the checking message, before any kill.
		assertEquals(main.getString(R.string.checking_process), main.stateLine.getText().toString());
		cancel.performClick();
		// After the cancel, three seconds of main-thread time pass and no completion screen is
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(main).getNextStartedActivity());
		main.coolNowButton.performClick();
		// At a normal temperature with one process, a fresh pass reaches the completion screen
		// within three seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(CoolCompleteActivity.class.getName(), Ui.next(main));

		Device.battery(45, 80);
		// Zeroes lastCoolTime so the screen does not count the previous pass as recent, and the
		// next click starts a real pass at 45 degrees.
		main.lastCoolTime = 0;
		CoolingMgr mgr = Ui.cooling();
		main.coolNowButton.performClick();
		assertTrue(mgr.isWork());
		cancel.performClick();
		// Cancel resets the screen's state at once, while the manager may still be working in the
		// background.
		assertEquals(4096, main.currentState);
		assertEquals(View.INVISIBLE, cancel.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.state_normal).getVisibility());
		waitIdle(mgr);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Even after the background work ends, no killing message is left on the state line.
		assertFalse(main.stateLine.getText().toString().startsWith(main.getString(R.string.killing_process, "")));
	}

	@Test
	public void hotPhoneIsScannedOnResumeAndRecheckedAfterACompletedCooling() throws Exception {
		ActivityController<MainActivity> controller = open(45, "com.example.game");
		MainActivity main = controller.get();
		CoolingMgr mgr = Ui.cooling();
		// Resuming at 45 degrees starts a scan straight away, and the button stays disabled until
		// it ends.
		assertTrue(mgr.isWork());
		assertFalse(main.coolNowButton.isEnabled());
		waitIdle(mgr);
		assertTrue(main.coolNowButton.isEnabled());
		assertEquals(main.getString(R.string.guide_temp_high, 1), main.stateLine.getText().toString());

		main.coolNowButton.performClick();
		Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 15000);
		Intent complete = shadowOf(main).getNextStartedActivity();
		// Delivering RESULT_OK from the completion screen posts reCheckTask and clears the
		// first-use flag.
		shadowOf(main).receiveResult(complete, Activity.RESULT_OK, null);
		assertTrue(main.handler.hasCallbacks(main.reCheckTask));
		assertFalse(AppPrefs.isFirstUse());
		// A pass has just completed, so this resume starts no scan; it hides the button and shows
		// the finished description.
		controller.pause().resume();
		assertFalse(mgr.isWork());
		assertEquals(View.INVISIBLE, main.coolNowButton.getVisibility());
		assertEquals(main.getString(R.string.finish_cool_description_high), main.stateLine.getText().toString());

		// After 31 s reCheckTask is still posted but no scan has begun while the last cooling is
		// recent; once lastCoolTime is zeroed, 11 s more bring a scan and the button back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertFalse(mgr.isWork());
		assertTrue(main.handler.hasCallbacks(main.reCheckTask));
		main.lastCoolTime = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(mgr.isWork());
		assertEquals(View.VISIBLE, main.coolNowButton.getVisibility());
		// Waits so that no pass is still running when the test ends.
		waitIdle(mgr);
	}

	@Test
	public void recheckStopsWhileTheScreenIsPaused() throws Exception {
		ActivityController<MainActivity> controller = open(28);
		MainActivity main = controller.get();
		// No processes are seeded here, so the pass at 28 degrees completes quickly and its result
		// can be delivered at once.
		main.coolNowButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		// Pausing before the 31 s run must remove the posted recheck.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertFalse(main.handler.hasCallbacks(main.reCheckTask));
	}

	/** Opens the screen (resumed or only started) with version v on offer; returns once it is downloaded. */
	private static ActivityController<MainActivity> openWithAnUpgradeOffer(int v, boolean resumed) throws Exception {
		StubServer server = Ui.server();
		File apk = Ui.offerUpgrade(server);
		server.set("latest", String.valueOf(v));
		Device.battery(28, 80);
		// Only create and start; resume is added only when asked, so the test can tell whether the
		// offer waits for the resumed state.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		if (resumed) {
			controller.resume().visible();
		}
		MainActivity main = controller.get();
		// Waits until the manager reports the item downloaded and no download still running.
		Device.waitFor(() -> main.upgradeManager.queryUpgradeItem().isDownload() && !main.upgradeManager.isWorkDownload(), 10000);
		assertNotNull(server.await("GET /apk/" + apk.getName(), 1000));
		// Once the file is fetched, latest goes back to 1 so later checks see no newer version.
		server.set("latest", "1");
		// The saved file name carries the version, e.g. cooling_app11.apk for v = 11, under the
		// app's external files dir.
		File saved = new File(main.getExternalFilesDir(null), "cooling_app" + v + ".apk");
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		return controller;
	}

	private static UpgradeDialog assertOffered(Activity main) {
		// The cast fails if the latest dialog is not an UpgradeDialog.
		UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.dialog_upgrade_title_is_download),
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		// Dismisses the dialog through the button tagged dialog_button_cancel.
		Ui.click(dialog, "dialog_button_cancel");
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void openingTheScreenDownloadsANewerVersionAndOffersItOnceWhenResumed() throws Exception {
		ActivityController<MainActivity> controller = openWithAnUpgradeOffer(11, true);
		UpgradeDialog dialog = assertOffered(controller.get());
		controller.pause().resume();
		// Pausing and resuming does not offer the same download again: the latest dialog is still
		// the old instance.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// Reads the observer's listener list; destroying the screen must remove exactly one entry,
		// the one it registered.
		List<?> listeners = ((XObserver) controller.get().upgradeManager).listListener;
		int listening = listeners.size();
		controller.pause().stop().destroy();
		assertEquals(listening - 1, listeners.size());

		controller = openWithAnUpgradeOffer(12, false);
		// A started but not resumed screen shows no new dialog for version 12.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		controller.resume();
		// Only after resume is a new dialog offered.
		assertNotSame(dialog, assertOffered(controller.get()));
	}
}
