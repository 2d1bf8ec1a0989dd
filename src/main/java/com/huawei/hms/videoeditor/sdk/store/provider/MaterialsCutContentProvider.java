/*
 * Exposes one SQLite table to other components through the Android content-provider interface.
 * onCreate builds the database helper, and each later call opens a database through it. Each call
 * then classifies the URI with the shared matcher as either the whole table or one numeric row.
 * Delete, insert and update accept only the whole-table form, while query also accepts the row
 * form. Successful writes notify the content resolver, and returned cursors are registered to hear
 * about changes on the URI they were queried with.
 */
package com.huawei.hms.videoeditor.sdk.store.provider;

import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.AUTOHORITY;
import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.CONTENT_ITEM_TYPE;
import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.CONTENT_TYPE;
import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.CONTENT_URI;
import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.DATABASE_NAME;
import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.ITEM;
import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.ITEM_ID;
import static com.huawei.hms.videoeditor.sdk.util.ConstantUtil.TABLE_NAME;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.sdk.p.StringBuilderFactory;
import com.huawei.hms.videoeditor.sdk.store.database.util.MyOpenHelper;

/**
 * Provider for database management
 *
 */
public class MaterialsCutContentProvider extends ContentProvider {
    /**
     * Set only in onCreate; every query and write dereferences it, so they depend on the framework
     * calling onCreate first.
     */
    public MyOpenHelper dbHelper = null;

    /**
     * Maps URIs to the ITEM and ITEM_ID codes; anything else yields NO_MATCH, which every method
     * turns into an IllegalArgumentException.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTOHORITY, TABLE_NAME, ITEM);
        // The "#" wildcard matches only a numeric segment, so ".../MATERIALS_CUT_CONTENT_BEAN/5"
        // gives ITEM_ID, while a non-numeric tail matches nothing.
        uriMatcher.addURI(AUTOHORITY, TABLE_NAME + "/#", ITEM_ID);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        int count;
        // A row URI is rejected here, so deleting a single row needs the table URI plus a
        // selection such as "_id=?".
        if (uriMatcher.match(uri) == ITEM) {
            count = writableDatabase.delete(TABLE_NAME, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException(LogMessageBuilder2.concat("Unknown URI", uri));
        }
        // Observers are told only when at least one row was removed; a delete that matches nothing
        // stays silent.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Returns the directory MIME type for the table form and the item type for the row form.
        switch (uriMatcher.match(uri)) {
            case ITEM:
                return CONTENT_TYPE;
            case ITEM_ID:
                return CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException(LogMessageBuilder2.concat("Unknown URI", uri));
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == ITEM) {
            // SQLiteDatabase.insert returns -1 on failure, and the id > 0 test turns that into an
            // SQLException instead of a URI.
            long id = writableDatabase.insert(TABLE_NAME, null, contentValues);
            if (id > 0) {
                Uri CONTENT_ID_URI_BASE = ContentUris.withAppendedId(CONTENT_URI, id);
                getContext().getContentResolver().notifyChange(CONTENT_ID_URI_BASE, null);
                return CONTENT_ID_URI_BASE;
            } else {
                throw new SQLException(LogMessageBuilder2.concat("Failed to insert row into ", uri));
            }
        } else {
            throw new IllegalArgumentException(LogMessageBuilder2.concat("Unknown URI", uri));
        }
    }

    @Override
    public boolean onCreate() {
        // Uses the library's application context rather than getContext(); building the helper
        // does not open the database, which happens on the first getReadable/WritableDatabase
        // call.
        dbHelper = new MyOpenHelper(HVEEditorLibraryApplication.getContext(), DATABASE_NAME, null);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case ITEM:
                cursor = readableDatabase.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ITEM_ID:
                // The row id comes from the path, so ".../12" becomes the selection "_id=12" and
                // any caller-supplied selection is replaced; selectionArgs are still passed
                // through.
                String itemId = StringBuilderFactory.create("_id=").append(uri.getLastPathSegment()).toString();
                cursor = readableDatabase.query(TABLE_NAME, projection, itemId, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException(LogMessageBuilder2.concat("Unknown URI", uri));
        }
        // Lets the returned cursor's observers react when notifyChange is later fired for this
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Same rules as delete: only ITEM is accepted, and changes are notified on the table URI.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        int count;
        if (uriMatcher.match(uri) == ITEM) {
            count = writableDatabase.update(TABLE_NAME, contentValues, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException(LogMessageBuilder2.concat("Unknown URI", uri));
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }
}
