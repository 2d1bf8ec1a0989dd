/*
 * Per-session access to ThemeTemplateDao. The constructor copies the DAO config registered by
 * DaoMaster, gives the copy its own identity scope of the requested type, and builds the DAO on
 * it. Entities cached in one session are therefore not shared with another.
 */
package com.huawei.videoeditor.theme.database.dao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import com.huawei.videoeditor.theme.database.bean.ThemeTemplate;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final org.greenrobot.greendao.internal.DaoConfig themeTemplateDaoConfig;
    private final ThemeTemplateDao themeTemplateDao;

    public DaoSession(org.greenrobot.greendao.database.Database database, IdentityScopeType sessionType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> map) {
        super(database);
        this.themeTemplateDaoConfig = new org.greenrobot.greendao.internal.DaoConfig(map.get(ThemeTemplateDao.class));
        this.themeTemplateDaoConfig.initIdentityScope(sessionType);
        this.themeTemplateDao = new ThemeTemplateDao(this.themeTemplateDaoConfig, this);
        registerDao(ThemeTemplate.class, this.themeTemplateDao);
    }

    public void clear() {
        // Empties only this session's entity cache; rows in the database are untouched.
        this.themeTemplateDaoConfig.clearIdentityScope();
    }

    public ThemeTemplateDao getThemeTemplateDao() {
        return this.themeTemplateDao;
    }
}
