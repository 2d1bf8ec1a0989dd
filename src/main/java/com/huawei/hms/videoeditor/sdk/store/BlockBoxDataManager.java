/*
 * Reads and writes block-box records (id, create and update times, center, rotation, mask size) in
 * the app database through DBManager. It converts between the stored BlockBoxBean and the
 * HVEDataBlockBox data object. The application Context is held weakly from construction, and each
 * public method returns its failure or empty value once that reference is cleared.
 */
package com.huawei.hms.videoeditor.sdk.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import org.greenrobot.greendao.query.WhereCondition;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.store.database.DBManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.aiblock.BlockBoxBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.BlockBoxBeanDao;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataBlockBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * block box data manager
 */
@KeepOriginal
public class BlockBoxDataManager {

    private static final String TAG = "BlockBoxDataManager";

    private WeakReference<Context> mContext;

    public BlockBoxDataManager() {
        mContext = new WeakReference<>(HVEEditorLibraryApplication.getContext());
    }

    /**
     * Deletes only the first row with this ID, then queries again and returns true only if no row
     * with it remains. No match returns false, and so does a second row sharing the ID.
     */
    public boolean deleteProject(String id) {
        if (mContext.get() == null) {
            return false;
        }

        ArrayList<WhereCondition> conditionsList = new ArrayList<>();
        conditionsList.add(BlockBoxBeanDao.Properties.ID.eq(id));
        List<BlockBoxBean> projectList = DBManager.getInstance()
                .queryByCondition(BlockBoxBean.class, conditionsList);
        if (!ArrayUtil.isEmpty(projectList)) {
            BlockBoxBean blockBoxBean = projectList.get(0);
            DBManager.getInstance().delete(blockBoxBean);
            List<BlockBoxBean> result = DBManager.getInstance().queryByCondition(BlockBoxBean.class, conditionsList);
            return ArrayUtil.isEmpty(result);
        }

        return false;
    }


    /**
     * query all block boxes
     *
     * @return list
     */
    public List<HVEDataBlockBox> queryAllProject() {
        if (mContext == null || mContext.get() == null) {
            return new ArrayList<>();
        }

        List<BlockBoxBean> blockBoxBeans = DBManager.getInstance()
                .queryAll(BlockBoxBean.class);
        List<HVEDataBlockBox> result = new ArrayList<>();
        // Each stored row becomes a new HVEDataBlockBox; with no rows the list is empty.
        for (BlockBoxBean blockBoxBean : blockBoxBeans) {
            HVEDataBlockBox blockBox = new HVEDataBlockBox();
            copyBlockBox(blockBoxBean, blockBox);
            result.add(blockBox);
        }
        return result;
    }

    /**
     * Copies from the bean (first argument) into the data object (second), the reverse of
     * copyBlockBoxSrc, over the same eight fields.
     */
    private void copyBlockBox(BlockBoxBean dest, HVEDataBlockBox src) {
        src.setId(dest.getId());
        src.setCreateTime(dest.getCreateTime());
        src.setUpdateTime(dest.getUpdateTime());
        src.setCenterX(dest.getCenterX());
        src.setCenterY(dest.getCenterY());
        src.setRotation(dest.getRotation());
        src.setMaskWidth(dest.getMaskWidth());
        src.setMaskHeight(dest.getMaskHeight());
    }



    /**
     * query block box by id
     *
     * @param id block box id
     * @return object
     */
    public HVEDataBlockBox queryDataProjectById(String id) {
        // An empty ID, a cleared Context or no matching row all return a new empty HVEDataBlockBox
        // rather than null, so callers cannot tell these cases from a blank record.
        if (TextUtils.isEmpty(id)) {
            SmartLog.e("BlockBoxDataManager", "queryMaterialsCutContentById fail because id is empty");
            return new HVEDataBlockBox();
        }

        if (mContext == null || mContext.get() == null) {
            return new HVEDataBlockBox();
        }

        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(BlockBoxBeanDao.Properties.ID.eq(id));
        List<BlockBoxBean> list = DBManager.getInstance().queryByCondition(BlockBoxBean.class, conditions);
        HVEDataBlockBox boxSrc = new HVEDataBlockBox();
        if (list != null && list.size() > 0) {
            BlockBoxBean box = list.get(0);
            // With several rows for the ID, only the first is used.
            copyBlockBox(box,boxSrc);
        }
        return boxSrc;
    }

    public boolean updateAIBlockBox(HVEDataBlockBox blockBox) {
        if (blockBox == null) {
            SmartLog.e(TAG, "updateAIBlockBox invalid box");
            return false;
        }

        // The caller's object gets the new update time even when the Context check below then
        // returns false.
        blockBox.setUpdateTime(System.currentTimeMillis());
        if (mContext.get() == null) {
            return false;
        }

        BlockBoxBean aiBlockBoxBean = new BlockBoxBean();

        copyBlockBoxSrc(aiBlockBoxBean, blockBox);

        // insert data
        DBManager.getInstance().insertOrReplace(aiBlockBoxBean);

        return true;
    }

    /**
     * Copies the data object into the bean, field for field, as copyBlockBox does in the other
     * direction.
     */
    private void copyBlockBoxSrc(BlockBoxBean dest, HVEDataBlockBox src) {
        dest.setId(src.getId());
        dest.setCreateTime(src.getCreateTime());
        dest.setUpdateTime(src.getUpdateTime());
        dest.setCenterX(src.getCenterX());
        dest.setCenterY(src.getCenterY());
        dest.setRotation(src.getRotation());
        dest.setMaskWidth(src.getMaskWidth());
        dest.setMaskHeight(src.getMaskHeight());
    }
}
