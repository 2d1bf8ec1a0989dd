/*
 * Holds a greenDAO Database, its schema version and a map from each registered DAO class to a
 * DaoConfig built for that database. Subclasses register their DAO classes and create new
 * sessions.
 */
package com.huawei.hms.videoeditor.apk.support;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDaoSession {
    public final Database db;
    public final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;
    public final int schemaVersion;

    public AbstractDaoSession(Database database, int schemaVersion2) {
        this.db = database;
        this.schemaVersion = schemaVersion2;
        this.daoConfigMap = new HashMap<>();
    }

    public Database getDatabase() {
        return this.db;
    }

    public int getSchemaVersion() {
        return this.schemaVersion;
    }

    public abstract org.greenrobot.greendao.AbstractDaoSession newSession();

    public abstract org.greenrobot.greendao.AbstractDaoSession newSession(SessionType sessionType);

    public void registerDaoClass(Class<? extends AbstractDao<?, ?>> cls) {
        // Registering the same class again replaces its config with a fresh DaoConfig, because
        // HashMap.put overwrites the earlier entry.
        this.daoConfigMap.put(cls, new DaoConfig(this.db, cls));
    }
}
