package com.huawei.videoeditor.theme.database;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.theme.database.bean.ThemeTemplate;
import com.huawei.videoeditor.theme.database.dao.ThemeTemplateDao;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides static lookups of ThemeTemplate rows through a DatabaseManager passed in by the caller,
 * which needs an open session for any rows to appear. One method returns every row. The other
 * finds a single row by unique id and logs what it saw along the way.
 */
public class ThemeTemplateDatabaseHelper {
    private static final String TAG = "ThemeTemplateDatabaseHelper";

    private ThemeTemplateDatabaseHelper() {
    }

    public static List<ThemeTemplate> findCompareThemeTemplate(DatabaseManager databaseManager) {
        if (databaseManager == null) {
            // A null manager gives null rather than an empty list.
            return null;
        }

        return databaseManager.queryAll(ThemeTemplate.class);
    }

    public static ThemeTemplate queryThemeTemplateById(DatabaseManager databaseManager, String uniqueId) {
        if (databaseManager == null || TextUtils.isEmpty(uniqueId)) {
            SmartLog.e(TAG, "input databaseManager or uniqueId is null.");
            return null;
        }
        // Build query criteria
        ArrayList<WhereCondition> condition = new ArrayList<>();
        condition.add(ThemeTemplateDao.Properties.UNIQUE_ID.eq(uniqueId));
        // Loads all rows only so that each unique id can be logged below; the result comes from
        // the conditional query.
        List<ThemeTemplate> allList = databaseManager.queryAll(ThemeTemplate.class);
        // Get query results
        List<ThemeTemplate> themeTemplateList = databaseManager.queryByCondition(ThemeTemplate.class, condition);
        for (ThemeTemplate bean: allList  ) {
            SmartLog.d("ThemeTemplateDatabaseHelperall", bean.getUniqueId());
        }
        SmartLog.d(TAG, String.valueOf(themeTemplateList));
        SmartLog.d(TAG, uniqueId);
        // queryByCondition returns null on failure, so null and empty both mean not found.
        if (themeTemplateList == null || themeTemplateList.size() <= 0) {
            // No such theme template
            SmartLog.e(TAG, "themeTemplateList is null.");
            return null;
        } else if (themeTemplateList.size() > 1) {
            // Unexpected situation, the inquiry to more than one theme template
            SmartLog.w(TAG, "themeTemplateList size is large than 1." + uniqueId);
            // With duplicates, for example two rows sharing one id, a warning is logged and the
            // first row the query returned is used.
            return themeTemplateList.get(0);
        } else {
            // Found the theme template
            return themeTemplateList.get(0);
        }
    }
}
