/*
 * Maps BlockBoxBean entities to the BLOCK_BOX_BEAN SQLite table for greenDAO, keyed by a string id
 * that the caller sets. Each column has a fixed position that has to agree in four places: the
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind indices in both bindValues
 * overloads, and the cursor offsets in readKey and the two readEntity methods. Writing goes from
 * an entity through bindValues into a statement. Reading goes from a cursor row through
 * readEntity, and readKey pulls out only the id. DaoMaster creates and drops the table through the
 * static methods, and DaoSession builds the instance it hands out.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDaoSession;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.store.database.bean.aiblock.BlockBoxBean;

/**
 * 视频剪辑ai画面识别信息数据表
 *
 */
@KeepOriginal
public class BlockBoxBeanDao extends org.greenrobot.greendao.AbstractDao<BlockBoxBean, String> {

    public static final String TABLENAME = "BLOCK_BOX_BEAN";

    /**
     * Column properties of entity BlockBoxBean.
     */
    @KeepOriginal
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag. Each ordinal here equals the cursor offset used
         * in readEntity, and the ordinal plus one equals the bind index.
         */
        public final static Property ID = new Property(0, String.class, "id", true, "ID");
        public final static Property CREATE_TIME = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UPDATE_TIME = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CENTER_X = new Property(3, double.class, "centerX", false, "CENTER_X");
        public final static Property CENTER_Y = new Property(4, double.class, "centerY", false, "CENTER_Y");
        public final static Property ROTATION = new Property(5, double.class, "rotation", false, "ROTATION");
        public final static Property MASK_WIDTH = new Property(6, double.class, "maskWidth", false, "MASK_WIDTH");
        public final static Property MASK_HEIGHT = new Property(7, double.class, "maskHeight", false, "MASK_HEIGHT");
    }

    public BlockBoxBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public BlockBoxBeanDao(org.greenrobot.greendao.internal.DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "BLOCK_BOX_BEAN"
        // (...), which does nothing when the table already exists; with false, SQLite raises an
        // error if it exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All eight columns are NOT NULL and the id is TEXT, so a row can only be stored with a
        // non-null id.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOCK_BOX_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
                "\"CENTER_X\" DOUBLE NOT NULL ," + // 3: centerX
                "\"CENTER_Y\" DOUBLE NOT NULL ," + // 4: centerY
                "\"ROTATION\" DOUBLE NOT NULL ," + // 5: rotation
                "\"MASK_WIDTH\" DOUBLE NOT NULL ," + // 6: maskWidth
                "\"MASK_HEIGHT\" DOUBLE NOT NULL);"); // 7: maskHeight
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that a missing table is not an error; DaoMaster.DevOpenHelper
        // passes true when it drops everything on upgrade.
        String sql = StringBuilders.create("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"BLOCK_BOX_BEAN\"").toString();
        db.execSQL(sql);
    }

    @Override
    public String getKey(BlockBoxBean entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockBoxBean entity) {
        // Requires a non-null entity, and reports false while the id is still unset.
        return entity.getId() != null;
    }

    /** @return The key, or null if the key is not available */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's fields start in the row, so with offset 0 the
        // id is read from column 0, and with offset 8 from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public String updateKeyAfterInsert(BlockBoxBean entity, long rowId) {
        // The key is the string id the caller set, so the SQLite rowId passed in is ignored and
        // the id is returned unchanged.
        return entity.getId();
    }

    @Override
    public void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, BlockBoxBean entity) {
        // Clearing first matters when a compiled statement is reused, because a skipped binding
        // would otherwise keep the previous entity's value. After clearing, any unbound parameter
        // is SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id is left unbound and so becomes NULL, which the NOT NULL constraint on ID
        // rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Each bind index is the column ordinal plus one, because SQLite parameters start at 1:
        // createTime (ordinal 1) goes to index 2 and maskHeight (ordinal 7) to index 8.
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindDouble(4, entity.getCenterX());
        stmt.bindDouble(5, entity.getCenterY());
        stmt.bindDouble(6, entity.getRotation());
        stmt.bindDouble(7, entity.getMaskWidth());
        stmt.bindDouble(8, entity.getMaskHeight());
    }

    @Override
    public BlockBoxBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from eight consecutive columns starting at offset. Only the id is
        // checked for NULL, because the numeric columns are NOT NULL in the schema.
        BlockBoxBean entity = new BlockBoxBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getLong(offset + 1), // createTime
                cursor.getLong(offset + 2), // updateTime
                cursor.getDouble(offset + 3), // centerX
                cursor.getDouble(offset + 4), // centerY
                cursor.getDouble(offset + 5), // rotation
                cursor.getDouble(offset + 6), // maskWidth
                cursor.getDouble(offset + 7) // maskHeight
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BlockBoxBean entity, int offset) {
        // Fills an existing instance in place, reading columns in the same order as the overload
        // above that constructs a new entity; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setCenterX(cursor.getDouble(offset + 3));
        entity.setCenterY(cursor.getDouble(offset + 4));
        entity.setRotation(cursor.getDouble(offset + 5));
        entity.setMaskWidth(cursor.getDouble(offset + 6));
        entity.setMaskHeight(cursor.getDouble(offset + 7));
    }

    /**
     * Same bindings as the org.greenrobot.greendao.database.DatabaseStatement overload. Keep both in step when columns change.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, BlockBoxBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());
        stmt.bindLong(3, entity.getUpdateTime());
        stmt.bindDouble(4, entity.getCenterX());
        stmt.bindDouble(5, entity.getCenterY());
        stmt.bindDouble(6, entity.getRotation());
        stmt.bindDouble(7, entity.getMaskWidth());
        stmt.bindDouble(8, entity.getMaskHeight());
    }

    @Override
    public boolean isEntityUpdateable() {
        // Returns true unconditionally, so greenDAO treats these entities as updatable.
        return true;
    }

}
