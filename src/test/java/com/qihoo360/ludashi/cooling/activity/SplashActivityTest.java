/*
 * Robolectric tests for the launch flow. The splash screen finishes by itself within six seconds
 * and leads to the guide on first run, or to the main screen once the guide has been shown. Only
 * the first run fetches the cloud config. A guide value of true in that config enables the
 * companion download box on the guide screen.
 */
package com.qihoo360.ludashi.cooling.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.service.DownloadService;
import com.qihoo360.ludashi.cooling.util.AppPrefs;

import cc.af326.jc351dtr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private static SplashActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Polls for up to 6 s until the splash screen finishes itself.
		Device.waitFor(splash::isFinishing, 6000);
		return splash;
	}

	@Test
	public void firstRunFetchesTheConfigAndLeadsToTheGuideThenToMain() throws Exception {
		StubServer server = Device.server();
		server.set("guide", "false");
		Device.battery(30, 80);
		SplashActivity splash = launch();
		assertEquals(GuideActivity.class.getName(), Ui.next(splash));
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.iv_channel_logo).getVisibility());
		// The config request carries the channel and the app's version code.
		assertNotNull(server.await("GET /cms/jiangwen/cloud_config.php?channel=official&appver=10", 3000));

		AppPrefs.markGuideShown();
		// Setting a solid channel makes the channel logo visible with an image.
		AppPrefs.setSolidChannel("360");
		// Clears the recorded lines so the second launch is judged only by its own requests.
		server.clear();
		splash = launch();
		assertEquals(MainActivity.class.getName(), Ui.next(splash));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_channel_logo).getVisibility());
		assertNotNull(((ImageView) splash.findViewById(R.id.iv_channel_logo)).getDrawable());
		assertFalse(server.lines().stream().anyMatch(l -> l.contains("cloud_config")));
	}

	@Test
	public void guideOffersTheCompanionOnlyWhenTheCloudAsks() throws Exception {
		Device.server().set("guide", "true");
		Device.battery(30, 80);
		launch();
		// The fetched guide value of true sets isDownloadLds; the server goes back to false
		// afterwards, so only this pref makes the box visible.
		Device.waitFor(AppPrefs::isDownloadLds, 5000);
		Device.server().set("guide", "false");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Opening the guide clears isNeedGuide.
		assertFalse(AppPrefs.isNeedGuide());
		assertEquals(View.VISIBLE, guide.downloadCheckBox.getVisibility());
		guide.downloadCheckBox.setChecked(true);
		ShadowApplication app = Ui.app();
		app.clearStartedServices();
		guide.findViewById(R.id.btn_continue).performClick();
		assertEquals(MainActivity.class.getName(), Ui.next(guide));
		assertTrue(guide.isFinishing());
		// With the box checked, continue starts DownloadService with the type_download action.
		Intent download = app.getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("type_download", download.getStringExtra("action_type"));

		AppPrefs.setDownloadLds(false);
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		CheckBox box = guide.downloadCheckBox;
		assertEquals(View.GONE, box.getVisibility());
		// A hidden box has no effect even when checked: no service is started.
		box.setChecked(true);
		guide.findViewById(R.id.btn_continue).performClick();
		assertEquals(MainActivity.class.getName(), Ui.next(guide));
		assertNull(app.getNextStartedService());
	}
}
