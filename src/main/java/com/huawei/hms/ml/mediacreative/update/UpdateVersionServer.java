/*
 * Singleton that runs app-update checks through UpdateSdkAPI and receives the results as its
 * CheckUpdateCallBack. A manual or startup check first overwrites the shared fields (weak context,
 * startup flag, completion callback), so the most recent call decides how later SDK events are
 * handled. Only startup checks act on onUpdateInfo. There, a cancel button status adds to a
 * per-version rejection count, and a confirm status logs a tracking event. Otherwise the intent
 * carries upgrade info, which is stored and shown in a dialog unless that version was already
 * rejected MAX_REJECT_TIME times. Branches that end a startup check call UpdateCallback.finished.
 */
package com.huawei.hms.ml.mediacreative.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * update Version Server
 */
public class UpdateVersionServer implements CheckUpdateCallBack {
    private static final String TAG = "UpdateVersionServer";
    /**
     * Eager singleton, so every caller shares the fields below and each check replaces what the
     * previous one set.
     */
    private static final UpdateVersionServer INSTANCE = new UpdateVersionServer();
    /**
     * Fallback for missing intent extras; it matches neither button status 100 nor 101.
     */
    private static final int DEFAULT_CODE = -99;
    /**
     * Counts 0, 1 and 2 still show the dialog; from 3 on, that version is no longer offered.
     */
    private static final int MAX_REJECT_TIME = 3;
    private static final String VERSION_CONTROL = "VersionControl";
    /**
     * Used both as the name of the preference store that holds the latest version code and as the
     * key prefix for rejection counts, e.g. "VersionCode120".
     */
    public static final String VERSION_CODE = "VersionCode";
    public static final String UPDATE_CLASS_NAME = "com.huawei.updatesdk.service.otaupdate.AppUpdateActivity";

    private static final int DEFAULT_INTERVAL_TIME = 3;
    /**
     * Held weakly so the singleton does not keep a caller's context alive; get() can return null
     * once it is collected.
     */
    private WeakReference<Context> context;
    /**
     * Set only in isRejectedOutOfTimes and read by the cancel branch to key the rejection count,
     * so it stays null until update info has arrived once.
     */
    private ApkUpgradeInfo apkUpgradeInfo;
    private boolean isFromStart;

    private UpdateCallback updateCallback;

    private UpdateVersionServer() {

    }

    public static UpdateVersionServer getInstance() {
        return INSTANCE;
    }

    /**
     * Check the apk updated by hand
     */
    public void checkManually(Context context) {
        this.isFromStart = false;
        this.context = new WeakReference<>(context);
        // Cleared so that SDK events from a manual check cannot fire a callback left over from an
        // earlier startup check.
        this.updateCallback = null;
        UpdateSdkAPI.checkAppUpdate(this.context.get(), this, true, false);
    }

    /**
     * Check the apk update when app starts
     */
    public void checkOnStartup(Context context, UpdateCallback callback) {
        // Stored before the upload-template early return, so in that case no check starts and
        // nothing here calls the callback.
        this.isFromStart = true;
        this.context = new WeakReference<>(context);
        this.updateCallback = callback;

        if (MediaApplication.isUploadTemplate()) {
            SmartLog.w(TAG, "upload template version not need auto update");
            return;
        }

        // The check interval comes from the remote config and falls back to the default.
        String time = InfoStateUtil.getInstance().getStringKeyValueName("checkUpgradeInterval",
            "checkUpgradeInterval");
        // A missing or non-numeric value keeps 3, e.g. "7" gives 7 and "abc" gives 3.
        int timeInterval = DEFAULT_INTERVAL_TIME;
        if (!TextUtils.isEmpty(time)) {
            try {
                timeInterval = Integer.parseInt(time);
            } catch (NumberFormatException ignored) {
            }
        }
        UpdateSdkAPI.checkClientOTAUpdate(context, this, false, timeInterval, false);
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
        if (updateCallback != null) {
            updateCallback.finished();
        }
    }

    @Override
    public void onMarketStoreError(int i) {
        SmartLog.i(TAG, "onMarketStoreError responseCode : " + i);
        if (updateCallback != null) {
            updateCallback.finished();
        }
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // Manual checks ignore update info, so the counting and dialog logic below runs only for
        // startup checks.
        if (intent == null || !isFromStart) {
            return;
        }

        int status = intent.getIntExtra("dialogstatus", DEFAULT_CODE);
        int rtnCode = intent.getIntExtra("buttonstatus", DEFAULT_CODE);
        // Cancel path: the count for this version goes up by one, e.g. 1 becomes 2 under
        // "VersionCode120". If no upgrade info was stored yet, it returns without calling
        // finished.
        if (rtnCode == 100) {
            if (apkUpgradeInfo == null) {
                return;
            }
            int hasRejected = SharedPreferenceUtil.get(VERSION_CONTROL).getInt(VERSION_CODE + apkUpgradeInfo.getVersionCode_(), 0);
            hasRejected++;
            SharedPreferenceUtil.get(VERSION_CONTROL).put(VERSION_CODE + apkUpgradeInfo.getVersionCode_(), hasRejected);

            if (updateCallback != null) {
                updateCallback.finished();
                SmartLog.i(TAG, "finish by CANCEL ");
            }

            return;
        }
        if (rtnCode == 101) {
            if (updateCallback != null) {
                updateCallback.finished();
                SmartLog.i(TAG, "finish by CONFIRM ");
            }

            TrackingManagementData.logEvent("60100000010000", "app_update_click", null);
            return;
        }

        // With no button status, the intent is expected to carry the upgrade info; dialog status
        // 10002 ends here without calling finished.
        Serializable info;
        try {
            info = intent.getSerializableExtra("updatesdk_update_info");
            if (status == 10002) {
                return;
            }
        } catch (Exception ex) {
            SmartLog.e(TAG, "getSerializableExtra is exception");
            return;
        }

        isRejectedOutOfTimes(info);
    }

    @Override
    public void onUpdateStoreError(int i) {
        SmartLog.i(TAG, "onUpdateStoreError responseCode : " + i);
        if (updateCallback != null) {
            updateCallback.finished();
        }
    }

    /**
     * Returns nothing; it either ends the startup flow through the callback or shows the update
     * dialog.
     */
    private void isRejectedOutOfTimes(Serializable serializable) {
        if (!(serializable instanceof ApkUpgradeInfo)) {
            if (updateCallback != null) {
                updateCallback.finished();
                SmartLog.i(TAG, "finish by ApkUpgradeInfo error");
            }
            return;
        }
        apkUpgradeInfo = (ApkUpgradeInfo) serializable;
        // Records the newest offered version code before the rejection check, so it is saved even
        // when the dialog is suppressed.
        SharedPreferenceUtil.get(VERSION_CODE).put(VERSION_CODE, apkUpgradeInfo.getVersionCode_());
        int hasRejected = SharedPreferenceUtil.get(VERSION_CONTROL).getInt(VERSION_CODE + apkUpgradeInfo.getVersionCode_(), 0);
        SmartLog.i(TAG, "hasRejected: " + hasRejected);
        if (hasRejected >= MAX_REJECT_TIME) {
            if (updateCallback != null) {
                updateCallback.finished();
                SmartLog.i(TAG, "finish by RejectedOutOfTimes ");
            }
            return;
        }
        // The version stored above is the one a later cancel status counts against.
        UpdateSdkAPI.showUpdateDialog(context.get(), apkUpgradeInfo, false);
    }

    /**
     * Notified when a startup check ends on one of the handled branches.
     */
    public interface UpdateCallback {
        void finished();
    }
}
