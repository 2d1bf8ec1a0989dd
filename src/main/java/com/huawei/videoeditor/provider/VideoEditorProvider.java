/*
 * Serves a SQLite-backed content provider: the static URI_MATCHER maps each incoming URI to a
 * small integer code, and every entry point switches on that code to pick a table. Writes and
 * deletes build a literal WHERE clause through getTableAndWhere, while query uses
 * SQLiteQueryBuilder with "?" placeholders whose values are merged in front of the caller's
 * arguments by combine. Two query codes return in-memory MatrixCursors (font list and font
 * version) and never touch the database. openFile streams a font asset through a pipe filled by
 * PipeWriter. mDatabase is only set in onCreate, so all database calls depend on onCreate having
 * run first.
 */
package com.huawei.videoeditor.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.videoeditor.editor.ui.LabelEditorOperationPanelController;
import com.huawei.videoeditor.provider.database.DatabaseHelper;
import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videolib.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * video editor provider.
 * <p>
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings({"UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR", "URF_UNREAD_FIELD"})
public class VideoEditorProvider extends ContentProvider {
    /**
     * byte length const.
     */
    public static final int BYTE_LENGTH = 1024;
    /**
     * invalid num const.
     */
    public static final int INVALID_NUM = -1;
    static final Logger LOG = Logger.get(LogTAG.getAppTag("VideoEditorProvider"));
    // Shared by the provider and PipeWriter; filled once in the static block below and only read
    // afterwards.
    static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int TBL_MUSIC = 1;
    private static final int TBL_MUSIC_ID = 2;
    private static final int TBL_MUSIC_STYLE = 3;
    private static final int TBL_STYLE = 4;
    private static final int TBL_MUSIC_RHYTHM = 5;
    private static final int PROJECT_TABLE = 6;
    private static final int TYPEFACE = 7;
    private static final int TYPEFACE_NAME = 8;
    private static final int FONTFILE_VERSION = 9;
    private static final String COLUMN_FILE_NAME = "file_name";
    private static final String COLUMN_TYPEFACE_STYLE = "typeface_style";
    private static final String COLUMN_FONT_VERSION = "font_version";
    // Asset font file name to style label, returned row by row for the "fonts" query; HashMap
    // iteration order is unspecified, so row order is too.
    private static Map<String, String> TYPAFACE_MAP = new HashMap<String, String>() {
        {
            put("yasong.ttf", "NORMAL");
            put("feifang.ttf", "STYLISH");
            put("qusong.ttf", "ADORABLE");
            put("cusong.ttf", "ELEGANT");
            put("yansong.ttf", "SPORTY");
        }
    };

    static {
        // UriMatcher tries the children of a path segment in the order they were added, so
        // "cloud/music/42" matches the "#" rule first and gives TBL_MUSIC_ID, while
        // "cloud/music/pop" fails "#" and falls to "*" giving TBL_MUSIC_STYLE.
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "cloud/music", TBL_MUSIC);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "cloud/music/#", TBL_MUSIC_ID);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "cloud/music/*", TBL_MUSIC_STYLE);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "cloud/style", TBL_STYLE);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "cloud/rhythm", TBL_MUSIC_RHYTHM);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "merge/project_table", PROJECT_TABLE);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "fonts", TYPEFACE);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "fonts/*", TYPEFACE_NAME);
        URI_MATCHER.addURI(VideoEditorStore.AUTHORITY, "version", FONTFILE_VERSION);
    }

    // Created in onCreate; delete, insert, query and update all open their database through it.
    private DatabaseHelper mDatabase;
    // Passed to openPipeHelper in openFile; holds this provider so it can reach the context assets
    // and copyFileByStream.
    private PipeWriter mPipeWriter = new PipeWriter(this);

    // Puts the URI-derived selection values before the caller's, matching the order in which
    // appendWhere placeholders precede the caller's selection; e.g. prepend ["42"] with userArgs
    // ["a"] gives ["42", "a"]. With nothing to prepend the caller's array, possibly null, is
    // returned as is.
    private String[] combine(List<String> prepend, String[] userArgs) {
        int presize = prepend.size();
        if (presize == 0) {
            return userArgs;
        }
        int usersize = (userArgs != null) ? userArgs.length : 0;
        String[] combined = new String[presize + usersize];
        for (int i = 0; i < presize; ++i) {
            combined[i] = prepend.get(i);
        }
        for (int i = 0; i < usersize; ++i) {
            combined[presize + i] = userArgs[i];
        }
        return combined;
    }

    // Copies in 1 MiB chunks until read returns -1; it neither flushes nor closes, so the caller
    // must close dest to push out buffered bytes.
    final void copyFileByStream(InputStream source, OutputStream dest) throws IOException {
        int byteRead;
        byte[] buffer = new byte[1024 * 1024];
        while (-1 != (byteRead = source.read(buffer))) {
            dest.write(buffer, 0, byteRead);
        }
    }

    // Resolves a matched code to a table name and a WHERE string for delete and update, with URI
    // values written literally into the clause; cloud/style and the font URIs are not listed, so
    // they throw here.
    private TableAndWhere getTableAndWhere(Uri uri, int uriType, String where) {
        String filterString = null;
        TableAndWhere ret = new TableAndWhere();
        List<String> pathSeg = uri.getPathSegments();
        switch (uriType) {
            case TBL_MUSIC:
                ret.table = VideoEditorStore.CLOUD_MUSIC.TABLE_NAME;
                break;
            case TBL_MUSIC_ID:
                ret.table = VideoEditorStore.CLOUD_MUSIC.TABLE_NAME;
                // For "cloud/music/42" the path segments are ["cloud", "music", "42"], so index 2
                // gives the filter " _id = 42"; the "#" rule guarantees the segment is digits.
                filterString = String.format(Locale.ROOT, " %s = %s", "_id", pathSeg.get(2));
                break;
            case TBL_MUSIC_STYLE:
                ret.table = VideoEditorStore.CLOUD_MUSIC.TABLE_NAME;
                // The style segment is free text, so it is quoted and escaped with sqlEscapeString
                // before being placed in SQL.
                filterString = String.format(Locale.ROOT, "%s = %s", "style",
                        DatabaseUtils.sqlEscapeString(pathSeg.get(2)));
                break;
            case TBL_MUSIC_RHYTHM:
                ret.table = VideoEditorStore.MUSIC_RHYTHM.TABLE_NAME;
                if (pathSeg.size() > 2) {
                    filterString = String.format(Locale.ROOT, "%s = %s", "path",
                            DatabaseUtils.sqlEscapeString(pathSeg.get(2)));
                }
                break;
            case PROJECT_TABLE:
                ret.table = DatabaseHelper.PROJECT_TABLE_NAME;
                break;
            default:
                throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri.toString());
        }
        // Merges the URI filter with the caller's clause; e.g. filter " _id = 42" and where
        // "status=1" give " _id = 42 AND (status=1)", the parentheses keeping any OR in the
        // caller's clause inside the AND.
        if (TextUtils.isEmpty(where)) {
            ret.where = filterString;
        } else {
            if (TextUtils.isEmpty(filterString)) {
                ret.where = where;
            } else {
                ret.where = String.format(Locale.ROOT, "%s AND (%s)", filterString, where);
            }
        }
        return ret;
    }

    // Only the four whole-table URIs accept inserts; id or style URIs throw. The row id from
    // SQLiteDatabase.insert is returned unchanged, which is -1 on failure.
    private long insertInternal(Uri uri, SQLiteDatabase db, int uriType, ContentValues values) {
        long result = 0;
        switch (uriType) {
            case TBL_MUSIC: {
                result = db.insert(VideoEditorStore.CLOUD_MUSIC.TABLE_NAME, null, values);
                break;
            }
            case TBL_STYLE: {
                result = db.insert(VideoEditorStore.CLOUD_STYLE.TABLE_NAME, null, values);
                break;
            }
            case TBL_MUSIC_RHYTHM:
                result = db.insert(VideoEditorStore.MUSIC_RHYTHM.TABLE_NAME, null, values);
                break;
            case PROJECT_TABLE:
                result = db.insert(DatabaseHelper.PROJECT_TABLE_NAME, null, values);
                break;
            default: {
                throw new UnsupportedOperationException("Invalid URI " + uri);
            }
        }
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Caller selectionArgs are passed through untouched, since getTableAndWhere adds no
        // placeholders of its own; observers are notified only when at least one row was removed.
        TableAndWhere tawResult = getTableAndWhere(uri, URI_MATCHER.match(uri), selection);
        int count = mDatabase.getWritableDatabase().delete(tawResult.table, tawResult.where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Uri result = null;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // A row id above zero builds the new row's URI, e.g. id 7 on cloud/music gives
        // cloud/music/7, and observers of that URI are notified; on failure null is returned and
        // nobody is notified.
        long id = insertInternal(uri, db, URI_MATCHER.match(uri), values);
        if (id > 0) {
            result = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper, so the database itself is opened later by the first
        // getReadableDatabase or getWritableDatabase call.
        mDatabase = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        ParcelFileDescriptor pdf = null;
        try {
            // The mode is ignored; openPipeHelper returns the read end of a pipe and hands the
            // write end to mPipeWriter on another thread. An IOException is logged and null
            // returned.
            pdf = openPipeHelper(uri, null, null, null, mPipeWriter);
        } catch (IOException e) {
            Log.w("file IO exception", e);
        }
        return pdf;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int type = URI_MATCHER.match(uri);
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        Cursor sCursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Both are optional query parameters; "distinct" switches on DISTINCT by mere presence,
        // whatever its value, and "limit" goes straight to the builder as the LIMIT clause.
        String limit = uri.getQueryParameter("limit");
        String distinct = uri.getQueryParameter("distinct");
        if (distinct != null) {
            builder.setDistinct(true);
        }
        List<String> selectionList = new ArrayList<String>();
        List<String> pathSeg = uri.getPathSegments();
        switch (type) {
            case TBL_MUSIC:
                builder.setTables(VideoEditorStore.CLOUD_MUSIC.TABLE_NAME);
                break;
            case TBL_MUSIC_ID:
                builder.setTables(VideoEditorStore.CLOUD_MUSIC.TABLE_NAME);
                // Uses a "?" placeholder so the id or style segment is bound by selectionList
                // through combine rather than written into the SQL.
                builder.appendWhere(String.format(Locale.ROOT, " %s=? ", "_id"));
                selectionList.add(pathSeg.get(2));
                break;
            case TBL_MUSIC_STYLE:
                builder.setTables(VideoEditorStore.CLOUD_MUSIC.TABLE_NAME);
                builder.appendWhere(String.format(Locale.ROOT, " %s=? ", "style"));
                selectionList.add(pathSeg.get(2));
                break;
            case TBL_STYLE:
                builder.setTables(VideoEditorStore.CLOUD_STYLE.TABLE_NAME);
                break;
            case TBL_MUSIC_RHYTHM:
                builder.setTables(VideoEditorStore.MUSIC_RHYTHM.TABLE_NAME);
                break;
            case PROJECT_TABLE:
                builder.setTables(DatabaseHelper.PROJECT_TABLE_NAME);
                break;
            case TYPEFACE:
            case FONTFILE_VERSION:
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        // These two branches build fixed cursors with no notification URI, so they never report
        // changes.
        if (type == TYPEFACE) {
            sCursor = new MatrixCursor(new String[] {COLUMN_FILE_NAME, COLUMN_TYPEFACE_STYLE});
            for (Map.Entry<String, String> pair : TYPAFACE_MAP.entrySet()) {
                ((MatrixCursor) sCursor).addRow(new String[] {pair.getKey(), pair.getValue()});
            }
        } else if (type == FONTFILE_VERSION) {
            // A single row holding the value returned by
            // LabelEditorOperationPanelController.getFontVersion().
            sCursor = new MatrixCursor(new String[] {COLUMN_FONT_VERSION});
            ((MatrixCursor) sCursor).addRow(new Integer[] {LabelEditorOperationPanelController.getFontVersion()});
        } else {
            // The notification URI ties the cursor to later notifyChange calls on the same URI
            // from insert, update or delete.
            sCursor = builder.query(db, projection, selection, combine(selectionList, selectionArgs), null, null,
                    sortOrder, limit);
            if (sCursor != null) {
                sCursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }
        return sCursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        // Shares the table and WHERE logic with delete, so update accepts the same URIs and throws
        // for the rest.
        int type = URI_MATCHER.match(uri);
        SQLiteDatabase database = mDatabase.getWritableDatabase();
        TableAndWhere tawResult = getTableAndWhere(uri, type, selection);
        int ret = database.update(tawResult.table, values, tawResult.where, selectionArgs);
        if (ret > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ret;
    }

    /**
     * pipe writer.
     * <p>
     *
     */
    @SuppressWarnings("checkstyle:finalclass")
    public static class PipeWriter implements PipeDataWriter<Cursor> {
        final VideoEditorProvider provider;

        public PipeWriter(VideoEditorProvider provider) {
            this.provider = provider;
        }

        @Override
        public void writeDataToPipe(@NonNull ParcelFileDescriptor output, @NonNull Uri uri, String mimeType, Bundle opts,
                Cursor args) {
            // Only "fonts/<name>" URIs produce data; for any other URI nothing is written and the
            // reader sees an empty stream.
            int type = URI_MATCHER.match(uri);
            if (type == TYPEFACE_NAME) {
                // Segment 1 of "fonts/qusong.ttf" is "qusong.ttf", which is then opened as asset
                // "fonts/qusong.ttf".
                String typefaceName = uri.getPathSegments().get(1);
                // The name must be non-empty, end with ".ttf" in any letter case and contain no
                // "../", and a context must exist for reaching the assets.
                if (TextUtils.isEmpty(typefaceName) || !typefaceName.toLowerCase(Locale.ROOT).endsWith(".ttf")
                        || typefaceName.contains("../") || provider.getContext() == null) {
                    return;
                }
                // Try-with-resources closes both streams, which flushes the buffered output into
                // the pipe's descriptor; a missing asset or write failure is only logged.
                try (BufferedInputStream input = new BufferedInputStream(
                        provider.getContext().getAssets().open("fonts/" + typefaceName));
                        BufferedOutputStream output1 = new BufferedOutputStream(
                                new FileOutputStream(output.getFileDescriptor()))) {
                    provider.copyFileByStream(input, output1);
                } catch (IOException e) {
                    LOG.w("can not get file in fonts");
                }
            }
        }
    }

    /**
     * table and where.
     * <p>
     *
     */
    @SuppressWarnings("checkstyle:finalclass")
    static final class TableAndWhere {
        /**
         * Filled by getTableAndWhere; where may be null, meaning every row of the table.
         */
        public String table;
        public String where;
    }
}
