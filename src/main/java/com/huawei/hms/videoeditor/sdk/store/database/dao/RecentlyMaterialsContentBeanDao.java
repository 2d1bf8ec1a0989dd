/*
 * Maps RecentlyMaterialsContentBean objects to a six-column SQLite table keyed by the text content
 * id, following the same greenDAO pattern. Properties ordinals, CREATE TABLE order, 1-based bind
 * slots and cursor offsets must line up column for column. No column is NOT NULL: bindValues
 * leaves a null field unbound so it stores NULL, and readEntity turns each NULL column back into
 * null. The key comes from the entity's content id, never from SQLite's row id.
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
import com.huawei.hms.videoeditor.sdk.store.database.bean.recentlymaterialscontent.RecentlyMaterialsContentBean;

/**
 * DAO of table "RECENTLY_MATERIALS_CONTENT_BEAN".
 */
@KeepOriginal
public class RecentlyMaterialsContentBeanDao extends AbstractDao<RecentlyMaterialsContentBean, String> {
    public static final String TABLENAME = "RECENTLY_MATERIALS_CONTENT_BEAN";

    /**
     * Column properties of entity RecentlyMaterialsContentBean.
     */
    @KeepOriginal
    public static class Properties {
        /**
         * Ordinal n is bind slot n+1 and cursor column offset+n. Aspect ratio and properties are
         * stored as opaque text, so the database sees nothing inside them.
         */
        public final static Property CONTENT_ID = new Property(0, String.class, "contentId", true, "CONTENT_ID");
        public final static Property TYPE = new Property(1, Long.class, "type", false, "TYPE");
        public final static Property DURATION = new Property(2, Long.class, "duration", false, "DURATION");
        public final static Property USER_ID = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property ASPECT_RATIO = new Property(4, String.class, "aspectRatio", false, "ASPECT_RATIO");
        public final static Property PROPERTIES = new Property(5, String.class, "properties", false, "PROPERTIES");
    }

    public RecentlyMaterialsContentBeanDao(DaoConfig config) {
        super(config);
    }

    public RecentlyMaterialsContentBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Content id is the TEXT primary key, so two rows cannot share an id. Every other column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENTLY_MATERIALS_CONTENT_BEAN\" (" + //
                "\"CONTENT_ID\" TEXT PRIMARY KEY ," + //
                "\"TYPE\" INTEGER ," + //
                "\"DURATION\" INTEGER ," + //
                "\"USER_ID\" TEXT ," + //
                "\"ASPECT_RATIO\" TEXT ," + //
                "\"PROPERTIES\" TEXT" + ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENTLY_MATERIALS_CONTENT_BEAN\"");
    }

    /**
     * Clears the bindings first because a null field skips its bind. Without the clear, a value
     * bound for the previous entity on this reused statement would be written again.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentlyMaterialsContentBean entity) {
        stmt.clearBindings();
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(1, contentId);
        }
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(3, duration);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        String aspectRatio = entity.getAspectRatio();
        if (aspectRatio != null) {
            stmt.bindString(5, aspectRatio);
        }
        String properties = entity.getProperties();
        if (properties != null) {
            stmt.bindString(6, properties);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement. The two overloads
     * must change together so that both statement paths store the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentlyMaterialsContentBean entity) {
        stmt.clearBindings();
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(1, contentId);
        }
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(3, duration);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        String aspectRatio = entity.getAspectRatio();
        if (aspectRatio != null) {
            stmt.bindString(5, aspectRatio);
        }
        String properties = entity.getProperties();
        if (properties != null) {
            stmt.bindString(6, properties);
        }
    }

    /**
     * Reads just the key column at the given offset, giving null when it is NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RecentlyMaterialsContentBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh bean and delegates to the three-argument overload, which holds the only
        // column mapping.
        RecentlyMaterialsContentBean entity = new RecentlyMaterialsContentBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecentlyMaterialsContentBean entity, int offset) {
        entity.setContentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Example: a row with TYPE NULL and DURATION 3000 gives type null and duration 3000L.
        // Testing isNull before getLong keeps a NULL integer column from becoming a number.
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDuration(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAspectRatio(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProperties(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * Returns the content id already on the entity; the rowId argument is unused because the key
     * is text.
     */
    @Override
    protected final String updateKeyAfterInsert(RecentlyMaterialsContentBean entity, long rowId) {
        return entity.getContentId();
    }

    @Override
    public String getKey(RecentlyMaterialsContentBean entity) {
        return entity == null ? null : entity.getContentId();
    }

    /**
     * Throws on a null entity, unlike getKey. A null content id means the bean has no key.
     */
    @Override
    public boolean hasKey(RecentlyMaterialsContentBean entity) {
        return entity.getContentId() != null;
    }

    /**
     * True lets AbstractDao run updates, which match the row by content id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
