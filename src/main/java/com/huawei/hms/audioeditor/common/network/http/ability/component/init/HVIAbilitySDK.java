/*
 * Static entry points that set up the SDK's Android contexts and network stack and report how far
 * setup has got. initContext stores the application context and marks it ready in the shared
 * initStatus, which NetworkInitCallback also writes. initDeviceProtectedStorageContext sets the
 * device-protected context before it initializes SPStoreUtil. initRestClient starts NetworkKit
 * asynchronously and then sets its options. The is...Init methods read initStatus, so they reflect
 * only what these calls and the callback have recorded.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.init;

import android.content.Context;

import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.InitException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.store.sp.SPStoreUtil;
import com.huawei.hms.audioeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.NetworkKit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HVIAbilitySDK
 */
@KeepOriginal
public final class HVIAbilitySDK {
    private static final String TAG = "HVIAbilitySDK";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int KEEP_ALIVE_TIME = 10;

    /**
     * Twice the core count plus one, e.g. 17 on an eight-core device.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final String NET_WORK_KIT_IPV6_ENABLE_KEY = "enable_ipv6_preferred";

    /**
     * Package-private so NetworkInitCallback can update it.
     */
    static InitStatus initStatus = new InitStatus();

    public static void initContext(Context appContext) {
        if (appContext == null) {
            throw new InitException("invalid app context, it is null...");
        } else {
            Context applicationContext = appContext.getApplicationContext();
            if (applicationContext == null) {
                // Without an application context only the files directory path is kept and the
                // context is not marked ready, so isContextInit stays false.
                AppContext.setFallbackFilesDir(appContext.getFilesDir().getPath());
            } else {
                AppContext.setContext(applicationContext);
                HVIAbilitySDK.initStatus.markContextReady();
            }
        }
    }

    public static void initDeviceProtectedStorageContext(Context deviceProtectedStorageContext) {
        if (deviceProtectedStorageContext == null) {
            throw new InitException("HVIAbility SDK not init correctly,DeviceProtectedStorageContext is null");
        }
        AppContext.initDeviceProtectedContext(deviceProtectedStorageContext);
        SPStoreUtil.init();
    }

    public static void initRestClient(Context context) {

        // The initialization result arrives later through NetworkInitCallback, not as a return
        // value.
        NetworkKit.init(context, new NetworkInitCallback());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(NET_WORK_KIT_IPV6_ENABLE_KEY, true);
        } catch (JSONException e) {

            // The failure is only logged; setOptions below still runs with whatever the JSON
            // holds.
            SmartLog.e(TAG, TextBuilder.newBuilder("initRestClient ipv6 error\uff1a ").append(e.getMessage()).toString());
        }
        NetworkKit.getInstance().setOptions(jsonObject.toString());

    }

    public static String getVersion() {
        return "1.11.0.302";
    }

    public static boolean isContextInit() {
        return HVIAbilitySDK.initStatus.isContextReady();
    }

    public static boolean isRestClientInit() {
        return HVIAbilitySDK.initStatus.isRestClientReady();
    }

    public static void notifyDirectBootComplete() {
        AppContext.notifyDirectBootComplete();
    }

}
