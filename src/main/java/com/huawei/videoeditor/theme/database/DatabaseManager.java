/*
 * Shares one SQLite database and one greenDAO session across callers, and wraps the session's
 * insert, update, delete and query calls so that failures are logged rather than thrown. The
 * constructor only opens the database, while openDatabase builds the session, so callers pair
 * openDatabase with closeDatabase around use. A static counter tracks these pairs: the first open
 * rebuilds the connection and the session, and the last close shuts the database.
 */
package com.huawei.videoeditor.theme.database;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.theme.database.dao.DaoMaster;
import com.huawei.videoeditor.theme.database.dao.DaoSession;
import com.huawei.videoeditor.theme.database.util.ThemeOpenHelper;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 数据库管理
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "hms_video_editor.db";

    /**
     * Guards the counter and the connection swap.
     */
    private static final Object LOCK = new Object();

    private static final String TAG = "DatabaseManager";

    private static DatabaseManager sInstance;

    /**
     * Counts open calls not yet matched by a close; it is static, so all instances share it.
     */
    private static AtomicInteger mCount = new AtomicInteger();

    /**
     * Stays null until the first openDatabase; volatile, so the data methods, which do not take
     * LOCK, see the new session.
     */
    private volatile DaoSession mDaoSession;

    private SQLiteDatabase mSQLiteDatabase;

    public DatabaseManager() {
        initGreenDao();
    }

    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                sInstance = new DatabaseManager();
            }
        }
        return sInstance;
    }

    /**
     * Builds no session, so the data methods see null until openDatabase runs.
     */
    private void initGreenDao() {
        ThemeOpenHelper helper = new ThemeOpenHelper(HVEEditorLibraryApplication.getContext(),
            DATABASE_NAME, null);
        mSQLiteDatabase = helper.getWritableDatabase();
    }

    public void closeDatabase() {
        synchronized (LOCK) {
            // Two opens followed by one close leave the database open; only the close that brings
            // the count to zero shuts it.
            if (mCount.decrementAndGet() == 0) {
                mSQLiteDatabase.close();
            }
        }
    }

    /**
     * 删除数据
     *
     * @param bean
     * @param <T>
     */
    public <T> void delete(T bean) {
        // A null session or a failed delete is only logged, so callers get no signal.
        try {
            mDaoSession.delete(bean);
        } catch (Exception e) {
            SmartLog.e(TAG, "deleteDbBean fail：" + e.getMessage());
        }
    }

    /**
     * 插入数据
     *
     * @param bean
     * @param <T>
     * @return
     */
    public <T> Long insert(T bean) {
        try {
            // Returns the row id from greenDAO, or -1 on any exception, including a null session.
            return mDaoSession.insert(bean);
        } catch (Exception e) {
            SmartLog.e(TAG, "insertDbBean fail：" + e.getMessage());
        }
        return -1L;
    }

    /**
     * 插入或替换数据
     *
     * @param bean
     * @param <T>
     * @return
     */
    public <T> Long insertOrReplace(T bean) {
        try {
            return mDaoSession.insertOrReplace(bean);
        } catch (Exception e) {
            SmartLog.e(TAG, "insertOrReplaceDbBean fail：" + e.getMessage());
        }
        return -1L;
    }

    public void openDatabase() {
        synchronized (LOCK) {
            // Only the open that lifts the count from zero closes the old connection and builds a
            // new database and session.
            if (mCount.incrementAndGet() == 1) {
                if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
                    mSQLiteDatabase.close();
                }
                ThemeOpenHelper helper = new ThemeOpenHelper(HVEEditorLibraryApplication.getContext(),
                    DATABASE_NAME, null);
                mSQLiteDatabase = helper.getWritableDatabase();
                mDaoSession = new DaoMaster(mSQLiteDatabase).newSession();
            }
        }
    }

    /**
     * 查询所有数据
     *
     * @param cls
     * @param <T>
     * @return
     */
    public <T> List<T> queryAll(Class<T> cls) {
        // Never returns null: a missing session gives an immutable empty list, and a failed load
        // gives an empty ArrayList.
        if (mDaoSession == null) {
            return Collections.emptyList();
        }
        List<T> dataList = new ArrayList<>();
        try {
            dataList.addAll((List<T>) mDaoSession.getDao(cls).loadAll());
        } catch (Exception e) {
            SmartLog.d(TAG, "queryAll fail：" + e.getMessage());
        }
        return dataList;
    }

    /**
     * 按条件查询数据
     *
     * @param cls
     * @param list
     * @param <T>
     * @return
     */
    public <T> List<T> queryByCondition(Class<T> cls, List<WhereCondition> list) {
        // Unlike queryAll, returns null when the session is missing or the query fails; a null
        // condition list returns every row.
        List<T> dataList = null;
        try {
            org.greenrobot.greendao.query.QueryBuilder builder = mDaoSession.queryBuilder(cls);
            if (list != null) {
                for (WhereCondition condition : list) {
                    builder.where(condition);
                }
            }
            dataList = builder.build().list();
        } catch (Exception e) {
            SmartLog.e(TAG, "queryConditionAll fail：" + e.getMessage());
        }
        return dataList;
    }

    /**
     * 更新数据
     *
     * @param bean
     * @param <T>
     */
    public <T> void update(T bean) {
        try {
            mDaoSession.update(bean);
        } catch (Exception e) {
            SmartLog.e(TAG, "updateDbBean fail：" + e.getMessage());
        }
    }
}
