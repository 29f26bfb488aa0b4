/*
 * Answers yes-or-no policy queries posed by event code, using elapsed-time gates, hour of day, the
 * cooling manager's temperature level, the upgrade item, battery level, free storage and wifi
 * state. Several positive answers also change state: they record the time, day of month, date or
 * version that allowed them. save writes the six persisted fields to an encrypted file and load
 * reads them back. The constructor fetches the timers and all three managers at once, so every
 * query expects them present, and init starts a background task only once.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.content.Context;
import android.text.format.Time;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.ServiceHub;
import com.qihoo360.ludashi.cooling.logic.api.CoolingManager;
import com.qihoo360.ludashi.cooling.logic.api.PopupNotifyManager;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeItem;
import com.qihoo360.ludashi.cooling.logic.api.UpgradeManager;
import com.qihoo360.ludashi.cooling.util.AppPrefs;
import com.qihoo360.ludashi.cooling.util.DeviceInfo;
import com.qihoo360.ludashi.cooling.util.NetworkHelper;
import com.qihoo360.ludashi.cooling.util.UpgradeNotifier;

import org.json.JSONObject;

/**
 * 策略模块
 * 1. 从功能上决定什么时间做什么事.
 * 2. 策略是查询式的, 主逻辑(其他service的事件回调函数)会查询策略, 得到该不该做某件事.
 */


public class PolicyMgr extends XObserver implements PopupNotifyManager {
    // 冷却周期: 大于这个周期后, 才再次冷却.
    private static final int VALUE_INT_DELAY_TIME_COOLING_ALARM = 30*60*1000;
    /**
     * Each event type has its own 30-minute gate (1,800,000 ms), so a cooling allowed for one
     * event does not hold back another.
     */
    private static final int VALUE_INT_DELAY_TIME_COOLING_SCREEN_OFF = 30*60*1000;
    private static final int VALUE_INT_DELAY_TIME_COOLING_START_PROTECT = 30*60*1000;
    private static final int VALUE_INT_DELAY_TIME_COOLING_OPEN_APP = 30*60*1000;

    // 回访弹窗
    // first: 第一次保护后, 多少时间内, 不显示弹窗.
    // once: 弹窗后, 多少时间内, 不再弹出.
    // time: 几点以后才弹窗.
    private static final int VALUE_INT_SCREEN_ON_POPUP_DIALOG_FIRST_TIME = 2*60*60*1000;
    /**
     * Six hours is 21,600,000 ms. The 18 below is an hour of day and is compared with a strict
     * greater-than.
     */
    private static final int VALUE_INT_SCREEN_ON_POPUP_DIALOG_ONECE = 6*60*60*1000;
    private static final int VALUE_INT_SCREEN_ON_POPUP_DIALOG_TIME = 18;

    // 检查升级: 最后不检查升级多久后, 检查一次.
    private static final int VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_NO_CHECK = 30*60*1000;
    // 检查升级: 已经有最新的升级检查, 多少时间后, 再检查一次.
    private static final int VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_ALREADY_CHECK = 24*60*60*1000;

    // 升级下载: 电池电量不高于这个值时, 不下载APK
    private static final int VALUE_INT_BATTERY_VALUE_DOWNLOAD_UPGRADE = 30;

    private Context context = null;
    /**
     * Guards init so the policy thread task is started at most once.
     */
    private boolean bInited = false;
    // 线程模块.
    private IXThreadTask iXThreadTask = null;
    // 其他Manager模块
    CoolingManager iCoolingMgr = null;
    private UpgradeManager iUpgradeMgr = null;
    private IHardwareInfoMgr iHardwareInfoMgr = null;

    // 时间间隔提取模块.
    // 外事件回调时, 查询, 得到冷却是否合理.
    private IDelayTool iDelayToolAlarm = null;
    private IDelayTool iDelayToolScreenOff = null;
    private IDelayTool iDelayToolStartProtect = null;
    private IDelayTool iDelayToolOpenApp = null;
    private IDelayTool iDelayToolCheckUpgradeAlreadyCheck = null;
    private IDelayTool iDelayToolCheckUpgradeNoCheck = null;

    // 首次保护时间: 绝对值.
    private long lTimeFirstProtect = 0;
    // 之前的弹窗时间: 绝对值. 在弹窗时, 记录下此次时间.
    private long lTimePopupDialog = 0;

    // 温度优化值: 读取后就归零.
    int nTemperatureOptimize = 0;

    // 已弹窗的升级包版本, 一次就够了.
    private int nUpgradePopupDialogVersion = 0;
    // 静态启发时间: 隔日静态启发逻辑.
    private String strTimeSendStaticStartService = null;
    // 推送通知栏图标的日期(月中的第几天).
    private int nPushNotificationIconDay = 0;

    // 构造函数.
    public PolicyMgr(Context context) {
        this.context = context;
        // _init gets CoolingManager and UpgradeManager from ServiceHub, which builds them if needed.
        _init();
    }

    private void _init() {
        this.iXThreadTask = (IXThreadTask)(XFactory.getInstance().queryInterface(IXThreadTask.class));

        // Each IDelayTool fetched here gets a different spacing; if the factory handed back one
        // shared object, the last setTimeSpacing would apply to all six gates.
        this.iDelayToolAlarm = (IDelayTool)(XFactory.getInstance().queryInterface(IDelayTool.class));
        this.iDelayToolAlarm.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_ALARM);
        this.iDelayToolScreenOff = (IDelayTool)(XFactory.getInstance().queryInterface(IDelayTool.class));
        this.iDelayToolScreenOff.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_SCREEN_OFF);
        this.iDelayToolStartProtect = (IDelayTool)(XFactory.getInstance().queryInterface(IDelayTool.class));
        this.iDelayToolStartProtect.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_START_PROTECT);
        this.iDelayToolOpenApp = (IDelayTool)(XFactory.getInstance().queryInterface(IDelayTool.class));
        this.iDelayToolOpenApp.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_OPEN_APP);
        this.iDelayToolCheckUpgradeAlreadyCheck = (IDelayTool)(XFactory.getInstance().queryInterface(IDelayTool.class));
        this.iDelayToolCheckUpgradeAlreadyCheck.setTimeSpacing(VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_ALREADY_CHECK);
        this.iDelayToolCheckUpgradeNoCheck = (IDelayTool)(XFactory.getInstance().queryInterface(IDelayTool.class));
        this.iDelayToolCheckUpgradeNoCheck.setTimeSpacing(VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_NO_CHECK);

        this.iCoolingMgr = (CoolingManager)(ServiceHub.getInstance().queryInterface(CoolingManager.class));
        this.iCoolingMgr.addListener( new PolicyCoolingListener(this) );
        this.iUpgradeMgr = (UpgradeManager)(ServiceHub.getInstance().queryInterface(UpgradeManager.class));
        this.iHardwareInfoMgr = (IHardwareInfoMgr)(XFactory.getInstance().queryInterface(IHardwareInfoMgr.class));
    }

    // package logic.
    final void load() {
        // A missing or unreadable file gives null, and every field keeps its in-memory value.
        // Otherwise each key is read with the current field value passed as its fallback.
        JSONObject jObjPolicyMgr = UtilJson.loadJsonFromFileWithDecrypt(context, "PolicyMgr.dat");
        if (jObjPolicyMgr != null) {
            this.lTimeFirstProtect = (Long)UtilJson.JsonUnserialization( jObjPolicyMgr, "time_first_protect", lTimeFirstProtect );
            this.lTimePopupDialog = (Long)UtilJson.JsonUnserialization( jObjPolicyMgr, "time_popup_dialog", lTimePopupDialog );
            this.nTemperatureOptimize = (Integer)UtilJson.JsonUnserialization( jObjPolicyMgr, "temperature_optimize", nTemperatureOptimize );
            this.nUpgradePopupDialogVersion = (Integer)UtilJson.JsonUnserialization( jObjPolicyMgr, "upgrade_popup_dialog_version", nUpgradePopupDialogVersion );
            this.strTimeSendStaticStartService = (String)UtilJson.JsonUnserialization( jObjPolicyMgr, "time_send_static_start_service", strTimeSendStaticStartService );
            this.nPushNotificationIconDay = (Integer)UtilJson.JsonUnserialization( jObjPolicyMgr, "day_push_notification_icon", nPushNotificationIconDay );
        }
    }

    public int getTemperatureOptimize() {
        // Read-and-reset: with a stored 5, this call returns 5 and saves 0, so the next call
        // returns 0 unless the value was set again in between.
        int n = this.nTemperatureOptimize;
        nTemperatureOptimize = 0;
        save();
        return n;
    }

    @Override
    public boolean init() {

        if (bInited == false) {
            bInited = true;
            // Later calls do nothing. The method returns false in every case, so callers cannot
            // use the result to tell whether the task started.
            iXThreadTask.start( new PolicyThreadListener(this) );
        }
        return false;
    }

    @Override
    public boolean isNeedCheckUpgrade(int event) {
        boolean b = false;

        // Only event 4099 can lead to a check. Three gates must pass in this order: the 30-minute
        // no-check gate, then the 24-hour already-checked gate, then wifi.
        if (event == 4099) {
            if ( this.iDelayToolCheckUpgradeNoCheck.isExceedSpacing(true) ) {
                if ( this.iDelayToolCheckUpgradeAlreadyCheck.isExceedSpacing(false) ) {
                    if ( NetworkHelper.isWifiConnected() ) {
                        // The 24-hour gate's reference time is updated here, and only on the path
                        // that returns true.
                        this.iDelayToolCheckUpgradeAlreadyCheck.updateTimeBefore();
                        b = true;

                    }
                }
            }

        }

        return b;
    }

    @Override
    public boolean isNeedCooling(int event) {

        // Events 4097, 4096 and 4099 are each gated only by their own timer. Event 4100 also needs
        // a temperature level of 4099 or above, and its timer is consulted only then.
        if (event == 4097) {
            if ( iDelayToolScreenOff.isExceedSpacing(true) ) {
                return true;
            }
        }
        if (event == 4096) {
            if ( iDelayToolStartProtect.isExceedSpacing(true) ) {
                return true;
            }
        }
        if (event == 4099) {
            if ( iDelayToolAlarm.isExceedSpacing(true) ) {
                return true;
            }
        }
        // 打开应用时, 温度达到高温.
        if (event == 4100) {
            if (iCoolingMgr.getTemperatureLevel() >= 4099) {
                if ( iDelayToolOpenApp.isExceedSpacing(true) ) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isNeedDownloadAPKBackground() {

        boolean b = false;

        UpgradeItem upgradeItem = iUpgradeMgr.queryUpgradeItem();
        // All three must hold: an upgrade is needed, the item is not yet marked downloaded, and
        // its version is newer than the last one a popup was recorded for.
        if (upgradeItem.isNeedUpgrade() && upgradeItem.isDownload()==false && upgradeItem.getVersionNew()>nUpgradePopupDialogVersion) {
            // 剩余空间不小于APK大小
            long sizeMb = UpgradeNotifier.getExternalAvailableMb();
            // Free space equal to the APK size passes. The two values are compared as returned,
            // with no unit conversion.
            if (sizeMb >= upgradeItem.getApkSize()) {
                // 电池 大于多少电
                int levelNow = iHardwareInfoMgr.getBatteryLevel();
                // Strictly greater: a battery level of 30 refuses the download and 31 allows it.
                if (levelNow > VALUE_INT_BATTERY_VALUE_DOWNLOAD_UPGRADE) {
                    // 仅wifi可下载升级
                    if ( NetworkHelper.isWifiConnected() ) {
                        b = true;
                    }
                }
            }
        }

        return b;
    }


    @Override
    public boolean isNeedPlayMusic(int event) {

        boolean b = false;
        // Allowed only for event 4099 with a level of 4099 or above, and only from 08:00 to 22:59;
        // hour 7 and hour 23 both fail.
        if (event == 4099) {
            if ( iCoolingMgr.getTemperatureLevel() >= 4099 ) {
                Time time = new Time();
                time.setToNow();
                int nHour = time.hour;
                if (nHour > 7 &&  nHour < 23) {
                    b = true;
                }
            }
        }

        return b;
    }

    /**
     * 是否需要弹窗
     */
    @Override
    public boolean isNeedPopupDialog(int event) {
        boolean b = false;

        // 温度达到 高温.
        if (event == 4099) {
            if ( iCoolingMgr.getTemperatureLevel() >= 4099 ) {
                // 应用不在前台时才弹.
                if (! DeviceInfo.isAppInForeground()) {
                    b = true;
                }
            }
        }

        // 回访弹窗.
        if (event == 4098) {

            // 在第一次到来的时候, 登记系统时间.
            if ( AppPrefs.isNotYetProtect() ) {
                // Recorded once, on the first 4098 event while the preference says no protection
                // has happened yet. The save at the end of this branch persists it.
                this.lTimeFirstProtect = System.currentTimeMillis();
                AppPrefs.markNotYetProtectDone();
            }

            long timeNow = System.currentTimeMillis();
            Time time = new Time();
            time.setToNow();
            int nHour = time.hour;

            // 弹窗的场景:
            // 1. 有温度优化值.
            // 2. 距离第一次保护, 已经超过2h.
            // 3. 距离上次弹窗, 已经超过6h.
            // 4. 18点以后.
            // 5. 有冷却记录.
            // 达成条件的时候, 标记时间, 保存硬盘.
            if (nTemperatureOptimize > 0)
            {
                // If lTimeFirstProtect or lTimePopupDialog is still 0, the difference equals the
                // current epoch time, so that gate passes at once.
                if (timeNow - this.lTimeFirstProtect > VALUE_INT_SCREEN_ON_POPUP_DIALOG_FIRST_TIME) {
                    if (timeNow - this.lTimePopupDialog > VALUE_INT_SCREEN_ON_POPUP_DIALOG_ONECE) {
                        // Hour above 18 means 19:00 onward; at 18:45 the hour is 18 and the popup
                        // is refused.
                        if (nHour > VALUE_INT_SCREEN_ON_POPUP_DIALOG_TIME) {
                            if (this.iCoolingMgr.getCoolingLogItemCount() > 0){
                                // Recording the popup time restarts the 6-hour gate.
                                // nTemperatureOptimize is not cleared here.
                                b = true;
                                // 弹窗.
                                this.lTimePopupDialog = timeNow;
                            }
                        }
                    }
                }
            }
            // Saved on every 4098 event, whether or not anything changed, so a first-protect time
            // set above is written out.
            this.save();
        }

        // 升级APK已下载, 且该版本还没有弹过窗.
        if (event == 4100) {

            UpgradeItem upgradeItem = iUpgradeMgr.queryUpgradeItem();
            if (upgradeItem.isNeedUpgrade()) {
                if (upgradeItem.isDownload()) {
                    // The version is recorded before returning true, so the popup for a given
                    // version is offered once. updatePopupAPPVersion saves the new value.
                    if (upgradeItem.getVersionNew() > nUpgradePopupDialogVersion) {
                        updatePopupAPPVersion(upgradeItem.getVersionNew());

                        b = true;
                    }
                }
            }

        }

        return b;
    }

    // 推送通知栏: 检查是否需要, 推送通知栏图标.
    @Override
    public boolean isNeedPushNotificationIcon(int event) {

        boolean b = false;

        if (event == 4099) {
            // 周期策略: 距离上次超过1天, 且 在8点到22点之间, 弹图标.

            Time time = new Time();
            time.setToNow();

            // The first 4099 event only records today's day of month and returns false, so no icon
            // is pushed on that first call.
            if (this.nPushNotificationIconDay == 0) {
                this.nPushNotificationIconDay = time.monthDay;
                save();
            } else {
                // Compares days of the month only: with 10 stored, day 12 gives 2 and passes,
                // while day 11 gives 1 and fails. The hour must also be from 8 to 21.
                int n = Math.abs( time.monthDay - this.nPushNotificationIconDay );
                if (n > 1) {
                    if (time.hour >= 8 && time.hour < 22) {
                        b = true;
                        this.nPushNotificationIconDay = time.monthDay;
                        save();
                    }
                }
            }
        }

        return b;
    }

    // 是否需要发送静态启发事件.(每日一次)
    public boolean isNeedSendStatic(int event) {
        boolean b = false;

        if (event == 4101) {
            Time time = new Time();
            time.setToNow();

            // Zero-padded fields make string order match date order, so compareTo above 0 means a
            // later day. The month is Time's 0-based month field, used the same way on every call.
            String sYmd = String.format("%04d-%02d-%02d", time.year, time.month, time.monthDay);
            // No stored date means the event has never been sent, so the first call returns true
            // and stores today.
            if (this.strTimeSendStaticStartService == null) {
                b = true;
                this.strTimeSendStaticStartService = sYmd;
                save();
            } else {
                // The same or an earlier date returns false, so there is at most one true per day.
                // If the clock moves back, calls keep returning false until the date passes the
                // stored one.
                if (sYmd.compareTo(this.strTimeSendStaticStartService) > 0) {
                    b = true;
                    this.strTimeSendStaticStartService = sYmd;
                    save();
                }
            }
        }


        return b;
    }

    @Override
    // 每次打开应用, 就尝试检测.
    public boolean isNeedShowUpgradeWhenOpenAPP() {
        // Unlike the popup check, this needs neither a downloaded APK nor any gate, and it records
        // no version. It can therefore return true on every app open until updatePopupAPPVersion
        // raises the stored version.
        UpgradeItem upgradeItem = iUpgradeMgr.queryUpgradeItem();

        return upgradeItem.isNeedUpgrade() && upgradeItem.getVersionNew()>nUpgradePopupDialogVersion ;
    }

    public void save() {
        // Writes all six persisted fields under the same keys that load reads; renaming a key on
        // only one side loses that value on the next load.
        JSONObject jObjPolicyMgr = new JSONObject();
        UtilJson.JsonSerialization( jObjPolicyMgr, "time_first_protect", this.lTimeFirstProtect );
        UtilJson.JsonSerialization( jObjPolicyMgr, "time_popup_dialog", this.lTimePopupDialog );
        UtilJson.JsonSerialization( jObjPolicyMgr, "temperature_optimize", this.nTemperatureOptimize );
        UtilJson.JsonSerialization( jObjPolicyMgr, "upgrade_popup_dialog_version", this.nUpgradePopupDialogVersion );
        UtilJson.JsonSerialization( jObjPolicyMgr, "time_send_static_start_service", this.strTimeSendStaticStartService );
        UtilJson.JsonSerialization( jObjPolicyMgr, "day_push_notification_icon", this.nPushNotificationIconDay );

        UtilJson.saveJsonToFileWithEncrypt(context, "PolicyMgr.dat", jObjPolicyMgr);
    }

    @Override
    public void updatePopupAPPVersion(int v) {
        // Versions only move forward: a value equal to or below the stored one is ignored, and
        // nothing is saved.
        if (v > this.nUpgradePopupDialogVersion ) {
            this.nUpgradePopupDialogVersion = v;
            save();
        }
    }



}
