/*
 * Asks MaterialsCloudDataManager for the child columns of one parent column and turns its
 * callbacks into LiveData posts. The finish and update callbacks both go through onColumns, which
 * posts the contents of the column whose id matches the requested parent, or RESULT_EMPTY if there
 * is none. The error callback posts RESULT_ILLEGAL. Observers should watch both LiveData objects,
 * since each callback posts to exactly one of them.
 */
package com.huawei.hms.videoeditor.ui.common.download.columns;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the child columns (tabs) of one parent column of the material cloud. The columns, or the
 * kind of failure ({@link #RESULT_ILLEGAL} when the request failed, {@link #RESULT_EMPTY} when the
 * parent column has none), reach the UI through LiveData.
 */
public class ColumnsLoaderViewModel extends AndroidViewModel {
    public static final int RESULT_ILLEGAL = 0;

    public static final int RESULT_EMPTY = 1;

    private static final String TAG = "ColumnsLoaderViewModel";

    /**
     * postValue lets the callbacks set this from any thread; observers receive it on the main
     * thread.
     */
    private final MutableLiveData<List<MaterialsCutContent>> columnsData = new MutableLiveData<>();

    private final MutableLiveData<Integer> columnsErrorType = new MutableLiveData<>();

    public ColumnsLoaderViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<MaterialsCutContent>> getColumnsData() {
        return columnsData;
    }

    public MutableLiveData<Integer> getColumnsErrorType() {
        return columnsErrorType;
    }

    /**
     * Each call starts a new request, and earlier ones keep running and may still post.
     * fatherColumnId must be non-null whenever the response holds columns, because onColumns calls
     * equals on it.
     */
    public void requestColums(String fatherColumnId) {
        List<String> ids = new ArrayList<>();
        ids.add(fatherColumnId);
        MaterialsCutColumnEvent event = new MaterialsCutColumnEvent();
        event.setMaterialsColumnId(ids);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(event,
            new MaterialsCallBackListener<MaterialsCutColumnResp>() {
                @Override
                public void onFinish(MaterialsCutColumnResp response) {
                    // onFinish and onUpdate are handled alike, so one request can post results
                    // twice.
                    onColumns(fatherColumnId, response);
                }

                @Override
                public void onUpdate(MaterialsCutColumnResp response) {
                    onColumns(fatherColumnId, response);
                }

                @Override
                public void onError(Exception e) {
                    SmartLog.e(TAG, "requestColums failed: " + e.getMessage());
                    // The exception is only logged; observers get just the code.
                    columnsErrorType.postValue(RESULT_ILLEGAL);
                }
            });
    }

    private void onColumns(String fatherColumnId, MaterialsCutColumnResp response) {
        // A null response is treated like one with no columns.
        List<MaterialsCutColumn> columns = response == null ? null : response.getMaterialsCutColumnList();
        if (columns != null) {
            for (MaterialsCutColumn column : columns) {
                // The response's columns are searched for the one whose id equals the requested
                // parent; its contents are the child columns. Example: a request for "A" answered
                // with columns [B, A holding 3 items] posts A's 3 items.
                if (fatherColumnId.equals(column.getColumnId()) && column.getContents() != null
                    && !column.getContents().isEmpty()) {
                    columnsData.postValue(column.getContents());
                    // Stops at the first match, so a later column with the same id is ignored.
                    return;
                }
            }
        }
        // Reached when columns is null, no id matches, or the matching column's contents are null
        // or empty.
        columnsErrorType.postValue(RESULT_EMPTY);
    }
}
