/*
 * Gives one shared loader that turns a module file path into an Android Context for that module.
 * getInstance creates the instance lazily, and createModuleContext checks its inputs, uses the
 * application context when one exists, and passes the work to DynamicContextFactory. Bad input or
 * a thrown Exception becomes a null return.
 */
package com.huawei.hms.videoeditor.ai.loader;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

public class DynamicLoader {
    private static final String TAG = DynamicLoader.class.getSimpleName();

    /**
     * volatile lets a thread that reads this on the unlocked fast path of getInstance see a fully
     * built instance.
     */
    private static volatile DynamicLoader sInstance = null;

    private DynamicLoader() {
    }

    public static DynamicLoader getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        // The second null check inside the lock is needed because another thread may have created
        // the instance after the first check and before this thread got the lock.
        synchronized (DynamicLoader.class) {
            if (sInstance == null) {
                sInstance = new DynamicLoader();
            }
        }
        return sInstance;
    }

    /**
     * createModuleContext
     *
     * @param context host application context or module context.
     * @param queryResult path of the module to load.
     * @return Context of the loaded module, or null on failure.
     */
    public final Context createModuleContext(Context context, String queryResult) {
        if (context == null) {
            SmartLog.e(TAG, "Failed to read query result");
            return null;
        }
        // Both an empty path and a path that does not exist on disk are rejected before any
        // loading is tried.
        if (TextUtils.isEmpty(queryResult) || !CommonUtils.fileExists(queryResult)) {
            SmartLog.w(TAG, "The module path is invalid.");
            return null;
        }
        SmartLog.i(TAG, "The loaded module path is:" + queryResult);
        try {
            // If getApplicationContext returns null, the caller's context is kept.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            return DynamicContextFactory.getDynamicContext(context, queryResult);
        } catch (Exception e) {
            SmartLog.e(TAG, "Load DynamicModule failed.");
            return null;
        }
    }

}
