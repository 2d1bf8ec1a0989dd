/*
 * Runs ContentResolver queries and turns each cursor row into an object through a QueryContent,
 * which supplies the URI, the projection and the row mapper. The list queries, a paged variant
 * that adds a "limit" parameter, and the count queries all follow one pattern: report the query to
 * the DfxGuard policy, query, read rows, then close the cursor in finally. Failures are logged and
 * swallowed, so callers get an empty list or zero instead of an exception.
 */
package com.huawei.videoeditor.provider.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.dfx.DfxGuard;

import java.util.ArrayList;
import java.util.List;

public class QueryUtils {
    /**
     * Column index read by queryCount: the first projected column, which is COUNT(*) for the
     * default projection.
     */
    private static final int INDEX_COUNT = 0;
    static final String TAG = LogTAG.getAppTag("QueryUtils");
    private static String[] COUNT_PROJECTION = {"COUNT(*)"};

    // Appends a "limit" query parameter of the form "start,count".
    private static Uri decorateUri(Uri uri, int start, int count) {
        Uri.Builder builder = uri.buildUpon();
        // For example, start 20 and count 10 give the parameter value "20,10".
        builder.appendQueryParameter("limit", start + "," + count);
        return builder.build();
    }

    public static <T> List<T> query(ContentResolver resolver, QueryContent<T> content,
                                    String selection, String[] selectionArgs, String order) {
        // The list is returned even on null arguments or errors, so this method never returns
        // null.
        List<T> result = new ArrayList<>(50);
        if (resolver == null || content == null) {
            Log.e(TAG, "query: resolver or content is null");
            return result;
        }
        Cursor cursor = null;
        try {
            DfxGuard.getPolicy().onQueryDatabase();
            cursor = resolver.query(content.getUri(), content.getProjection(),
                    selection, selectionArgs, order);
            if (cursor != null) {
                // Rows whose createObj result is null are skipped, so the list can be shorter than
                // the cursor.
                while (cursor.moveToNext()) {
                    T obj = content.createObj(cursor);
                    if (obj != null) {
                        result.add(obj);
                    } else {
                        Log.d(TAG, "query1 create obj failed, see log above.");
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "query1 noPermission " + e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "query1 data, but exception happened ");
        } finally {
            // Runs on every path, including when the query threw before a cursor was assigned.
            Utils.closeSilently(cursor);
        }
        return result;
    }


    /**
     * Same as the first query, but pages through decorateUri: offset and count go straight into
     * the "limit" parameter, e.g. offset 0 and count 50 for the first page.
     */
    public static <T> List<T> query(ContentResolver resolver, QueryContent<T> content,
                                    String selection, String[] selectionArgs, String order, int offset, int count) {
        List<T> result = new ArrayList<T>(50);
        if (resolver == null || content == null) {
            Log.e(TAG, "query2: resolver or content is null");
            return result;
        }
        Cursor cursor = null;
        try {
            DfxGuard.getPolicy().onQueryDatabase();
            cursor = resolver.query(decorateUri(content.getUri(), offset, count),
                    content.getProjection(), selection, selectionArgs, order);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T obj = content.createObj(cursor);
                    if (obj != null) {
                        result.add(obj);
                    } else {
                        Log.d(TAG, "query2 create obj failed, see log above.");
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "query2 noPermission " + e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "query2 data, but exception happened ");
        } finally {
            Utils.closeSilently(cursor);
        }
        return result;
    }

    /**
     * Counts rows matching the selection by using the COUNT(*) projection.
     */
    public static int queryCount(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
        DfxGuard.getPolicy().onQueryDatabase();
        return queryCount(resolver, COUNT_PROJECTION, uri, selection, selectionArgs);
    }

    /**
     * Returns the int in the first column of the first row, or 0 when the resolver or cursor is
     * null, the cursor is empty, or the query throws. A custom projection must put the count in
     * its first column.
     */
    public static int queryCount(ContentResolver resolver, String[] projection, Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        if (resolver == null){
            Log.e(TAG, "queryCount: resolver is null");
            return result;
        }
        Cursor cursor = null;
        try {
            DfxGuard.getPolicy().onQueryDatabase();
            cursor = resolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = cursor.getInt(INDEX_COUNT);
                }
            } else {
                Log.w(TAG, "query count failed, cursor is null. ");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "queryCount noPermission " + e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "query data, but exception happened");
        } finally {
            Utils.closeSilently(cursor);
        }
        return result;
    }

    /**
     * Supplies where to query, which columns to ask for, and how to build one object from the
     * cursor's current row.
     */
    public interface QueryContent<T> {
        Uri getUri();

        String[] getProjection();

        T createObj(Cursor cursor);
    }

    public static class StringQueryContent implements QueryContent<String> {

        private final Uri mUri;

        private final String[] mProjection;

        public StringQueryContent(Uri uri, String column) {
            mUri = uri;
            mProjection = new String[]{column};
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public String[] getProjection() {
            // Returns a copy, so callers that change the array do not alter mProjection.
            return mProjection.clone();
        }

        @Override
        public String createObj(Cursor cursor) {
            // Yields the empty string when the cursor is null; otherwise reads column 0, the one
            // projected column.
            String result = "";
            if (cursor == null) {
                Log.e(QueryUtils.TAG, "createObj: cursor is null");
            } else {
                result = cursor.getString(0);
            }
            return result;
        }
    }
}
