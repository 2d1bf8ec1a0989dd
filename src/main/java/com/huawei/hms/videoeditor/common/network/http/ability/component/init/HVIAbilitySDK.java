/*
 * Static entry points that store the app context and the device-protected storage context in
 * AppContext, start the NetworkKit rest client, and report whether the context has been set.
 * initContext marks the shared completion flag only when the given context has an application
 * context. Otherwise it only records that context's files directory as a fallback path, so
 * isContextInit stays false. initDeviceProtectedStorageContext stores its context in AppContext
 * before initializing the preference cache. initRestClient passes NetworkKit a JSON config that
 * turns remote configuration off, then sets an IPv6-preferred option on the NetworkKit instance.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.init;

import android.content.Context;

import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.CompletionFlag;
import com.huawei.hms.videoeditor.sdk.render.SdkRuntimeException;
import com.huawei.hms.videoeditor.sdk.render.PreferenceCache;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HVIAbility SDK Init Entry
 *
 */
@KeepOriginal
public final class HVIAbilitySDK {
    private static final String TAG = "HVIAbilitySDK";

    private static final String NET_WORK_KIT_CONFIG_SWITCH = "remote_config_switch";

    private static final int KEEP_ALIVE_TIME = 10;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Shared completion flag, marked done only by initContext when an application context exists,
     * and read by isContextInit.
     */
    private static CompletionFlag initStatus = new CompletionFlag();

    private static final String NET_WORK_KIT_IPV6_ENABLE_KEY = "enable_ipv6_preferred";

    /**
     *  APP context init
     *
     * @param context app context
     */
    public static void initContext(Context context) {
        // A null context fails fast with SdkRuntimeException before AppContext or the flag is
        // touched.
        if (context == null) {
            throw new SdkRuntimeException("invalid app context, it is null...");
        }
        Context innerContext = context.getApplicationContext();
        // With no application context, getContext stays unset and the flag is not marked, but
        // AppContext.getFilesPath can still return this context's files directory.
        if (innerContext == null) {
            AppContext.setFallbackPath(context.getFilesDir().getPath());
        } else {
            AppContext.setContext(innerContext);
            initStatus.markDone();
        }
    }

    /**
     * Device protected storage context init
     *
     * @param context app context
     */
    public static void initDeviceProtectedStorageContext(Context context) {
        if (context == null) {
            throw new SdkRuntimeException("HVIAbility SDK not init correctly,"
                    + "DeviceProtectedStorageContext is null");
        }
        AppContext.setDeviceProtectedContext(context);
        PreferenceCache.initialize();
    }

    /**
     *  rest client init
     *
     * @param context app context
     */
    public static void initRestClient(Context context) {
        // Disable the remote configuration switch
        JSONObject json = new JSONObject();
        try {
            // A JSONException is only logged, and NetworkKit.init still runs with whatever the
            // JSON object holds.
            json.put(NET_WORK_KIT_CONFIG_SWITCH, false);
        } catch (JSONException e) {
            SmartLog.e(TAG, "NET_WORK_KIT_CONFIG_SWITCH put JSONException");
        }
        // The init result arrives asynchronously through this callback, and success or failure is
        // only logged here.
        NetworkKit.init(context, new NetworkKit.Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Objects.requireNonNull(HVIAbilitySDK.initStatus);
                    SmartLog.i(TAG, "Networkkit init success");
                } else {
                    SmartLog.i(TAG, " Networkkit init failed");
                }
            }
        }, json.toString());
        // This option goes through setOptions on the NetworkKit instance rather than through the
        // init config string, and it is applied right after init is requested.
        JSONObject enableIPV6 = new JSONObject();
        try {
            enableIPV6.put(NET_WORK_KIT_IPV6_ENABLE_KEY, true);
        } catch (JSONException e) {
            SmartLog.e(TAG, MessageBuilder.create("initRestClient ipv6 error： ").append(e.getMessage()).toString());
        }
        NetworkKit.getInstance().setOptions(enableIPV6.toString());
    }

    /**
     * HVIAbilitySDK version
     *
     * @return version name
     */
    public static String getVersion() {
        return "1.1.10.345";
    }

    /**
     *  judge rest client has init
     *
     * @return true/false
     */
    public static boolean isRestClientInit() {
        Objects.requireNonNull(initStatus);
        return false;
    }

    /**
     * judge app context has init
     *
     * @return true/false
     */
    public static boolean isContextInit() {
        // True only after initContext received a context whose getApplicationContext was non-null.
        return initStatus.isDone();
    }

    /**
     * NOTIFY_DIRECT_BOOT_COMPLETE
     *
     */
    public static void notifyDirectBootComplete() {
        // AppContext moves its direct-boot level to 3, after which isDeviceProtectedStorageReady
        // reports false.
        AppContext.notifyDirectBootComplete();
    }
}
