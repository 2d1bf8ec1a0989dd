/*
 * Maps HveProjectBean entities to the HVE_PROJECT_BEAN table: a caller-set string id, four
 * required long values and three optional strings. Column positions line up across the Properties
 * ordinals, the CREATE TABLE order, the cursor offsets and the bind indices, each of which is the
 * ordinal plus one. name, coverUrl and projectUrl may be NULL: bindValues leaves them unbound when
 * null, and readEntity maps NULL back to null, so absent values survive a round trip. DaoMaster
 * creates and drops the table, and DaoSession constructs the instance it hands out.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;

/**
 * 草稿箱数据表
 */
@KeepOriginal
public class HveProjectBeanDao extends org.greenrobot.greendao.AbstractDao<HveProjectBean, String> {

    public static final String TABLENAME = "HVE_PROJECT_BEAN";

    /**
     * Column properties of entity HveProjectBean.
     */
    @KeepOriginal
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal equals the cursor offset relative to offset
         * and is one less than the bind index.
         */
        public final static Property ID = new Property(0, String.class, "id", true, "ID");
        public final static Property CREATE_TIME = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UPDATE_TIME = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DURATION = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property STORAGE_SIZE = new Property(4, long.class, "storageSize", false, "STORAGE_SIZE");
        /**
         * From here on the properties map to nullable TEXT columns, unlike the NOT NULL columns
         * above.
         */
        public final static Property NAME = new Property(5, String.class, "name", false, "NAME");
        public final static Property COVER_URL = new Property(6, String.class, "coverUrl", false, "COVER_URL");
        public final static Property PROJECT_URL = new Property(7, String.class, "projectUrl", false, "PROJECT_URL");
    }


    public HveProjectBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Takes the concrete DaoSession, which DaoSession's constructor passes as itself.
     */
    public HveProjectBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The five leading columns are NOT NULL, and the three TEXT columns after them accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HVE_PROJECT_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"STORAGE_SIZE\" INTEGER NOT NULL ," + // 4: storageSize
                "\"NAME\" TEXT," + // 5: name
                "\"COVER_URL\" TEXT," + // 6: coverUrl
                "\"PROJECT_URL\" TEXT);"); // 7: projectUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, a missing table does not raise an error.
        String sql = StringBuilders.create("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"HVE_PROJECT_BEAN\"").toString();
        db.execSQL(sql);
    }

    @Override
    public String getKey(HveProjectBean entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HveProjectBean entity) {
        // Requires a non-null entity; false means the id is not yet set.
        return entity.getId() != null;
    }

    /** @return The key, or null if the key is not available */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 0 the id is column
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final String updateKeyAfterInsert(HveProjectBean entity, long rowId) {
        // The key is a string the caller sets, so rowId is not used.
        return entity.getId();
    }

    @Override
    public final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, HveProjectBean entity) {
        // Clearing is what makes the null checks below work on a reused statement, because a
        // skipped column reads as NULL rather than as the previous entity's value. For example,
        // binding an entity whose name is "a" and then one whose name is null leaves index 6 NULL
        // the second time.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id stays NULL, which the NOT NULL primary key rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        // These primitive longs are always bound; indices 2 to 5 hold the columns with ordinals 1
        // to 4.
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getStorageSize());

        String name = entity.getName();
        // Index 6 is NAME (ordinal 5); when the name is null it stays unbound and is stored as
        // NULL, and the same holds for indices 7 and 8.
        if (name != null) {
            stmt.bindString(6, name);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }

        String projectUrl = entity.getProjectUrl();
        if (projectUrl != null) {
            stmt.bindString(8, projectUrl);
        }
    }

    @Override
    public HveProjectBean readEntity(Cursor cursor, int offset) {
        // The numeric columns are read without NULL checks, matching their NOT NULL schema. The
        // three strings at offsets 5 to 7 are checked, so a stored NULL becomes null.
        HveProjectBean entity = new HveProjectBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getLong(offset + 1), // createTime
                cursor.getLong(offset + 2), // updateTime
                cursor.getLong(offset + 3), // duration
                cursor.getLong(offset + 4), // storageSize
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coverUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // projectUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HveProjectBean entity, int offset) {
        // Refills an existing instance, reading in the same order as the overload above that
        // constructs a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setStorageSize(cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProjectUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * Same bindings as the org.greenrobot.greendao.database.DatabaseStatement overload. Keep both in step when columns change.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, HveProjectBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getStorageSize());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }

        String projectUrl = entity.getProjectUrl();
        if (projectUrl != null) {
            stmt.bindString(8, projectUrl);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true unconditionally, so greenDAO treats project entities as updatable.
        return true;
    }
}
