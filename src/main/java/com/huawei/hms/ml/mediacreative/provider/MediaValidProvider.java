/*
 * Answers whether a video file can be handled by reporting, through a one-row cursor, whether the
 * SDK can read the file's properties. The caller passes the file path in the selection argument of
 * query; the other operations do nothing.
 */
package com.huawei.hms.ml.mediacreative.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

/**
 * A ContentProvider to check the video is valid or not;
 *
 */
public class MediaValidProvider extends ContentProvider {
    private static final String TAG = "MediaValidProvider";
    private static final String COLUMN_NAME = "supported";

    @Override
    public Cursor query(Uri uri, String[] projection, String videoFile, String[] selectionArgs, String sortOrder) {
        // Stays 0 when no path is given, so a null selection reports unsupported without touching
        // any file.
        int support = 0;
        if(videoFile!=null) {
            support = isSupportFormat(videoFile) ? 1 : 0;
        }
        String[] columns = new String[]{COLUMN_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        // One column named supported and one row: 1 if properties were read, else 0.
        cursor.addRow(new Object[]{support});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private boolean isSupportFormat(String videoFile){
        // A null property result is the only signal used; any non-null result counts as supported.
        return HVEUtil.getVideoProperty(videoFile) != null;
    }
}
