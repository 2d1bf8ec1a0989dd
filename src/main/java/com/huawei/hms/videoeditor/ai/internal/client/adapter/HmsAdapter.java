package com.huawei.hms.videoeditor.ai.internal.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.videoeditor.ai.common.utils.ActivityMgr;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * HMS installation status check and download and reminder
 * Install the running above the service
 *
 */
public class HmsAdapter {
    public static final String TAG = HmsAdapter.class.getSimpleName();
    public static final String HMS_PACKAGE_NAME = "com.huawei.hwid";
    public static final String HSF_PACKAGE_NAME = "com.huawei.android.hsf";
    /**
     * Clears the popup flag so a later notifyDownloadHmsIfNeeded can prompt again. isHmsInstalled
     * becomes true only when the resolution ends in SUCCESS.
     */
    public final AvailableAdapter.AvailableCallBack callBack = new AvailableAdapter.AvailableCallBack() {
        @Override
        public void onComplete(int status) {
            isUpdatePopupShown = false;
            isHmsInstalled = (status == ConnectionResult.SUCCESS);
        }
    };

    /**
     * Only the resolution callback sets this, so it stays false until a prompt completes
     * successfully.
     */
    public boolean isHmsInstalled = false;
    public boolean isUpdatePopupShown = false;

    /**
     * Get Activity
     *
     * @param context Context object,
     * If it is Activity, return directly, If it is Application, it returns null
     * @return Activity instance
     */
    public static Activity findActivity(Context context) {
        // Unwraps ContextWrapper chains recursively. An application context or null ends as null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public static boolean isHmsInternal(Context context) {
        return isPackageInternal(context, HMS_PACKAGE_NAME);
    }

    public static boolean isHsfInternal(Context context) {
        return isPackageInternal(context, HSF_PACKAGE_NAME);
    }

    /**
     * True only for an installed package flagged FLAG_SYSTEM. A missing package or any other
     * exception is logged and gives false.
     */
    public static final boolean isPackageInternal(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "isPackageInternal Exception e: " + e);
            return false;
        }
    }

    /**
     * Returns the status code of the HMS installed in the current device.
     *
     * @param context Saving instances
     * @param minHmsVersion Version number required by the HMS
     * @return Status code See the ConnectionResult class
     */
    public int getAvailableCode(Context context, int minHmsVersion) {
        // A new adapter is built per call, so every query rechecks the device state.
        AvailableAdapter apkVersionAdapter = new AvailableAdapter(minHmsVersion);
        return apkVersionAdapter.isHuaweiMobileServicesAvailable(context);
    }

    /**
     * Whether the HMS installed in the current device is available
     *
     * @param context Saving instances
     * @param minHmsVersion Version number required by the HMS
     * @return Return result flag: True: installed and available, False: not installed
     */
    public boolean isHmsAvailable(Context context, int minHmsVersion) {
        return getAvailableCode(context, minHmsVersion) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the installation status of the HMS
     *
     * @return True indicates that the HMS has been installed
     */
    public boolean isHmsInstalled() {
        return isHmsInstalled;
    }

    /**
     * Returns whether the installed HMS needs an update
     *
     * @param context Saving instances
     * @param minHmsVersion Version number required by the HMS
     * @return True indicates that the HMS needs an update
     */
    public boolean isHmsNeededUpdate(Context context, int minHmsVersion) {
        return getAvailableCode(context, minHmsVersion) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /**
     * Query whether the HMS that is of the version required by the application exists
     * If it does not exist or does not match the version, install or update it
     *
     * @param context Context object
     * @param minHmsVersion 版本号要求
     *
     */
    public void notifyDownloadHmsIfNeeded(Context context, int minHmsVersion) {
        // Keeps a second resolution from starting while one is still pending.
        if (isUpdatePopupShown) {
            return;
        }

        AvailableAdapter adapter = new AvailableAdapter(minHmsVersion);
        int code = adapter.isHuaweiMobileServicesAvailable(context);
        if (code == ConnectionResult.SUCCESS) {
            return;
        } else if (adapter.isUserResolvableError(code)) {
            Activity activity = ActivityMgr.INST.getCurrentActivity();
            // Returns without setting the flag, so a later call can retry once an activity exists.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Set before startResolution, so a callback that fires at once still clears the flag.
            isUpdatePopupShown = true;
            adapter.startResolution(activity, callBack);
        }
    }

    /**
     * Leaves isUpdatePopupShown unchanged.
     */
    public void resetStatus() {
        isHmsInstalled = false;
    }

    public void release(Context context) {

    }
}
