/*
 * Entry point of the greenDAO schema for the theme database, which holds a single table.
 * Constructing a DaoMaster over a database registers ThemeTemplateDao, so its config lands in the
 * inherited config map. Each newSession call then hands that map to a fresh DaoSession. The nested
 * open helpers decide what happens when the file is first created (build the table) and, for
 * DevOpenHelper, when the stored version differs (drop and rebuild, losing all rows).
 */
package com.huawei.videoeditor.theme.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoMaster;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both helper constructors and the DaoMaster constructor pass the literal 1, so raising the
     * schema version means changing those along with this constant.
     */
    public static final int SCHEMA_VERSION = 1;

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database database, int oldVersion, int newVersion) {
            SmartLog.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS lets the rebuild proceed even when the table is already
            // gone; every stored template is lost.
            DaoMaster.dropAllTables(database, true);
            onCreate(database);
        }
    }

    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, 1);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database database) {
            SmartLog.i("greenDAO", "Creating tables for schema version 1");
            // Created without IF NOT EXISTS, since this runs only when the helper finds a new
            // database file.
            DaoMaster.createAllTables(database, false);
        }
    }

    public DaoMaster(SQLiteDatabase sqliteDatabase) {
        this(new StandardDatabase(sqliteDatabase));
    }

    public static void createAllTables(org.greenrobot.greendao.database.Database database, boolean ifNotExists) {
        ThemeTemplateDao.createTable(database, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database database, boolean ifExists) {
        ThemeTemplateDao.dropTable(database, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens the file writable through DevOpenHelper, so an older schema version is wiped
        // rather than migrated.
        return new DaoMaster(new DevOpenHelper(context, name).getWritableDb()).newSession();
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope means entities loaded by key are cached and reused within the
        // returned session.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoMaster(org.greenrobot.greendao.database.Database database) {
        super(database, 1);
        registerDaoClass(ThemeTemplateDao.class);
    }

    @Override
    public DaoSession newSession(IdentityScopeType sessionType) {
        return new DaoSession(this.db, sessionType, this.daoConfigMap);
    }
}
