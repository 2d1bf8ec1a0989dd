/*
 * Maps CacheBean entities to the CACHE_BEAN table as a string key, text data and a timestamp.
 * Column positions follow one numbering across the Properties ordinals, the CREATE TABLE order and
 * the cursor offsets, and each bind index is that number plus one. bindValues turns an entity into
 * statement parameters, and the readEntity pair turns a cursor row back into an entity. The
 * CREATE_TIME column is written from getUpdateTime and read back through setUpdateTime, so that
 * bean field is the one stored there.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDaoSession;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.store.database.bean.cache.CacheBean;

@KeepOriginal
public class CacheBeanDao extends org.greenrobot.greendao.AbstractDao<CacheBean, String>{
    public static final String TABLENAME = "CACHE_BEAN";

    /**
     * Column properties of entity CacheBean.
     */
    @KeepOriginal
    public static class Properties {
        public final static Property KEY = new Property(0, String.class, "key", true, "KEY");
        public final static Property DATA = new Property(1, String.class, "data", false, "DATA");
        public final static Property CREATE_TIME = new Property(2, Long.class, "create_time", false, "CREATE_TIME");
    }

    public CacheBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public CacheBeanDao(org.greenrobot.greendao.internal.DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_BEAN\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"DATA\" TEXT NOT NULL ," + // 1: data
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 2: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = StringBuilders.create("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"CACHE_BEAN\"").toString();
        db.execSQL(sql);
    }

    @Override
    public String getKey(CacheBean entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheBean entity) {
        // Requires a non-null entity; false means the key has not been set yet.
        return entity.getKey() != null;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public String updateKeyAfterInsert(CacheBean entity, long rowId) {
        // The key is the caller's string, so rowId is ignored and the existing key is returned.
        return entity.getKey();
    }

    @Override
    public void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CacheBean entity) {
        // Resetting the bindings stops a reused statement from carrying the previous entity's key
        // into index 1 when this entity's key is null.
        stmt.clearBindings();

        String groupId = entity.getKey();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        // data is bound with no null check, so it must be non-null; the DATA column is also NOT
        // NULL.
        stmt.bindString(2, entity.getData());
        // Index 3 is the CREATE_TIME column, and its value comes from getUpdateTime.
        stmt.bindLong(3, entity.getUpdateTime());
    }

    @Override
    public CacheBean readEntity(Cursor cursor, int offset) {
        // Only the key column is checked for NULL, because data and the time are NOT NULL in the
        // schema. With offset 0 the key is column 0, data is column 1 and the time is column 2.
        CacheBean entity = new CacheBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.getString(offset + 1), // data
                cursor.getLong(offset + 2) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CacheBean entity, int offset) {
        // Reads in the same column order as the readEntity overload above that constructs a new
        // entity.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setData(cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CacheBean entity) {
        // Mirrors the org.greenrobot.greendao.database.DatabaseStatement overload. Both must change together.
        stmt.clearBindings();

        String groupId = entity.getKey();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        stmt.bindString(2, entity.getData());
        stmt.bindLong(3, entity.getUpdateTime());
    }

    @Override
    public boolean isEntityUpdateable() {
        // Returns true unconditionally, so greenDAO treats cache entries as updatable.
        return true;
    }
}
