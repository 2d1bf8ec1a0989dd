/*
 * Keeps one process-wide store that reads and writes named SharedPreferences files, using
 * device-protected storage where it can. Every accessor goes through getPreferences. That method
 * sends a name already in the static mapped set to the device-protected context. The first time an
 * unmapped name is used while that storage is ready, it records the name in the set and as a key
 * of the sp_context_map file before opening it there. init reloads those recorded keys, so a name
 * stays on the same storage after a restart once init has run.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.HashSet;
import java.util.Map;

final class PreferenceStore {
    private static final String SP_STORE_MAPPING = "sp_context_map";
    private static final PreferenceStore INSTANCE = new PreferenceStore();
    /**
     * Static and shared by every call. Names are only ever added, never removed, so a name once
     * mapped stays on device-protected storage for the life of the process.
     */
    private static final HashSet<String> contextMappedNames = new HashSet<>();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * An empty name maps to "default_sp". The set membership check and the insert below use the
     * mapped name.
     */
    private SharedPreferences getPreferences(String spName) {
        String name = spName;
        if (StringUtil.isEmpty(spName)) {
            name = "default_sp";
        }
        Context context;
        // A mapped name falls back to the app context when the device-protected one is null, and
        // to the last line of the method when both are null.
        if (contextMappedNames.contains(name)) {
            context = AppContext.getDeviceProtectedContext();
            if (context == null) {
                context = AppContext.getContext();
            }
            if (context == null) {
                MessageLogHelper.log("getDeviceProtectedStorageContext failed.spName=", spName, "SPStoreMgr");
            } else {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        } else if (AppContext.isDeviceProtectedStorageReady()) {
            // The name goes into the set before putString runs. putString re-enters getPreferences
            // for sp_context_map, and that nested call must find the mapping name already in the
            // set (init seeds it).
            contextMappedNames.add(name);
            putString(SP_STORE_MAPPING, name, "true");
            SmartLog.i("SPStoreMgr", "use DeviceProtectedStorageContext," + "spName=" + spName);
            context = AppContext.getDeviceProtectedContext();
            if (context == null) {
                context = AppContext.getContext();
            }
            if (context == null) {
                MessageLogHelper.log("getDeviceProtectedStorageContext failed.spName=", spName, "SPStoreMgr");
            } else {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        }
        // Reached for an unmapped name while device-protected storage is not ready, or when both
        // contexts above were null.
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final void init() {
        // Seeded first so that reading the mapping file below takes the mapped branch instead of
        // recording itself as a new entry.
        contextMappedNames.add(SP_STORE_MAPPING);
        if (AppContext.getDeviceProtectedContext() != null) {
            Map<String, ?> map = null;
            try {
                SharedPreferences sp = this.getPreferences(SP_STORE_MAPPING);
                if (sp != null) {
                    map = sp.getAll();
                }
            } catch (Exception e) {
                SmartLog.e("SPStoreMgr", "get all.", e);
            }
            // Only the keys are used; the values stored with them are ignored.
            if (ArrayUtil.isNotEmpty(map)) {
                contextMappedNames.addAll(map.keySet());
            }
            SmartLog.i("SPStoreMgr", "SPStoreMgr init. loadMapping");
        } else {
            SmartLog.e("SPStoreMgr", "SPStoreMgr init. DeviceProtectedStorageContext");
        }
    }

    public final boolean contains(String spName, String key) {
        // Any exception from opening or reading the file is logged and reported as false, the same
        // as a missing key.
        try {
            SharedPreferences sharedPreferences = this.getPreferences(spName);
            if (sharedPreferences == null) {
                return false;
            } else {
                return sharedPreferences.contains(key);
            }
        } catch (Exception e) {
            SmartLog.e("SPStoreMgr", "contains failed.", e);
        }
        return false;
    }

    public final String getString(String spName, String key, String defValue) {
        // Unlike contains and putString, this method does not catch exceptions, so they reach the
        // caller.
        SharedPreferences sharedPreferences = this.getPreferences(spName);
        if (sharedPreferences == null) {
            return defValue;
        } else {
            return sharedPreferences.getString(key, defValue);
        }
    }

    public final boolean isTrackLimited(String spName) {
        SharedPreferences sharedPreferences = this.getPreferences(spName);
        boolean defValue = false;
        if (sharedPreferences == null) {
            return defValue;
        } else {
            return sharedPreferences.getBoolean("isTrackLimited", defValue);
        }
    }

    public final void putString(String spName, String key, String value) {
        try {
            SharedPreferences sharedPreferences = this.getPreferences(spName);
            if (sharedPreferences == null) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory copy at once and writes to disk in the background.
            editor.apply();
        } catch (Exception e) {
            SmartLog.e("SPStoreMgr", "put failed.", e);
        }
    }

    public final int getSerialNumber(String spName) {
        SharedPreferences sharedPreferences = this.getPreferences(spName);
        if (sharedPreferences == null) {
            return Integer.MIN_VALUE;
        } else {
            // Integer.MIN_VALUE marks both a missing key and an unavailable file, so a stored
            // MIN_VALUE cannot be told apart from either.
            return sharedPreferences.getInt("serialNumber", Integer.MIN_VALUE);
        }
    }

    public final void putSerialNumber(String spName, int serialNumber) {
        SharedPreferences sharedPreferences = this.getPreferences(spName);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt("serialNumber", serialNumber).apply();
        }
    }

    public final void putTrackLimited(String spName, boolean limited) {
        SharedPreferences sharedPreferences = this.getPreferences(spName);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("isTrackLimited", limited).apply();
        }
    }

    /**
     * Private, so INSTANCE is the only object.
     */
    private PreferenceStore() {}
}
