/*
 * Records the materials a user recently used as rows of content id, duration, type, user id,
 * aspect ratio and properties in DBManager. queryRecentlyMaterials resolves each row through
 * MaterialsLocalDataManager to the full downloaded material and overlays the row's aspect ratio
 * and properties, so the result depends on both tables. Every method returns a failure value once
 * the weakly held application context is gone.
 */
package com.huawei.hms.videoeditor.sdk.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import org.greenrobot.greendao.query.WhereCondition;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.recentlymaterialscontent.RecentlyMaterialsContentBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.RecentlyMaterialsContentBeanDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class RecentlyMaterialsDataManager {
    private static final String TAG = "RecetlyMaterialsDataManager";
    private WeakReference<Context> mContext;

    public RecentlyMaterialsDataManager() {
        mContext = new WeakReference<>(HVEEditorLibraryApplication.getContext());
    }

    /**
     * Rows are matched by user id, not by content id, and only the first matching row is deleted;
     * the user's other recent rows stay.
     */
    public boolean deleteMaterialsCutContent(String userId) {
        if (TextUtils.isEmpty(userId)) {
            SmartLog.e(TAG, "deleteRecentlyMaterialsContent fail because contentId is empty");
            return false;
        }
        if (mContext == null || mContext.get() == null) {
            return false;
        }
        ArrayList<WhereCondition> queryConditions = new ArrayList<>();
        queryConditions.add(RecentlyMaterialsContentBeanDao.Properties.USER_ID.eq(userId));
        List<RecentlyMaterialsContentBean> recentlyMaterialsContentBeans = DBManager.getInstance().
                queryByCondition(RecentlyMaterialsContentBean.class, queryConditions);
        if (recentlyMaterialsContentBeans == null || recentlyMaterialsContentBeans.isEmpty()) {
            return false;
        }

        DBManager.getInstance().delete(recentlyMaterialsContentBeans.get(0));
        return true;
    }

    /**
     * query materials by userId
     *
     * @param userId String
     * @return List<MaterialsCutContent>
     */
    public List<MaterialsCutContent> queryRecentlyMaterials(String userId) {
        if (mContext == null || mContext.get() == null) {
            return new ArrayList<>();
        }
        // All rows are loaded and filtered in memory rather than through a query condition.
        List<RecentlyMaterialsContentBean> materialsCutContentBean =
                DBManager.getInstance().queryAll(RecentlyMaterialsContentBean.class);
        List<RecentlyMaterialsContentBean> materialsCutContentBeans = new ArrayList<>();
        for (RecentlyMaterialsContentBean bean : materialsCutContentBean) {
            String userIdFromDB = bean.getUserId();
            // Rows with no user id are shared and returned for every user; for example, rows with
            // user ids "", "a" and "b" queried for "a" yield the first two.
            if (TextUtils.isEmpty(userIdFromDB) || userId.equals(userIdFromDB)) {
                materialsCutContentBeans.add(bean);
            }
        }
        List<MaterialsCutContent> materialsCutContents = new ArrayList<>();
        for (RecentlyMaterialsContentBean materialsCutContentBean1 : materialsCutContentBeans) {
            String contentId = materialsCutContentBean1.getContentId();
            // This lookup never returns null. A material whose row or unzipped folder is gone
            // comes back empty but is still added with this row's aspect ratio and properties, and
            // the lookup may delete that stale materials row.
            MaterialsCutContent materialsCutContent =
                    new MaterialsLocalDataManager().queryMaterialsCutContentById(contentId);
            materialsCutContent.setAspectRatio(materialsCutContentBean1.getAspectRatio());
            materialsCutContent.setProperties(materialsCutContentBean1.getProperties());
            materialsCutContents.add(materialsCutContent);
        }
        return materialsCutContents;
    }

    /**
     * update materials by id
     *
     * @param materialsCutContent MaterialsCutContent
     * @return True or False
     */
    public boolean updateRecentlyMaterialsContent(MaterialsCutContent materialsCutContent, String userId) {
        // Stores only content id, duration, type, user id, aspect ratio and properties; everything
        // else is read back from the materials table. Returns false when the context is gone, the
        // content is null, or insertOrReplace returns -1.
        if (mContext == null || mContext.get() == null) {
            return false;
        }
        if (materialsCutContent == null) {
            return false;
        }
        RecentlyMaterialsContentBean bean = new RecentlyMaterialsContentBean();
        bean.setContentId(materialsCutContent.getContentId());
        bean.setDuration(materialsCutContent.getDuration());
        bean.setType((long) materialsCutContent.getType());
        bean.setUserId(userId);
        bean.setAspectRatio(materialsCutContent.getAspectRatio());
        bean.setProperties(materialsCutContent.getProperties());
        return DBManager.getInstance().insertOrReplace(bean) != -1;
    }
}
