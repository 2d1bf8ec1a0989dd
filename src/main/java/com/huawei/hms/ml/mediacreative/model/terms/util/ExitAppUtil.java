package com.huawei.hms.ml.mediacreative.model.terms.util;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread.ThreadPoolUtil;

import java.util.List;

/**
 * activity management state tool class
 *
 */
public class ExitAppUtil {
    public static final String TAG = "ActivityManagerHelper";

    /**
     * Eagerly created singleton; the class holds no state.
     */
    public static final ExitAppUtil INSTANCE = new ExitAppUtil();

    public static ExitAppUtil getInstance() {
        return INSTANCE;
    }

    /**
     *  完全退出app
     *
     * @param context
     */
    public void exit(Context context) {
        // With a null context nothing is finished and the process is not ended.
        if (context == null) {
            SmartLog.e(TAG, " context is null, return");
            return;
        }
        SmartLog.i(TAG, " exitApp");
        ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.AppTask> taskList = am.getAppTasks();
        // Finishes every task of this app and removes it from the recent tasks list.
        for (ActivityManager.AppTask task : taskList) {
           task.finishAndRemoveTask();
        }

        // kill process
        ThreadPoolUtil.submit(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "InterruptedException", e);
            }
            System.exit(0);

        });
    }

}
