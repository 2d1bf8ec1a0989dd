/*
 * Stores upload blocks as rows of the "split_file" SQLite table opened by DbHelper, and maps each
 * row to and from SplitFileInfo. Every public method first passes isValid, which rejects null or
 * empty arguments and an unopened database or missing table. saveBlock updates the row with the
 * same block_path, or inserts a new one. Reads return unfinished blocks of a task (status 0) or a
 * single block by block_id, and deleteByTaskNum removes a task's rows of every status.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class SplitFileDao {
    /**
     * Tag for the log lines of both mapping helpers.
     */
    private static final String logTag = "g";

    /**
     * Returns the new row id, or -1 when the guard fails or SQLite does not insert the row.
     */
    public static long insertBlock(SplitFileInfo splitFileInfo) {
        if (!isValid(splitFileInfo)) {
            return -1;
        }
        // 4 = SQLiteDatabase.CONFLICT_IGNORE
        return DbHelper.getDatabase().insertWithOnConflict("split_file", null, toContentValues(splitFileInfo), 4);
    }

    /**
     * Upsert keyed on block_path. With no usable path, the existence check is skipped and an
     * insert is tried. The result is a row id after an insert but an updated-row count after an
     * update, so 1 can mean either.
     */
    public static long saveBlock(SplitFileInfo splitFileInfo) {
        if (splitFileInfo == null) {
            return -1;
        }
        boolean dataExist = false;
        String blockPath = splitFileInfo.getBlockPath();
        long result = -1L;
        if (isValid(blockPath)) {
            String[] whereArgs = {blockPath};
            Cursor cursor = null;
            try {
                cursor = DbHelper.getDatabase().query("split_file", null, "block_path=?", whereArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    dataExist = true;
                }
            } finally {
                DbHelper.closeCursor(cursor);
            }
        }
        if (!dataExist) {
            result = insertBlock(splitFileInfo);
        } else {
            ContentValues values = toContentValues(splitFileInfo);
            String[] whereArgs = {splitFileInfo.getBlockPath()};
            // Conflict mode 4 (CONFLICT_IGNORE) applies to the update as well; every row sharing
            // the path is updated.
            result = DbHelper.getDatabase().updateWithOnConflict("split_file", values, "block_path=?", whereArgs, 4);
        }
        return result;
    }

    /**
     * Only rows with status 0 for the task are returned. Rows that fail to map are skipped, and
     * the list is empty, never null, when the guard fails.
     */
    public static List<SplitFileInfo> getBlocksByTaskNum(String str) {
        List<SplitFileInfo> splitFileInfoList = new ArrayList<>();
        if (!isValid(str)) {
            return splitFileInfoList;
        }
        String[] whereArgs = {str};
        Cursor cursor = null;
        try {
            cursor = DbHelper.getDatabase().query("split_file", null, "taskNum=? and status=0", whereArgs, null, null, null);
            SplitFileInfo splitFileInfo;
            while (cursor != null && cursor.moveToNext()) {
                splitFileInfo = cursorToBlock(cursor);
                if (splitFileInfo != null) {
                    splitFileInfoList.add(splitFileInfo);
                }
            }
        } finally {
            DbHelper.closeCursor(cursor);
        }
        return splitFileInfoList;
    }

    /**
     * Returns the number of deleted rows, or -1 when the guard fails; rows of any status are
     * removed.
     */
    public static int deleteByTaskNum(String str) {
        if (!isValid(str)) {
            return -1;
        }
        String[] whereArgs = {str};
        return DbHelper.getDatabase().delete("split_file", "taskNum=?", whereArgs);
    }

    /**
     * Only Strings get the emptiness check; any other non-null object passes on to the database
     * checks, which run again on every call.
     */
    private static boolean isValid(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof String && TextUtils.isEmpty((String) o)) {
            return false;
        }
        SQLiteDatabase db = DbHelper.getDatabase();
        return db != null && db.isOpen() && DbHelper.isTableExist("split_file");
    }

    /**
     * Numeric fields are always written, while null strings are left out, so an update keeps that
     * column's stored value.
     */
    private static ContentValues toContentValues(SplitFileInfo splitFileInfo) {
        ContentValues values = null;
        try {
            values = new ContentValues();
            values.put("status", splitFileInfo.getStatus());
            values.put("block_no", splitFileInfo.getBlockNo());
            // The create_time column holds the expireTime value, and cursorToBlock reads it back
            // into expireTime, so the pair round-trips.
            values.put("create_time", splitFileInfo.getExpireTime());
            if (splitFileInfo.getBlockPath() != null) {
                values.put("block_path", splitFileInfo.getBlockPath());
            }
            if (splitFileInfo.getBlockKey() != null) {
                values.put("block_id", splitFileInfo.getBlockKey());
            }
            if (splitFileInfo.getUri() != null) {
                values.put("uri", splitFileInfo.getUri());
            }
            if (splitFileInfo.getTaskNum() != null) {
                values.put("taskNum", splitFileInfo.getTaskNum());
            }
            if (splitFileInfo.getTaskId() != null) {
                values.put("taskId", splitFileInfo.getTaskId());
            }
            if (splitFileInfo.getEncryptPath() != null) {
                values.put("encrypt_path", splitFileInfo.getEncryptPath());
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(logTag, "IllegalArgumentException");
            return null;
        }

        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which makes this
     * return null; callers skip or return that null.
     */
    private static SplitFileInfo cursorToBlock(Cursor cursor) {
        SplitFileInfo blockInfo = null;
        try {
            blockInfo = new SplitFileInfo();
            blockInfo.setBlockNo(cursor.getInt(cursor.getColumnIndexOrThrow("block_no")));
            blockInfo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            blockInfo.setExpireTime(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
            String blockPath = cursor.getString(cursor.getColumnIndexOrThrow("block_path"));
            // An empty string or the literal text "null" counts as unset, so the field keeps its
            // null default; the same rule applies to every string column below.
            if (!TextUtils.isEmpty(blockPath) && !blockPath.equals("null")) {
                blockInfo.setBlockPath(blockPath);
            }

            String blockKey = cursor.getString(cursor.getColumnIndexOrThrow("block_id"));
            if (!TextUtils.isEmpty(blockKey) && !blockKey.equals("null")) {
                blockInfo.setBlockKey(blockKey);
            }

            String uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            if (!TextUtils.isEmpty(uri) && !uri.equals("null")) {
                blockInfo.setUri(uri);
            }

            String taskId = cursor.getString(cursor.getColumnIndexOrThrow("taskId"));
            if (!TextUtils.isEmpty(taskId) && !taskId.equals("null")) {
                blockInfo.setTaskId(taskId);
            }

            String taskNum = cursor.getString(cursor.getColumnIndexOrThrow("taskNum"));
            if (!TextUtils.isEmpty(taskNum) && !taskNum.equals("null")) {
                blockInfo.setTaskNum(taskNum);
            }

            String encryptPath = cursor.getString(cursor.getColumnIndexOrThrow("encrypt_path"));
            if (!TextUtils.isEmpty(encryptPath) && !encryptPath.equals("null")) {
                blockInfo.setEncryptPath(encryptPath);
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(logTag, "IllegalArgumentException");
            return null;
        }

        return blockInfo;
    }

    /**
     * Returns the first row whose block_id matches, or null when there is none or the guard fails.
     */
    public static SplitFileInfo findByBlockId(String str) {
        SplitFileInfo res = null;
        if (!isValid(str)) {
            return res;
        }
        String[] selectionArgs = {str};
        Cursor cursor = null;
        try {
            cursor = DbHelper.getDatabase().query("split_file", null, "block_id=?", selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    res = cursorToBlock(cursor);
                }
            }
        } finally {
            DbHelper.closeCursor(cursor);
        }

        return res;
    }
}
