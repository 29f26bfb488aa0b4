/*
 * Downloads one APK over HTTP into apkFile on a worker thread, mirrors progress in a notification
 * and hands the finished file to the installer. onPreExecute checks network, mounted external
 * storage and at least 20 MB free before building the notification; a failed check leaves
 * cancelled set, so downloadApk returns false at once and onPostExecute cleans up. downloadApk
 * streams 1 KB chunks and publishes each new whole percent, which onProgressUpdate draws. The
 * notificationManager and the downloadTasks map, keyed by notifyId, are shared with
 * DownloadService and PackageChangeReceiver.
 */
package com.qihoo360.ludashi.cooling.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cc.af326.jc351dtr.R;

import com.belrovio.xlib.util.UtilApp;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends AsyncTask
{
	/**
	 * Owning service; supplies the context, strings, notificationManager and the downloadTasks map
	 * this task removes itself from.
	 */
	final DownloadService downloadService;
	
	
	/**
	 * Both the notification id and this task's key in downloadService.downloadTasks.
	 */
	int notifyId = 0;
	/**
	 * Volatile because cancelDownload and onPreExecute write it on the UI thread while the
	 * download loop reads it on the worker thread.
	 */
	volatile boolean cancelled = false;
	boolean completed = false;
	/**
	 * Null until onPreExecute passes its checks; a failed check publishes no progress, so
	 * onProgressUpdate never sees it null.
	 */
	Notification notification;
	String apkName;
	String downloadUrl;
	File apkFile;
	
	
	public DownloadTask(DownloadService downloadService, int notifyId, String apkName, String downloadUrl, File apkFile)
	{
		super();
		
		this.cancelled = false;
		this.completed = false;
		this.downloadService = downloadService;
		
		this.notifyId = notifyId;
		this.apkName = apkName;
		this.downloadUrl = downloadUrl;
		this.apkFile = apkFile;
	}
	
	/**
	 * Returns true only if the stream ended without cancellation and the byte count equals
	 * Content-Length, or no length was sent; any exception returns false.
	 */
	private Boolean downloadApk()
	{
		// 取消了下载
		if (cancelled) {
			return false;
		}
		
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// 设置连接参数
			URL url = new URL(downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(8 * 1000); // 设置连接超时时间
			connection.setReadTimeout(15 * 1000); // 设置读取数据超时时间
			int length = connection.getContentLength(); // 获得文件大小

			// 读取数据
			is = connection.getInputStream();
			if (apkFile.exists()) {
				apkFile.delete();
			}
			fos = new FileOutputStream(apkFile);
			int count = 0;
			byte buf[] = new byte[1024];
			int downloaded = 0;
			int progress = 0;
			int progressTemp = 0;
			while ((count = is.read(buf)) > 0) {
				// 增加进度
				downloaded += count;
				fos.write(buf, 0, count);
				
				// 如果更新了进度，就涨点
				progressTemp = (int)((float)downloaded / length * 100.0f);
				if (progressTemp != progress) {
					progress = progressTemp;
					publishProgress(new Integer[]{progress});
				}

				// Checked after each write, so a cancel lets at most one more 1 KB chunk reach the
				// file.
				if (cancelled) {
					break;
				}
			}
			
			// disconnect
			connection.disconnect();
			fos.close();
			is.close();

			// 判断是否下载成功 (a server that sends no length gives -1)
			if (cancelled || (-1 != length && downloaded != length)) {
			    // A short body, e.g. 900 of 1000 bytes, fails here; the partial file stays, since
			    // finally deletes only on cancel.
			    return false;
			}
		} catch (Throwable e) {
			Log.getStackTraceString(e);
			return false;
		} finally {
			// the streams are closed after a failed read too
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (Throwable e) {
			}
			
			// remove apk file
			if (cancelled && apkFile != null && apkFile.exists()) {
				apkFile.delete();
			}
		}

		return true;
	}
	
	/**
	 * Only raises the flag the download loop polls; if the download is still running,
	 * onPostExecute then clears its notification and map entry.
	 */
	public void cancelDownload()
	{
		cancelled = true;
		if (!completed) {
			Toast.makeText(downloadService.getApplicationContext(), 
				downloadService.getString(R.string.cancel_download_apk, apkName), Toast.LENGTH_SHORT).show();  
		}
		
		String.format("task canceled. task(%d), notifyId(%d)", hashCode(), notifyId);
	}
	
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		return downloadApk();
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		
		completed = (Boolean)result;
		
		boolean install = false;
		if (completed) {
			install = UtilApp.installApp(downloadService.getApplicationContext(), apkFile.getAbsolutePath());
		} else {

			// 下载失败，网络错误
			if (!NetworkHelper.isNetworkAvailable()) {
				Toast.makeText(downloadService.getApplicationContext(), 
					downloadService.getString(R.string.download_apk_failed_as_net, apkName), Toast.LENGTH_SHORT).show();  
			}
		}
		
		// After a started install the notification and map entry are kept; PackageChangeReceiver
		// clears them when the package appears.
		if (!completed || !install) {
			downloadService.notificationManager.cancel(notifyId);
			downloadService.downloadTasks.remove(notifyId);
		}
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// 尝试下载之前的检查
		cancelled = true;
		int errorTextId = 0;
		do {
			// 1. 网络检查
			if (!NetworkHelper.isNetworkAvailable()) {
				errorTextId = R.string.net_work_error;
				break;
			}

			// 2. 存储卡
			if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
				errorTextId = R.string.sdcard_not_aviable;
				break;
			}

			// 3. 存储卡空间
			long size = 0;
			try {
				File f = Environment.getExternalStorageDirectory();
				StatFs statfs = new StatFs(f.getPath());
		    	long blockSize = statfs.getBlockSize();
		    	long blockCount = statfs.getAvailableBlocks();
		    	// Free space in whole MB in long arithmetic: 10000 free blocks of 4096 bytes give
		    	// 39. If StatFs throws, size stays 0 and counts as low space.
		    	size = (blockCount * blockSize / 1024) / 1024;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (size < 20) {
				errorTextId = R.string.sdcard_low;
				break;
			}
			cancelled = false;
		} while (false);
		
		if (cancelled) {
			Toast.makeText(downloadService.getApplicationContext(), errorTextId, Toast.LENGTH_SHORT).show();
			return;
		}

        Notification notification = new Notification();
        notification.icon = R.drawable.icon_download;
        notification.tickerText = downloadService.getString(R.string.downloading_apk, apkName);
        
        notification.contentView = new RemoteViews(downloadService.getPackageName(), R.layout.notify_download);
        notification.contentView.setTextViewText(R.id.tv_title, notification.tickerText.toString());

        // 指定notification的事件，此处点击时，取消该通知
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        // 点击通知
        Intent intent = new Intent(downloadService.getApplicationContext(), DownloadService.class);
        intent.putExtra("action_type", "type_click");
        intent.putExtra("download_url", downloadUrl);
        intent.putExtra("notify_id", notifyId);
        // Request codes 100 and 101 keep the click and delete PendingIntents apart; with
        // FLAG_UPDATE_CURRENT a later task's extras replace those stored under the same code.
        notification.contentIntent = PendingIntent.getService(downloadService.getApplicationContext(), 100, 
        	intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // 清除通知
        intent = new Intent(intent);
        intent.putExtra("action_type", "type_delete");
        notification.deleteIntent = PendingIntent.getService(downloadService.getApplicationContext(), 101, 
        	intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        this.notification = notification;

        publishProgress(new Integer[]{0});
	}
	
	@Override
	protected void onProgressUpdate(Object[] values)
	{
		super.onProgressUpdate(values);
		
		Integer[] progress = (Integer[])values;
		
		notification.contentView.setProgressBar(R.id.pb_progress, 100, progress[0], false);
		// At 100 the title switches to the finished text and auto-cancel is dropped, so tapping no
		// longer dismisses the notification.
		if (100 == progress[0]) {
			notification.contentView.setTextViewText(R.id.tv_title, 
				downloadService.getString(R.string.downloaded_apk, apkName));
			
			// 取消自动清除属性
			notification.flags &= ~(Notification.FLAG_AUTO_CANCEL);
		}
		
		downloadService.notificationManager.notify(notifyId, notification);
		
		String.format("download %s %d%% %d", apkName, progress[0], notifyId);
	}

} // DownloadTask
