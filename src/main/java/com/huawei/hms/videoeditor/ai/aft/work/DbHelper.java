/*
 * Keeps one process-wide SQLite connection to aft_upload.db in static fields; init, release and
 * getDatabase share the class lock. Repeated init calls reuse the open connection. After release,
 * isTableExist answers false and getMetadata answers null until init runs again. getMetadata reads
 * the task row through UploadFileDao. The schema is version 1, and an upgrade drops and recreates
 * both tables.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hms.videoeditor.ai.aft.AIAftConstants;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * The database of long recognition tasks: aft_upload_file (one row per task) and split_file (one
 * row per upload block). init opens it, release closes it; until init getDatabase answers null.
 */
public final class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbHelper";

    private static final String DB_NAME = "aft_upload.db";

    private static final int DB_VERSION = 1;

    private static DbHelper instance;

    private static SQLiteDatabase database;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init(Context context) {
        if (database != null && database.isOpen()) {
            return;
        }
        // The application context is preferred so that the static helper does not hold on to a
        // short-lived context. The given context is used only when it returns null.
        instance = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        // The first writable open runs onCreate to build the tables. If opening throws, the
        // exception leaves init and database keeps its previous value.
        database = instance.getWritableDatabase();
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.close();
        }
        // Clearing both fields makes the next init build a fresh helper and connection.
        instance = null;
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Does nothing for a null cursor or one that is already closed.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static boolean isTableExist(String table) {
        SQLiteDatabase db = getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The table name is bound as a parameter. The count is 1 when such a table exists and
            // 0 otherwise.
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[] {table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * A stored fact of a task: AIAftConstants.TaskMetadata.REMOTE_TASK_ID (the server task id) or
     * TASK_STATUS (an AIAftConstants.ProgressStatus value); null for an unknown task or key.
     */
    public static Object getMetadata(String taskNum, String metaKey) {
        // Checked before the DAO call, so an uninitialized database only logs an error and yields
        // null.
        if (getDatabase() == null) {
            SmartLog.e(TAG, "database is not initialized");
            return null;
        }
        UploadFileInfo info = UploadFileDao.getByTaskNum(taskNum);
        if (info == null) {
            return null;
        }
        if (AIAftConstants.TaskMetadata.REMOTE_TASK_ID.equals(metaKey)) {
            return info.getTaskId();
        }
        if (AIAftConstants.TaskMetadata.TASK_STATUS.equals(metaKey)) {
            return info.getStatus();
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statements do nothing when the tables already exist, and
        // onUpgrade calls this method right after dropping them.
        db.execSQL("CREATE TABLE IF NOT EXISTS aft_upload_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "taskNum TEXT, taskId TEXT, uri TEXT, path TEXT, status INTEGER DEFAULT 0, "
            + "split_counts INTEGER DEFAULT 0, blockSize INTEGER DEFAULT 0, upload_num INTEGER DEFAULT 0, "
            + "contentHash TEXT, contentMd TEXT, secretKey TEXT, encoding TEXT, sampleRate INTEGER DEFAULT 0, "
            + "bitDepth INTEGER DEFAULT 0, audio_length INTEGER DEFAULT 0, file_length INTEGER DEFAULT 0, "
            + "create_time INTEGER DEFAULT 0, expire_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS split_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "taskNum TEXT, taskId TEXT, uri TEXT, block_id TEXT, block_no INTEGER DEFAULT 0, "
            + "block_path TEXT, encrypt_path TEXT, status INTEGER DEFAULT 0, create_time INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored tasks and blocks are dropped rather than migrated, so raising DB_VERSION discards
        // every pending upload.
        db.execSQL("DROP TABLE IF EXISTS aft_upload_file");
        db.execSQL("DROP TABLE IF EXISTS split_file");
        onCreate(db);
    }
}
