/*
 * Maps MaterialsCutContentBean objects to rows of a sixteen-column SQLite table keyed by the text
 * content id, on top of greenDAO's AbstractDao. Four orders must line up column for column: the
 * Properties ordinals, the CREATE TABLE order, the 1-based bind slots in bindValues and the cursor
 * offsets in readEntity. Column i goes to bind slot i+1 and to cursor column offset+i. A null
 * field is left unbound so it stores as SQL NULL, and a NULL column reads back as null, except
 * SEGMENTS, a primitive stored NOT NULL. The entity's key always comes from its own content id,
 * never from SQLite's row id.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.store.database.bean.materials.MaterialsCutContentBean;

/**
 * DAO of table "MATERIALS_CUT_CONTENT_BEAN".
 */
@KeepOriginal
public class MaterialsCutContentBeanDao extends AbstractDao<MaterialsCutContentBean, String> {
    /**
     * The same table name is also written out literally in createTable and dropTable, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "MATERIALS_CUT_CONTENT_BEAN";

    /**
     * Column properties of entity MaterialsCutContentBean.
     */
    @KeepOriginal
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. Ordinal 0 with the true flag marks CONTENT_ID as the key, and every ordinal must
         * match the column's place in createTable and its offset in readEntity.
         */
        public final static Property CONTENT_ID = new Property(0, String.class, "contentId", true, "CONTENT_ID");
        public final static Property CONTENT_NAME = new Property(1, String.class, "contentName", false, "CONTENT_NAME");
        public final static Property TYPE = new Property(2, Long.class, "type", false, "TYPE");
        public final static Property DURATION = new Property(3, Long.class, "duration", false, "DURATION");
        public final static Property PREVIEW_URL = new Property(4, String.class, "previewUrl", false, "PREVIEW_URL");
        public final static Property DOWNLOAD_URL = new Property(5, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property LOCAL_ZIP_PATH = new Property(6, String.class, "localZipPath", false, "LOCAL_ZIP_PATH");
        public final static Property LOCAL_UNZIP_PATH = new Property(7, String.class, "localUnzipPath", false, "LOCAL_UNZIP_PATH");
        public final static Property SDK_VERSION = new Property(8, String.class, "sdkVersion", false, "SDK_VERSION");
        public final static Property CHECK_SUM = new Property(9, String.class, "checkSum", false, "CHECK_SUM");
        public final static Property UPDATE_TIME = new Property(10, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CATEGORY_ID = new Property(11, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CATEGORY_NAME = new Property(12, String.class, "categoryName", false, "CATEGORY_NAME");
        /**
         * SEGMENTS is the one primitive int property, which matches its NOT NULL column and the
         * unconditional bind and read below.
         */
        public final static Property SEGMENTS = new Property(13, int.class, "segments", false, "SEGMENTS");
        public final static Property COLUMN_ID = new Property(14, String.class, "columnId", false, "COLUMN_ID");
        public final static Property COLUMN_NAME = new Property(15, String.class, "columnName", false, "COLUMN_NAME");
    }

    /**
     * The DaoConfig supplies the table's property and statement data to AbstractDao; this form has
     * no session.
     */
    public MaterialsCutContentBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument form, and also binds the DAO to the given session.
     */
    public MaterialsCutContentBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already holds the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CONTENT_ID is a TEXT primary key, so SQLite assigns no value to it, and a plain insert
        // of an id already stored fails on the constraint. SEGMENTS is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIALS_CUT_CONTENT_BEAN\" (" + //
                "\"CONTENT_ID\" TEXT PRIMARY KEY ," + //
                "\"CONTENT_NAME\" TEXT ," + //
                "\"TYPE\" INTEGER ," + //
                "\"DURATION\" INTEGER ," + //
                "\"PREVIEW_URL\" TEXT ," + //
                "\"DOWNLOAD_URL\" TEXT ," + //
                "\"LOCAL_ZIP_PATH\" TEXT ," + //
                "\"LOCAL_UNZIP_PATH\" TEXT ," + //
                "\"SDK_VERSION\" TEXT ," + //
                "\"CHECK_SUM\" TEXT ," + //
                "\"UPDATE_TIME\" TEXT ," + //
                "\"CATEGORY_ID\" TEXT ," + //
                "\"CATEGORY_NAME\" TEXT ," + //
                "\"SEGMENTS\" INTEGER NOT NULL ," + //
                "\"COLUMN_ID\" TEXT ," + //
                "\"COLUMN_NAME\" TEXT" + ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIALS_CUT_CONTENT_BEAN\"");
    }

    /**
     * Fills a prepared insert or update statement from the entity. Bind slot n holds the column
     * whose Property ordinal is n-1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialsCutContentBean entity) {
        // The statement is reused and a null field skips its bind, so without this clear a value
        // bound for the previous entity would be written again for this one.
        stmt.clearBindings();
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(1, contentId);
        }
        String contentName = entity.getContentName();
        if (contentName != null) {
            stmt.bindString(2, contentName);
        }
        // Type and duration are boxed Longs, so null stays distinct from 0 and is stored as NULL
        // rather than as a number.
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(5, previewUrl);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(6, downloadUrl);
        }
        String localZipPath = entity.getLocalZipPath();
        if (localZipPath != null) {
            stmt.bindString(7, localZipPath);
        }
        String localUnzipPath = entity.getLocalUnzipPath();
        if (localUnzipPath != null) {
            stmt.bindString(8, localUnzipPath);
        }
        String sdkVersion = entity.getSdkVersion();
        if (sdkVersion != null) {
            stmt.bindString(9, sdkVersion);
        }
        String checkSum = entity.getCheckSum();
        if (checkSum != null) {
            stmt.bindString(10, checkSum);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(12, categoryId);
        }
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(13, categoryName);
        }
        // Bound with no null test because segments has no null case; whatever int the entity
        // holds, including 0, is stored.
        stmt.bindLong(14, entity.getSegments());
        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(15, columnId);
        }
        String columnName = entity.getColumnName();
        if (columnName != null) {
            stmt.bindString(16, columnName);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, for the platform SQLiteStatement.
     * An edit to one overload must be repeated in the other, or the two statement paths would
     * store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialsCutContentBean entity) {
        stmt.clearBindings();
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(1, contentId);
        }
        String contentName = entity.getContentName();
        if (contentName != null) {
            stmt.bindString(2, contentName);
        }
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(5, previewUrl);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(6, downloadUrl);
        }
        String localZipPath = entity.getLocalZipPath();
        if (localZipPath != null) {
            stmt.bindString(7, localZipPath);
        }
        String localUnzipPath = entity.getLocalUnzipPath();
        if (localUnzipPath != null) {
            stmt.bindString(8, localUnzipPath);
        }
        String sdkVersion = entity.getSdkVersion();
        if (sdkVersion != null) {
            stmt.bindString(9, sdkVersion);
        }
        String checkSum = entity.getCheckSum();
        if (checkSum != null) {
            stmt.bindString(10, checkSum);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(12, categoryId);
        }
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(13, categoryName);
        }
        stmt.bindLong(14, entity.getSegments());
        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(15, columnId);
        }
        String columnName = entity.getColumnName();
        if (columnName != null) {
            stmt.bindString(16, columnName);
        }
    }

    /**
     * Reads only the key column. The offset is where this table's columns begin in the cursor row;
     * a NULL key gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Creates an empty bean and fills it through the three-argument overload, so the column
     * mapping lives in one place.
     */
    @Override
    public MaterialsCutContentBean readEntity(Cursor cursor, int offset) {
        MaterialsCutContentBean entity = new MaterialsCutContentBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaterialsCutContentBean entity, int offset) {
        entity.setContentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContentName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // The isNull test comes first so a NULL column stays null. Example: a row whose DURATION
        // is NULL gives setDuration(null) and never reaches getLong.
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPreviewUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalZipPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalUnzipPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSdkVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCheckSum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCategoryId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCategoryName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // No isNull test here, which relies on the NOT NULL column always holding an integer.
        entity.setSegments(cursor.getInt(offset + 13));
        entity.setColumnId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setColumnName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    /**
     * Returns the content id the entity already holds; the rowId argument is not used, because the
     * key is text and is never assigned by SQLite.
     */
    @Override
    protected final String updateKeyAfterInsert(MaterialsCutContentBean entity, long rowId) {
        return entity.getContentId();
    }

    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public String getKey(MaterialsCutContentBean entity) {
        return entity == null ? null : entity.getContentId();
    }

    /**
     * Unlike getKey, this calls a method on entity without a null check, so a null argument throws
     * NullPointerException. A bean whose content id is null counts as having no key.
     */
    @Override
    public boolean hasKey(MaterialsCutContentBean entity) {
        return entity.getContentId() != null;
    }

    /**
     * Returning true allows AbstractDao updates on this table, which match the row by its primary
     * key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
