package com.huawei.videoeditor.provider.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videolib.log.Logger;

@edu.umd.cs.findbugs.annotations.SuppressWarnings({"UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR", "URF_UNREAD_FIELD"})
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = LogTAG.getAppTag("DatabaseHelper");

    private static final Logger LOG = Logger.get(TAG);

    // All versions sit on a 100000000 base. Worked values: BASE 100000001, ADD_CLOUD_MUSIC
    // 100000002, ADD_MUSIC_RHYTHM 100000003, ADD_PROJECT 100000004.
    private static int BASE_DATABASE_VERSION = 100000000 + 1;

    private static int VERSION_ADD_CLOUD_MUSIC = 100000000 + 2;

    private static int VERSION_ADD_MUSIC_RHYTHM = BASE_DATABASE_VERSION + 2;

    private static int VERSION_ADD_PROJECT = BASE_DATABASE_VERSION + 3;

    // Static fields are initialized in textual order, so every constant read here must be declared
    // above this line. A constant declared below it would be read as 0. A new schema step needs
    // its own constant, with this line pointed at it.
    private static final int DATABASE_VERSION = VERSION_ADD_PROJECT;

    private final Context mContext;

    private static final String DATABASE_NAME = "video_editor.db";

    /**
     * The drafts table made by the VERSION_ADD_PROJECT step.
     */
    public static final String PROJECT_TABLE_NAME = "project_table";

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        // Write-ahead logging lets readers go ahead while a write is in progress.
        setWriteAheadLoggingEnabled(true);
        LOG.i("database version : " + DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Database 构造函数
     *
     * @param context Context
     */
    public DatabaseHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    // Applies schema steps cumulatively. Every block whose version is above oldVersion runs, in
    // ascending order. Later steps alter or depend on tables made by earlier ones, so the blocks
    // must keep this order.
    private static void updateDatabase(Context context, SQLiteDatabase db,
                                       int oldVersion, int newVersion) {
        if (DATABASE_VERSION < 0 || oldVersion < 0
                || newVersion < 0) {
            return;
        }
        // Only an upgrade to exactly DATABASE_VERSION is applied. Any other target, or a
        // downgrade, is logged and the schema is left untouched.
        if (newVersion != DATABASE_VERSION) {
            LOG.e("Illegal update request. Got " + newVersion
                    + ", expected " + DATABASE_VERSION);
            return;
        } else if (oldVersion > newVersion) {
            LOG.e("Illegal update request: can't downgrade from "
                    + oldVersion + " to " + newVersion + ". Did you forget to wipe data?");
            return;
        }

        // Drops and recreates the music table, so any rows it already held are lost.
        if (oldVersion < BASE_DATABASE_VERSION) {
            //1.当前版本
            db.execSQL("DROP TABLE IF EXISTS tbl_cloud_music");
            db.execSQL("CREATE TABLE tbl_cloud_music (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "_data TEXT," +
                    "style TEXt," +
                    "music_name TEXT," +
                    "artist TEXT," +
                    "music_type TEXT," +
                    "thumb_path TEXT," +
                    "duration INTEGER DEFAULT 0," +
                    "status INTEGER  DEFAULT 0" +
                    ");");
            db.execSQL("CREATE INDEX idx_style ON tbl_cloud_music" +
                    " (style ASC);");
        }

        // Adds columns to the table created in step 1, so that table must already exist when this
        // block runs.
        if (oldVersion < VERSION_ADD_CLOUD_MUSIC) {
            //2.添加云端音乐表属性
            db.execSQL("ALTER TABLE tbl_cloud_music ADD COLUMN " +
                    "size INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE tbl_cloud_music ADD COLUMN " +
                    "file_url TEXT;");
            db.execSQL("ALTER TABLE tbl_cloud_music ADD COLUMN " +
                    "contentId TEXT;");
            //3.添加云端风格
            db.execSQL("DROP TABLE IF EXISTS tbl_cloud_style");
            db.execSQL("CREATE TABLE tbl_cloud_style (" +
                    "id TEXT ," + "name TEXT" + ");");
        }

        if (oldVersion < VERSION_ADD_MUSIC_RHYTHM) {
            //4.添加音乐踩点表
            db.execSQL("DROP TABLE IF EXISTS tbl_music_rhythm");
            db.execSQL("CREATE TABLE tbl_music_rhythm (" +
                    "hyper_beats TEXT," +
                    "beats TEXT," +
                    "change_points TEXT," +
                    "humps TEXT," +
                    "path TEXT" +
                    ");");
        }

        if (oldVersion < VERSION_ADD_PROJECT) {
            //5.添加工程草稿箱表
            db.execSQL("CREATE TABLE project_table (" +
                    "project_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "scene_name TEXT," +
                    "scene_value TEXT," +
                    "video_mute INTEGER," +
                    "style_params TEXT," +
                    "crop_params INTEGER," +
                    "music_params INTEGER," +
                    "filter_params TEXT," +
                    "text_params TEXT" +
                    ");");
        }
    }

    /**
     * Delete the data from database.
     *
     * @param table     the table to delete the row in.
     * @param selection the optional clause to apply when deleting. Passing null
     *                  will delete all rows.
     * @return the number of rows affected if a whereClause is passed in,
     * 0 otherwise.
     */
    public int delete(String table, String selection, String[] args) {
        return this.getWritableDatabase().delete(table, selection, args);
    }

    /**
     * Insert Data into database.
     *
     * @param table         the table to insert the row into.
     * @param initialValues the values to store in the row.
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(String table, ContentValues initialValues) {
        return this.getWritableDatabase().insert(table, null, initialValues);
    }

    /**
     * Called when the database is first create.
     * Creates the necessary tables in the database.
     *
     * @param db Database to create
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passing 0 as the old version makes every step below run. A fresh install therefore
        // builds the same schema as a full upgrade.
        updateDatabase(mContext, db, 0, DATABASE_VERSION);
    }

    /**
     * Called when the database need update.
     * Update the tables.
     *
     * @param db         Database to update
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDatabase(mContext, db, oldVersion, newVersion);
    }

    /**
     * Query database.
     */
    public Cursor query(String table, String[] projection,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String sortOrder, String limit) {
        // The caller owns the returned cursor and must close it.
        return this.getReadableDatabase().query(table, projection, selection,
                selectionArgs, groupBy, having, sortOrder, limit);
    }

    /**
     * Update database.
     */
    public int update(String table, ContentValues values,
                      String selection, String[] selectionArgs) {
        return this.getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
