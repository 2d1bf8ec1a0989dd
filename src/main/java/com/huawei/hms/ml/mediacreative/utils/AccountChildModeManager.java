/*
 * Reads the account's child-mode flag from a content provider and maps it onto ChildModelUtils: a
 * flag of 0 sets age range "0", and any other value sets "2". queryChildModeOn runs the read on a
 * background thread with the application context. queryChildMode runs it on the caller's thread.
 * Both routes post the callback to the main thread from a finally block, so it runs after success,
 * an empty result or an exception. notifyCheckFinish skips the query and calls the callback at
 * once.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

public class AccountChildModeManager {

    private static final String TAG = "AccountChildModeManager";
    private static final String CHILD_PROVIDEURL = "content://com.huawei.hwid.api.provider/child_mode_on";
    public static final String ISCHILDMODE = "isChildMode";

    /**
     * An empty or null cursor returns early and leaves the stored age range unchanged; the finally
     * block still notifies.
     */
    private static void readChildMode(Context context, final CheckChildCallBack checkChildCallBack) {

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(CHILD_PROVIDEURL);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int index = cursor.getColumnIndex(ISCHILDMODE);
            int childMode = cursor.getInt(index);
            SmartLog.i(TAG, "Query childmode success, result is " + childMode);
            // Only an exact 0 maps to "0"; 1 or any other value maps to "2".
            if (childMode == 0) {
                ChildModelUtils.getInstance().setAccountUserAgeRange("0");
            } else {
                ChildModelUtils.getInstance().setAccountUserAgeRange("2");
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "get childModeOn from HwIDProvider fail，RuntimeException");
        } catch (Exception e) {
            SmartLog.e(TAG, "get childModeOn from HwIDProvider fail.");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Inside finally so the callback is posted once for every read, whichever branch ended
            // it.
            ThreadPoolUtil.postToMain(() -> invokeCallback(checkChildCallBack));
        }
    }

    /**
     * Query the child mode status in account and set data.
     *
     * @param checkChildCallBack CheckChildCallBack/
     */
    public static void queryChildModeOn(Context context, final CheckChildCallBack checkChildCallBack) {
        // The application context lets the background task run without holding the caller's
        // context.
        final Context mContext = context.getApplicationContext();
        ThreadPoolUtil.backgroundSubmit(() -> readChildMode(mContext, checkChildCallBack));
    }

    /**
     * Invokes the callback on the current thread, without a query or thread switch.
     */
    public static void notifyCheckFinish(CheckChildCallBack checkChildCallBack) {
        invokeCallback(checkChildCallBack);
    }

    /**
     * Runs the provider query on the calling thread; only the callback is posted to the main
     * thread.
     */
    public static void queryChildMode(Context context, CheckChildCallBack checkChildCallBack) {
        readChildMode(context, checkChildCallBack);
    }

    /**
     * A null callback is ignored.
     */
    private static void invokeCallback(final CheckChildCallBack checkChildCallBack) {
        if (checkChildCallBack != null) {
            checkChildCallBack.onCheckFinish();
        }
    }

    /**
     * Callback when check child mode finish.
     */
    public interface CheckChildCallBack {
        /**
         * Callback when query in background thread finish.
         */
        void onCheckFinish();
    }
}
