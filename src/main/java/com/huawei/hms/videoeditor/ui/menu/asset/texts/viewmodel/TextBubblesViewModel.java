/*
 * Fetches pages of downloadable materials from the cloud material service in two chained requests,
 * then publishes them to observers through LiveData fields. loadMaterials first asks for the child
 * columns of a fixed parent column. Its column listener passes the reply to
 * initMaterialsCutColumnResp, which sends a content request whose reply goes to
 * initMaterialsCutContentResp. That step filters entries by minimum SDK version, and
 * queryDownloadStatus then fills in local paths before posting the page. downloadColumn downloads
 * one entry and reports progress, success or failure through separate LiveData fields.
 * setWordsBubble applies a bubble's paths to every auto-word sticker lane.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.VersionUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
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
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverConstantHolder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every result reaches the UI through postValue, so the network and download callbacks may run on
 * any thread. When several posts land before the main thread runs, observers see only the last
 * value.
 */
public class TextBubblesViewModel extends MenuBaseViewModel {

    private static final String TAG = "TextBubblesViewModel";

    /**
     * Carries the message built by EditorUtils when either request in loadMaterials reports an
     * error.
     */
    private final MutableLiveData<String> errorBubblesString = new MutableLiveData<>();

    /**
     * Set to the localized string passed in when a content page comes back with no entries.
     */
    private final MutableLiveData<String> emptyBubblesString = new MutableLiveData<>();

    /**
     * Holds the latest page after version filtering, with local paths merged in from the local
     * store.
     */
    private final MutableLiveData<List<MaterialsCutContent>> mBubblesMaterials = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadBubblesSuccess = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadBubblesFail = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadBubblesProgress = new MutableLiveData<>();

    /**
     * Mirrors the hasNextPage flag of the most recent content reply, so the UI can tell when
     * paging has reached the end.
     */
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    /**
     * Local material store, read to find already-downloaded entries and updated after a download
     * completes.
     */
    private final MaterialsLocalDataManager mBubblesLocalDataManager = new MaterialsLocalDataManager();

    public TextBubblesViewModel(@NonNull Application application, int mId) {
        super(application, mId);
    }

    /**
     * Acts only when the first column has type 8 and its first content has type 101; any other
     * shape is dropped silently without posting anything. The request covers page * 20 entries
     * onward, 20 at a time. For example, page 2 asks for offset 40 and count 20, which is entries
     * 40 to 59. page is unboxed here, so it must not be null.
     */
    private void initMaterialsCutColumnResp(Object response, Integer page, MaterialsCallBackListener contentListener) {
        if (response instanceof MaterialsCutColumnResp) {
            List<MaterialsCutColumn> cutColumnList = ((MaterialsCutColumnResp) response).getMaterialsCutColumnList();
            if (cutColumnList.size() > 0 && cutColumnList.get(0).getType() == 8) {
                SmartLog.i(TAG, "return text font cutColumn");
                List<MaterialsCutContent> cutContenuList = cutColumnList.get(0).getContents();
                if (cutContenuList.size() > 0 && cutContenuList.get(0).getType() == 101) {
                    SmartLog.i(TAG, "return text font content category");
                    MaterialsCutContentEvent contentEvent = new MaterialsCutContentEvent();
                    contentEvent.setMaterialsColumnId(cutContenuList.get(0).getContentId());
                    contentEvent.setMaterialsOffset(page * 20);
                    contentEvent.setMaterialsCount(20);
                    contentEvent.setColumnPath(cutContenuList.get(0).getLocalPath());
                    contentEvent.setType(cutContenuList.get(0).getType());
                    // The start and success times are both stamped now. setRequestSuccessTime can
                    // later overwrite the success time once the reply arrives.
                    DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
                    DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
                    DottingBean.getInstance().setCategoryId(cutContenuList.get(0).getContentId());
                    MaterialsCloudDataManager.getMaterialsByColumnId(contentEvent, contentListener);
                }
            }
        } else {
            SmartLog.e(TAG, "return response is not column");
        }
    }

    /**
     * stringResId is resolved through the Application only when the list is empty. A reply of the
     * wrong type is logged and nothing is posted, so observers keep their previous values.
     */
    private void initMaterialsCutContentResp(Object response, int stringResId) {
        if (response instanceof MaterialsCutContentResp) {
            MaterialsCutContentResp resp = (MaterialsCutContentResp) response;
            List<MaterialsCutContent> list = resp.getContentList();

            // Posted before filtering, so the paging flag follows the server's reply even if every
            // entry is then removed.
            boundaryPageData.postValue(resp.getHasNextPage());

            if (list.size() > 0) {
                Iterator<MaterialsCutContent> iterator = list.iterator();

                // Entries are removed through the iterator, which is the only way to drop them
                // during the loop without a ConcurrentModificationException. An entry with an
                // empty minimum version keeps diff 0 and stays in the list.
                while (iterator.hasNext()) {
                    MaterialsCutContent content = iterator.next();
                    String bubblesMinSdkVersion = content.getMinSDKVer();
                    int diff = 0;
                    if (!TextUtils.isEmpty(bubblesMinSdkVersion) && !TextUtils.isEmpty("1.1.10.345")) {
                        diff = VersionUtil.compareVersion(bubblesMinSdkVersion, "1.1.10.345");
                        // Only a result of exactly 1 from compareVersion removes the entry; 0 and
                        // every other value keep it.
                        if (diff == 1) {
                            iterator.remove();
                        }
                    }
                    LogMessageBuilder2.logInfoWithInt("bubbles diff value is : ", diff, TAG);
                }
                // If the filter removed every entry, an empty list is still posted here, and
                // emptyBubblesString is not set.
                queryDownloadStatus(list);
            } else {
                emptyBubblesString.postValue(getApplication().getString(stringResId));
            }
        } else {
            SmartLog.e(TAG, "return response is not column");
        }
    }

    /**
     * The ArrayList copy holds the same element objects as list. setLocalPath therefore also
     * changes the caller's entries, and the set call stores back the object already in that slot.
     * Indexes in both lists line up because nothing is removed here.
     */
    private void queryDownloadStatus(List<MaterialsCutContent> list) {
        List<MaterialsCutContent> arrayList = new ArrayList<>(list);
        for (int i = 0; i < list.size(); i++) {
            MaterialsCutContent content = mBubblesLocalDataManager.queryMaterialsCutContentById(list.get(i).getContentId());
            // Only a non-empty stored path overwrites the server entry's path. Entries that have
            // not been downloaded keep whatever path the server reply carried.
            if (!StringUtil.isEmpty(content.getLocalPath())) {
                MaterialsCutContent materialContent = arrayList.get(i);
                materialContent.setLocalPath(content.getLocalPath());
                arrayList.set(i, materialContent);
            }
        }
        mBubblesMaterials.postValue(arrayList);
    }

    /**
     * Returns the same object cast to HVEWordAsset, or null for null input or any other asset
     * subtype.
     */
    public HVEWordAsset convertToWordAsset(HVEAsset currAsset) {
        if (currAsset == null) {
            return null;
        }
        if (!(currAsset instanceof HVEWordAsset)) {
            return null;
        }
        return (HVEWordAsset) currAsset;
    }

    /**
     * previousPos, currentPos and position are carried unchanged in the MaterialsDownloadInfo so
     * that observers can refresh the right adapter rows. That single info object is mutated and
     * posted by every callback below, so a later callback can change what an earlier post points
     * to.
     */
    public void downloadColumn(int previousPos, int currentPos, int position, MaterialsCutContent cutContent) {
        MaterialsDownloadInfo downloadBubblesInfo = new MaterialsDownloadInfo();
        downloadBubblesInfo.setPreviousPosition(previousPos);
        downloadBubblesInfo.setDataPosition(position);
        downloadBubblesInfo.setPosition(currentPos);
        downloadBubblesInfo.setContentId(cutContent.getContentId());
        downloadBubblesInfo.setContent(cutContent);
        MaterialsDownloadResourceEvent columnEvent = new MaterialsDownloadResourceEvent();
        columnEvent.setContentType(cutContent.getType());
        columnEvent.setContext(getApplication());
        columnEvent.setUrl(cutContent.getDownloadUrl());
        columnEvent.setContentId(cutContent.getContentId());
        columnEvent.setContentName(cutContent.getContentName());
        columnEvent.setCategoryName(cutContent.getCategoryName());
        columnEvent.setCategoryId(cutContent.getCategoryId());
        columnEvent.setChecksum(cutContent.getChecksum());
        columnEvent.setEncryptionKey(cutContent.getEncryptionKey());
        // The download event copies the entry's URL, identifiers, names, checksum and encryption
        // key, and the download manager uses them to fetch the entry.
        MaterialsCloudDataManager.downloadResource(columnEvent, new MaterialsDownloadListener() {
            @Override
            public void onDecompressionSuccess(String path) {
                downloadBubblesInfo.setContentLocalPath(path);
                mDownloadBubblesSuccess.postValue(downloadBubblesInfo);
                mBubblesLocalDataManager.updateMaterialsCutContent(downloadBubblesInfo.getContent());
            }

            @Override
            public void onDownloadExists(File file) {
                try {
                    downloadBubblesInfo.setContentLocalPath(file.getCanonicalPath());
                    mDownloadBubblesSuccess.postValue(downloadBubblesInfo);
                    mBubblesLocalDataManager.updateMaterialsCutContent(downloadBubblesInfo.getContent());
                    SmartLog.i(TAG, "onDownloadExists");
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                    downloadBubblesInfo.setContentLocalPath("");
                    mDownloadBubblesFail.postValue(downloadBubblesInfo);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                SmartLog.i(TAG, e.getMessage());
                downloadBubblesInfo.setContentLocalPath("");
                mDownloadBubblesFail.postValue(downloadBubblesInfo);
            }

            @Override
            public void onDownloadSuccess(File file) {
                try {
                    downloadBubblesInfo.setContentLocalZipPath(file.getCanonicalPath());
                    SmartLog.i(TAG, "onDownloadSuccess");
                } catch (IOException e) {
                    SmartLog.e(TAG, "onDownloadSuccess");
                    downloadBubblesInfo.setContentLocalPath("");
                    mDownloadBubblesFail.postValue(downloadBubblesInfo);
                }
            }

            @Override
            public void onDownloading(int progress) {
                SmartLog.i(TAG,
                        LogMessageBuilder2.create("onDownloading", progress, "---").append(cutContent.getContentId()).toString());
                downloadBubblesInfo.setProgress(progress);
                mDownloadBubblesProgress.postValue(downloadBubblesInfo);
            }
        });
    }

    /**
     * Returns true when the editor held by CoverConstantHolder is gone, or when it has no timeline
     * or no sticker cover lane. Callers should stop before editing in that case.
     */
    public boolean isInValidEditor() {
        HuaweiVideoEditor videoEditor = CoverConstantHolder.getInstance().getEditor().get();
        return videoEditor == null || videoEditor.getTimeLine() == null || videoEditor.getTimeLine().getStickerCoverLane() == null;
    }

    /**
     * Starts one page load. The result arrives asynchronously through getPageData, getEmptyString,
     * getBoundaryPageData or getErrorString. Both listeners send onUpdate and onFinish to the same
     * handler, so each callback that fires can post its own copy of the page.
     */
    public void loadMaterials(Integer page) {
        MaterialsCallBackListener contentListener = new MaterialsCallBackListener() {
            @Override
            public void onError(Exception error) {
                EditorUtils.postErrorMessage(getApplication(), R.string.result_illegal, errorBubblesString, error,
                        TAG);
            }

            @Override
            public void onUpdate(Object result) {
                SmartLog.i(TAG, "contentListener,onUpdate");
                initMaterialsCutContentResp(result, R.string.result_empty);
            }

            @Override
            public void onFinish(Object result) {
                initMaterialsCutContentResp(result, R.string.result_empty);
            }
        };

        MaterialsCallBackListener columnListener = new MaterialsCallBackListener() {
            @Override
            public void onError(Exception error) {
                EditorUtils.postErrorMessage(getApplication(), R.string.result_illegal, errorBubblesString, error,
                        TAG);
            }

            @Override
            public void onUpdate(Object result) {
                SmartLog.i(TAG, "columnListener,onUpdate");
                initMaterialsCutColumnResp(result, page, contentListener);
            }

            @Override
            public void onFinish(Object result) {
                initMaterialsCutColumnResp(result, page, contentListener);
            }
        };

        // The column request is keyed by a single fixed parent column id.
        ArrayList<String> columnIds = new ArrayList<>();
        MaterialsCutColumnEvent columnEvent = new MaterialsCutColumnEvent();
        columnIds.add("110000000000000023");
        columnEvent.setMaterialsColumnId(columnIds);

        MaterialsCloudDataManager.getColumnsByFatherColumnId(columnEvent, columnListener);

    }

    /**
     * Does nothing unless the asset is a WORD asset of the AUTO word type. When it is, the paths
     * are applied to every auto-word lane that AssetUtil finds for the activity, not only to the
     * lane holding this asset. Null lanes are skipped.
     */
    public void setWordsBubble(String bubblePath, String bubbleConfigPath, HVEAsset currAsset, Activity activity) {
        if (currAsset == null || currAsset.getType() != HVEAsset.HVEAssetType.WORD) {
            return;
        }
        HVEWordAsset wordAsset = (HVEWordAsset) currAsset;
        if (wordAsset.getWordAssetType() != HVEWordAsset.HVEWordAssetType.AUTO) {
            return;
        }

        List<HVEStickerLane> lanes = AssetUtil.getAllAutoWordLane(activity);
        for (HVEStickerLane lane : lanes) {
            if (lane != null) {
                lane.setAllAutoWordsAssetBubblePath(bubblePath, bubbleConfigPath);
            }
        }
    }

    /**
     * Seeks the editor to the timeline's own current time, so the playhead position stays where it
     * was. If the editor or the timeline is missing, it returns without doing anything.
     */
    public void updateTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor == null || timeLine == null) {
            return;
        }
        long time = timeLine.getCurrentTime();
        editor.seekTimeLine(time);
    }

    /**
     * Read-only view of the flag posted from each content reply's hasNextPage.
     */
    public LiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadFail() {
        return mDownloadBubblesFail;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadProgress() {
        return mDownloadBubblesProgress;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadSuccess() {
        return mDownloadBubblesSuccess;
    }

    /**
     * Holds the message posted when a content page arrives empty.
     */
    public MutableLiveData<String> getEmptyString() {
        return emptyBubblesString;
    }

    /**
     * Error prompt posted by the loadMaterials error callbacks.
     *
     * @return error message data
     */
    public MutableLiveData<String> getErrorString() {
        return errorBubblesString;
    }

    /**
     * Holds the filtered page with local paths filled in for entries that are already downloaded.
     */
    public MutableLiveData<List<MaterialsCutContent>> getPageData() {
        return mBubblesMaterials;
    }

    /**
     * Same test as convertToWordAsset, but as a boolean: false for null and for any asset that is
     * not an HVEWordAsset.
     */
    public boolean isWordAsset(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        if (!(asset instanceof HVEWordAsset)) {
            return false;
        }
        return true;
    }

    /**
     * A null content sends no event. Otherwise the result code is 0 on success and 2 on failure.
     */
    public void post10006Event(MaterialsCutContent content, boolean isSuccess) {
        if (content == null) {
            return;
        }
        HianalyticsEvent10006.postEvent(content, isSuccess, isSuccess ? 0 : 2);
    }

    /**
     * Overwrites the success time stamped when the content request was sent.
     */
    public void setRequestSuccessTime() {
        DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
    }
}
