/*
 * Migrates each DAO's table in the order the classes are passed, one table at a time. tableExists
 * decides whether there are old rows to keep. The DAO's static createTable is then called by
 * reflection, and getColumns on the old and new tables gives the columns to copy. The class keeps
 * no state, so the single eager instance can be shared.
 */
package com.huawei.videoeditor.theme.database.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the tables of the given DAOs to their current schema and keeps the rows: each table is
 * renamed to a temporary one, created anew, the columns both have in common are copied back and
 * the temporary table is dropped.
 */
public final class ThemeDBMigrationHelper {
    private static final String TAG = "ThemeDBMigrationHelper";

    private static final String TEMP_SUFFIX = "_TEMP";

    private static final ThemeDBMigrationHelper INSTANCE = new ThemeDBMigrationHelper();

    private ThemeDBMigrationHelper() {
    }

    public static ThemeDBMigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(database, daoClass);
            String table = config.tablename;
            String tempTable = table + TEMP_SUFFIX;
            // When there is no old table, for example for a newly added DAO, only createTable
            // runs.
            boolean hasOldTable = tableExists(database, table);
            if (hasOldTable) {
                // Clears a temporary table left over from an interrupted earlier run; otherwise
                // the rename would fail because the name is already taken.
                database.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
                database.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + tempTable + "\"");
            }
            // The true argument is greenDAO's ifNotExists flag.
            invokeTableMethod(daoClass, "createTable", database);
            if (hasOldTable) {
                // Copied into an ArrayList because Arrays.asList is fixed-size and retainAll would
                // throw when removing from it. For example, old columns A,B,C and new columns
                // A,C,D give A,C, and D takes its default value.
                List<String> columns = new ArrayList<>(getColumns(database, tempTable));
                columns.retainAll(getColumns(database, table));
                if (!columns.isEmpty()) {
                    // Quotes each name, so ["_id","NAME"] becomes "_id","NAME".
                    String columnList = "\"" + TextUtils.join("\",\"", columns) + "\"";
                    database.execSQL("INSERT INTO \"" + table + "\" (" + columnList + ") SELECT " + columnList
                        + " FROM \"" + tempTable + "\"");
                }
                // Dropped even when no columns were shared; in that case the old rows are
                // discarded.
                database.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
            }
        }
    }

    private static boolean tableExists(Database database, String table) {
        try (Cursor cursor = database.rawQuery(
            "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> getColumns(Database database, String table) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names.
        try (Cursor cursor = database.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(cursor.getColumnNames());
        }
    }

    private static void invokeTableMethod(Class<?> daoClass, String name, Database database) {
        try {
            Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
            // The target is null because createTable is static. A failure is only logged, not
            // rethrown, so migrate carries on.
            method.invoke(null, database, true);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            SmartLog.e(TAG, name + " failed for " + daoClass.getSimpleName());
        }
    }
}
