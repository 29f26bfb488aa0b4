/*
 * Downloads APK files as tasks keyed by an incrementing id, which also serves as each task's
 * notification id. Start commands carry an "action_type" extra. A download request starts a task
 * unless one for the same URL is already held. A click installs a finished file or cancels an
 * unfinished task, and a delete cancels the task along with its notification. A package-change
 * receiver stays registered for the service's lifetime, and destroying the service cancels every
 * task still held.
 */
package com.qihoo360.ludashi.cooling.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.util.UtilApp;

import java.io.File;

public class DownloadService extends Service {
	private PackageChangeReceiver downloadReceiver;

	/**
	 * Incremented before each use, so the first task gets id 8193.
	 */
	private int taskIdCounter = 8192;// 下载任务id
	/**
	 * Holds DownloadTask values keyed by id; click and delete look tasks up here by their
	 * notify_id extra.
	 */
	SparseArray downloadTasks = new SparseArray();
	NotificationManager notificationManager;// Notification通知

	/**
	 * Convenience entry that asks this service to download one fixed APK under the file stem
	 * given, labelled with the app name from resources.
	 */
	public static void startDownload(Context context) {
		Intent download = new Intent(context, DownloadService.class);
		download.putExtra("action_type", "type_download");
		download.putExtra("apk_file_name", "appvendor");
		download.putExtra("download_url", "http://dl.appvendor.example/appvendor/appvendor_jwsq.apk");
		download.putExtra("app_name", context.getString(R.string.ludashi));
		context.startService(download);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Matches package added or replaced broadcasts; those intents carry the package as
		// package-scheme data, so the scheme is needed for the filter to match.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED); // package added
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED); // package
																// updated
		intentFilter.addDataScheme("package"); // must add,or not work
		downloadReceiver = new PackageChangeReceiver(this);
		registerReceiver(downloadReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Fetched on every start command before the dispatch.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if (intent != null) {
			String actionType = intent.getStringExtra("action_type");
			if (TextUtils.equals(actionType, "type_download")) {
				String downloadUrl = intent.getStringExtra("download_url");
				DownloadTask downloadTask = null;
				// Linear scan for a task with the same URL; downloadTask is reset on each pass, so
				// after the loop it is non-null only when a match broke out.
				for (int i = 0; i < downloadTasks.size(); ++i) {
					downloadTask = (DownloadTask) downloadTasks.get(downloadTasks.keyAt(i));
					if (downloadTask != null && TextUtils.equals(downloadUrl, downloadTask.downloadUrl)) {
						break;
					}

					downloadTask = null;
				}

				// A duplicate request for a URL already held starts nothing new.
				if (downloadTask != null) {
					String.format("task alreadly started: id(%d), url(%s)", downloadTask.notifyId, downloadUrl);
				} else {
					String appName = intent.getStringExtra("app_name");
					String fileName = intent.getStringExtra("apk_file_name");
					// Files go into a fixed directory on external storage, created on first use.
					File target = new File(Environment.getExternalStorageDirectory(), "jiangwen");
					if (!target.exists()) {
						target.mkdirs();
					}
					// getName drops any directory part of the stem, so a stem of "a/b" gives b.apk
					// inside the target directory.
					File apkFile = new File(target, new File(fileName + ".apk").getName());
					++taskIdCounter;
					String.format("download: id(%d), url(%s)", taskIdCounter, downloadUrl);
					DownloadTask task = new DownloadTask(this, taskIdCounter, appName, downloadUrl, apkFile);
					downloadTasks.put(taskIdCounter, task);
					task.execute();
				}
			} else if (TextUtils.equals(actionType, "type_click")) {
				int notifyId = intent.getIntExtra("notify_id", 0);
				String downloadUrl = intent.getStringExtra("download_url");
				String.format("click: id(%d), url(%s)", notifyId, downloadUrl);
				DownloadTask task = (DownloadTask) downloadTasks.get(notifyId);
				if (task != null) {
					// A completed task stays in the map, so every later click installs the file
					// again.
					if (task.completed) {
						UtilApp.installApp(getApplicationContext(), task.apkFile.getAbsolutePath());
					} else {
						// An unfinished download is cancelled and dropped along with its
						// notification.
						task.cancelDownload();
						downloadTasks.remove(notifyId);
						notificationManager.cancel(task.notifyId);
					}
				} else {
					new StringBuilder("cancel failed becase of no task find. task count = ").append(downloadTasks.size());
				}
			} else if (TextUtils.equals(actionType, "type_delete")) {
				int notifyId = intent.getIntExtra("notify_id", 0);
				String downloadUrl = intent.getStringExtra("download_url");
				String.format("delete: id(%d), url(%s)", notifyId, downloadUrl);
				DownloadTask task = (DownloadTask) downloadTasks.get(notifyId);
				if (task != null) {
					task.cancelDownload();
					notificationManager.cancel(task.notifyId);
					downloadTasks.delete(notifyId);
				} else {
					new StringBuilder("cancel failed becase of no task find. task count = ").append(downloadTasks.size());
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate is unregistered, remaining tasks are cancelled, and
		// then the map is emptied.
		unregisterReceiver(downloadReceiver);

		for (int i = 0; i < downloadTasks.size(); ++i) {
			DownloadTask task = (DownloadTask) downloadTasks.get(downloadTasks.keyAt(i));
			if (task != null) {
				task.cancelDownload();
			}
		}
		downloadTasks.clear();
	}
}
