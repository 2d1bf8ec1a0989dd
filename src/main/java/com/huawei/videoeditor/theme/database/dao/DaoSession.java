package com.huawei.videoeditor.theme.database.dao;

import com.huawei.hms.videoeditor.apk.support.Database;
import com.huawei.hms.videoeditor.apk.support.DaoConfig;
import com.huawei.hms.videoeditor.apk.support.SessionType;
import com.huawei.hms.videoeditor.apk.support.AbstractDao;
import com.huawei.hms.videoeditor.apk.support.DaoSession2;
import com.huawei.videoeditor.theme.database.bean.ThemeTemplate;

import java.util.Map;

/**
 * Per-session holder of the single ThemeTemplateDao, with its own identity scope.
 */
public class DaoSession extends DaoSession2 {
    private final DaoConfig themeTemplateDaoConfig;
    private final ThemeTemplateDao themeTemplateDao;

    public DaoSession(Database database, SessionType sessionType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(database);
        // The map must contain the entry registered by the DaoMaster constructor. The identity
        // scope is set from this session's type.
        this.themeTemplateDaoConfig = new DaoConfig(map.get(ThemeTemplateDao.class));
        this.themeTemplateDaoConfig.initIdentityScope(sessionType);
        this.themeTemplateDao = new ThemeTemplateDao(this.themeTemplateDaoConfig, this);
        registerDao(ThemeTemplate.class, this.themeTemplateDao);
    }

    /**
     * Empties only the identity cache. Table rows are untouched.
     */
    public void clear() {
        this.themeTemplateDaoConfig.clearIdentityScope();
    }

    public ThemeTemplateDao getThemeTemplateDao() {
        return this.themeTemplateDao;
    }
}
