/*
 * Keeps the local record of downloaded materials: each row in DBManager maps a content id to its
 * zip path, unzipped path, type, names, segments and download and preview URLs. The queries copy
 * rows into MaterialsCutContent objects for callers. The lookup by id checks that the unzipped
 * path still exists on disk and drops the row when it does not, so isMaterialsExitInDB and later
 * lookups see that material as absent. Deletion removes files and the row, while the two update
 * methods build a fresh bean from the caller's object and either insert-or-replace it or update
 * it. Each instance captures the application context weakly, and every method gives up once it is
 * gone.
 */
package com.huawei.hms.videoeditor.sdk.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import org.greenrobot.greendao.query.WhereCondition;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.render.PropertyHelper;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.materials.MaterialsCutContentBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.MaterialsCutContentBeanDao;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class MaterialsLocalDataManager {
    private static final String TAG = "MaterialsLocalManager";
    /**
     * Weak reference taken in the constructor; the methods treat a cleared reference as failure.
     */
    private WeakReference<Context> mContext;

    /**
     * True only if every id resolves to a row whose unzipped path still exists; an empty list
     * gives true. The lookup never returns null, so a missing row shows up as an empty local path
     * and stops the loop at the first such id. Each lookup can delete a row whose unzipped folder
     * is gone.
     */
    public static boolean isMaterialsExitInDB(List<String> materialsIds){
        boolean result = true;
        MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();
        for (String materialsId : materialsIds) {
            MaterialsCutContent materialsCutContent = localDataManager.queryMaterialsCutContentById(materialsId);
            if (TextUtils.isEmpty(materialsCutContent.getLocalPath())) {
                result = false;
                break;
            }
        }
        return result;
    }

    public MaterialsLocalDataManager() {
        mContext = new WeakReference<>(HVEEditorLibraryApplication.getContext());
    }

    /**
     * For the first row with this content id, removes the zip, the unzipped path and that path's
     * parent directory, then the row itself.
     */
    public boolean deleteAiFilterMaterialsCutContent(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            SmartLog.e(TAG, "deleteMaterialsCutContent fail because contentId is empty");
            return false;
        }
        if (mContext == null || mContext.get() == null) {
            return false;
        }
        ArrayList<WhereCondition> queryConditions = new ArrayList<>();
        queryConditions.add(MaterialsCutContentBeanDao.Properties.CONTENT_ID.eq(contentId));
        List<MaterialsCutContentBean> materialsCutContentBeans =
            DBManager.getInstance().queryByCondition(MaterialsCutContentBean.class, queryConditions);
        if (materialsCutContentBeans == null || materialsCutContentBeans.size() <= 0) {
            return false;
        }
        try {
            String zipPath = materialsCutContentBeans.get(0).getLocalZipPath();
            // The zip is deleted before the unzipped path is checked, so an empty unzipped path
            // returns false with the zip already gone and the row still in the database.
            FileUtil.delete(mContext.get(), zipPath);
            String unzipPath = materialsCutContentBeans.get(0).getLocalUnzipPath();
            if (TextUtils.isEmpty(unzipPath)) {
                return false;
            }
            File unzipFile = new File(unzipPath);
            FileUtil.delete(mContext.get(), unzipPath);
            // The parent of the unzipped path is removed as well, using its canonical path;
            // getCanonicalPath can throw IOException, which is logged and returns false before the
            // row is deleted.
            if (unzipFile.getParentFile() != null) {
                FileUtil.delete(mContext.get(), unzipFile.getParentFile().getCanonicalPath());
            }
            DBManager.getInstance().delete(materialsCutContentBeans.get(0));
            return true;
        } catch (IOException e) {
            SmartLog.w(TAG, new StringBuilder("deleteMaterialsCutContent: ").append(e.getMessage()).toString());
            return false;
        }
    }

    /**
     * isClearCache decides only whether files are removed; the database row is deleted either way,
     * as long as an unzipped path is stored. queryMaterialsCutContentById calls this with false to
     * drop a row whose folder is gone.
     */
    public boolean deleteMaterialsCutContent(String contentId, boolean isClearCache) {
        if (TextUtils.isEmpty(contentId)) {
            SmartLog.e(TAG, "deleteMaterialsCutContent fail because contentId is empty");
            return false;
        }
        SmartLog.i(TAG, "deleteMaterialsCutContent ".concat(contentId));
        if (mContext == null || mContext.get() == null) {
            return false;
        }
        ArrayList<WhereCondition> queryConditions = new ArrayList<>();
        queryConditions.add(MaterialsCutContentBeanDao.Properties.CONTENT_ID.eq(contentId));
        List<MaterialsCutContentBean> materialsCutContentBeans =
            DBManager.getInstance().queryByCondition(MaterialsCutContentBean.class, queryConditions);
        if (materialsCutContentBeans != null && materialsCutContentBeans.size() > 0) {
            String unzipPath = materialsCutContentBeans.get(0).getLocalUnzipPath();
            String zipPath = materialsCutContentBeans.get(0).getLocalZipPath();
            if (StringUtil.isEmpty(zipPath)) {
                // When no zip path was stored, one is derived from the unzipped path through
                // PropertyHelper with ".zip".
                zipPath = PropertyHelper.getProperty(unzipPath, ".zip");
            }
            if (isClearCache) {
                FileUtil.delete(mContext.get(), zipPath);
            }
            // An empty unzipped path returns false before the row is deleted, even though the zip
            // may already have been removed when clearing the cache.
            if (TextUtils.isEmpty(unzipPath)) {
                return false;
            }

            if (isClearCache) {
                FileUtil.delete(mContext.get(), unzipPath);
            }
            DBManager.getInstance().delete(materialsCutContentBeans.get(0));
            return true;
        }

        return false;
    }

    /**
     * query all materials
     *
     * @return List<MaterialsCutContent>
     */
    public List<MaterialsCutContent> queryAllMaterials() {
        if (mContext == null || mContext.get() == null) {
            return new ArrayList<>();
        }

        List<MaterialsCutContentBean> materialsCutContentBeans =
            DBManager.getInstance().queryAll(MaterialsCutContentBean.class);

        List<MaterialsCutContent> materialsCutContents = new ArrayList<>();
        // Unlike the lookup by id, no check on disk is made here, so rows whose files are gone are
        // still listed.
        for (MaterialsCutContentBean materialsCutContentBean : materialsCutContentBeans) {
            MaterialsCutContent materialsCutContent = new MaterialsCutContent();
            materialsCutContent.setContentId(materialsCutContentBean.getContentId());
            materialsCutContent.setContentName(materialsCutContentBean.getContentName());
            materialsCutContent.setDuration(materialsCutContentBean.getDuration());
            // Here the local path is taken from the zip path, while queryMaterialsByType and
            // queryMaterialsCutContentById fill it with the unzipped path; update time and
            // category name are not copied in this listing.
            materialsCutContent.setLocalPath(materialsCutContentBean.getLocalZipPath());
            materialsCutContent.setSegments(materialsCutContentBean.getSegments());
            materialsCutContent.setColumnId(materialsCutContentBean.getColumnId());
            materialsCutContent.setColumnName(materialsCutContentBean.getColumnName());
            materialsCutContent.setDownloadUrl(materialsCutContentBean.getDownloadUrl());
            materialsCutContent.setPreviewImageUrl(materialsCutContentBean.getPreviewUrl());
            // A null stored type leaves the object's default type in place.
            Long type = materialsCutContentBean.getType();
            if (type != null) {
                materialsCutContent.setType(type.intValue());
            }
            materialsCutContents.add(materialsCutContent);
        }
        return materialsCutContents;
    }

    /**
     * query materials by type
     *
     * @param type int
     * @return List<MaterialsCutContent>
     */
    public List<MaterialsCutContent> queryMaterialsByType(int type) throws ClassCastException {
        // Valid types are collected by reflection: every declared field of MaterialsCutContentType
        // whose value is an Integer counts, so a constant added there becomes queryable here.
        Field[] declaredFields = MaterialsCutContentType.class.getDeclaredFields();
        List<Integer> materialsType = new ArrayList<>();
        try {
            for (Field field : declaredFields) {
                // For a static field, Field.get ignores its argument and returns the constant's
                // value; values that are not Integer are skipped.
                Object value = field.get(field.getName());
                if (value instanceof Integer) {
                    materialsType.add((Integer) value);
                }
            }
        } catch (IllegalAccessException e) {
            // On an access failure the list stays partial, so the check below may reject a type
            // that does exist.
            SmartLog.e(TAG, new StringBuilder("inner error.").append(e.getMessage()).toString());
        }
        // An unknown type returns an empty list without touching the database.
        if (!materialsType.contains(type)) {
            SmartLog.e(TAG, "queryMaterialsCutContentById fail because type is illegal");
            return new ArrayList<>();
        }
        if (mContext == null || mContext.get() == null) {
            return new ArrayList<>();
        }
        ArrayList<WhereCondition> queryConditions = new ArrayList<>();
        queryConditions.add(MaterialsCutContentBeanDao.Properties.TYPE.eq(Integer.valueOf(type)));
        List<MaterialsCutContentBean> materialsCutContentBeans =
            DBManager.getInstance().queryByCondition(MaterialsCutContentBean.class, queryConditions);
        List<MaterialsCutContent> materialsCutContents = new ArrayList<>();
        if (materialsCutContentBeans != null && materialsCutContentBeans.size() > 0) {
            for (MaterialsCutContentBean materialsCutContentBean : materialsCutContentBeans) {
                MaterialsCutContent materialsCutContent = new MaterialsCutContent();
                materialsCutContent.setContentId(materialsCutContentBean.getContentId());
                materialsCutContent.setContentName(materialsCutContentBean.getContentName());
                materialsCutContent.setDuration(materialsCutContentBean.getDuration());
                materialsCutContent.setLocalPath(materialsCutContentBean.getLocalUnzipPath());
                materialsCutContent.setDownloadUrl(materialsCutContentBean.getDownloadUrl());
                materialsCutContent.setPreviewImageUrl(materialsCutContentBean.getPreviewUrl());
                materialsCutContent.setSegments(materialsCutContentBean.getSegments());
                materialsCutContent.setColumnId(materialsCutContentBean.getColumnId());
                materialsCutContent.setColumnName(materialsCutContentBean.getColumnName());
                // The type is taken from the argument, which equals the stored one because of the
                // query condition.
                materialsCutContent.setType(type);
                materialsCutContent.setUpdateTime(materialsCutContentBean.getUpdateTime());
                materialsCutContent.setCategoryName(materialsCutContentBean.getCategoryName());
                materialsCutContents.add(materialsCutContent);
            }
        }
        return materialsCutContents;
    }

    /**
     * query materials by content id
     *
     * @param contentId String
     * @return MaterialsCutContent
     */
    public MaterialsCutContent queryMaterialsCutContentById(String contentId) throws ClassCastException {
        // Never returns null: an empty id, a lost context or no matching row all give a fresh
        // MaterialsCutContent with no fields set, which isMaterialsExitInDB detects through its
        // empty local path.
        if (TextUtils.isEmpty(contentId)) {
            SmartLog.e(TAG, "queryMaterialsCutContentById fail because contentId is empty");
            return new MaterialsCutContent();
        }
        SmartLog.i(TAG, "queryMaterialsCutContentById ".concat(contentId));
        if (mContext == null || mContext.get() == null) {
            SmartLog.e(TAG, "mContext is empty");
            return new MaterialsCutContent();
        }
        ArrayList<WhereCondition> queryConditions = new ArrayList<>();
        queryConditions.add(MaterialsCutContentBeanDao.Properties.CONTENT_ID.eq(contentId));
        List<MaterialsCutContentBean> materialsCutContentBeans =
            DBManager.getInstance().queryByCondition(MaterialsCutContentBean.class, queryConditions);

        MaterialsCutContent materialsCutContent = new MaterialsCutContent();
        if (materialsCutContentBeans != null && materialsCutContentBeans.size() > 0) {
            MaterialsCutContentBean materialsCutContentBean = materialsCutContentBeans.get(0);
            String unzipPath = materialsCutContentBean.getLocalUnzipPath();
            // The row is used only while its unzipped path exists on disk; otherwise the stale row
            // is deleted and the empty object is returned.
            if (FileUtil.isPathExist(unzipPath)) {
                materialsCutContent.setContentId(materialsCutContentBean.getContentId());
                materialsCutContent.setContentName(materialsCutContentBean.getContentName());
                materialsCutContent.setDuration(materialsCutContentBean.getDuration());
                materialsCutContent.setLocalZipPath(materialsCutContentBean.getLocalZipPath());
                materialsCutContent.setLocalPath(materialsCutContentBean.getLocalUnzipPath());
                materialsCutContent.setSegments(materialsCutContentBean.getSegments());
                materialsCutContent.setColumnId(materialsCutContentBean.getColumnId());
                materialsCutContent.setColumnName(materialsCutContentBean.getColumnName());
                materialsCutContent.setDownloadUrl(materialsCutContentBean.getDownloadUrl());
                materialsCutContent.setPreviewImageUrl(materialsCutContentBean.getPreviewUrl());
                materialsCutContent.setUpdateTime(materialsCutContentBean.getUpdateTime());
                Long type = materialsCutContentBean.getType();
                if (type != null) {
                    materialsCutContent.setType(type.intValue());
                }
            } else {
                // Passing false removes only the row and leaves any files still on disk.
                deleteMaterialsCutContent(contentId, false);
            }
        }
        return materialsCutContent;
    }

    /**
     * update materials by id
     *
     * @param materialsCutContent MaterialsCutContent
     * @return True or False
     */
    public boolean updateMaterialsCutContent(MaterialsCutContent materialsCutContent) {
        // Builds a new bean from the caller's object and inserts it, or replaces an existing row
        // with the same key; the result is false only when DBManager reports -1.
        if (mContext == null || mContext.get() == null) {
            return false;
        }
        if (materialsCutContent == null) {
            return false;
        }
        MaterialsCutContentBean bean = new MaterialsCutContentBean();
        bean.setContentId(materialsCutContent.getContentId());
        bean.setContentName(materialsCutContent.getContentName());
        bean.setDuration(materialsCutContent.getDuration());
        bean.setType((long) materialsCutContent.getType());
        bean.setDownloadUrl(materialsCutContent.getDownloadUrl());
        // The object's local path is stored as the unzipped path, which is what
        // queryMaterialsCutContentById reads back and checks on disk.
        bean.setLocalUnzipPath(materialsCutContent.getLocalPath());
        bean.setLocalZipPath(materialsCutContent.getLocalZipPath());
        bean.setPreviewUrl(materialsCutContent.getPreviewImageUrl());
        // The minimum SDK version goes into the sdkVersion column, which none of the queries here
        // copy back.
        bean.setSdkVersion(materialsCutContent.getMinSDKVer());
        bean.setUpdateTime(materialsCutContent.getUpdateTime());
        bean.setSegments(materialsCutContent.getSegments());
        bean.setCategoryName(materialsCutContent.getCategoryName());
        bean.setColumnId(materialsCutContent.getColumnId());
        bean.setColumnName(materialsCutContent.getColumnName());
        return DBManager.getInstance().insertOrReplace(bean) != -1;
    }

    /**
     * update the stored materials record
     *
     * @param materialsCutContent MaterialsCutContent
     */
    public void updateMaterialsCutContentByFilter(MaterialsCutContent materialsCutContent) {
        // Same mapping as updateMaterialsCutContent, but writes through DBManager.update instead
        // of insertOrReplace and reports no result, so the caller cannot tell whether anything was
        // written.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        if (materialsCutContent == null) {
            return;
        }
        MaterialsCutContentBean bean = new MaterialsCutContentBean();
        bean.setContentId(materialsCutContent.getContentId());
        bean.setContentName(materialsCutContent.getContentName());
        bean.setDuration(materialsCutContent.getDuration());
        bean.setType((long) materialsCutContent.getType());
        bean.setDownloadUrl(materialsCutContent.getDownloadUrl());
        bean.setLocalUnzipPath(materialsCutContent.getLocalPath());
        bean.setLocalZipPath(materialsCutContent.getLocalZipPath());
        bean.setPreviewUrl(materialsCutContent.getPreviewImageUrl());
        bean.setSdkVersion(materialsCutContent.getMinSDKVer());
        bean.setUpdateTime(materialsCutContent.getUpdateTime());
        bean.setCategoryName(materialsCutContent.getCategoryName());
        bean.setSegments(materialsCutContent.getSegments());
        bean.setColumnId(materialsCutContent.getColumnId());
        bean.setColumnName(materialsCutContent.getColumnName());
        DBManager.getInstance().update(bean);
    }
}
