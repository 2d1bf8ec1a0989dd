package com.huawei.videolib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.videolib.dfx.DfxGuard;

/**
 * File paths of uris.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * The path of a file uri, the media store's data column of a content uri, or null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            DfxGuard.getPolicy().onQueryDatabase();
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null,
                null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
