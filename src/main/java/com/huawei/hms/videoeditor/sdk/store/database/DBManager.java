/*
 * A lazily created singleton that opens the database on the first getInstance and keeps one
 * DaoSession for the process. Each generic method finds its DAO through the session, by the
 * entity's runtime class or the class given. Any RuntimeException is caught and logged, then
 * turned into -1, an empty list or nothing. Callers therefore cannot tell a failed read from one
 * with no rows.
 */
package com.huawei.hms.videoeditor.sdk.store.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.store.database.dao.DaoMaster;
import com.huawei.hms.videoeditor.sdk.store.database.dao.DaoSession;
import com.huawei.hms.videoeditor.sdk.store.database.util.MyOpenHelper;
import com.huawei.hms.videoeditor.sdk.util.ConstantUtil;

import java.util.Collections;
import java.util.List;

/**
 * The engine's one greenDAO session on its database, with the reads and writes the stores use.
 */
public final class DBManager {
    private static final String TAG = "DBManager";

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DBManager instance;

    private final DaoSession daoSession;

    private DBManager() {
        // The database opens here on the first getInstance, so AppUtilContext must already hold a
        // context.
        MyOpenHelper helper = new MyOpenHelper(AppUtilContext.getContext(), ConstantUtil.DATABASE_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @SuppressWarnings("unchecked")
    private <T> AbstractDao<T, ?> dao(Class<T> entityClass) {
        return (AbstractDao<T, ?>) daoSession.getDao(entityClass);
    }

    /**
     * The row id, or -1 when the write fails.
     */
    public <T> long insertOrReplace(T entity) {
        try {
            // A null entity fails on getClass with a NullPointerException, which is caught, so the
            // result is -1.
            return dao((Class<T>) entity.getClass()).insertOrReplace(entity);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "insertOrReplace failed: " + e.getMessage());
            return -1L;
        }
    }

    public <T> void update(T entity) {
        try {
            // Failures, including a null entity, are logged and swallowed; the caller gets no
            // signal.
            dao((Class<T>) entity.getClass()).update(entity);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "update failed: " + e.getMessage());
        }
    }

    public <T> void delete(T entity) {
        try {
            dao((Class<T>) entity.getClass()).delete(entity);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "delete failed: " + e.getMessage());
        }
    }

    public <T> List<T> queryAll(Class<T> entityClass) {
        try {
            return dao(entityClass).loadAll();
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryAll failed: " + e.getMessage());
            // Collections.emptyList is immutable, so callers must not add to the result.
            return Collections.emptyList();
        }
    }

    /**
     * The rows meeting all the conditions.
     */
    public <T> List<T> queryByCondition(Class<T> entityClass, List<? extends WhereCondition> conditions) {
        try {
            QueryBuilder<T> builder = dao(entityClass).queryBuilder();
            // Each condition is added with its own where call, which greenDAO joins with AND. An
            // empty list adds none, so every row comes back. A null list throws inside the try and
            // yields an empty list.
            for (WhereCondition condition : conditions) {
                builder.where(condition);
            }
            return builder.list();
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "queryByCondition failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }
}
