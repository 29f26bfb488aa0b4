/*
 * On a package added or replaced broadcast, finds every download task whose APK file declares that
 * package name, then cancels its notification, removes it from downloadService.downloadTasks and
 * deletes the file; any other action is ignored.
 */
package com.qihoo360.ludashi.cooling.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

final class PackageChangeReceiver extends BroadcastReceiver
{
	final DownloadService downloadService;
	
	
	PackageChangeReceiver(DownloadService downloadService)
	{
		super();
		
		this.downloadService = downloadService;
	}
	
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		do {
			if (!TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED) && 
					!TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
				break;
			}
			
			PackageInfo info = null;
			// The data URI has the form package:<name>, so the scheme-specific part is the bare
			// package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			for (int i = 0; i < downloadService.downloadTasks.size(); i += 1) {
				DownloadTask task = (DownloadTask) downloadService.downloadTasks.get(downloadService.downloadTasks.keyAt(i));
				do {
					if (null == task) {
						break;
					}
					if (TextUtils.isEmpty(packageName)) {
						break;
					}
					if (null == task.apkFile) {
						break;
					}

					info = null;
					try {
						// Parses the archive's manifest; an unreadable or partial file gives null
						// or throws, and that task is skipped.
						info = task.downloadService.getPackageManager().getPackageArchiveInfo(
								task.apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
					} catch (Throwable e) {
						Log.getStackTraceString(e);
					}
					
					// Tasks for other packages are left untouched.
					if (null == info || !TextUtils.equals(packageName, info.packageName)) {
						break;
					}
					
					task.downloadService.notificationManager.cancel(task.notifyId);
					task.downloadService.downloadTasks.remove(task.notifyId);
					// the next task has moved to this index
					i -= 1;
					
					if (task.apkFile.exists()) {
						task.apkFile.delete();
					}
				} while (false);
			}
		} while (false);
	}

} // PackageChangeReceiver
