/*
 * Open helper for the theme database that keeps the inherited table creation. On a schema version
 * change it passes the database and ThemeTemplateDao to ThemeDBMigrationHelper rather than
 * dropping the table as DevOpenHelper does.
 */
package com.huawei.videoeditor.theme.database.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.videoeditor.theme.database.dao.DaoMaster;
import com.huawei.videoeditor.theme.database.dao.ThemeTemplateDao;

@KeepOriginal
public class ThemeOpenHelper extends DaoMaster.OpenHelper {
    public ThemeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, name, cursorFactory);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database database, int oldVersion, int newVersion) {
        ThemeDBMigrationHelper.getInstance().migrate(database, ThemeTemplateDao.class);
    }
}
