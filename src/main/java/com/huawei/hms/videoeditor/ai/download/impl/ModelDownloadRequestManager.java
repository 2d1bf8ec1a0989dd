/*
 * Decides whether a model download may start now by checking device state against a strategy's
 * Wi-Fi, charging and device-idle requirements. checkDownloadConditions tests each required
 * condition in turn and stops at the first unmet one. A null strategy imposes no conditions. Each
 * probe reads the weakly held Context and reports false when the Context, the needed system
 * service or a permission is missing, so such a requirement counts as unmet.
 */
package com.huawei.hms.videoeditor.ai.download.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;

import java.lang.ref.WeakReference;

public class ModelDownloadRequestManager {
    private static final String TAG = "ALSDK_MODEL_ModelDownloadRequestManager";

    private WeakReference<Context> contextRef;

    public ModelDownloadRequestManager(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * Returns true only when every requested condition holds. For example, a strategy needing
     * Wi-Fi and charging, on a device with Wi-Fi but unplugged, gives false.
     */
    public boolean checkDownloadConditions(AIModelDownloadStrategy downloadStrategy) {
        if (downloadStrategy == null) {
            return true;
        }

        if (downloadStrategy.isWifiNeed() && !isWifiStatus()) {
            return false;
        }

        if (downloadStrategy.isChargingNeed() && !isChargingStatus()) {
            return false;
        }

        if (downloadStrategy.isDeviceIdleNeed() && !isDeviceIdle()) {
            return false;
        }

        return true;
    }

    private boolean isWifiStatus() {
        boolean isActive = false;
        Context context = contextRef.get();
        if (context == null) {
            return isActive;
        }

        // Without ACCESS_NETWORK_STATE it reports false instead of querying ConnectivityManager.
        boolean flag = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!flag) {
            SmartLog.w(TAG, "isWifiStatus miss ACCESS_NETWORK_STATE permission");
            return isActive;
        }

        Object connectMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = connectMgr instanceof ConnectivityManager ? (ConnectivityManager) connectMgr : null;
        if (connectivityManager != null) {
            // Looks only at the Wi-Fi network, so it can report true while Wi-Fi is connected even
            // if another network is the active one.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isActive = networkInfo.isConnected();
            }
        }

        return isActive;
    }

    private boolean isChargingStatus() {
        boolean charging = false;
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Context context = contextRef.get();
        Intent intent = null;
        if (context != null) {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just
            // returns its last Intent, and leaves nothing registered to undo.
            intent = context.registerReceiver(null, batteryFilter);
        }

        if (intent != null) {
            // A missing status extra gives -1, which matches neither state, so it counts as not
            // charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // CHECK whether it is charging now
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                   || status == BatteryManager.BATTERY_STATUS_FULL; // when fully charged
        }

        return charging;
    }

    private boolean isDeviceIdle() {
        boolean isDeviceIdle = false;
        Context context = contextRef.get();
        PowerManager pm = null;
        if (context != null) {
            Object object = context.getSystemService(Context.POWER_SERVICE);
            if (object instanceof PowerManager) {
                pm = (PowerManager) object;
            }
        }

        if (pm != null) {
            // isDeviceIdleMode is true only while the system is in Doze idle mode.
            isDeviceIdle = pm.isDeviceIdleMode();
        }

        return isDeviceIdle;
    }
}
