/*
 * Keeps the local story template table and the unpacked template folders in step with the online
 * template records fetched through ThemeUtils. syncOnline runs a full pass only when the online
 * version number differs from the one saved in SharedPreferences, while syncTargetOnline
 * reconciles a single unique id. Both passes open the shared DatabaseManager and feed each
 * matching online record to compareStoryTemplate, which adds, updates or skips it and strikes it
 * off a working list of stored templates. Whatever is still on that list afterwards is deleted,
 * both the database row and its folder.
 */
package com.huawei.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.utils.FileUtil;
import com.huawei.videoeditor.theme.data.StoryTemplateMediaItem;
import com.huawei.videoeditor.theme.data.themebean.VideoTemplateRecord;
import com.huawei.videoeditor.theme.database.DatabaseManager;
import com.huawei.videoeditor.theme.database.ThemeTemplateDatabaseHelper;
import com.huawei.videoeditor.theme.database.bean.ThemeTemplate;
import com.huawei.videoeditor.theme.utils.ThemeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for data loading
 */
public class StoryTemplateDataLoader implements DataLoader {
    /**
     * Unify log tag
     */
    private static final String TAG = StoryTemplateDataLoader.class.getSimpleName();

    /**
     * Version name for recording version numbers on the end
     */
    private static final String THEME_MANAGER_VERSION = "theme_manager_version";


    /**
     * Default uninitialized value
     */
    private static final int INITIAL_VERSION = -1;

    /**
     * Name of the private SharedPreferences file; addDataSetSharedPreference writes to it and
     * syncOnline reads from it, so both must keep using this same name.
     */
    private static final String STORY_TEMPLATE = "storyTemplate";

    private static final String CAPABILITY_NAME = "capability";

    /**
     * Lists keyed by type; size(type) is the only method here that reads this map.
     */
    private Map<String, List<StoryTemplateMediaItem>> mItemListMap = new HashMap<>();

    private Context mContext;

    public StoryTemplateDataLoader(Context context){
        mContext = context;
    }

    /**
     * Uses apply(), so the value is written to disk asynchronously; readers in this process still
     * see it at once.
     */
    private void addDataSetSharedPreference(String key, int value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(STORY_TEMPLATE, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Downloads or unpacks the package into the themeName folder first, because getValue reads
     * description.xml from that folder. If reading fails, nothing is inserted, and the next sync
     * with a changed version tries again.
     */
    private void addOnlineStoryTemplate(VideoTemplateRecord resultBean, String themeName, DatabaseManager dbMgr) {
        String uniqueId = resultBean.getId();
        ThemeUtils.synchronizeWithFile(resultBean.getPackagePath(), themeName, resultBean.getHitopId(), mContext);
        ThemeTemplate themeTemplate = getValue(themeName);
        if (themeTemplate.getLocalPath() == null) {
            SmartLog.w(TAG, "add. there may have exception when get themeTemplate value");
            return;
        }
        themeTemplate.setUniqueId(uniqueId);
        dbMgr.insertOrReplace(themeTemplate);
    }

    /**
     * Chooses the action for one online record. A stored template with the same unique id supplies
     * the local version. A null version means add, a different version means update, and an equal
     * version means nothing is done. In every case the id is then removed from themeTemplates, so
     * that delete() later removes only templates that have no online record.
     */
    private void compareStoryTemplate(VideoTemplateRecord resultBean, List<ThemeTemplate> themeTemplates, DatabaseManager dbMgr) {
        ThemeTemplate needCompareTemplate = new ThemeTemplate();
        String uniqueId = resultBean.getId();
        String destName = resultBean.getTitle();
        // The loop does not break, so if several entries share the id, the last one wins.
        for (ThemeTemplate template : themeTemplates) {
            if (template.getUniqueId().equals(uniqueId)) {
                needCompareTemplate = template;
            }
        }
        String version = null;
        try {
            version = needCompareTemplate.getVersion();
        } catch (NumberFormatException e) {
            SmartLog.e(TAG, "parse long fail!");
        }
        // The title becomes the folder name, so spaces are replaced, e.g. "Summer Trip" becomes
        // "Summer_Trip". Add, update and getValue must all use the same name.
        if (destName.contains(" ")) {
            destName = destName.replaceAll(" ", "_");
        }
        if (version == null) {
            addOnlineStoryTemplate(resultBean, destName, dbMgr);
        } else if (!resultBean.getVersion().equals(version)) {
            updateOnlineStoryTemplateByVersion(resultBean, destName, dbMgr);
        } else {
            SmartLog.i(TAG, "version same");
        }
        // Removal happens even when the add or update failed, so a failed record is never deleted
        // in the same pass.
        removeTemplatesById(themeTemplates, uniqueId);
    }

    /**
     * Receives the templates left after all online records were compared, and removes each row
     * together with its unpacked folder.
     */
    private void delete(DatabaseManager dbMgr, List<ThemeTemplate> themeTemplates) {
        for (ThemeTemplate themeTemplate : themeTemplates) {
            dbMgr.delete(themeTemplate);
            deleteThemeManagerTemplate(themeTemplate.getLocalPath());
        }
    }

    /**
     * The layout key takes priority, and the videoeditorsupport value is only a fallback. For
     * example, layout empty and videoeditorsupport "1" gives 1 (landscape), while layout "0" gives
     * 2. A missing or any other value also gives 2.
     */
    private int getLayout(Map<String, String> resultsMap) {
        String layoutSupport = "";
        if (!TextUtils.isEmpty(resultsMap.get(StoryTemplateConstant.VIDEO_EDITOR_SUPPORT))) {
            layoutSupport = resultsMap.get(StoryTemplateConstant.VIDEO_EDITOR_SUPPORT);
        }
        String layout = "";
        if (!TextUtils.isEmpty(resultsMap.get(StoryTemplateConstant.LAYOUT))) {
            layout = resultsMap.get(StoryTemplateConstant.LAYOUT);
        } else {
            layout = layoutSupport;
        }
        // 1 for landscape layout, 2 otherwise
        if (StoryTemplateConstant.THEME_LAYOUT_LAND.equals(layout)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Builds a template from the unpacked description.xml. Callers treat a null local path as the
     * failure signal, because the catch branch returns a bare ThemeTemplate on which setLocalPath
     * is never called.
     */
    private ThemeTemplate getValue(String themeName) {
        try {
            // Folder is <filesDir>/themeManager/<themeName>/, with a trailing slash so that the
            // description.xml name can be appended directly.
            String localPath = mContext.getFilesDir().getCanonicalPath() + File.separator + StoryTemplateConstant.LOCAL_SAVE_PATH + File.separator + themeName + "/";
            String descriptionFilePath = localPath + StoryTemplateConstant.DESCRIPTION_XML;
            Map<String, String> resultsMap = ThemeUtils.parseXml(descriptionFilePath);
            ThemeTemplate themeTemplate = new ThemeTemplate();
            themeTemplate.setVersion(resultsMap.get(StoryTemplateConstant.VERSION));
            themeTemplate.setLayout(getLayout(resultsMap));
            themeTemplate.setLocalPath(localPath);
            // A capability value that is not an integer throws NumberFormatException and lands in
            // the catch, so the whole template is rejected rather than defaulting to 0.
            if (resultsMap.get(CAPABILITY_NAME) != null) {
                themeTemplate.setCapability(Integer.parseInt(resultsMap.get(CAPABILITY_NAME)));
            } else {
                themeTemplate.setCapability(0);
            }
            return themeTemplate;
        } catch (IOException | NumberFormatException e) {
            SmartLog.e(TAG, "path not exist");
            return new ThemeTemplate();
        }
    }

    /**
     * Mutates and returns the same list. Entries with an empty unique id are also dropped on every
     * call, so they are never passed to delete(). A null or empty input returns a new empty list
     * and leaves the caller's list untouched.
     */
    private synchronized List<ThemeTemplate> removeTemplatesById(List<ThemeTemplate> themeTemplates, String uniqueId) {
        if ((themeTemplates == null) || (themeTemplates.size() == 0)) {
            SmartLog.e(TAG, "input templates is null.");
            return new ArrayList<>();
        }
        Iterator<ThemeTemplate> it = themeTemplates.iterator();
        while (it.hasNext()) {
            ThemeTemplate themeTemplate = it.next();
            if (TextUtils.isEmpty(themeTemplate.getUniqueId())) {
                it.remove();
            } else {
                if (themeTemplate.getUniqueId().equals(uniqueId)) {
                    it.remove();
                }
            }

        }
        return themeTemplates;
    }

    /**
     * The working list holds at most the one stored row for uniqueId. If an online record with
     * that id exists, it is compared and struck off. If no online record exists, the stored row
     * and its folder are deleted.
     */
    private void synchronizeTargetWithTheme(DatabaseManager dbMgr, String uniqueId) {
        ThemeTemplate themeTemplateById = ThemeTemplateDatabaseHelper.queryThemeTemplateById(dbMgr, uniqueId);
        if (themeTemplateById == null) {
            SmartLog.e(TAG, "themeTemplates is null");
        }
        if (TextUtils.isEmpty(uniqueId)) {
            SmartLog.e(TAG, "input id is null");
            return;
        }
        List<ThemeTemplate> themeTemplates = new ArrayList<>();
        if (themeTemplateById != null) {
            themeTemplates.add(themeTemplateById);
        }
        // The full online record list is fetched and then filtered locally by id.
        List<VideoTemplateRecord> resultBeans = ThemeUtils.getVideoTemplateRecords(mContext);
        for (VideoTemplateRecord resultBean : resultBeans) {
            SmartLog.d(TAG, resultBean.toString());
            String uniqueIdTarget = resultBean.getId();
            if (uniqueId.equals(uniqueIdTarget)) {
                compareStoryTemplate(resultBean, themeTemplates, dbMgr);
            }
        }
        // Must run after the comparison loop; running it earlier would delete templates that are
        // still online.
        delete(dbMgr, themeTemplates);
    }

    /**
     * Full reconciliation: every online record is compared against the stored templates returned
     * by findCompareThemeTemplate. Stored entries that no record matched are then deleted.
     */
    private void synchronizeWithTheme(DatabaseManager dbMgr) {
        List<ThemeTemplate> themeTemplates = ThemeTemplateDatabaseHelper.findCompareThemeTemplate(dbMgr);
        if (themeTemplates.size() == 0) {
            SmartLog.e(TAG, "themeTemplates is null");
        }
        List<VideoTemplateRecord> resultBeans = ThemeUtils.getVideoTemplateRecords(mContext);
        for (VideoTemplateRecord resultBean : resultBeans) {
            SmartLog.d(TAG, resultBean.toString());
            compareStoryTemplate(resultBean, themeTemplates, dbMgr);
        }
        delete(dbMgr, themeTemplates);
    }

    /**
     * The old folder is removed before re-syncing, so files from the previous version do not
     * remain under the new unpacked content. The row is updated, not inserted, and keeps its
     * unique id.
     */
    private void updateOnlineStoryTemplateByVersion(VideoTemplateRecord resultBean, String themeName, DatabaseManager dbMgr) {
        String url = resultBean.getPackagePath();
        String magicId = resultBean.getHitopId();
        ThemeTemplate storedTemplate = ThemeTemplateDatabaseHelper.queryThemeTemplateById(dbMgr, resultBean.getId());
        if (storedTemplate != null) {
            deleteThemeManagerTemplate(storedTemplate.getLocalPath());
        }
        ThemeUtils.synchronizeWithFile(url, themeName, magicId, mContext);
        ThemeTemplate themeTemplate = getValue(themeName);
        if (themeTemplate.getLocalPath() == null) {
            SmartLog.w(TAG, "update. there may have exception when get themeTemplate value");
            return;
        }
        themeTemplate.setUniqueId(resultBean.getId());
        dbMgr.update(themeTemplate);
    }

    /**
     * Gets the number of members in the current dataset
     *
     * @param type Type Gets the number of items in this type is 0
     * @return Number of records
     */
    public int size(String type) {
        // Returns 0 both for an unknown type and when the map is null.
        if (mItemListMap != null) {
            return mItemListMap.get(type) != null ? mItemListMap.get(type).size() : 0;
        } else {
            return 0;
        }
    }

    /**
     * The database is closed in finally even when SQLException aborts the pass.
     */
    @Override
    public void syncOnline() {
        DatabaseManager dbMgr = DatabaseManager.getInstance();
        dbMgr.openDatabase();
        try {
            SharedPreferences preference = mContext.getSharedPreferences(STORY_TEMPLATE, Context.MODE_PRIVATE);
            int resultCode = ThemeUtils.queryOnlineStoryTemplateVersion(mContext);
            // INITIAL_VERSION (-1) is the default when nothing is stored yet, so on first run any
            // other online version triggers a full sync.
            int lastTime = preference.getInt(THEME_MANAGER_VERSION, INITIAL_VERSION);
            boolean hasChanges = resultCode != lastTime;
            if (hasChanges) {
                synchronizeWithTheme(dbMgr);
                // Saved only after synchronizeWithTheme returns. If SQLException is thrown, the
                // old value remains and the next call syncs again.
                addDataSetSharedPreference(THEME_MANAGER_VERSION, resultCode);
            }
        } catch (SQLException e) {
            SmartLog.e(TAG, "SQLException");
        } finally {
            dbMgr.closeDatabase();
        }
    }

    /**
     * No version check is done here, so every call reconciles the given id.
     */
    @Override
    public void syncTargetOnline(String uniqueId) {
        DatabaseManager dbMgr = DatabaseManager.getInstance();
        dbMgr.openDatabase();
        try {
            synchronizeTargetWithTheme(dbMgr, uniqueId);
        } catch (SQLException e) {
            SmartLog.e(TAG, "SQLException");
        } finally {
            dbMgr.closeDatabase();
        }
    }

    private void deleteThemeManagerTemplate(String path) {
        FileUtil.deleteFolderFile(path);
    }

}
