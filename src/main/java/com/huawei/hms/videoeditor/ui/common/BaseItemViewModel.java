/*
 * Loads material columns and pages of materials from the cloud materials service and starts
 * single-material downloads. Every outcome is published through LiveData via postValue, which lets
 * background callbacks hand values to the main thread. initColumns fetches the contents of one
 * fixed parent column. loadMaterials fetches one 20-item page of a column, drops items needing a
 * newer SDK and fills in local paths from the local store. downloadColumn downloads one item and
 * records it in that same store once its files are in place. The local data manager is the state
 * shared between lookups and downloads.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base Item ViewModel
 *
 */
public class BaseItemViewModel extends AndroidViewModel {
    private static final String TAG = "BaseItemViewModel";

    /**
     * Receives a localized message when a request fails or loadMaterials gets the id "-1".
     */
    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Receives a localized message when no matching column has contents, or a page has no
     * materials left after filtering.
     */
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    /**
     * Contents of the fixed parent column, posted by initMaterialsCutColumnResp.
     */
    private final MutableLiveData<List<MaterialsCutContent>> materialsColumns = new MutableLiveData<>();

    /**
     * One page of materials with any stored local paths applied; exposed through getPageData.
     */
    private final MutableLiveData<List<MaterialsCutContent>> materialsList = new MutableLiveData<>();

    /**
     * The three download fields below receive the same MaterialsDownloadInfo object per download,
     * with its fields updated before each post.
     */
    private final MutableLiveData<MaterialsDownloadInfo> downloadSuccess = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> downloadFail = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> downloadProgress = new MutableLiveData<>();

    /**
     * Whether the server reports another page after the one just loaded.
     */
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    /**
     * Queried for stored local paths of listed materials and updated when a download completes or
     * already exists.
     */
    private final MaterialsLocalDataManager localDataManager;

    /**
     * Kept to resolve string resources for the error and empty messages.
     */
    private Application application;

    public BaseItemViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        localDataManager = new MaterialsLocalDataManager();
    }

    /**
     * Posts the contents of the first column whose id matches the fixed parent id and that has at
     * least one content, then returns. If the list has columns but none qualify, it posts the
     * empty message. A null or empty column list posts nothing, so observers receive neither
     * columns nor an empty message.
     */
    private void initMaterialsCutColumnResp(MaterialsCutColumnResp response) {
        List<MaterialsCutColumn> columnList = response.getMaterialsCutColumnList();
        if (columnList != null && columnList.size() > 0) {
            for (MaterialsCutColumn column : columnList) {
                if (column.getColumnId().equals("110000000000000032")
                        && column.getContents() != null && column.getContents().size() > 0) {
                    materialsColumns.postValue(column.getContents());
                    return;
                }
            }
            emptyString.postValue(application.getString(R.string.result_empty));
        }
    }

    /**
     * Filters the response list in place, publishes the next-page flag, then either looks up local
     * paths for the remaining items or posts the prompt with resource id materialsNullPrompt.
     */
    private void initMaterialsCutContentResp(MaterialsCutContentResp response, int materialsNullPrompt) {
        List<MaterialsCutContent> contentList = response.getContentList();
        Iterator<MaterialsCutContent> items = contentList.iterator();
        // Hide materials that need a newer SDK version than the current one.
        while (items.hasNext()) {
            // compare stays 0 when the item has no minimum version, so such items are always kept.
            int compare = 0;
            String minSDKVersion = items.next().getMinSDKVer();
            if (!TextUtils.isEmpty(minSDKVersion) && !TextUtils.isEmpty("1.1.10.345")) {
                compare = VersionUtil.compareVersion(minSDKVersion, "1.1.10.345");
                // Only a result of exactly 1 drops the item; every other comparison result keeps
                // it.
                if (compare == 1) {
                    items.remove();
                }
            }
            LogMessageBuilder2.logValue("diff value is : ", compare, TAG);
        }

        // Posted before the empty check, so the paging flag updates even when the page ends up
        // empty.
        boundaryPageData.postValue(response.getHasNextPage());
        if (contentList.size() > 0) {
            queryDownloadStatus(contentList);
        } else {
            emptyString.postValue(application.getString(materialsNullPrompt));
        }
    }

    /**
     * Query the download status of materials to assign values to variables.
     * @param localContentList materials whose local paths are looked up
     */
    private void queryDownloadStatus(List<MaterialsCutContent> localContentList) {
        // Walks the list by index and looks each content id up in the local store. Where a
        // non-empty local path is stored, it copies that path onto the item at the same index.
        // resultList starts as a copy of the input list, so indexes line up. The copy holds the
        // same item objects, so setLocalPath also changes the caller's items.
        ArrayList<MaterialsCutContent> newCutContents = new ArrayList<>();
        ArrayList<MaterialsCutContent> resultList = new ArrayList<>(localContentList);
        for (int index = 0; index < localContentList.size(); index++) {
            String localContentId = localContentList.get(index).getContentId();
            MaterialsCutContent cutContent = localDataManager.queryMaterialsCutContentById(localContentId);
            String localPath = cutContent.getLocalPath();
            if (!StringUtil.isEmpty(localPath)) {
                MaterialsCutContent content = resultList.get(index);
                content.setLocalPath(localPath);
                resultList.set(index, content);
            }
        }
        // The posted page is a new list holding the same items as resultList.
        newCutContents.addAll(resultList);
        materialsList.postValue(newCutContents);
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<List<MaterialsCutContent>> getMaterialsColumns() {
        return materialsColumns;
    }

    /**
     * Backed by materialsList, which is filled only by queryDownloadStatus.
     */
    public MutableLiveData<List<MaterialsCutContent>> getPageData() {
        return materialsList;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadSuccess() {
        return downloadSuccess;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadFail() {
        return downloadFail;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadProgress() {
        return downloadProgress;
    }

    public MutableLiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    /**
     * Download columns
     *
     * @param clickCode clickCode
     * @param position  position
     * @param item      item
     */
    public void downloadColumn(int clickCode, final int position, final MaterialsCutContent item) {
        // One info object is shared by every callback of this download, so progress, success and
        // failure observers all see it with its latest fields.
        final MaterialsDownloadInfo downloadInfo = new MaterialsDownloadInfo();
        // clickCode is stored as the previous position, and position is used for both position and
        // data position.
        downloadInfo.setPreviousPosition(clickCode);
        downloadInfo.setPosition(position);
        downloadInfo.setDataPosition(position);
        downloadInfo.setContentId(item.getContentId());
        downloadInfo.setContent(item);
        MaterialsDownloadResourceEvent downloadResourceEvent = new MaterialsDownloadResourceEvent();
        downloadResourceEvent.setContentType(item.getType());
        downloadResourceEvent.setContext(getApplication());
        downloadResourceEvent.setUrl(item.getDownloadUrl());
        downloadResourceEvent.setContentId(item.getContentId());
        downloadResourceEvent.setContentName(item.getContentName());
        downloadResourceEvent.setCategoryName(item.getCategoryName());
        downloadResourceEvent.setCategoryId(item.getCategoryId());
        downloadResourceEvent.setChecksum(item.getChecksum());
        downloadResourceEvent.setEncryptionKey(item.getEncryptionKey());
        MaterialsCloudDataManager.downloadResource(downloadResourceEvent, new MaterialsDownloadListener() {
            @Override
            public void onDownloading(int progress) {
                SmartLog.i(TAG, LogUtils.buildString("onDownloading", progress, "---").append(item.getContentId()).toString());
                // Each progress tick mutates the shared info and reposts it.
                downloadInfo.setProgress(progress);
                downloadProgress.postValue(downloadInfo);
            }

            @Override
            public void onDecompressionSuccess(String unzipPath) {
                // Posts success with the unzip path first, then records the item in the local
                // store.
                downloadInfo.setContentLocalPath(unzipPath);
                downloadSuccess.postValue(downloadInfo);
                localDataManager.updateMaterialsCutContent(downloadInfo.getContent());
            }

            @Override
            public void onDownloadFailed(Exception e) {
                SmartLog.d(TAG, e.getMessage());
                downloadInfo.setContentLocalPath("");
                downloadFail.postValue(downloadInfo);
            }

            @Override
            public void onDownloadSuccess(File file) {
                // Only records the zip's canonical path; success is posted later from
                // onDecompressionSuccess. If the path cannot be resolved, failure is posted with
                // an empty local path instead.
                try {
                    downloadInfo.setContentLocalZipPath(file.getCanonicalPath());
                    SmartLog.i(TAG, "onDownloadSuccess");
                } catch (IOException e) {
                    SmartLog.e(TAG, "onDownloadSuccess");
                    downloadInfo.setContentLocalPath("");
                    downloadFail.postValue(downloadInfo);
                }
            }

            @Override
            public void onDownloadExists(File fileLocalPath) {
                try {
                    // Treated like decompression success: the existing file's canonical path is
                    // posted and the local store is updated. A path that cannot be resolved posts
                    // failure with an empty local path.
                    downloadInfo.setContentLocalPath(fileLocalPath.getCanonicalPath());
                    downloadSuccess.postValue(downloadInfo);
                    localDataManager.updateMaterialsCutContent(downloadInfo.getContent());
                    SmartLog.i(TAG, "onDownloadExists");
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                    downloadInfo.setContentLocalPath("");
                    downloadFail.postValue(downloadInfo);

                }
            }
        });
    }


    /**
     * init Columns
     */
    public void initColumns() {
        // This id must match the one initMaterialsCutColumnResp looks for, or the response will
        // yield only the empty message.
        String fatherColumnId = "110000000000000032";
        ArrayList<String> ids = LogMessageBuilder2.newArrayList(fatherColumnId);
        MaterialsCutColumnEvent columnEvent = new MaterialsCutColumnEvent();
        columnEvent.setMaterialsColumnId(ids);
        // onFinish and onUpdate take the same path, so each delivered response is processed and
        // posted the same way.
        MaterialsCloudDataManager.getColumnsByFatherColumnId(columnEvent, new MaterialsCallBackListener<MaterialsCutColumnResp>() {
            @Override
            public void onFinish(MaterialsCutColumnResp result) {
                initMaterialsCutColumnResp(result);
            }

            @Override
            public void onError(Exception e) {
                EditorUtils.postErrorMessage(getApplication(), R.string.result_illegal, errorString, e, TAG);
            }

            @Override
            public void onUpdate(MaterialsCutColumnResp result) {
                initMaterialsCutColumnResp(result);
            }
        });
    }


    /**
     * Load materials
     *
     * @param content   MaterialsCutContent
     * @param pageIndex pageIndex
     */
    public void loadMaterials(MaterialsCutContent content, Integer pageIndex) {
        // The id "-1" is rejected with the illegal-result message, and no request is sent.
        if (content.getContentId().equals("-1")) {
            errorString.postValue(application.getString(R.string.result_illegal));
            return;
        }
        MaterialsCutContentEvent materialsEvent = new MaterialsCutContentEvent();
        materialsEvent.setMaterialsColumnId(content.getContentId());
        materialsEvent.setColumnPath(content.getLocalPath());
        // The offset is the page index times the page size of 20; for example, page 2 requests
        // items from offset 40. pageIndex is unboxed here, so it must not be null.
        materialsEvent.setMaterialsOffset(pageIndex * 20);
        materialsEvent.setMaterialsCount(20);
        MaterialsCloudDataManager.getMaterialsByColumnId(materialsEvent, new MaterialsCallBackListener<MaterialsCutContentResp>() {
            @Override
            public void onFinish(MaterialsCutContentResp result) {
                initMaterialsCutContentResp(result, R.string.result_empty);
            }

            @Override
            public void onError(Exception e) {
                EditorUtils.postErrorMessage(application, R.string.result_illegal, errorString, e, TAG);
            }

            @Override
            public void onUpdate(MaterialsCutContentResp result) {
                initMaterialsCutContentResp(result, R.string.result_empty);
            }
        });
    }
}
