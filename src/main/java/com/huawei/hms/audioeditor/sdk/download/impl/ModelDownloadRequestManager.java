/*
 * Decides whether a model download may start now, by checking the device conditions an
 * AIModelDownloadStrategy asks for: a Wi-Fi connection, charging, and device idle mode.
 * checkDownloadConditions runs one private probe for each condition the strategy requests. Each
 * probe reads a system service through a weakly held Context and answers false if that context has
 * been cleared.
 */
package com.huawei.hms.audioeditor.sdk.download.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.ref.WeakReference;

/**
 * 下载请求管理类
 */
public class ModelDownloadRequestManager {
    private static final String TAG = "ALSDK_MODEL_ModelDownloadRequestManager";

    private WeakReference<Context> contextRef;

    /**
     * 构造方法
     */
    public ModelDownloadRequestManager(WeakReference<Context> context) {
        this.contextRef = context;
    }

    /**
     * 下载条件检查方法，检测用户配置的wifi、充电、设备空闲条件是否满足
     *
     * @param strategy AIModelDownloadStrategy
     * @return boolean
     */
    public boolean checkDownloadConditions(AIModelDownloadStrategy strategy) {
        // A null strategy sets no conditions, so the download is allowed.
        if (strategy == null) {
            return true;
        }
        // 检测是否仅wifi下载
        if (strategy.isWifiNeed()) {
            if (!isWifiStatus(contextRef)) {
                return false;
            }
        }
        // 检测是否仅充电状态下载
        if (strategy.isChargingNeed()) {
            if (!isChargeStatus(contextRef)) {
                return false;
            }
        }
        // 检测是否仅在Device idle状态下载
        if (strategy.isDeviceIdleNeed()) {
            if (!isDeviceIdleStatus(contextRef)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前是否处于wifi连接状态
     *
     * @param contextRef 弱引用的上下文
     * @return 当前是否处于wifi连接状态，true为处于wifi连接状态
     */
    private boolean isWifiStatus(WeakReference<Context> contextRef) {
        boolean isWifi = false;
        Context context = contextRef.get();
        if (context != null) {
            // Without ACCESS_NETWORK_STATE the connectivity query is skipped, and a missing
            // permission counts as not on Wi-Fi rather than throwing.
            int permission = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                SmartLog.w(TAG, "isWifiStatus miss ACCESS_NETWORK_STATE permission");
                return false;
            }
            ConnectivityManager connectivityManager = null;
            Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityService instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) connectivityService;
            }
            if (connectivityManager != null) {
                // Only the Wi-Fi network's own state is read, so a connected mobile network alone
                // leaves isWifi false.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnected()) {
                    isWifi = true;
                }
            }
        }
        return isWifi;
    }

    /**
     * 判断当前是否处于设备空闲状态
     *
     * @param contextRef 弱引用的上下文
     * @return 当前是否处于设备空闲状态
     */
    private boolean isDeviceIdleStatus(WeakReference<Context> contextRef) {
        PowerManager powerManager = null;
        Context context = contextRef.get();
        if (context != null) {
            Object power = context.getSystemService(Context.POWER_SERVICE);
            if (power instanceof PowerManager) {
                powerManager = (PowerManager) power;
            }
        }
        // A missing context or power service is treated as not idle, so an idle requirement then
        // blocks the download.
        return powerManager != null && powerManager.isDeviceIdleMode();
    }

    /**
     * 判断当前是否处于充电状态
     *
     * @param contextRef 弱引用的上下文
     * @return 当前是否处于充电状态，true为处于充电状态
     */
    private boolean isChargeStatus(WeakReference<Context> contextRef) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Context context = contextRef.get();
        Intent batteryStatus = null;
        if (context != null) {
            // Passing a null receiver registers nothing and returns the last sticky battery
            // intent, or null if there is none.
            batteryStatus = context.registerReceiver(null, filter);
        }
        boolean isCharging = false;
        if (batteryStatus != null) {
            // A missing status extra gives -1, which matches neither state, so it counts as not
            // charging. A full battery counts as charging.
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        return isCharging;
    }
}
