/*
 * Exposes a content provider whose only real operation is query. Every query, whatever its URI,
 * projection or selection, gets a one-row cursor with a single "supported" column set to true.
 * Insert, update, delete and getType do nothing and return 0 or null, so a caller can only read
 * this flag.
 */
package com.huawei.videoeditor.cameraclippreview;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class CameraMiniMovieProvider extends ContentProvider {
    private static final String COLUMN_NAME = "supported";

    private static final String TAG = "CameraMiniMovieProvider";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        SmartLog.i(TAG, "[CameraMiniMovieProvider] onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = new String[1];
        columns[0] = COLUMN_NAME;
        // The cursor is built fresh on each call with exactly one column, so a caller can read the
        // flag from row 0, column 0.
        MatrixCursor matrixcursor = new MatrixCursor(columns);
        matrixcursor.addRow(new Object[]{true});
        return  matrixcursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
