/*
 * Serves the canvas background menu: it loads one fixed cloud column, lists its material pages,
 * downloads a chosen material and reports each stage through LiveData. A caller first runs
 * initColumns, whose result arrives on getColumns; it then passes one of those items to
 * loadMaterials, whose filtered page, merged with locally stored paths, arrives on getPageData.
 * downloadColumn then reports progress, success and failure on three separate LiveData fields, all
 * carrying the same MaterialsDownloadInfo object. Every cloud or parse error goes to cErrorString.
 * The local data manager is shared by page loading, which reads stored paths, and downloading,
 * which writes them.
 */
package com.huawei.hms.videoeditor.ui.menu.canvas.background.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.VersionUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CanvasDownloadViewModel extends MenuBaseViewModel {
    private static final String TAG = "CanvasDownloadViewModel";

    /**
     * Holds the error message shown to the user; both cloud callbacks and empty responses post the
     * same result_illegal string here.
     */
    private final MutableLiveData<String> cErrorString = new MutableLiveData<>();

    private final MutableLiveData<List<MaterialsCutContent>> mCanvasColumns = new MutableLiveData<>();

    private final MutableLiveData<List<MaterialsCutContent>> mMaterials = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadFail = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadSuccess = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadProgress = new MutableLiveData<>();

    /**
     * Local store of materials; it is read when a page loads and written when a download finishes,
     * so already downloaded items show their local path.
     */
    private final MaterialsLocalDataManager mCanvasLocalDataManager;

    public CanvasDownloadViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
        mCanvasLocalDataManager = new MaterialsLocalDataManager();
    }

    /**
     * Handles one column response; if nothing matches below, nothing is posted and observers keep
     * their old value. Example: columns [A with 3 items, the fixed id with 5 items] posts those 5
     * items; columns [A with 0 items, the fixed id] posts an error and stops at A.
     */
    private void initMaterialsCutColumnResp(MaterialsCutColumnResp materialsCutColumnResp) {
        List<MaterialsCutColumn> materialsCutColumns = materialsCutColumnResp.getMaterialsCutColumnList();
        // A null list falls through both checks and posts nothing, while an empty list posts an
        // error.
        if (materialsCutColumns != null && materialsCutColumns.size() == 0) {
            SmartLog.i(TAG,"materialsCutContents:" + materialsCutColumns.size());
            cErrorString.postValue(getApplication().getString(R.string.result_illegal));
        }
        if (materialsCutColumns != null && materialsCutColumns.size() > 0) {
            for (MaterialsCutColumn materialsCutColumn : materialsCutColumns) {
                List<MaterialsCutContent> materialsCutContents = materialsCutColumn.getContents();
                // Any earlier column with no contents stops the whole scan, even if the wanted
                // column comes later.
                if (materialsCutContents == null || materialsCutContents.size() == 0) {
                    cErrorString.postValue(getApplication().getString(R.string.result_illegal));
                    return;
                }

                if (materialsCutColumn.getColumnId()
                    .equals("110000000000000018")) {
                    mCanvasColumns.postValue(materialsCutContents);
                    return;
                }
            }
        }
    }

    /**
     * Drops items whose minimum SDK version compares greater than the fixed version string, then
     * looks up local paths for the rest. If every item is dropped, nothing is posted to
     * mMaterials.
     */
    private void initMaterialsCutContentResp(MaterialsCutContentResp materialsCutContentResp) {
        List<MaterialsCutContent> materialsCutContentList = materialsCutContentResp.getContentList();
        // An explicit iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<MaterialsCutContent> iterator = materialsCutContentList.iterator();
        while (iterator.hasNext()) {
            String minSDKVer = iterator.next()
                .getMinSDKVer();
            int diff = 0;
            if (!TextUtils.isEmpty(minSDKVer) && !TextUtils.isEmpty("1.1.10.345")) {
                diff = VersionUtil.compareVersion(minSDKVer, "1.1.10.345");
                // Only a result of 1 removes the item; equal or lower versions, and items with an
                // empty minimum version, stay in the list.
                if (diff == 1) {
                    iterator.remove();
                }
            }
            SmartLog.i(TAG, "diff value is : " + diff);
        }
        if (materialsCutContentList.size() > 0) {
            queryDownloadStatus(materialsCutContentList);
        }
    }


    /**
     * Copies local paths onto the page items by matching content ids against the local store, then
     * posts the list once.
     */
    private void queryDownloadStatus(List<MaterialsCutContent> materialsCutContents) {
        // The ArrayList copy holds the same item objects, so setting a local path here also
        // changes the items in the list that was passed in.
        List<MaterialsCutContent> resultContents = new ArrayList<>(materialsCutContents);
        for (int i = 0; i < materialsCutContents.size(); i++) {
            MaterialsCutContent content = materialsCutContents.get(i);
            MaterialsCutContent tempContent = mCanvasLocalDataManager.queryMaterialsCutContentById(content.getContentId());
            // Items with no stored path keep whatever local path they already carried.
            if (!StringUtil.isEmpty(tempContent.getLocalPath())) {
                MaterialsCutContent updateContent = resultContents.get(i);
                updateContent.setLocalPath(tempContent.getLocalPath());
                resultContents.set(i, updateContent);
            }
        }
        mMaterials.postValue(resultContents);
    }

    /**
     * Starts one material download. The positions travel in the info object so observers can find
     * and refresh the right list cell; the object is posted repeatedly as progress changes.
     */
    public void downloadColumn(int previousPosition, int position, int dataPosition, MaterialsCutContent materialsCutContent) {
        MaterialsDownloadInfo downloadCanvasInfo = new MaterialsDownloadInfo();
        downloadCanvasInfo.setPreviousPosition(previousPosition);
        downloadCanvasInfo.setDataPosition(dataPosition);
        downloadCanvasInfo.setPosition(position);
        downloadCanvasInfo.setContentId(materialsCutContent.getContentId());
        downloadCanvasInfo.setContent(materialsCutContent);
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        event.setContentType(materialsCutContent.getType());
        event.setContext(getApplication());
        event.setUrl(materialsCutContent.getDownloadUrl());
        event.setContentId(materialsCutContent.getContentId());
        event.setContentName(materialsCutContent.getContentName());
        event.setCategoryName(materialsCutContent.getCategoryName());
        event.setCategoryId(materialsCutContent.getCategoryId());
        event.setChecksum(materialsCutContent.getChecksum());
        event.setEncryptionKey(materialsCutContent.getEncryptionKey());
        // Success is only posted after decompression (or when the file already exists); a finished
        // zip download alone only records the zip path.
        MaterialsCloudDataManager.downloadResource(event, new MaterialsDownloadListener() {
            @Override
            public void onDownloading(int process) {
                downloadCanvasInfo.setProgress(process);
                mDownloadProgress.postValue(downloadCanvasInfo);
            }

            @Override
            public void onDownloadSuccess(File file) {
                try {
                    // getCanonicalPath can throw IOException, which turns this stage into a
                    // failure report.
                    downloadCanvasInfo.setContentLocalZipPath(file.getCanonicalPath());
                    SmartLog.i(TAG, "onDownloadSuccess");
                } catch (IOException e) {
                    SmartLog.e(TAG, "onDownloadSuccess");
                    downloadCanvasInfo.setContentLocalPath("");
                    mDownloadFail.postValue(downloadCanvasInfo);
                }
            }

            @Override
            public void onDecompressionSuccess(String filePath) {
                // The info object is posted before the store is updated, so observers may see
                // success before the path is saved locally.
                downloadCanvasInfo.setContentLocalPath(filePath);
                mDownloadSuccess.postValue(downloadCanvasInfo);
                materialsCutContent.setLocalPath(filePath);
                mCanvasLocalDataManager.updateMaterialsCutContent(materialsCutContent);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                SmartLog.i(TAG, e.getMessage());
                mDownloadFail.postValue(downloadCanvasInfo);
            }

            @Override
            public void onDownloadExists(File file) {
                try {
                    downloadCanvasInfo.setContentLocalPath(file.getCanonicalPath());
                    mDownloadSuccess.postValue(downloadCanvasInfo);
                    mCanvasLocalDataManager.updateMaterialsCutContent(downloadCanvasInfo.getContent());
                    SmartLog.i(TAG, "onDownloadExists");
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                    downloadCanvasInfo.setContentLocalPath("");
                    mDownloadFail.postValue(downloadCanvasInfo);
                }
            }
        });
    }

    /**
     * 初始化栏目,拿到栏目信息对数据进行填充
     */
    public void initColumns() {
        // The request asks only for the one fixed column id, which initMaterialsCutColumnResp then
        // searches for in the response.
        List<String> materialsColumnId= new ArrayList<>();
        MaterialsCutColumnEvent materialsCutColumnEvent = new MaterialsCutColumnEvent();
        materialsColumnId.add("110000000000000018");
        materialsCutColumnEvent.setMaterialsColumnId(materialsColumnId);

        // Both onUpdate and onFinish run the same handler, so one request can post to
        // mCanvasColumns twice; postValue delivers only the latest value if both arrive before the
        // main thread runs.
        MaterialsCloudDataManager.getColumnsByFatherColumnId(materialsCutColumnEvent,
            new MaterialsCallBackListener<MaterialsCutColumnResp>() {
                @Override
                public void onError(Exception e) {
                    EditorUtils.postErrorMessage(getApplication(), R.string.result_illegal, cErrorString, e, TAG);
                }

                @Override
                public void onUpdate(MaterialsCutColumnResp rawData) {
                    initMaterialsCutColumnResp(rawData);
                }

                @Override
                public void onFinish(MaterialsCutColumnResp rawData) {
                    initMaterialsCutColumnResp(rawData);
                }
            });
    }

    /**
     * 加载数据,通过栏目id获取对应的素材包..对数据进行填充
     */
    public void loadMaterials(MaterialsCutContent target, Integer page) {
        // Requests one page of 20 items using the given column item's id, local path and type;
        // page must not be null, since unboxing a null Integer throws NullPointerException.
        MaterialsCutContentEvent materialsCutContentEvent = new MaterialsCutContentEvent();
        materialsCutContentEvent.setMaterialsColumnId(target.getContentId());
        // Offset is page times the page size; for example page 2 starts at item 40.
        materialsCutContentEvent.setMaterialsOffset(page * 20);
        materialsCutContentEvent.setMaterialsCount(20);
        materialsCutContentEvent.setColumnPath(target.getLocalPath());
        materialsCutContentEvent.setType(target.getType());
        MaterialsCloudDataManager.getMaterialsByColumnId(materialsCutContentEvent,
            new MaterialsCallBackListener<MaterialsCutContentResp>() {
                @Override
                public void onError(Exception e) {
                    EditorUtils.postErrorMessage(getApplication(), R.string.result_illegal, cErrorString, e, TAG);
                }

                @Override
                public void onUpdate(MaterialsCutContentResp rawData) {
                    initMaterialsCutContentResp(rawData);

                }

                @Override
                public void onFinish(MaterialsCutContentResp rawData) {
                    initMaterialsCutContentResp(rawData);
                }
            });
    }

    public MutableLiveData<String> getcErrorString() {
        return cErrorString;
    }

    public MutableLiveData<List<MaterialsCutContent>> getColumns() {
        return mCanvasColumns;
    }

    public MutableLiveData<List<MaterialsCutContent>> getPageData() {
        return mMaterials;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadFail() {
        return mDownloadFail;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadSuccess() {
        return mDownloadSuccess;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadProgress() {
        return mDownloadProgress;
    }
}
