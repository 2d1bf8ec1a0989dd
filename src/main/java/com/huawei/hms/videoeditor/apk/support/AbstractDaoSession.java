package com.huawei.hms.videoeditor.apk.support;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDaoSession {
    public final Database db;
    public final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;
    public final int schemaVersion;

    public AbstractDaoSession(Database database, int schemaVersion2) {
        this.db = database;
        this.schemaVersion = schemaVersion2;
        // Plain HashMap with one config per DAO class.
        this.daoConfigMap = new HashMap<>();
    }

    public Database getDatabase() {
        return this.db;
    }

    public int getSchemaVersion() {
        return this.schemaVersion;
    }

    public abstract DaoSession2 newSession();

    public abstract DaoSession2 newSession(SessionType sessionType);

    /**
     * Registering the same class again replaces its earlier config.
     */
    public void registerDaoClass(Class<? extends AbstractDao<?, ?>> cls) {
        this.daoConfigMap.put(cls, new DaoConfig(this.db, cls));
    }
}
