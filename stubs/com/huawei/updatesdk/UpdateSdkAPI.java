// Stand-in for the app-store update SDK (com.huawei.updatesdk.UpdateSdkAPI): no store is asked; every check answers, on
// the main thread, with an update info intent whose status says there is no upgrade (no "updatesdk_update_info").
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    /**
     * The SDK's "status" value for "no upgrade information".
     */
    public static final int NO_UPGRADE_INFO = 3;

    private UpdateSdkAPI() {
    }

    public static void checkAppUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        boolean forceUpdate) {
        answerNoUpgrade(callBack);
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        int checkInterval, boolean forceUpdate) {
        answerNoUpgrade(callBack);
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }

    private static void answerNoUpgrade(CheckUpdateCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent();
            intent.putExtra("status", NO_UPGRADE_INFO);
            callBack.onUpdateInfo(intent);
        });
    }
}
