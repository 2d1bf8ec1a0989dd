/*
 * Runs a background license check for the "VideoEdit" feature through one shared instance and
 * reacts to the returned result code. The public checkLicense stores the caller's intent, requires
 * a non-empty ROOT domain, then hands the check to the thread pool. A result of "0" only logs. One
 * of six listed codes opens LicenseDialogActivity over the current activity. Any other result
 * schedules the same check again 30 seconds later on a lazily created handler thread.
 */
package com.huawei.hms.videoeditor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.license.LicenseManager;

import java.util.ArrayList;
import java.util.List;

public class AppLicenseManager {
    private static final String TAG = "AppLicenseManager";
    private static final AppLicenseManager INSTANCE = new AppLicenseManager();
    private static final String LICENSE_PROJECT_FEATURE = "VideoEdit";

    /**
     * Kept from the last public checkLicense call. Its int extras are keyed by result code
     * strings, so the caller decides which message resource each listed failure code shows.
     */
    private Intent mIntent;
    /**
     * Created on the first retry and reused afterwards, so every later retry runs on the same
     * handler thread.
     */
    private Handler licenseHandler;

    /**
     * Each call starts another HandlerThread and binds a Handler to its looper, which is why the
     * result is cached in licenseHandler.
     */
    private Handler getLicenseHandler() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        return new Handler(thread.getLooper());
    }

    private AppLicenseManager() {

    }

    public static AppLicenseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returning false stops the public checkLicense before anything is submitted; that happens
     * only when no ROOT domain is available.
     */
    private boolean initLicense() {
        String mRootDomain = GrsForKitManager.getInstance().getDomainByName("ROOT");
        if (StringUtil.isEmpty(mRootDomain)) {
            SmartLog.e(TAG, "license url is empty");
            return false;
        }

        List<String> domainList = new ArrayList<>();
        domainList.add(mRootDomain);
        Context context = HVEApplication.getInstance().getAppContext();
        AIApplicationSetting applicationSetting;
        if (HVEApplication.getInstance().getAppSetting() != null) {
            applicationSetting = HVEApplication.getInstance().getAppSetting();
        } else {
            applicationSetting = AIApplicationSetting.fromResource(context);
        }

        return true;
    }

    public void checkLicense(Intent intent) {
        mIntent = intent;
        if (!initLicense()) {
            return;
        }

        ThreadPoolUtil.submit(new Runnable() {
            @Override
            public void run() {
                checkLicense();
            }
        });
    }

    private void checkLicense() {
        LicenseManager licenseManager = LicenseManager.getInstance();
        String result = licenseManager.checkIsAuthorized(LICENSE_PROJECT_FEATURE, "BASE");
        SmartLog.i(TAG, "result code :" + result);
        if (result.equals("0")) {
            SmartLog.i(TAG, "license check success");
        } else if (result.equals("10103") || result.equals("10104")
                || result.equals("10105") || result.equals("10106")
                || result.equals("10107") || result.equals("10108")) {
            SmartLog.e(TAG, "request license over limit");
            Intent intent = new Intent(HVEEditorLibraryApplication.getContext(), LicenseDialogActivity.class);
            // The error code string itself is the extra key. The value is -1 when the stored
            // intent has no entry for it, which LicenseDialogActivity treats as no custom message.
            int licenseDialogMsgId = mIntent.getIntExtra(result, -1);
            intent.putExtra("errorCode", result);
            intent.putExtra("licenseDialogMsgId", licenseDialogMsgId);
            Activity activity = ActivityManager.getInstance().currentActivity();
            // The dialog is only started over a current activity that is not finishing. Otherwise
            // the failure is just logged, and no retry is scheduled on this branch either.
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(intent);
            }
        } else {
            SmartLog.i(TAG, "checkLicense again");
            if (licenseHandler == null) {
                licenseHandler = getLicenseHandler();
            }
            // Retries after 30 * 1000 ms, so a result that keeps falling outside the listed codes
            // is checked every 30 seconds with no upper limit.
            licenseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLicense();
                }
            }, 30 * 1000);
        }
    }

}
