/*
 * Robolectric tests for the settings screen and the screens it opens: FAQ, feedback, about, the
 * upgrade check and the MIUI permission guide. Each test resets the stub server through Ui.server,
 * or uses it directly, and more() builds a fully set-up MoreActivity. texts walks a view tree and
 * collects the shown text in drawing order, so the FAQ list can be compared with the question and
 * answer arrays. Prefs and recorded intents are read through AppPrefs and the Robolectric shadows.
 */
package com.qihoo360.ludashi.cooling.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.view.UpgradeDialog;

import cc.af326.jc351dtr.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private static MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/**
	 * Depth-first, parent before children, keeping only views whose isShown is true; for a
	 * non-ViewGroup the loop condition fails at once.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView && view.isShown()) {
			into.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), into);
		}
		return into;
	}

	@Test
	public void moreScreenSwitchesAndEntries() throws Exception {
		StubServer server = Ui.server();
		MoreActivity more = more();
		// The label carries the version name 1.0.
		assertEquals(more.getString(R.string.check_upgrade, "1.0"), Ui.text(more, R.id.tv_check_upgrade));
		assertFalse(more.notifySwitch.getCheck());
		Ui.app().clearStartedServices();
		// Switching the notification icon on also turns protection on and starts a service with
		// the update_icon action and the flag to start protection at the same time.
		Ui.tap(more.notifySwitch, 1);
		assertTrue(AppPrefs.isOpenNotificationIcon());
		assertTrue(AppPrefs.isProtect());
		Intent icon = Ui.app().getNextStartedService();
		assertEquals("update_icon", icon.getStringExtra("action"));
		assertTrue(icon.getBooleanExtra("start_service_at_same_time", false));
		// No permission editor resolves in this test, so no guide screen opens.
		assertNull(shadowOf(more).getNextStartedActivity());
		Ui.tap(more.notifySwitch, 0);
		assertFalse(AppPrefs.isOpenNotificationIcon());
		// The default of true shows that switching off really sends false.
		assertFalse(Ui.app().getNextStartedService().getBooleanExtra("start_service_at_same_time", true));

		Ui.tap(more.alarmSwitch, 1);
		assertTrue(more.alarmSwitch.getCheck());
		Ui.tap(more.alarmSwitch, 0);
		assertFalse(AppPrefs.isOpenAlarmSound());

		more.findViewById(R.id.rl_problem).performClick();
		assertEquals(ProblemActivity.class.getName(), Ui.next(more));
		more.findViewById(R.id.rl_faceback).performClick();
		assertEquals(FacebackActivity.class.getName(), Ui.next(more));
		more.findViewById(R.id.rl_check_upgrade).performClick();
		// The check request carries appver=10, the app's version code, and the official channel.
		assertNotNull(server.await("GET /updateapp.php?appver=10&channel=official", 5000));
		more.findViewById(R.id.rl_about).performClick();
		Intent about = shadowOf(more).getNextStartedActivity();
		// The about screen is built from the exact intent the settings screen started.
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals(aboutScreen.getString(R.string.about_version, "1.0"), Ui.text(aboutScreen, R.id.tv_version));
		Ui.nav(aboutScreen, false);
		assertTrue(aboutScreen.isFinishing());
		Ui.nav(more, false);
		assertTrue(more.isFinishing());
	}

	@Test
	public void faqAlternatesQuestionsWithDividersAndExpandsToTheAnswer() throws Exception {
		Ui.server();
		// expand_id 1 opens the FAQ with question 1 already expanded.
		Intent intent = new Intent(Device.app(), ProblemActivity.class).putExtra("expand_id", 1);
		ProblemActivity faq = Robolectric.buildActivity(ProblemActivity.class, intent).setup().get();
		String[] questions = faq.getResources().getStringArray(R.array.questions);
		String[] answers = faq.getResources().getStringArray(R.array.answers);
		ExpandableListView list = faq.findViewById(R.id.problem_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Questions alternate with divider groups, so n questions give 2n - 1 groups; group 2 is
		// question 1 with one answer child, and group 3 is a divider with none.
		assertEquals(questions.length * 2 - 1, adapter.getGroupCount());
		assertEquals(1, adapter.getChildrenCount(2));
		assertEquals(0, adapter.getChildrenCount(3));
		List<String> shown = texts(list, new ArrayList<String>());
		// The shown texts are exactly the first four questions, with answer 1 right after question
		// 1.
		assertEquals(List.of(questions[0], questions[1], answers[1], questions[2], questions[3]), shown);

		// Group 4 is question 2. Its packed position is turned into a flat list position so that
		// its row view can be clicked.
		int group4 = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4));
		list.performItemClick(list.getChildAt(group4), group4, adapter.getGroupId(4));
		// Runs 100 ms of main-thread work so the expansion is laid out before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(list.isGroupExpanded(4));
		assertTrue(texts(list, new ArrayList<String>()).contains(answers[2]));
	}

	@Test
	public void checkUpgradeSaysNewestOrOffersADownloadThatIsNeverInstalledUnsigned() throws Exception {
		StubServer server = Ui.server();
		// Latest 10 equals the app's version code, so the check ends in the already-newest toast.
		server.set("latest", "10");
		MoreActivity more = more();
		more.findViewById(R.id.rl_check_upgrade).performClick();
		String newest = more.getString(R.string.upgrade_already_is_new_version);
		Device.waitFor(() -> newest.equals(ShadowToast.getTextOfLatestToast()), 5000);

		File apk = Ui.offerUpgrade(server);
		// With storage removed, the offer is titled no-download, and accepting it shows the
		// sdcard_low toast without starting a download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Zeroing lastClickTime lets the repeated click through.
		more.lastClickTime = 0;
		more.findViewById(R.id.rl_check_upgrade).performClick();
		Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog, 5000);
		UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
		assertEquals(more.getString(R.string.dialog_upgrade_title_no_download),
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		Ui.click(dialog, "dialog_button_ok");
		assertEquals(more.getString(R.string.sdcard_low), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertFalse(more.upgradeManager.isWorkDownload());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		more.lastClickTime = 0;
		more.findViewById(R.id.rl_check_upgrade).performClick();
		// Waits for a dialog other than the previous one.
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != dialog, 5000);
		Ui.click(ShadowDialog.getLatestDialog(), "dialog_button_ok");
		// Resets latest after accepting so later checks see no newer version.
		server.set("latest", "1");
		assertEquals(more.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
		assertNotNull(server.await("GET /apk/" + apk.getName(), 5000));
		Device.waitFor(() -> !more.upgradeManager.isWorkDownload(), 5000);
		File saved = new File(more.getExternalFilesDir(null), "cooling_app11.apk");
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		// Drains every started activity; none may be a view or install intent, so the unsigned
		// file is never passed on for installing.
		for (Intent started; (started = Ui.app().getNextStartedActivity()) != null;) {
			assertNotEquals(Intent.ACTION_VIEW, started.getAction());
			assertNotEquals(Intent.ACTION_INSTALL_PACKAGE, started.getAction());
		}
	}

	@Test
	public void feedbackSendsTheTextThenLeavesAndSendsNothingWhenEmpty() throws Exception {
		StubServer server = Ui.server();
		FacebackActivity feedback = Robolectric.buildActivity(FacebackActivity.class).setup().get();
		// Sending with empty text keeps the screen open and posts nothing.
		feedback.findViewById(R.id.btn_send).performClick();
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.et_content)).setText("too hot");
		feedback.findViewById(R.id.btn_send).performClick();
		// The stub server records a request as method, path and body.
		assertEquals("POST /feedback.php content=too hot", server.await("POST /feedback.php", 5000));
		Device.waitFor(feedback::isFinishing, 5000);
		// The exact toast text, including its trailing space.
		assertEquals("我们已经收到您的宝贵意见 ", ShadowToast.getTextOfLatestToast());
		// Exactly one feedback POST, which shows the empty send posted nothing.
		assertEquals(1, server.lines().stream().filter(l -> l.startsWith("POST /feedback.php")).count());

		FacebackActivity closed = Robolectric.buildActivity(FacebackActivity.class).setup().get();
		closed.findViewById(R.id.btn_close).performClick();
		assertTrue(closed.isFinishing());
	}

	@Test
	public void permissionGuideTitleFollowsTheTriggerFromEitherSwitch() throws Exception {
		Ui.server();
		Device.battery(30, 80);
		// Registers the MIUI permission editor with the shadow package manager so the guide path
		// resolves.
		Intent editor = new Intent("miui.intent.action.APP_PERM_EDITOR")
				.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = "com.android.settings";
		resolve.activityInfo.name = "com.miui.securitycenter.permission.AppPermissionsEditor";
		shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(editor, resolve);

		MoreActivity more = more();
		Ui.tap(more.notifySwitch, 1);
		Intent notify = shadowOf(more).getNextStartedActivity();
		assertEquals(MiuiGuideActivity.class.getName(), notify.getComponent().getClassName());
		assertEquals("trigger_notification", notify.getStringExtra("trigger"));
		// The notification switch also turned protection on, so it is reset here for the protect
		// switch tap to turn it on.
		AppPrefs.setProtect(false);
		ProtectDetailActivity detail = Robolectric.buildActivity(ProtectDetailActivity.class).setup().get();
		Ui.tap(detail.protectSwitch, 1);
		// The protect switch opens the guide after a delay, so 600 ms of main-thread time is run
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent protect = shadowOf(detail).getNextStartedActivity();
		assertEquals("trigger_protect_on", protect.getStringExtra("trigger"));

		MiuiGuideActivity guide = Robolectric.buildActivity(MiuiGuideActivity.class, notify).setup().get();
		assertEquals(guide.getString(R.string.title_notify_on), Ui.text(guide, R.id.tv_title));
		guide.findViewById(R.id.btn_go).performClick();
		Intent opened = shadowOf(guide).getNextStartedActivity();
		assertEquals(editor.getComponent(), opened.getComponent());
		// The app's uid is passed on; the default of -2 makes a missing extra fail.
		assertEquals(Device.app().getApplicationInfo().uid, opened.getIntExtra("extra_package_uid", -2));
		assertTrue(guide.isFinishing());
		guide = Robolectric.buildActivity(MiuiGuideActivity.class, protect).setup().get();
		assertEquals(guide.getString(R.string.title_protect_on), Ui.text(guide, R.id.tv_title));
		// With no trigger extra, the title falls back to the protect-on text.
		guide = Robolectric.buildActivity(MiuiGuideActivity.class).setup().get();
		assertEquals(guide.getString(R.string.title_protect_on), Ui.text(guide, R.id.tv_title));
		guide.findViewById(R.id.ib_cancel).performClick();
		assertTrue(guide.isFinishing());
	}
}
