/*
 * Keeps string data in the app database as CacheBean rows looked up by key, through DBManager.
 * saveCache writes or replaces an entry stamped with the current time, getCacheData reads one
 * back, and deleteAllCache removes every row. Lookup and saving fail while the weakly held
 * application Context is cleared, but bulk deletion does not check it.
 */
package com.huawei.hms.videoeditor.sdk.store;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import org.greenrobot.greendao.query.WhereCondition;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.cache.CacheBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.CacheBeanDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * business cache manager
 */
@KeepOriginal
public class BusinessCacheDataManager {
    private static final String TAG = "BusinessCacheDataManager";

    private final WeakReference<Context> mContext;

    /**
     * constructor
     */
    public BusinessCacheDataManager() {
        mContext = new WeakReference<>(HVEEditorLibraryApplication.getContext());
    }

    /**
     * delete all cache data
     */
    public void deleteAllCache() {
        // Deletes rows one at a time from a single full query; with no rows it returns at once.
        List<CacheBean> cacheList = DBManager.getInstance().queryAll(CacheBean.class);
        if (ArrayUtil.isEmpty(cacheList)) {
            return;
        }
        for (CacheBean cacheBean : cacheList) {
            DBManager.getInstance().delete(cacheBean);
        }
    }

    /**
     * get cache data
     *
     * @param key key
     * @return CacheBean
     */
    public CacheBean getCacheData(String key) {
        // Returns null for an empty key, a cleared Context or no match, so a null result does not
        // say which of these happened.
        if (StringUtil.isEmpty(key)) {
            SmartLog.e(TAG, "queryMaterialsCutContentById fail because id is empty");
            return null;
        }

        if (mContext.get() == null) {
            return null;
        }

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(CacheBeanDao.Properties.KEY.eq(key));
        List<CacheBean> result = DBManager.getInstance()
                .queryByCondition(CacheBean.class, conditions);
        if (result != null && !result.isEmpty()) {
            // If several rows share the key, only the first is returned.
            return result.get(0);
        }

        return null;
    }

    /**
     * save cache bean
     *
     * @param key key of cache bean
     * @param data the content
     * @return boolean
     */
    public boolean saveCache(String key, String data) {
        if (StringUtil.isEmpty(key) || StringUtil.isEmpty(data)) {
            SmartLog.e(TAG, "saveCache invalid key data");
            return false;
        }

        if (mContext.get() == null) {
            return false;
        }

        CacheBean cacheBean = new CacheBean();
        // Each save sets the update time to now, so replacing an entry also refreshes its
        // timestamp.
        cacheBean.setUpdateTime(System.currentTimeMillis());
        cacheBean.setData(data);
        cacheBean.setKey(key);

        // insert data
        DBManager.getInstance().insertOrReplace(cacheBean);

        return true;
    }
}
