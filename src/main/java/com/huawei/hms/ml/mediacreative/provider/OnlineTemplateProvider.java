/*
 * Reports online template support to other apps through query, which ignores its URI and arguments
 * and returns a one-row cursor with the supported column set to 1. Writes and type lookups are
 * no-ops.
 */
package com.huawei.hms.ml.mediacreative.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * A ContentProvider that reports online template support;
 *
 */
public class OnlineTemplateProvider extends ContentProvider {
    private static final String TAG = "OnlineTemplateProvider";
    private static final String COLUMN_NAME = "supported";
    /**
     * The only value ever reported, so changing it changes every query result.
     */
    private static final int SUPPORT = 1;


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SmartLog.i(TAG,"query support is:" + SUPPORT);
        String[] columns = new String[]{COLUMN_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(new Object[]{SUPPORT});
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
        // Returning true tells the platform the provider loaded; nothing else is initialized.
        SmartLog.i(TAG,"online template provider onCreate");
        return true;
    }
}
