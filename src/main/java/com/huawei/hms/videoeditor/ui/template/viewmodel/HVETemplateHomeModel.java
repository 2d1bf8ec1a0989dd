/*
 * Fetches the child columns of a fixed parent column and publishes the first column's contents as
 * a TemplateColumnBean for the template home screen. The cloud manager can deliver through both
 * onUpdate and onFinish. The two build the same bean and differ only in the update flag, true from
 * onUpdate and false from onFinish, so observers can tell the deliveries apart. A null or empty
 * column list on either path posts result_empty to errorString, and any error posts result_illegal
 * there.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateColumnBean;

import java.util.ArrayList;
import java.util.List;

public class HVETemplateHomeModel extends AndroidViewModel {
    private static final String TAG = "HVETemplateModel";

    private final MutableLiveData<TemplateColumnBean> mHVECategoryList = new MutableLiveData<>();
    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    public HVETemplateHomeModel(@NonNull Application application) {
        super(application);
    }

    public void initCategoryListLiveData() {
        // The fixed parent column id is wrapped into a one-element list because the request takes
        // a list of ids.
        String id = "110000000000000020";
        ArrayList<String> materialsColumnId = CommonUtils.singleIdList(id);
        MaterialsCutColumnEvent columnEvent = new MaterialsCutColumnEvent();
        columnEvent.setMaterialsColumnId(materialsColumnId);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(columnEvent, new MaterialsCallBackListener<MaterialsCutColumnResp>() {
            @Override
            public void onError(Exception exception) {
                SmartLog.i(TAG, "templateCutColumns onError. " + exception.getMessage());
                errorString.postValue(getApplication().getString(R.string.result_illegal));
            }

            @Override
            public void onUpdate(MaterialsCutColumnResp response) {
                SmartLog.i(TAG, "post templateCutColumns update");
                // Checks the response, the list and its size in that order so the get(0) below
                // cannot fail on a missing or empty list.
                if (response != null && response.getMaterialsCutColumnList() != null && response.getMaterialsCutColumnList().size() > 0) {
                    TemplateColumnBean entity = new TemplateColumnBean();
                    // Only the first returned column is used; any further columns are ignored.
                    MaterialsCutColumn materialColumn = response.getMaterialsCutColumnList().get(0);
                    List<MaterialsCutContent> list = materialColumn.getContents();
                    entity.setUpdateColumn(true);
                    entity.setContents(list);
                    mHVECategoryList.postValue(entity);
                } else {
                    // Emptiness and errors share errorString with different texts, so observers
                    // can tell them apart only by the message.
                    errorString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onFinish(MaterialsCutColumnResp response) {
                SmartLog.i(TAG, "post templateCutColumns");
                if (response != null && response.getMaterialsCutColumnList() != null && response.getMaterialsCutColumnList().size() > 0) {
                    TemplateColumnBean entity = new TemplateColumnBean();
                    // Same extraction as onUpdate; only the update flag below differs.
                    MaterialsCutColumn materialColumn = response.getMaterialsCutColumnList().get(0);
                    List<MaterialsCutContent> list = materialColumn.getContents();
                    entity.setUpdateColumn(false);
                    entity.setContents(list);
                    mHVECategoryList.postValue(entity);
                } else {
                    errorString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

        });
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    /**
     * Observers receive both update-flagged and final beans here, possibly one after the other.
     */
    public MutableLiveData<TemplateColumnBean> getHVECategoryList() {
        return mHVECategoryList;
    }
}
