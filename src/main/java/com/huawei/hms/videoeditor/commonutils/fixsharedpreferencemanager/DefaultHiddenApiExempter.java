package com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Method;

/**
 * Looks up VMRuntime.setHiddenApiExemptions, makes it accessible and invokes it. Below API 28 there is nothing
 * to look up, so it returns true.
 */
class DefaultHiddenApiExempter implements HiddenApiByPassExempter {
    private static final String TAG = "DefaultHiddenApiExempter";

    private static final String API_EXEMPTIONS = "setHiddenApiExemptions";

    private static final String VM_RUNTIME = "dalvik.system.VMRuntime";

    public DefaultHiddenApiExempter() {
    }

    /**
     * Makes VMRuntime.setHiddenApiExemptions accessible and invokes it on API 28 and above.
     *
     * @param context the context
     * @return false if the reflection fails, true otherwise
     */
    @Override
    public boolean onExempt(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class vmRuntime = Class.forName(VM_RUNTIME);
                Method setHiddenApiExemptions = vmRuntime.getDeclaredMethod(API_EXEMPTIONS, String[].class);
                //Set access to true
                setHiddenApiExemptions.setAccessible(true);
                Method getRuntime = vmRuntime.getDeclaredMethod("getRuntime");
                Object runtime = getRuntime.invoke(null);
                setHiddenApiExemptions.invoke(runtime, new Object[] {new String[] {"L"}});
                return true;
            } catch (Throwable e) {
                // Any failure, including linkage errors, is logged and reported as false rather
                // than thrown.
                SmartLog.e(TAG, "Throwable e = " + e.getMessage());
                return false;
            }
        }
        return true;
    }
}
