/*
 * Starts an upgrade check by sending CoolingService a "check_upgrade" action. It posts or removes
 * an upgrade notification with id 8192, whose text joins the upgrade info lines that
 * UpgradeManager returns through ServiceHub. It also reports free external storage in whole
 * megabytes. setContext must be called before any method that uses the context.
 */
package com.qihoo360.ludashi.cooling.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import cc.af326.jc351dtr.R;

import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.activity.MainActivity;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.service.CoolingService;

import java.io.File;
import java.util.List;

public final class UpgradeNotifier {

	private static Context context = null;
		
	public static void setContext(Context ctx) {
		context = ctx;
	}

	/**
	 * Does nothing when no context has been set.
	 */
	public static void startUpgradeCheck() {
		if (context != null) {
			Intent intent = new Intent(context, CoolingService.class);
			intent.putExtra("action", "check_upgrade");
			context.startService(intent);
		}
	}

	public static void showUpgradeNotification() {
		final ServiceHub serviceHub = ServiceHub.getInstance();
		final UpgradeManager updateManager = (UpgradeManager) serviceHub
				.queryInterface(UpgradeManager.class);
		final NotificationManager notificationManager = (NotificationManager)context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(R.drawable.icon_normal, 
		context.getResources().getString(R.string.notification_upgrade_stat_title),
		System.currentTimeMillis());
        final Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				
		// Each entry is followed by a space, so ["a", "b"] gives "a b " with a trailing space, and
		// an empty list gives "".
		final List<String> updateInfo = updateManager.queryUpgradeItem().getUpgradeInfo();
		final StringBuffer sb = new StringBuffer();
		for (String singleUpdateInfoEntry : updateInfo) {
			sb.append(singleUpdateInfoEntry).append(" ");
		}
		final String updateInfoMessage = sb.toString();
		
		notification.setLatestEventInfo(context,
				context.getResources().getString(R.string.notification_upgrade_stat_title), 
				updateInfoMessage,
				pendingIntent);
        // The same id is used by cancelUpgradeNotification, so posting again replaces this entry.
        notificationManager.notify(8192, notification);
        //升级提示结束
    }
			
	public static void cancelUpgradeNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(8192);
	}
	
	/**
	 * Returns 0 when storage is not mounted or the directory is missing.
	 */
	public static long getExternalAvailableMb() {
        final String state = Environment.getExternalStorageState();
        long ret = 0;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            final File file = Environment.getExternalStorageDirectory();
            if (!TextUtils.isEmpty(file.getPath()) && file.exists()) {
                final String path = file.getPath();
                final StatFs statFs = new StatFs(path);
                final long blockSize = statFs.getBlockSize();
                final long nAvailableBlock =  statFs.getAvailableBlocks();
                // The product is computed as a long and then divided with truncation: 4096-byte
                // blocks times 262144 available blocks gives 1073741824 bytes, which is 1024 MB.
                ret = blockSize * nAvailableBlock / 1024 / 1024;
            }
        }
        return ret;
    }
}
