/*
 * Exercises DownloadService's download of a companion APK. startDownload queues a start intent,
 * and start() gives it to a newly built service. Each download runs as a DownloadTask kept in
 * downloadTasks under its notification id: 8193 for the first, then 8194. The notification's
 * content and delete intents are sent back to the service as later start commands. setUp provides
 * a connected Wi-Fi network and 20 * 256 of storage; tearDown clears the server's "companion"
 * file.
 */
package com.qihoo360.ludashi.cooling.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;

import cc.af326.jc351dtr.R;

import com.example.stubs.StubServer;
import com.qihoo360.ludashi.cooling.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private final Application app = (Application) Device.app();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * The app name the notification and toast texts are formatted with.
	 */
	private final String name = app.getString(R.string.ludashi);

	@Before
	public void setUp() {
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		Device.storage(20 * 256);
	}

	@After
	public void tearDown() throws Exception {
		Device.server().set("companion", "");
	}

	private DownloadService start() {
		DownloadService.startDownload(app);
		// getNextStartedService consumes the intent startDownload queued, so the built service
		// receives exactly that intent.
		return Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void send(DownloadService service, PendingIntent pendingIntent) {
		// Replays the intent held in a notification's PendingIntent as start id 2, as a click or
		// swipe would deliver it.
		service.onStartCommand(shadowOf(pendingIntent).getSavedIntent(), 0, 2);
	}

	@Test
	public void downloadNotifiesInstallsAndIsCleanedUpWhenThePackageArrives() throws Exception {
		StubServer server = Device.server();
		// a package archive of this app, which the package manager can read
		File companion = new File("target/app.ap_").getAbsoluteFile();
		server.set("companion", companion.getPath());
		DownloadService service = start();
		DownloadTask task = (DownloadTask) service.downloadTasks.get(8193);
		// Waits up to 15000 ms for the task to finish.
		Device.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 15000);
		assertNotNull(server.await("GET /appvendor/appvendor_jwsq.apk", 0));
		File apk = new File(Environment.getExternalStorageDirectory(), "jiangwen/appvendor.apk");
		// The file served as appvendor_jwsq.apk is saved as jiangwen/appvendor.apk with the same
		// length, and an install activity is started for it.
		assertEquals(companion.length(), apk.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		Notification notification = shadowOf(nm).getNotification(8193);
		assertEquals(app.getString(R.string.downloading_apk, name), notification.tickerText);
		// The finished notification is not auto-cancelled; it shows 100 % progress and the
		// downloaded title.
		assertEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
		View content = notification.contentView.apply(app, null);
		assertEquals(100, ((ProgressBar) content.findViewById(R.id.pb_progress)).getProgress());
		assertEquals(app.getString(R.string.downloaded_apk, name), ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
		// Clicking the finished notification starts the install activity again for the same file.
		send(service, notification.contentIntent);
		assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());

		// A package-added broadcast for this app removes the notification, the task and the
		// downloaded file.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
		idle();
		assertNull(shadowOf(nm).getNotification(8193));
		assertEquals(0, service.downloadTasks.size());
		assertFalse(apk.exists());
	}

	@Test
	public void clickOrDeleteCancelsADownloadUnderWay() {
		List<Runnable> background = new ArrayList<Runnable>();
		// Background work is only collected, so the download stays under way while its
		// notification is clicked.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		DownloadService service = start();
		idle();
		Notification notification = shadowOf(nm).getNotification(8193);
		assertEquals(R.layout.notify_download, notification.contentView.getLayoutId());
		// Clicking during the download cancels it: the notification and task are removed, and a
		// cancel toast is shown.
		send(service, notification.contentIntent);
		assertNull(shadowOf(nm).getNotification(8193));
		assertEquals(0, service.downloadTasks.size());
		assertEquals(app.getString(R.string.cancel_download_apk, name), ShadowToast.getTextOfLatestToast());

		DownloadService.startDownload(app);
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
		idle();
		// The next download gets id 8194, and swiping its notification away cancels it the same
		// way.
		send(service, shadowOf(nm).getNotification(8194).deleteIntent);
		assertNull(shadowOf(nm).getNotification(8194));
		assertEquals(0, service.downloadTasks.size());

		// Running the held work afterwards starts no install and posts no notification for the
		// cancelled downloads.
		background.forEach(Runnable::run);
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void downloadNeedsANetworkAndTwentyMegabytes() {
		// The executor drops tasks, so only the checks made at start are tested.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// 19 * 256 of storage is refused with the sdcard_low toast.
		Device.storage(19 * 256);
		start();
		assertEquals(app.getString(R.string.sdcard_low), ShadowToast.getTextOfLatestToast());
		// With 20 * 256 of storage but no active network, the net_work_error toast is shown;
		// neither case posts a notification.
		shadowOf(cm).setActiveNetworkInfo(null);
		Device.storage(20 * 256);
		start();
		assertEquals(app.getString(R.string.net_work_error), ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(0, shadowOf(nm).size());
	}
}
