/*
 * Routes each named SharedPreferences file to device-protected storage or normal app storage, then
 * reads or writes string values there. A static set of protected names picks the route. init seeds
 * it from the keys of "sp_context_map", and a name first opened during direct boot is added to the
 * set and recorded in that file, so it stays protected afterward. getString and putString both
 * find their file through getPreferences.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.store.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.audioeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * StoreManager
 */
final class SpStoreManager {
    private static final SpStoreManager instance = new SpStoreManager();

    /**
     * Only grows, and is shared by all users of the singleton.
     */
    private static final Set<String> protectedSpNames = new HashSet<>();

    public static SpStoreManager getInstance() {
        return instance;
    }

    /**
     * init
     */
    public void init() {
        // The mapping file registers itself first so the read below comes from protected storage.
        // Expects AppContext.initDeviceProtectedContext to have run; without it only this name is
        // registered and an error is logged.
        protectedSpNames.add("sp_context_map");
        if (AppContext.getDeviceProtectedContext() != null) {
            Map<String, ?> all = null;
            try {
                SharedPreferences sp = getPreferences("sp_context_map");
                if (sp != null) {
                    all = sp.getAll();
                }
            } catch (Exception e) {
                SmartLog.e("SPStoreMgr", "get all.", e);
            }
            // Each stored key is a protected name; values are ignored.
            if (ArrayUtils.isNotEmpty(all)) {
                protectedSpNames.addAll(all.keySet());
            }
            SmartLog.i("SPStoreMgr", "SPStoreMgr init. loadMapping");
        } else {
            SmartLog.e("SPStoreMgr", "SPStoreMgr init. DeviceProtectedStorageContext");
        }
    }

    public String getString(String spName, String key, String defaultValue) {
        String result;
        SharedPreferences sharePreferences = getPreferences(spName);
        if (sharePreferences == null) {
            result = defaultValue;
        } else {
            result = sharePreferences.getString(key, defaultValue);
        }
        return result;
    }

    private SharedPreferences getPreferences(String spName) {
        // Null or empty names share the "default_sp" file.
        String sp = StringUtils.isEmpty(spName) ? "default_sp" : spName;
        if (protectedSpNames.contains(sp)) {
            Context context = AppContext.getDeviceProtectedContext();
            if (context == null) {
                context = AppContext.getContext();
            }
            if (context != null) {
                return context.getSharedPreferences(sp, Context.MODE_PRIVATE);
            } else {
                SmartLog.e("SPStoreMgr", "getDeviceProtectedStorageContext failed.spName=" + spName);
            }
        } else {
            if (AppContext.isDirectBoot()) {
                // The name enters the set before putString runs. putString reopens
                // "sp_context_map" through this method, and that file is either already protected
                // or gets added by the nested call. So recursion stops after at most one more
                // level.
                protectedSpNames.add(sp);
                putString("sp_context_map", sp, "true");
                SmartLog.i("SPStoreMgr", "use DeviceProtectedStorageContext,spName=" + spName);

                Context context = AppContext.getDeviceProtectedContext();
                if (context == null) {
                    context = AppContext.getContext();
                }
                if (context != null) {
                    return context.getSharedPreferences(sp, Context.MODE_PRIVATE);
                } else {
                    SmartLog.e("SPStoreMgr", "getDeviceProtectedStorageContext failed.spName=" + spName);
                }
            }
        }
        // Also reached when neither protected nor app context exists. A null result means no
        // storage: getString then returns its default and putString does nothing.
        Context appContext = AppContext.getContext();
        return appContext == null ? null : appContext.getSharedPreferences(sp, Context.MODE_PRIVATE);
    }

    public void putString(String spName, String key, String value) {
        try {
            SharedPreferences sharedPreferences = getPreferences(spName);
            if (sharedPreferences == null) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply() queues the write; exceptions while opening or editing are only logged.
            editor.apply();
        } catch (Exception e) {
            SmartLog.e("SPStoreMgr", "put failed.", e);
        }
    }

    private SpStoreManager() {
    }
}
