/*
 * Resolves a URI to a readable path in up to three steps. A file URI gives its own path. A content
 * URI first asks the content resolver for the media DATA column and keeps that path only when the
 * file can be read. Otherwise the stream is copied into a cache subfolder and the copy's path is
 * returned. Any other scheme gives null.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a shared URI into a file path the editor can open: the file itself, the media store's
 * path, or else a copy in the app's cache.
 */
public final class UriPathUtils {
    private static final String TAG = "UriPathUtils";

    /**
     * Subfolder of the app's cache directory that holds the copies; it is created on the first
     * copy and reused after that.
     */
    private static final String COPY_DIR = "uri_files";

    /**
     * Bytes per read while copying; each write uses only the count that read returned.
     */
    private static final int BUFFER_SIZE = 8192;

    private UriPathUtils() {
    }

    /**
     * Null when the URI cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only file and content schemes are handled, so an http or https URI returns null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String dataPath = queryString(context, uri, MediaStore.MediaColumns.DATA);
        // The DATA column can be missing or null, or can name a file this app may not read;
        // canRead catches all of these, and the copy path is taken instead.
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        return copyToCache(context, uri);
    }

    /**
     * Reads one string column from the first row. The result is null when the cursor is null or
     * empty, the column is absent, or the query throws, and the cursor is closed in every case.
     */
    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex gives -1 for a column the cursor lacks.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            SmartLog.w(TAG, "query " + column + " failed");
        } finally {
            CloseUtils.close(cursor);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            // Without a display name, the decimal hash of the URI string stands in as the name.
            name = String.valueOf(uri.toString().hashCode());
        }
        File dir = new File(context.getCacheDir(), COPY_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The hex hash prefix keeps copies of different URIs that share a display name apart, and
        // the same URI always maps to the same target, which is overwritten. getName keeps only
        // the last segment, so the copy stays inside dir.
        File target = new File(dir, Integer.toHexString(uri.toString().hashCode()) + "_" + new File(name).getName());
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null when the provider gives no stream.
            if (input == null) {
                return null;
            }
            output = new FileOutputStream(target);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return target.getCanonicalPath();
        } catch (IOException | SecurityException e) {
            SmartLog.e(TAG, "copy failed");
            return null;
        } finally {
            CloseUtils.close(input);
            CloseUtils.close(output);
        }
    }
}
