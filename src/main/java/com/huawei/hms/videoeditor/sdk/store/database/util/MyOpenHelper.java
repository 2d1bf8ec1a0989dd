package com.huawei.hms.videoeditor.sdk.store.database.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.store.database.dao.DaoMaster;

/**
 * Opens the engine's database. An upgrade adds the tables a newer schema has and keeps the rows already stored.
 */
public class MyOpenHelper extends DaoMaster.BaseOpenHelper {
    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        SmartLog.i("MyOpenHelper", "upgrade database from " + oldVersion + " to " + newVersion);
        DaoMaster.createAllTables(db, true);
    }
}
