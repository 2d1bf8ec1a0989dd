/*
 * Builds MediaStore content URIs and ContentResolver query bundles for listing media. toContentUri
 * picks the collection from the MIME type, and buildQueryArgs packs the selection, newest-first
 * ordering and, on newer releases, paging.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

public final class MediaQueryHelper {
    public static String toContentUri(long id, String mimeType) {
        Uri uri;
        if (mimeType != null && mimeType.startsWith("image")) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (StringFormatUtil.isVideoMime(mimeType)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (StringFormatUtil.isAudioMime(mimeType)) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Files.getContentUri("external");
        }
        return ContentUris.withAppendedId(uri, id).toString();
    }

    public static Bundle buildQueryArgs(String selection, String[] selectionArgs,
                                        int limit, int offset) {
        Bundle queryArgs = new Bundle();

        int sdk_version = Build.VERSION.SDK_INT;

        queryArgs.putString("android:query-arg-sql-selection", selection);
        queryArgs.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
        queryArgs.putString("android:query-arg-sql-sort-order", "date_modified DESC");
        // The limit string, for example "50 offset 100" for limit 50 and offset 100, is added only
        // from Android 11 (R); older releases get no paging from these arguments.
        if (sdk_version >= Build.VERSION_CODES.R) {
            queryArgs.putString("android:query-arg-sql-limit", limit + " offset " + offset);
        }
        return queryArgs;
    }
}
