/*
 * Checks for a newer build over HTTP, downloads its APK into the app's external files directory
 * and installs it after verifying the package name and signatures. A single UpgradeItem taken from
 * ServiceHub holds the state. load and save persist it in an encrypted file, and queryUpgradeItem
 * refreshes its downloaded flag from disk on every call. Requests go through an HTTP client tool
 * with UpgradeHttpListener registered. The two work flags keep a second check or download from
 * starting while one is outstanding.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.tool.intf.IHttpClientTool;
import com.belrovio.xlib.util.UtilApp;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeListener;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class UpgradeMgr extends XObserver implements UpgradeManager {

    // 外部句柄
    private Context context = null;
    // 内部句柄
    private boolean bInited = false;
    /**
     * While true, startCheckUpgrade and startDownload return without doing anything. Apart from
     * the early return in startDownload, nothing here sets them back to false.
     */
    boolean bWorkCheckUpgrade = false;
    boolean bWorkDownload = false;
    // 线程执行
    private IXThreadTask iXThreadTask = null;
    // 互联网接口
    private IHttpClientTool iHttpClientTool = null;

    // 升级包item
    UpgradeItem upgradeItem = null;

    public UpgradeMgr(Context context) {
        this.context = context;
        this._init();
    }

    private void _init() {
        this.iXThreadTask = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
        this.iHttpClientTool = (IHttpClientTool) XFactory.getInstance().queryInterface(IHttpClientTool.class);
        this.iHttpClientTool.addListener(new UpgradeHttpListener(this));
        // The cast to this package's UpgradeItem requires ServiceHub to supply that implementation
        // for the api interface; otherwise a ClassCastException is thrown.
        this.upgradeItem = (UpgradeItem) ServiceHub.getInstance().queryInterface(com.qihoo360.ludashi.cooling.logic.api.UpgradeItem.class);
    }

    // package logicthread
    final void analyze() {
        // The downloaded flag reflects only whether a file named for the current new version
        // exists, not whether that file is complete.
        final String strFilePath = formatApkFilePathName(upgradeItem.getVersionNew());
        File file = new File(strFilePath);
        this.upgradeItem.setDownload(file.exists());
    }

    private String formatApkFileName(int nVersionNew) {
        return String.format("cooling_app" + "%d.apk", nVersionNew);
    }

    private String formatApkFilePathName(int nVersionNew) {
        final String strFileName = formatApkFileName(nVersionNew);
        // The APK name depends only on the version: version 12 gives cooling_app12.apk. Each new
        // version therefore gets its own file under the app-specific external files root.
        File fileFilesDir = this.context.getExternalFilesDir(null);
        File fileApkFile = new File(fileFilesDir, strFileName);
        return fileApkFile.getAbsolutePath();

    }

    // 从硬盘数据加载UpgradeMgr数据
    final void load() {
        JSONObject jObjUpgradeMgr = UtilJson.loadJsonFromFileWithDecrypt(this.context, "UpgradeMgr.dat");
        if (jObjUpgradeMgr != null) {
            this.upgradeItem.Unserialization(jObjUpgradeMgr);
        }
    }

    // 将UpgradeMgr数据保存到硬盘上
    final void save() {
        JSONObject jObjUpgradeMgr = this.upgradeItem.Serialization();
        UtilJson.saveJsonToFileWithEncrypt(this.context, "UpgradeMgr.dat", jObjUpgradeMgr);
    }

    @Override
    public boolean init() {
        boolean b = false;

        if (bInited == false) {
            bInited = true;

            // init returns true only on this first call and false afterwards.
            iXThreadTask.start(new UpgradeThreadListener(this));

            b = true;
        }

        return b;
    }

    @Override
    public boolean isWorkCheckUpgrade() {
        return bWorkCheckUpgrade;
    }

    @Override
    public boolean isWorkDownload() {
        return bWorkDownload;
    }

    /**
     * 返回升级项
     */
    @Override
    public com.qihoo360.ludashi.cooling.logic.api.UpgradeItem queryUpgradeItem() {
        // Re-checks the disk on each call so isDownload stays in step with files added or deleted
        // since the last query.
        this.analyze();
        return this.upgradeItem;
    }

    @Override
    public void startCheckUpgrade(Object cookie) {
        if (bWorkCheckUpgrade == false) {
            bWorkCheckUpgrade = true;
            // Sends the installed version code and the channel as query parameters, and hands the
            // cookie to the HTTP tool with the request.
            String strUrl = String.format("http://update.example/updateapp.php?appver=%d&channel=%s", DeviceInfo.getVersionCode(), DeviceInfo.getChannel());
            iHttpClientTool.requestToBufferByGet(strUrl, cookie);
        }
    }

    @Override
    public void startDownload(Object cookie) {
        if (bWorkDownload == false) {
            bWorkDownload = true;

            // If the APK is already on disk, listeners get onDownloadFinished(true, cookie) at
            // once and no request is made.
            com.qihoo360.ludashi.cooling.logic.api.UpgradeItem upgradeItem = this.queryUpgradeItem();
            if (upgradeItem != null) {
                if (upgradeItem.isDownload()) {
                    synchronized (this.listListener) {
                        Iterator<UpgradeListener> iterator = this.listListener.iterator();
                        while (iterator.hasNext()) {
                            UpgradeListener listener = iterator.next();
                            listener.onDownloadFinished(true, cookie);
                        }
                    }
                    // Cleared here because no request is pending, so a later call can start again.
                    bWorkDownload = false;
                    return;
                }
            }
            // The target path is built from the same version that analyze uses, so once the file
            // exists the next query reports isDownload true.
            iHttpClientTool.requestToFileByGet(this.upgradeItem.getDownloadUrl(), formatApkFilePathName(this.upgradeItem.getVersionNew()), cookie);
        }
    }

    @Override
    public void startUpgrade() {

        String strFilePath = formatApkFilePathName(this.upgradeItem.getVersionNew());
        File fileApkFile = new File(strFilePath);
        // Both checks must pass; otherwise nothing happens and no error is reported.
        if (fileApkFile.exists() && isSignedAsThisApp(strFilePath)) {
            UtilApp.installApp(this.context, formatApkFilePathName(this.upgradeItem.getVersionNew()));
        }
    }

    // 升级包须与当前应用包名一致, 且签名相同.
    private boolean isSignedAsThisApp(String strApkPath) {
        try {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo apkInfo = pm.getPackageArchiveInfo(strApkPath, PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed gives null info. Missing signatures or a different
            // package name reject the file before the installed package is queried.
            if (apkInfo == null || apkInfo.signatures == null || apkInfo.signatures.length == 0
                    || !this.context.getPackageName().equals(apkInfo.packageName)) {
                return false;
            }
            PackageInfo appInfo = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (appInfo.signatures == null || appInfo.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicate entries, so the two must hold exactly
            // the same distinct signatures.
            return new HashSet<Object>(Arrays.asList(apkInfo.signatures)).equals(new HashSet<Object>(Arrays.asList(appInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
