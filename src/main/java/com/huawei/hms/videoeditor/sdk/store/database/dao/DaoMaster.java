/*
 * Ties the five DAOs to one SQLite schema at version 8. The constructor registers every DAO class
 * so that its config lands in daoConfigMap, which DaoSession later reads; each newSession call
 * wraps the same database and map. Table creation and dropping are handed to each DAO's static
 * methods in turn. The open helpers pass SCHEMA_VERSION to the database helper and create all
 * tables on a fresh database. The DevOpenHelper variant also wipes and rebuilds them when the
 * stored version differs.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoMaster;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

@KeepOriginal
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number sends an existing database through onUpgrade on its next open, and with
     * DevOpenHelper that deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 8;

    public static abstract class BaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            SmartLog.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs for a newly created database, so a plain
            // CREATE TABLE is enough.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade and creates them again.
     */
    public static class DevOpenHelper extends BaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            SmartLog.d("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table missing from the old schema does not abort the
            // drop. Every row in all five tables is lost before onCreate rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface and delegates to the other
        // constructor.
        this(new org.greenrobot.greendao.database.StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO class left out here has no entry in daoConfigMap, and DaoSession's constructor
        // looks up an entry for each of these five classes.
        registerDaoClass(MaterialsCutContentBeanDao.class);
        registerDaoClass(HveProjectBeanDao.class);
        registerDaoClass(BlockBoxBeanDao.class);
        registerDaoClass(RecentlyMaterialsContentBeanDao.class);
        registerDaoClass(CacheBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means that, within one session, loading the same key again returns the
        // instance already held in memory.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same five tables appear here, in dropAllTables and in the constructor; a new DAO has
        // to be added in all three places.
        MaterialsCutContentBeanDao.createTable(db, ifNotExists);
        HveProjectBeanDao.createTable(db, ifNotExists);
        BlockBoxBeanDao.createTable(db, ifNotExists);
        RecentlyMaterialsContentBeanDao.createTable(db, ifNotExists);
        CacheBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        MaterialsCutContentBeanDao.dropTable(db, ifExists);
        HveProjectBeanDao.dropTable(db, ifExists);
        BlockBoxBeanDao.dropTable(db, ifExists);
        RecentlyMaterialsContentBeanDao.dropTable(db, ifExists);
        CacheBeanDao.dropTable(db, ifExists);
    }

    /**
     * Opens the named database for writing through a DevOpenHelper and returns a new session on it.
     */
    public static DaoSession newDevSession(Context context, String name) {
        org.greenrobot.greendao.database.Database database;
        // getWritableDb runs onCreate or onUpgrade as needed. Each call builds a new helper and
        // DaoMaster, so sessions from separate calls share no identity cache.
        DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, name);
        database = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(database);
        return daoMaster.newSession();
    }
}
