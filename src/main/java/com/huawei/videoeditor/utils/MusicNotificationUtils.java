package com.huawei.videoeditor.utils;

import com.huawei.videoeditor.R;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 *Get and display/hide music notification
 *
 */
public class MusicNotificationUtils {
    private static final String TAG = LogTAG.getAppTag("MusicNotificationUtils");

    /**
     * Constant value of authority
     */
    private static final String AUTHORITY = "com.huawei.gallery.provider";

    /**
     * Uniform resource identifier
     */
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * Gallery's share preference key for showing the music notice
     */
    private static final String KEY_NEED_SHOW_DIALOG = "key-need-show-music-notice";

    /**
     * Gallery's share preference key for the time the music notice was agreed
     */
    private static final String KEY_AGREE_MUSIC_TIME = "key-agree-music-notice-time";

    /**
     * SharePerference's key value need download from cloud
     */
    private static final int NEED_DOWNLOAD_CLOUD_DATA = 1;

    /**
     * SharePerference's key value do not need download from cloud
     */
    private static final int NOT_NEED_DOWNLOAD_CLOUD_DATA = 0;

    /**
     * Both the query and the update go through this one provider path; the values live in the
     * gallery's preference file, not in this app.
     */
    private static final Uri URI = Uri.withAppendedPath(BASE_URI, "open_api/share_perference/network_switch");

    /**
     * Created on the first getInstance call; the two flags below exist only on this shared
     * instance.
     */
    private static MusicNotificationUtils sInstance = null;

    private boolean mIshowDialog = false;
    private boolean mNeedShowMusicNotice = false;

    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     *get Instance of MusicNotificationUtils
     *
     * @return MusicNotificationUtils
     */
    public static MusicNotificationUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MusicNotificationUtils();
        }
        return sInstance;
    }

    /**
     *query data from gallery
     *
     * @param context the context
     * @return true if gallery's value says cloud data needs to be downloaded, false otherwise
     */
    public static boolean querySharePreferenceDataFromGallery(Context context) {
        if (context == null) {
            Log.e(TAG, "in querySharePreferenceDataFromGallery : context is null");
            return false;
        }
        Cursor cursor = null;
        int result = NOT_NEED_DOWNLOAD_CLOUD_DATA;
        try {
            // The projection is null, so the provider picks the columns; only column 0 of each row
            // is read.
            cursor = context.getContentResolver().query(URI, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            // If several rows come back, the last row's value wins. With no rows, the result stays
            // NOT_NEED_DOWNLOAD_CLOUD_DATA and the method returns false.
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            // A failure is logged, not thrown. A value read before the failure still decides the
            // result.
            Log.e(TAG, "fail to query gallery sp value from gallery");
        } finally {
            Utils.closeSilently(cursor);
        }
        // Only a stored value of exactly 1 reads as true; every other value reads as false.
        return result == NEED_DOWNLOAD_CLOUD_DATA;
    }

    /**
     *show dialog to user
     *
     * @param context the context
     * @param onClickListener agree button listener
     * @param onCancelListener cancel button listener
     */
    public static void showMusicNotificationDialog(Context context, DialogInterface.OnClickListener onClickListener,
        DialogInterface.OnClickListener onCancelListener) {
        if (context == null) {
            return;
        }
        // A new dialog is built on each call and no reference is kept, so callers track visibility
        // through setIshowDialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(R.string.music_free_download_message)
            .setPositiveButton(R.string.alertdialog_ok, onClickListener)
            .setNegativeButton(R.string.music_download_cancel, onCancelListener)
            .create();
        // The disclaimer view gets dip16 pixels of padding on the left and right, and none on the
        // top or bottom.
        int dip16 = context.getResources().getDimensionPixelSize(R.dimen.dip16);
        alertDialog.setView(alertDialog.getLayoutInflater().inflate(R.layout.dialog_disclaimer, null), dip16, 0, dip16,
            0);
        alertDialog.show();
    }

    /**
     *update data in gallery
     *
     * @param context the context
     */
    public static void updateSharePreferenceDataFromGallery(Context context) {
        if (context == null) {
            Log.e(TAG, "in updateSharePreferenceDataFromGallery : context is null");
            return;
        }
        ContentValues values = new ContentValues();
        // Records agreement: 1 under the show-dialog key, plus the current time in epoch
        // milliseconds.
        values.put(KEY_NEED_SHOW_DIALOG, NEED_DOWNLOAD_CLOUD_DATA);
        values.put(KEY_AGREE_MUSIC_TIME, getCurrentTime());
        // update value to gallery sp file
        try {
            // The selection is null, so the provider applies the values to whatever this path maps
            // to. Errors are swallowed, so callers cannot tell whether the write happened.
            context.getContentResolver().update(URI, values, null, null);
        } catch (Exception e) {
            Log.e(TAG, "fail to update sp file :");
        }
    }

    /**
     * get mIshowDialog's value
     *
     * @return true if the dialog is shown, false otherwise
     */
    public boolean isIshowDialog() {
        return mIshowDialog;
    }

    /**
     * get Need Show Music Notice
     *
     * @return true if the notice should be shown and no dialog is showing, false otherwise
     */
    public boolean isNeedShowMusicNotice() {
        // A pending notice is held back while a dialog is flagged as showing.
        return mNeedShowMusicNotice && !mIshowDialog;
    }

    /**
     * set mIshowDialog's value
     *
     * @param showDialog need to show false for not
     */
    public void setIshowDialog(boolean showDialog) {
        mIshowDialog = showDialog;
    }

    /**
     * set need show music notification flag
     *
     * @param showNotice need to show false for not
     */
    public void setNeedShowMusicNotice(boolean showNotice) {
        mNeedShowMusicNotice = showNotice;
    }
}
