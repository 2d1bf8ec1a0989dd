/*
 * Loads one page of material items for a column from the cloud materials service and publishes the
 * outcome through three LiveData streams that a UI observes: the page list, a has-next-page flag
 * and an error code. requestMaterialsData builds the request and registers a callback. Both finish
 * and update responses go to handleMaterialContentResp, which drops items needing a newer SDK
 * version. It then calls queryDownloadStatus, which copies local file paths from the local store
 * onto the items before posting the page. A failed request posts RESULT_ILLEGAL and an empty
 * response posts RESULT_EMPTY.
 */
package com.huawei.hms.videoeditor.ui.common.download.materials;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.VersionUtil;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaterialsLoaderViewModel extends ViewModel {
    /**
     * Result is illegal
     */
    public static final int RESULT_ILLEGAL = 0;

    /**
     * Result is empty
     */
    public static final int RESULT_EMPTY = 1;

    private static final String TAG = "MaterialsLoaderViewModel";

    /**
     * Receives each processed page; postValue is used throughout so results from callbacks on any
     * thread are dispatched to the main thread.
     */
    private final MutableLiveData<List<MaterialsCutContent>> pageData = new MutableLiveData<>();
    /**
     * Holds the response's has-next-page flag exactly as returned, not its inverse.
     */
    private final MutableLiveData<Boolean> isBoundaryPage = new MutableLiveData<>();
    private final MutableLiveData<Integer> materialsErrorType = new MutableLiveData<>();

    /**
     * Looks up downloaded copies of items by content id in queryDownloadStatus.
     */
    private final MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();

    /**
     * Sends a request for page number page; a null content is only logged and nothing is posted,
     * so observers see no change.
     */
    public void requestMaterialsData(MaterialsCutContent content, Integer page, int pageSize) {
        if (content == null) {
            SmartLog.e(TAG, "content is null");
            return;
        }
        int count = pageSize;
        // The count per request is capped at 42 and the offset is built from the capped count, so
        // page 3 with pageSize 50 gives count 42 and offset 126.
        if (pageSize > 42) {
            count = 42;
        }

        MaterialsCutContentEvent materialsCutContentEvent = new MaterialsCutContentEvent();
        materialsCutContentEvent.setMaterialsColumnId(content.getContentId());
        materialsCutContentEvent.setMaterialsOffset(page * count);
        materialsCutContentEvent.setMaterialsCount(count);
        // Each of the three callbacks drops its result unless the content's current id still
        // equals the column id the request was built with.
        MaterialsCloudDataManager.getMaterialsByColumnId(materialsCutContentEvent,
                new MaterialsCallBackListener<MaterialsCutContentResp>() {
                    @Override
                    public void onError(Exception e) {
                        CommonUtils.appendExceptionAndLog(e, CommonUtils.newBuilder("loadMaterials error = "), TAG);
                        if (!TextUtils.equals(content.getContentId(), materialsCutContentEvent.getMaterialsColumnId())) {
                            SmartLog.w(TAG, "onError content id is not equal materialsColumnId");
                            return;
                        }
                        materialsErrorType.postValue(MaterialsLoaderViewModel.RESULT_ILLEGAL);
                    }

                    @Override
                    public void onFinish(MaterialsCutContentResp contentResp) {
                        if (!TextUtils.equals(content.getContentId(), materialsCutContentEvent.getMaterialsColumnId())) {
                            SmartLog.w(TAG, "onFinish content id is not equal materialsColumnId");
                            return;
                        }
                        handleMaterialContentResp(contentResp);
                    }

                    @Override
                    public void onUpdate(MaterialsCutContentResp contentResp) {
                        if (!TextUtils.equals(content.getContentId(), materialsCutContentEvent.getMaterialsColumnId())) {
                            SmartLog.w(TAG, "onUpdate content id is not equal materialsColumnId");
                            return;
                        }
                        // Updates are handled exactly like a final result, so pageData and
                        // isBoundaryPage can be posted more than once for one request.
                        handleMaterialContentResp(contentResp);
                    }
                });
    }

    /**
     * A null response is only logged, while a null or empty list posts RESULT_EMPTY; otherwise
     * filtering runs, the next-page flag is posted and the list is handed on.
     */
    private void handleMaterialContentResp(MaterialsCutContentResp contentResp) {
        if (contentResp == null) {
            SmartLog.e(TAG, "contentResp is null");
            return;
        }
        List<MaterialsCutContent> materialsCutContentList = contentResp.getContentList();
        if (ArrayUtil.isEmpty(materialsCutContentList)) {
            SmartLog.e(TAG, "materialsCutContentList is null");
            materialsErrorType.postValue(RESULT_EMPTY);
            return;
        }
        //Filter the material displayed in the sdk
        Iterator<MaterialsCutContent> iterator = materialsCutContentList.iterator();
        while (iterator.hasNext()) {
            MaterialsCutContent element = iterator.next();
            String sdkVersion = element.getMinSDKVer();
            int diffValue = 0;
            // Items with no minimum SDK version are kept.
            if (TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty("1.1.10.345")) {
                SmartLog.i(TAG, "diff value is : " + diffValue);
            } else {
                diffValue = VersionUtil.compareVersion(sdkVersion, "1.1.10.345");
                if (diffValue == 1) {
                    iterator.remove();
                }
                LogMessageBuilder2.logDiffValue("diff value is : ", diffValue, TAG);
            }
        }

        // Posted before the page list; if every item was filtered out, an empty list is still
        // posted rather than RESULT_EMPTY.
        isBoundaryPage.postValue(contentResp.getHasNextPage());
        queryDownloadStatus(materialsCutContentList);
    }

    /**
     * Walks the filtered list by index and, for each item whose local record has a non-empty local
     * path, copies that path onto the item, then posts the list.
     */
    private void queryDownloadStatus(List<MaterialsCutContent> materialsCutContentList) {
        // The ArrayList copy is shallow, so setLocalPath changes the same objects held by the
        // caller's list, and set puts the same reference back in place.
        ArrayList<MaterialsCutContent> vectorList = new ArrayList<>(materialsCutContentList);
        for (int i = 0; i < materialsCutContentList.size(); i++) {
            MaterialsCutContent item = localDataManager.queryMaterialsCutContentById(materialsCutContentList.get(i).getContentId());
            if (!StringUtil.isEmpty(item.getLocalPath())) {
                MaterialsCutContent vectorItem = vectorList.get(i);
                vectorItem.setLocalPath(item.getLocalPath());
                vectorList.set(i, vectorItem);
            }
        }
        pageData.postValue(vectorList);
    }

    public MutableLiveData<Boolean> getIsBoundaryPage() {
        return isBoundaryPage;
    }

    public MutableLiveData<Integer> getMaterialsErrorType() {
        return materialsErrorType;
    }

    public MutableLiveData<List<MaterialsCutContent>> getPageData() {
        return pageData;
    }
}
