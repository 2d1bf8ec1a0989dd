/*
 * Builds one DAO per entity for a single session and keeps each one for lookup by getter or by
 * entity class. The constructor copies each DAO class's registered config out of DaoMaster's
 * daoConfigMap and gives the copy an identity scope of the requested type. It then creates the DAO
 * on that copy and registers it under its entity class. Because the configs are copies, identity
 * caches belong to one session and are not shared with other sessions; clear empties all five at
 * once.
 */
package com.huawei.hms.videoeditor.sdk.store.database.dao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.store.database.bean.aiblock.BlockBoxBean;
import com.huawei.hms.videoeditor.sdk.store.database.bean.cache.CacheBean;
import com.huawei.hms.videoeditor.sdk.store.database.bean.materials.MaterialsCutContentBean;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.store.database.bean.recentlymaterialscontent.RecentlyMaterialsContentBean;

import java.util.Map;

/**
 * Holds one DAO per entity. Each DAO gets its own org.greenrobot.greendao.internal.DaoConfig and identity scope for this session.
 */
@KeepOriginal
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO. The DAO built from a config holds that same object, so clearing the
     * scope here clears that DAO's cache.
     */
    private final org.greenrobot.greendao.internal.DaoConfig materialsCutContentBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig hveProjectBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig blockBoxBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig recentlyMaterialsContentBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig cacheBeanDaoConfig;

    private final MaterialsCutContentBeanDao materialsCutContentBeanDao;
    private final HveProjectBeanDao hveProjectBeanDao;
    private final BlockBoxBeanDao blockBoxBeanDao;
    private final RecentlyMaterialsContentBeanDao recentlyMaterialsContentBeanDao;
    private final CacheBeanDao cacheBeanDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // The class must have been registered in DaoMaster, otherwise daoConfigMap has no entry
        // for it. Each session wraps the entry in a new org.greenrobot.greendao.internal.DaoConfig.
        materialsCutContentBeanDaoConfig = new org.greenrobot.greendao.internal.DaoConfig(daoConfigMap.get(MaterialsCutContentBeanDao.class));
        // The scope type comes from DaoMaster.newSession, which uses Session when no type is
        // given.
        materialsCutContentBeanDaoConfig.initIdentityScope(type);

        hveProjectBeanDaoConfig = new org.greenrobot.greendao.internal.DaoConfig(daoConfigMap.get(HveProjectBeanDao.class));
        hveProjectBeanDaoConfig.initIdentityScope(type);

        blockBoxBeanDaoConfig = new org.greenrobot.greendao.internal.DaoConfig(daoConfigMap.get(BlockBoxBeanDao.class));
        blockBoxBeanDaoConfig.initIdentityScope(type);

        recentlyMaterialsContentBeanDaoConfig = new org.greenrobot.greendao.internal.DaoConfig(daoConfigMap.get(RecentlyMaterialsContentBeanDao.class));
        recentlyMaterialsContentBeanDaoConfig.initIdentityScope(type);

        cacheBeanDaoConfig = new org.greenrobot.greendao.internal.DaoConfig(daoConfigMap.get(CacheBeanDao.class));
        cacheBeanDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope set, because each
        // DAO picks up its config's scope when it is constructed.
        materialsCutContentBeanDao = new MaterialsCutContentBeanDao(materialsCutContentBeanDaoConfig, this);
        hveProjectBeanDao = new HveProjectBeanDao(hveProjectBeanDaoConfig, this);
        blockBoxBeanDao = new BlockBoxBeanDao(blockBoxBeanDaoConfig, this);
        recentlyMaterialsContentBeanDao = new RecentlyMaterialsContentBeanDao(recentlyMaterialsContentBeanDaoConfig, this);
        cacheBeanDao = new CacheBeanDao(cacheBeanDaoConfig, this);

        // Registering each DAO by entity class lets the base session's generic methods find the
        // right DAO for a given entity or class.
        registerDao(MaterialsCutContentBean.class, materialsCutContentBeanDao);
        registerDao(HveProjectBean.class, hveProjectBeanDao);
        registerDao(BlockBoxBean.class, blockBoxBeanDao);
        registerDao(RecentlyMaterialsContentBean.class, recentlyMaterialsContentBeanDao);
        registerDao(CacheBean.class, cacheBeanDao);
    }

    public void clear() {
        // Drops the cached entities for every DAO, so later loads build fresh instances from the
        // database instead of returning ones already in memory.
        materialsCutContentBeanDaoConfig.clearIdentityScope();
        hveProjectBeanDaoConfig.clearIdentityScope();
        blockBoxBeanDaoConfig.clearIdentityScope();
        recentlyMaterialsContentBeanDaoConfig.clearIdentityScope();
        cacheBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance created in the constructor, the same object on every call.
     */
    public BlockBoxBeanDao getBlockBoxBeanDao() {
        return blockBoxBeanDao;
    }

    public CacheBeanDao getCacheBeanDao() {
        return cacheBeanDao;
    }

    public HveProjectBeanDao getHveProjectBeanDao() {
        return hveProjectBeanDao;
    }

    public MaterialsCutContentBeanDao getMaterialsCutContentBeanDao() {
        return materialsCutContentBeanDao;
    }

    public RecentlyMaterialsContentBeanDao getRecentlyMaterialsContentBeanDao() {
        return recentlyMaterialsContentBeanDao;
    }
}
