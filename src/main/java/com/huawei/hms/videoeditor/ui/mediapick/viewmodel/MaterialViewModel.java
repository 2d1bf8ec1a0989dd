/*
 * Holds the LiveData of the stock media page. initColumns asks the materials cloud for the columns
 * under MATERIALS_FATHER_COLUMN; both the finished and the updated result go through postColumns,
 * which posts the matching column's contents as tabs or, failing that, an empty message and an
 * empty list. initMaterialData asks for a single item of the user's own materials to learn whether
 * any exist. The selection, click and cancel values are only stored here, for other parts of the
 * page to set and observe.
 */
package com.huawei.hms.videoeditor.ui.mediapick.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.request.ResourceListReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media picker's stock media page: the columns of the materials library (as tabs), whether the
 * user has materials of their own, and the material picked in a column.
 */
public class MaterialViewModel extends AndroidViewModel {
    private static final String TAG = "MaterialViewModel";

    /**
     * The tabs: contents of the father column, or an empty list when no usable column came back.
     */
    private final MutableLiveData<List<MaterialsCutContent>> columns = new MutableLiveData<>();

    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    private final MutableLiveData<Boolean> hasMine = new MutableLiveData<>();

    /**
     * Written with postValue, so observers see a new selection later, on the main thread.
     */
    private final MutableLiveData<MaterialsCutContent> selectCutContent = new MutableLiveData<>();

    /**
     * isClick and cancelSelected have no setter here; callers write them through the
     * MutableLiveData the getters return.
     */
    private final MutableLiveData<Boolean> isClick = new MutableLiveData<>();

    private final MutableLiveData<Boolean> cancelSelected = new MutableLiveData<>();

    public MaterialViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Asks whether the user has materials of their own (pictures and videos); the answer reloads the
     * columns.
     */
    public void initMaterialData() {
        ResourceListReq request = new ResourceListReq();
        request.setResourceTypes(new ArrayList<>(Arrays.asList(1, 15)));
        request.setPageNum(1);
        // A page of one item is enough to tell whether any exist.
        request.setPageSize(1);
        UserMaterialsCloudDataManager.queryMaterialLibrary(request, new UserCallBackListener<UserMaterialsResp>() {
            @Override
            public void onFinish(UserMaterialsResp resp) {
                // A null response, a null list and an empty list all count as none.
                hasMine.postValue(resp != null && resp.getMaterialInfo() != null && !resp.getMaterialInfo().isEmpty());
            }

            @Override
            public void onError(Exception e) {
                SmartLog.w(TAG, "query mine failed: " + e.getMessage());
                // A failed query is logged and posted as none, not as an error message.
                hasMine.postValue(false);
            }
        });
    }

    /**
     * The columns under the materials library's father column.
     */
    public void initColumns() {
        MaterialsCutColumnEvent columnEvent = new MaterialsCutColumnEvent();
        // A one-element list holding only the father column id.
        columnEvent.setMaterialsColumnId(new ArrayList<>(Arrays.asList(MaterialsCutFatherColumn.MATERIALS_FATHER_COLUMN)));
        MaterialsCloudDataManager.getColumnsByFatherColumnId(columnEvent,
            new MaterialsCallBackListener<MaterialsCutColumnResp>() {
                @Override
                public void onFinish(MaterialsCutColumnResp result) {
                    postColumns(result);
                }

                @Override
                public void onError(Exception e) {
                    // The error message is posted into errorString through EditorUtils, with the
                    // exception and tag passed along.
                    EditorUtils.postErrorMessage(getApplication(), R.string.result_illegal, errorString, e, TAG);
                }

                // onUpdate can deliver a further result after onFinish; both go through
                // postColumns, so the tabs may be posted more than once.
                @Override
                public void onUpdate(MaterialsCutColumnResp result) {
                    postColumns(result);
                }
            });
    }

    private void postColumns(MaterialsCutColumnResp response) {
        // A null response is handled like one without columns.
        List<MaterialsCutColumn> columnList = response == null ? null : response.getMaterialsCutColumnList();
        if (columnList != null) {
            for (MaterialsCutColumn column : columnList) {
                // Only a column whose id equals the father column id and whose contents are
                // non-empty is used; the first such column wins.
                if (MaterialsCutFatherColumn.MATERIALS_FATHER_COLUMN.equals(column.getColumnId())
                    && column.getContents() != null && !column.getContents().isEmpty()) {
                    columns.postValue(column.getContents());
                    return;
                }
            }
        }
        // Reached when no column matched: the empty message and an empty tab list are both posted,
        // so observers waiting for tabs still hear back.
        emptyString.postValue(getApplication().getString(R.string.result_empty));
        columns.postValue(new ArrayList<>());
    }

    /**
     * A column of the page's own (recently used, mine), named and with the given id.
     */
    public MaterialsCutContent initCutContent(String name, String id) {
        // Built locally, not fetched; only the name and the id are set.
        MaterialsCutContent content = new MaterialsCutContent();
        content.setContentName(name);
        content.setContentId(id);
        return content;
    }

    public MutableLiveData<List<MaterialsCutContent>> getColumns() {
        return columns;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<Boolean> getHasMine() {
        return hasMine;
    }

    public void setSelectCutContent(MaterialsCutContent content) {
        // postValue, so this may be called from any thread and the value lands later.
        selectCutContent.postValue(content);
    }

    public MutableLiveData<MaterialsCutContent> getSelectCutContent() {
        return selectCutContent;
    }

    public MutableLiveData<Boolean> getIsClick() {
        return isClick;
    }

    public MutableLiveData<Boolean> getCancelSelected() {
        return cancelSelected;
    }
}
