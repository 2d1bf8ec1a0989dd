/*
 * Persists upload tasks in the "aft_upload_file" SQLite table from DbHelper, one row per taskNum,
 * with audio metadata, split counts, status, times, hashes and key material. saveUploadFile
 * updates the task's row if it exists and inserts otherwise. Reads look up a task by taskNum, list
 * rows for a URI with status below 1, or list rows whose expire_time is not in the future. Every
 * path first checks through isValid or isDbAvailable that the database is open and the table
 * exists. Rows are converted by toContentValues and cursorToUploadFile, using the same column
 * names in both directions.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class UploadFileDao {
    /**
     * Tag for the log lines of both mapping helpers.
     */
    private static final String logTag = "g";

    /**
     * Only static methods are offered, so no instances are created.
     */
    private UploadFileDao() {
    }

    /**
     * Upsert keyed on taskNum. It returns the new row id after an insert, the updated-row count
     * after an update, or -1 when the guard fails or SQLite does not insert. A null or empty
     * taskNum skips the lookup and goes straight to insert.
     */
    public static long saveUploadFile(UploadFileInfo uploadFileInfo) {

        if (!isValid(uploadFileInfo)) {
            return -1;
        }
        long result = -1L;
        String taskNum = uploadFileInfo.getTaskNum();
        boolean dataExist = false;
        if (isValid(taskNum)) {
            Cursor cursor = null;
            String[] whereArgs = {taskNum};
            try {
                cursor = DbHelper.getDatabase().query("aft_upload_file", null, "taskNum=?", whereArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    dataExist = true;
                }
            } finally {
                DbHelper.closeCursor(cursor);
            }
        }
        if (!dataExist) {
            // The object is already known to be non-null, so this second check only confirms again
            // that the database is open and the table exists.
            if (isValid(uploadFileInfo)) {
                // 4 = SQLiteDatabase.CONFLICT_IGNORE
                result = DbHelper.getDatabase().insertWithOnConflict("aft_upload_file", null, toContentValues(uploadFileInfo), 4);
            }
        } else {
            ContentValues values = toContentValues(uploadFileInfo);
            String[] whereArgs = {uploadFileInfo.getTaskNum()};
            // Conflict mode 4 (CONFLICT_IGNORE); all rows with this taskNum are updated.
            result = DbHelper.getDatabase().updateWithOnConflict("aft_upload_file", values, "taskNum=?", whereArgs, 4);
        }
        return result;
    }

    /**
     * Returns the first row for the task, or null when there is none, the guard fails or the row
     * cannot be mapped.
     */
    public static UploadFileInfo getByTaskNum(String str) {
        if (!isValid(str)) {
            return null;
        }

        String[] whereArgs = {str};
        UploadFileInfo res = null;
        Cursor cursor = null;
        try {
            cursor = DbHelper.getDatabase().query("aft_upload_file", null, "taskNum=?", whereArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    res = cursorToUploadFile(cursor);
                }

            }
        } finally {
            DbHelper.closeCursor(cursor);
        }
        return res;
    }

    /**
     * Selects rows for the URI whose status is below 1, for example 0 or -1. Rows that fail to map
     * are left out, and the list is empty, never null, on a failed guard.
     */
    public static List<UploadFileInfo> getPendingByUri(String str) {
        List<UploadFileInfo> uploadFileInfoList = new ArrayList<>();
        if (!isValid(str)) {
            return uploadFileInfoList;
        }

        String[] whereArgs = {str};
        Cursor cursor = null;
        try {
            cursor = DbHelper.getDatabase().query("aft_upload_file", null, "uri=? and status<1", whereArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                UploadFileInfo uploadFileInfo = cursorToUploadFile(cursor);
                if (uploadFileInfo != null) {
                    uploadFileInfoList.add(uploadFileInfo);
                }
            }
        } finally {
            DbHelper.closeCursor(cursor);
        }
        return uploadFileInfoList;
    }

    /**
     * Used alone by getExpiredFiles, which has no argument to check, and as the last step of
     * isValid.
     */
    private static boolean isDbAvailable() {
        SQLiteDatabase db = DbHelper.getDatabase();
        return db != null && db.isOpen() && DbHelper.isTableExist("aft_upload_file");
    }

    private static ContentValues toContentValues(UploadFileInfo uploadFileInfo) {
        // Numeric fields are always written, while null strings are left out, so an update keeps
        // those columns' stored values.
        ContentValues values = new ContentValues();
        try {
            values.put("file_length", uploadFileInfo.getFileLength());
            values.put("audio_length", uploadFileInfo.getAudioLength());
            values.put("sampleRate", uploadFileInfo.getSampleRate());
            values.put("bitDepth", uploadFileInfo.getBitDepth());
            values.put("blockSize", uploadFileInfo.getBlockSize());
            values.put("split_counts", uploadFileInfo.getSplitCounts());
            values.put("upload_num", uploadFileInfo.getUploadNum());
            values.put("status", uploadFileInfo.getStatus());
            values.put("create_time", uploadFileInfo.getCreateTime());
            values.put("expire_time", uploadFileInfo.getExpireTime());
            if (uploadFileInfo.getUri() != null) {
                values.put("uri", uploadFileInfo.getUri());
            }
            if (uploadFileInfo.getPath() != null) {
                values.put("path",uploadFileInfo.getPath());
            }
            if (uploadFileInfo.getTaskNum() != null) {
                values.put("taskNum", uploadFileInfo.getTaskNum());
            }
            if (uploadFileInfo.getTaskId() != null) {
                values.put("taskId", uploadFileInfo.getTaskId());
            }
            if (uploadFileInfo.getContentHash() != null) {
                values.put("contentHash", uploadFileInfo.getContentHash());
            }
            if (uploadFileInfo.getContentMd() != null) {
                values.put("contentMd", uploadFileInfo.getContentMd());
            }
            if (uploadFileInfo.getSecretKey() != null) {
                values.put("secretKey", uploadFileInfo.getSecretKey());
            }
            if (uploadFileInfo.getEncoding() != null) {
                values.put("encoding", uploadFileInfo.getEncoding());
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(logTag, e.getMessage());
            return null;
        }
        return values;
    }

    /**
     * Returns the number of deleted rows, or -1 when the guard fails.
     */
    public static long deleteByTaskNum(String str) {
        if (!isValid(str)) {
            return -1;
        }
        String[] whereArgs = {str};
        return DbHelper.getDatabase().delete("aft_upload_file", "taskNum=?", whereArgs);
    }

    /**
     * Returns every row whose expire_time is at or before the current time in milliseconds. For
     * example, with a current time of 1000, rows expiring at 1000 or 999 are returned and a row at
     * 1001 is not.
     */
    public static List<UploadFileInfo> getExpiredFiles() {
        List<UploadFileInfo> uploadFileInfoList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();

        if (!isDbAvailable()) {
            return uploadFileInfoList;
        }

        // The time is built into the selection text as a number, so no selection arguments are
        // passed.
        String selectionWithArgs = "expire_time" + "<=" + currentTime;
        Cursor cursor = null;
        try {
            cursor = DbHelper.getDatabase().query("aft_upload_file", null, selectionWithArgs, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Unlike getPendingByUri, a row that fails to map is added as a null element.
                uploadFileInfoList.add(cursorToUploadFile(cursor));
                cursor.moveToNext();
            }
        } finally {
            DbHelper.closeCursor(cursor);
        }

        return uploadFileInfoList;
    }

    /**
     * Only Strings get the emptiness check; any other non-null object passes on to isDbAvailable.
     */
    private static boolean isValid(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof String && TextUtils.isEmpty((String) o)) {
            return false;
        }
        if (!isDbAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which makes this
     * return null; the whole row is then dropped, not partly filled.
     */
    private static UploadFileInfo cursorToUploadFile(Cursor cursor) {
        UploadFileInfo uploadFileInfo = null;
        try {
            uploadFileInfo = new UploadFileInfo();
            uploadFileInfo.setFileLength(cursor.getLong(cursor.getColumnIndexOrThrow("file_length")));
            uploadFileInfo.setAudioLength(cursor.getLong(cursor.getColumnIndexOrThrow("audio_length")));
            uploadFileInfo.setSampleRate(cursor.getInt(cursor.getColumnIndexOrThrow("sampleRate")));
            uploadFileInfo.setBitDepth(cursor.getInt(cursor.getColumnIndexOrThrow("bitDepth")));
            uploadFileInfo.setBlockSize(cursor.getInt(cursor.getColumnIndexOrThrow("blockSize")));
            uploadFileInfo.setSplitCounts(cursor.getInt(cursor.getColumnIndexOrThrow("split_counts")));
            uploadFileInfo.setUploadNum(cursor.getInt(cursor.getColumnIndexOrThrow("upload_num")));
            uploadFileInfo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            uploadFileInfo.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
            uploadFileInfo.setExpireTime(cursor.getLong(cursor.getColumnIndexOrThrow("expire_time")));

            String uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
            String taskNum = cursor.getString(cursor.getColumnIndexOrThrow("taskNum"));
            String taskId = cursor.getString(cursor.getColumnIndexOrThrow("taskId"));
            String contentHash = cursor.getString(cursor.getColumnIndexOrThrow("contentHash"));

            // An empty string or the literal text "null" counts as unset, so the field keeps its
            // null default; the same rule applies to every string column read here.
            if (!TextUtils.isEmpty(uri) && !uri.equals("null")) {
                uploadFileInfo.setUri(uri);
            }
            if (!TextUtils.isEmpty(path) && !path.equals("null")) {
                uploadFileInfo.setPath(path);
            }
            if (!TextUtils.isEmpty(taskId) && !taskId.equals("null")) {
                uploadFileInfo.setTaskId(taskId);
            }
            if (!TextUtils.isEmpty(taskNum) && !taskNum.equals("null")) {
                uploadFileInfo.setTaskNum(taskNum);
            }
            if (!TextUtils.isEmpty(contentHash) && !contentHash.equals("null")) {
                uploadFileInfo.setContentHash(contentHash);
            }
            String contentMd = cursor.getString(cursor.getColumnIndexOrThrow("contentMd"));
            if (!TextUtils.isEmpty(contentMd) && !contentMd.equals("null")) {
                uploadFileInfo.setContentMd(contentMd);
            }

            String secretKey = cursor.getString(cursor.getColumnIndexOrThrow("secretKey"));
            if (!TextUtils.isEmpty(secretKey) && !secretKey.equals("null")) {
                uploadFileInfo.setSecretKey(secretKey);
            }
            String encoding = cursor.getString(cursor.getColumnIndexOrThrow("encoding"));
            if (!TextUtils.isEmpty(encoding) && !encoding.equals("null")) {
                uploadFileInfo.setEncoding(encoding);
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(logTag, e.getMessage());
            return null;
        }
        return uploadFileInfo;
    }
}
