package com.huawei.videoeditor.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hms.videoeditor.ui.R;

public class GallerySettingUtils {
    private static final String TAG = "GallerySettingUtils";

    private static final String AUTHORITY = "com.huawei.gallery.provider";

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/"); // primary URI

    /**
     * Both the query and the update go through this one provider path in the gallery.
     */
    private static final Uri URI = Uri.withAppendedPath(BASE_URI, "open_api/share_perference/network_switch");

    // Key in the gallery's shared preferences for showing the music notice.
    private static final String KEY_NEED_SHOW_DIALOG = "key-need-show-music-notice";

    // Key in the gallery's shared preferences for the time the notice was agreed to.
    private static final String KEY_AGREE_MUSIC_TIME = "key-agree-music-notice-time";

    // Network switch on
    private static final int NEED_DOWNLOAD_CLOUD_DATA = 1;
    // Network switch off
    private static final int NOT_NEED_DOWNLOAD_CLOUD_DATA = 0;

    /**
     * Query the network switch value from the gallery.
     *
     * @param context Context
     * @return true if the switch is on or no value could be read; false otherwise.
     */
    public static boolean querySharePreferenceDataFromGallery(Context context) {
        // A null context returns false. A failed or empty query returns true, which the method doc
        // does not distinguish.
        if (context == null) {
            SmartLog.e(TAG, "in querySharePreferenceDataFromGallery : context is null");
            return false;
        }

        // The default stays 1 when the cursor is null, has no rows, or the query throws, so all of
        // these count as "switch on".
        int value = NEED_DOWNLOAD_CLOUD_DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(URI, null, null, null, null);
            if (cursor != null) {
                // Every row is read, and the first column of the last row wins.
                while (cursor.moveToNext()) {
                    value = cursor.getInt(0);
                }
            }
        } catch (SQLException e) {
            SmartLog.e(TAG, "querySharePreferenceDataFromGallery SQLException");
        } catch (Exception e) {
            SmartLog.e(TAG, "fail to query gallery sp value from gallery : ");
        } finally {
            ZipUtils.closeSilently(cursor);
        }
        // Any value other than 1, including 0 and unexpected values, yields false.
        return (value == NEED_DOWNLOAD_CLOUD_DATA) ? true : false;
    }

    /**
     * Show dialog for network
     *
     * @param context         context
     * @param positiveClick   Agree listener
     * @param onCancelClick   Cancel listener
     */
    public static void showNetworkNotificationDialog(Context context,
        CustomMessageDialog.OnPositiveClickListener positiveClick, CustomMessageDialog.OnCancelClickListener onCancelClick) {
        if (context == null) {
            return;
        }
        // Either button dismisses the dialog. Confirm also destroys the MediaPickManager singleton
        // after positiveClick runs.
        CustomMessageDialog dialog = new CustomMessageDialog(context);
        dialog.initMessage(context.getString(R.string.network_dialog_title), context.getString(R.string.network_prefs_msg),
                context.getString(R.string.dialog_button_agree), context.getString(R.string.app_cancel));
        dialog.setOnPositiveClickListener(positiveClick);
        dialog.setOnCancelClickListener(onCancelClick);
        dialog.show();
    }

    /**
     * Notify Gallery that we have known this notice.
     *
     * @param context Context
     */
    public static void updateSharePreferenceDataFromGallery(Context context) {
        if (context == null) {
            SmartLog.e(TAG, "in updateSharePreferenceDataFromGallery : context is null");
            return;
        }

        ContentValues values = new ContentValues();
        // Stores 1 under the need-show key, together with the current epoch milliseconds as the
        // agree time.
        values.put(KEY_NEED_SHOW_DIALOG, NEED_DOWNLOAD_CLOUD_DATA);
        values.put(KEY_AGREE_MUSIC_TIME, System.currentTimeMillis());
        // Failures are only logged, so the caller gets no signal that the gallery was not updated.
        try {
            context.getContentResolver().update(URI, values, null, null);
        } catch (Exception e) {
            SmartLog.e(TAG, "fail to update sp file : ");
        }
    }
}
