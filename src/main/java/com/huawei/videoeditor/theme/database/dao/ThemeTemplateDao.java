/*
 * Maps ThemeTemplate objects to the THEME_TEMPLATE table for greenDAO, keyed by the string
 * uniqueId rather than an SQLite row id. The column order UNIQUE_ID, CAPABILITY, VERSION, LAYOUT,
 * LOCAL_PATH is fixed in four places that must stay in step: the Properties ordinals, the 1-based
 * bind indexes in both bindValues overloads, the offset additions in both readEntity overloads,
 * and the CREATE TABLE statement. DaoMaster calls createTable and dropTable to build or remove the
 * schema, and DaoSession constructs the DAO with a session so the library can cache entities by
 * key.
 */
package com.huawei.videoeditor.theme.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.videoeditor.theme.database.bean.ThemeTemplate;

public class ThemeTemplateDao extends org.greenrobot.greendao.AbstractDao<ThemeTemplate, String> {
    public static final String TABLENAME = "THEME_TEMPLATE";

    public static class Properties {
        /**
         * The first Property argument is the column ordinal and the fourth marks the primary key;
         * ordinal n is bound at statement index n + 1 and read at cursor offset + n.
         */
        public static final Property CAPABILITY = new Property(1, Integer.TYPE, "capability", false, "CAPABILITY");
        public static final Property LAYOUT = new Property(3, Integer.TYPE, "layout", false, "LAYOUT");
        public static final Property LOCAL_PATH = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public static final Property UNIQUE_ID = new Property(0, String.class, "uniqueId", true, "UNIQUE_ID");
        public static final Property VERSION = new Property(2, String.class, "version", false, "VERSION");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database database, boolean ifExists) {
        StringBuilder newBuilderWith = CommonUtils.newBuilderWith("DROP TABLE ");
        newBuilderWith.append(ifExists ? "IF EXISTS " : "");
        newBuilderWith.append("\"THEME_TEMPLATE\"");
        database.execSQL(newBuilderWith.toString());
    }

    public ThemeTemplateDao(org.greenrobot.greendao.internal.DaoConfig daoConfig) {
        super(daoConfig);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public ThemeTemplateDao(org.greenrobot.greendao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    @Override
    public String getKey(ThemeTemplate themeTemplate) {
        if (themeTemplate != null) {
            return themeTemplate.getUniqueId();
        }
        return null;
    }

    @Override
    public boolean hasKey(ThemeTemplate themeTemplate) {
        return themeTemplate.getUniqueId() != null;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first entity column, so it sits at offset itself.
        offset += 0;
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public final String updateKeyAfterInsert(ThemeTemplate themeTemplate, long rowId) {
        // The key is the caller-supplied uniqueId, so the SQLite row id returned by the insert is
        // not used.
        return themeTemplate.getUniqueId();
    }

    @Override
    public final void bindValues(org.greenrobot.greendao.database.DatabaseStatement databaseStatement, ThemeTemplate themeTemplate) {
        // Clearing first resets every parameter to NULL, so a null string field skipped below is
        // stored as SQL NULL instead of keeping the previous entity's value on a reused statement.
        // UNIQUE_ID is declared NOT NULL, so an entity whose uniqueId is null cannot be inserted.
        databaseStatement.clearBindings();
        String uniqueId = themeTemplate.getUniqueId();
        if (uniqueId != null) {
            databaseStatement.bindString(1, uniqueId);
        }
        // Int fields are bound unconditionally because their columns are NOT NULL and a Java int
        // cannot be null.
        databaseStatement.bindLong(2, themeTemplate.getCapability());
        String version = themeTemplate.getVersion();
        if (version != null) {
            databaseStatement.bindString(3, version);
        }
        databaseStatement.bindLong(4, themeTemplate.getLayout());
        String localPath = themeTemplate.getLocalPath();
        if (localPath != null) {
            databaseStatement.bindString(5, localPath);
        }
    }

    @Override
    public ThemeTemplate readEntity(Cursor cursor, int offset) {
        // String columns are null-checked before reading; int columns are read directly since they
        // are NOT NULL. Example with offset 0: uniqueId comes from column 0, capability from 1,
        // version from 2, layout from 3, localPath from 4.
        return new ThemeTemplate(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.getInt(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getInt(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, ThemeTemplate themeTemplate, int offset) {
        // Overwrites every field of an existing instance from the same columns as the
        // constructor-based overload, which isEntityUpdateable returning true permits.
        themeTemplate.setUniqueId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        themeTemplate.setCapability(cursor.getInt(offset + 1));
        themeTemplate.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        themeTemplate.setLayout(cursor.getInt(offset + 3));
        themeTemplate.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public final void bindValues(SQLiteStatement sqliteStatement, ThemeTemplate themeTemplate) {
        // Same binding order and null handling as the org.greenrobot.greendao.database.DatabaseStatement overload. Change both
        // together.
        sqliteStatement.clearBindings();
        String uniqueId = themeTemplate.getUniqueId();
        if (uniqueId != null) {
            sqliteStatement.bindString(1, uniqueId);
        }
        sqliteStatement.bindLong(2, themeTemplate.getCapability());
        String version = themeTemplate.getVersion();
        if (version != null) {
            sqliteStatement.bindString(3, version);
        }
        sqliteStatement.bindLong(4, themeTemplate.getLayout());
        String localPath = themeTemplate.getLocalPath();
        if (localPath != null) {
            sqliteStatement.bindString(5, localPath);
        }
    }

    /**
     * Example: createTable(db, true) runs CREATE TABLE IF NOT EXISTS "THEME_TEMPLATE" (...) with
     * the five quoted columns below. Only the NOT NULL columns reject missing values.
     */
    public static void createTable(org.greenrobot.greendao.database.Database database, boolean ifNotExists) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(ifNotExists ? "IF NOT EXISTS " : "");
        stringBuilder.append("\"THEME_TEMPLATE\" (");
        stringBuilder.append("\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL ,");
        stringBuilder.append("\"CAPABILITY\" INTEGER NOT NULL ,");
        stringBuilder.append("\"VERSION\" TEXT,");
        stringBuilder.append("\"LAYOUT\" INTEGER NOT NULL ,");
        stringBuilder.append("\"LOCAL_PATH\" TEXT);");
        database.execSQL(stringBuilder.toString());
    }
}
