/*
 * Requests the child columns of one fixed parent column from the materials cloud. It turns each
 * content of the first returned column into a MaterialsCutColumn and publishes the list through
 * mHVECategoryList. If the stored upload permission flag is false, entries whose name equals a
 * fixed literal are dropped first. initCategoryListLiveData returns the LiveData at once, and the
 * value arrives later from the callback. Each call sends a new request and may post again.
 */
package com.huawei.hms.videoeditor.generate.template.viewmodel;

import static com.huawei.hms.videoeditor.generate.template.bean.TemplateGenerateConstant.TEMPLATE_ALLOW_UPLOAD_CODE;
import static com.huawei.hms.videoeditor.generate.template.bean.TemplateGenerateConstant.TEMPLATE_SP_PERMISSION_NAME;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of template generate
 */
public class HVETemplateGenerateModel extends AndroidViewModel {
    public static final String TAG = "HVETemplateModel";

    /**
     * The same instance is returned by the getter and by initCategoryListLiveData, so observers of
     * either see every post.
     */
    public MutableLiveData<List<MaterialsCutColumn>> mHVECategoryList = new MutableLiveData<>();

    public HVETemplateGenerateModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MaterialsCutColumn>> getHVECategoryList() {
        return mHVECategoryList;
    }

    /**
     * Initialize template category
     * @return livedata of template category
     */
    public LiveData<List<MaterialsCutColumn>> initCategoryListLiveData() {
        String colId = "110000000000000020";
        // The request asks for exactly one parent column: a single-element list holding the fixed
        // id.
        List<String> colIds = LogMessageBuilder2.newArrayList(colId);

        MaterialsCutColumnEvent cutColumnEvent = new MaterialsCutColumnEvent();
        cutColumnEvent.setMaterialsColumnId(colIds);

        // The result comes back through the callback, so postValue is used; it accepts calls from
        // any thread and delivers to observers on the main thread.
        MaterialsCloudDataManager.getColumnsByFatherColumnId(cutColumnEvent, new MaterialsCallBackListener() {
            @Override
            public void onError(Exception e) {
                // The error is only logged; nothing is posted, so the LiveData keeps its previous
                // value, or null if nothing was posted yet.
                Log.i(TAG, "templateCutColumns onError");
                Log.e(TAG, e.getMessage());
            }

            @Override
            public void onFinish(Object object) {
                // Only the first column of the response is read, so the response must hold at
                // least one column.
                List<MaterialsCutContent> cutContents = ((MaterialsCutColumnResp) object).getMaterialsCutColumnList().get(0)
                    .getContents();
                List<MaterialsCutColumn> cutColumns = new ArrayList<>();
                // Each content maps to one column, with contentId as the column id and contentName
                // as the name, in the original order; for example, three contents give three
                // columns.
                for (int i = 0; i < cutContents.size(); i++) {
                    MaterialsCutColumn contentsItem = new MaterialsCutColumn();
                    contentsItem.setColumnId(cutContents.get(i).getContentId());
                    contentsItem.setColumnName(cutContents.get(i).getContentName());
                    cutColumns.add(contentsItem);
                }
                // An empty result is logged and returns without posting, so observers see no
                // change.
                if (cutColumns.isEmpty()) {
                    Log.e(TAG, "templateCutColumns is empty");
                    return;
                }
                // A missing key reads as false, so filtering is the default until the flag has
                // been stored as true.
                boolean permissionAllowed = SharedPreferenceUtil.get(TEMPLATE_SP_PERMISSION_NAME)
                    .getBoolean(TEMPLATE_ALLOW_UPLOAD_CODE, false);
                if (!permissionAllowed) {
                    List<MaterialsCutColumn> list = new ArrayList<>();
                    for (MaterialsCutColumn column : cutColumns) {
                        // TextUtils.equals handles null, so a column with a null name is kept;
                        // names [A, literal, B] become [A, B].
                        if (!TextUtils.equals(column.getColumnName(), "测试")) {
                            list.add(column);
                        }
                    }
                    Log.i(TAG, "post cutColumns");
                    mHVECategoryList.postValue(list);
                } else {
                    Log.i(TAG, "post templateCutColumns");
                    // With permission granted, every mapped column is posted unfiltered.
                    mHVECategoryList.postValue(cutColumns);
                }
            }

            @Override
            public void onUpdate(Object object) {

            }
        });
        // The request is still pending when this returns, so callers must observe the LiveData
        // rather than read its value right away.
        return this.mHVECategoryList;
    }
}
