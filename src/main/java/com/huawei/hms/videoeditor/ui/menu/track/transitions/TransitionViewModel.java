/*
 * Backs the transition menu of the video editor. It fetches transition columns and paged materials
 * from the cloud materials service, drops materials that need a newer SDK, merges download paths
 * from the local store, and publishes each result through LiveData for the UI to observe. Each
 * download reports progress, success and failure on separate LiveData streams, and all of them
 * carry one shared info object. Editing calls act on the transition between the clip at transIndex
 * and the next clip on lane 0, so setTransIndex must be called with a valid index before adding,
 * finding or deleting a transition.
 */
package com.huawei.hms.videoeditor.ui.menu.track.transitions;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.VersionUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10007;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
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
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.VideoEditorApplication;
import com.huawei.hms.videoeditor.ui.common.bean.AnimationData;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the menu's selection state (transIndex, choiceTabIndex) and its LiveData streams. Network
 * and worker callbacks publish with postValue, so observers receive values on the main thread, and
 * only the latest pending value is delivered.
 */
public class TransitionViewModel extends MenuBaseViewModel {
    private static final String TAG = "TransitionViewModel";

    /**
     * The four constants are map keys filled by initAnimationData. Each enter animation is stored
     * under both ANIMATION_ENTER and ANIMATION_ENTER_CHANGE, and each leave animation under
     * ANIMATION_LEAVE and ANIMATION_LEAVE_CHANGE, so both keys of a pair start out pointing at the
     * same AnimationData.
     */
    private static final int ANIMATION_ENTER_CHANGE = 0;

    private static final int ANIMATION_LEAVE_CHANGE = 1;

    private static final int ANIMATION_ENTER = 2;

    private static final int ANIMATION_LEAVE = 3;

    /**
     * Contents of the requested column. They are posted by initMaterialsCutColumnResp only when
     * the first returned column matches the id and has contents.
     */
    private final MutableLiveData<List<MaterialsCutContent>> mTransitionColumns = new MutableLiveData<>();

    /**
     * Receives user-facing error text from EditorUtils when a column or material request fails.
     */
    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * One page of materials after version filtering and local-path merging; exposed through
     * getPageData.
     */
    private final MutableLiveData<List<MaterialsCutContent>> mTransitionMaterials = new MutableLiveData<>();

    /**
     * The success, failure and progress streams all receive the same MaterialsDownloadInfo
     * instance for a given download, and that instance is mutated between posts.
     */
    private final MutableLiveData<MaterialsDownloadInfo> mDownloadSuccess = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadFail = new MutableLiveData<>();

    private final MutableLiveData<MaterialsDownloadInfo> mDownloadProgress = new MutableLiveData<>();

    /**
     * Carries the hasNextPage flag of the last content response; it is posted even when the
     * response's content list is null.
     */
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    private int choiceTabIndex = 0;

    /**
     * Index of the clip whose following transition is being edited. The value -1 means none, and
     * addTransitionEffect and deleteTransitionEffect return early in that state.
     */
    private int transIndex = -1;

    /**
     * Receives the fixed value 1100 from setTransitionPanel when both clips around the selected
     * transition are long enough.
     */
    private MutableLiveData<Integer> transition = new MutableLiveData<>();

    private final MutableLiveData<Map<Integer, AnimationData>> animationData = new MutableLiveData<>();

    /**
     * Column id of the currently applied transition, looked up on a worker thread by
     * queryCutContentColumnId.
     */
    private final MutableLiveData<String> mResumeColumnId = new MutableLiveData<>();
    /**
     * Local materials store used both to read stored download paths and column ids and to save
     * contents after a download.
     */
    private final MaterialsLocalDataManager mLocalDataManager = new MaterialsLocalDataManager();

    public TransitionViewModel(@NonNull Application application, int hashCode) {
        super(application, hashCode);
    }

    /**
     * Called from both onFinish and onUpdate of the column request, so the same contents may be
     * posted twice.
     */
    private void initMaterialsCutColumnResp(MaterialsCutColumnResp materialsCutColumnResp, String columnId) {
        List<MaterialsCutColumn> materialsCutColumns = materialsCutColumnResp.getMaterialsCutColumnList();
        if (materialsCutColumns != null && materialsCutColumns.size() > 0) {
            // Only the first returned column is checked against the requested id
            Iterator<MaterialsCutColumn> iterator = materialsCutColumns.iterator();
            if (iterator.hasNext()) {
                MaterialsCutColumn materialsCutColumn = iterator.next();
                // Nothing is posted when the id differs or the column is empty, so observers keep
                // whatever value they last received.
                if (materialsCutColumn.getColumnId().equals(columnId) && materialsCutColumn.getContents() != null && materialsCutColumn.getContents().size() > 0) {
                    mTransitionColumns.postValue(materialsCutColumn.getContents());
                }
            }
        }
    }

    /**
     * Posts the page flag first, then removes contents whose minimum SDK version is newer than the
     * fixed version string, and hands the rest to queryDownloadStatus.
     */
    private void initMaterialsCutContentResp(MaterialsCutContentResp materialsCutContentResp) {
        List<MaterialsCutContent> materialsCutContents = materialsCutContentResp.getContentList();
        boundaryPageData.postValue(materialsCutContentResp.getHasNextPage());
        if (materialsCutContents != null) {
            Iterator<MaterialsCutContent> iterator = materialsCutContents.iterator();
            while (iterator.hasNext()) {
                MaterialsCutContent cutContent = iterator.next();
                String minSDKVer = cutContent.getMinSDKVer();
                // diff stays 0 when minSDKVer is empty, so such contents are always kept.
                int diff = 0;
                if (!TextUtils.isEmpty(minSDKVer) && !TextUtils.isEmpty("13.30.10.346")) {
                    diff = VersionUtil.compareVersion(minSDKVer, "13.30.10.346");
                    // Only a comparison result of exactly 1 removes the item. Removal goes through
                    // the iterator, so the loop keeps walking the same list without a concurrent
                    // modification error.
                    if (diff == 1) {
                        iterator.remove();
                    }
                }
                LogMessageBuilder2.logWithValue("diff value is : ", diff, TAG);
            }
            queryDownloadStatus(materialsCutContents);
        }
    }

    /**
     * The copy holds the same element references, so setLocalPath on an element of the copy also
     * changes that element in the input list. The copy is what gets posted.
     */
    private void queryDownloadStatus(List<MaterialsCutContent> materialsCutContents) {
        List<MaterialsCutContent> list = new ArrayList<>(materialsCutContents);
        for (int position = 0; position < materialsCutContents.size(); position++) {
            MaterialsCutContent materialsCutContent = materialsCutContents.get(position);
            // A null element ends the method without posting, so observers get no page for that
            // response.
            if (materialsCutContent == null) {
                return;
            }
            MaterialsCutContent resultMaterialContent =
                    mLocalDataManager.queryMaterialsCutContentById(materialsCutContent.getContentId());
            // Only a stored non-empty local path overrides the element; otherwise the element
            // keeps the path it already had.
            if (!StringUtil.isEmpty(resultMaterialContent.getLocalPath())) {
                MaterialsCutContent newMaterialsCutContent = list.get(position);
                newMaterialsCutContent.setLocalPath(resultMaterialContent.getLocalPath());
                list.set(position, newMaterialsCutContent);
            }
        }
        mTransitionMaterials.postValue(list);
    }

    /**
     * Records a transition binding in the editor's undo history; does nothing when no editor is
     * available.
     */
    public void addHistory() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).add(1, HistoryActionType.BIND_TRANSITION);
    }

    /**
     * Binds the material as a transition after clip transIndex on lane 0, limited by
     * maxTransitionDuration. Returns the new effect, or null when there is no lane, no selection,
     * or binding throws.
     */
    public HVEEffect addTransitionEffect(MaterialsCutContent materialsCutContent, final long maxTransitionDuration) {
        HVEVideoLane videoLane = getVideoLane(0);
        if (videoLane == null) {
            return null;
        }

        if (transIndex == -1) {
            return null;
        }

        try {
            HVEEffect.Options options = new HVEEffect.Options(materialsCutContent.getContentName(), materialsCutContent.getContentId(), materialsCutContent.getLocalPath());
            HVEEffect hveEffect = videoLane.bindTransitionEffect(options, transIndex, maxTransitionDuration);
            if (hveEffect != null) {
                // Previews the transition with 300 ms of padding on each side, with the start
                // clamped at zero. An effect spanning 200 to 1200 plays from 0 to 1500.
                UIHWEditorManager.getInstance().playTimeLine(
                    activityHashcode, Math.max(0L, hveEffect.getStartTime() - 300L), 300L + hveEffect.getEndTime());
            }
            return hveEffect;
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Removes lane 0 transitions attached to the selected clip, using the same from/to match as
     * getEffectedTransition.
     */
    public void deleteTransitionEffect() {
        if (transIndex == -1) {
            return;
        }
        HVEVideoLane videoLane = getVideoLane(0);
        if (videoLane == null) {
            return;
        }
        for (int index = 0; index < videoLane.getTransitionEffects().size(); index++) {
            // An effect matches when it starts at clip transIndex or ends at clip transIndex + 1.
            // For transIndex 2, that is from == 2 or to == 3.
            if (videoLane.getTransitionEffects().get(index).getIntVal("from") == transIndex
                || videoLane.getTransitionEffects().get(index).getIntVal("to") == transIndex + 1) {
                videoLane.removeTransitionEffect(index);
            }
        }
    }

    /**
     * Starts an asynchronous download of the material. previousPosition and dataPosition travel
     * back to observers inside the info object.
     */
    public void downloadColumn(int previousPosition, int dataPosition, MaterialsCutContent materialsCutContent) {
        final MaterialsDownloadInfo downloadTransitionInfo = new MaterialsDownloadInfo();
        downloadTransitionInfo.setPreviousPosition(previousPosition);
        downloadTransitionInfo.setDataPosition(dataPosition);
        downloadTransitionInfo.setContentId(materialsCutContent.getContentId());
        downloadTransitionInfo.setContent(materialsCutContent);
        MaterialsDownloadResourceEvent materialsDownloadResourceEvent = new MaterialsDownloadResourceEvent();
        materialsDownloadResourceEvent.setContentType(materialsCutContent.getType());
        materialsDownloadResourceEvent.setContext(getApplication());
        materialsDownloadResourceEvent.setUrl(materialsCutContent.getDownloadUrl());
        materialsDownloadResourceEvent.setContentId(materialsCutContent.getContentId());
        materialsDownloadResourceEvent.setContentName(materialsCutContent.getContentName());
        materialsDownloadResourceEvent.setCategoryName(materialsCutContent.getCategoryName());
        materialsDownloadResourceEvent.setCategoryId(materialsCutContent.getCategoryId());
        materialsDownloadResourceEvent.setChecksum(materialsCutContent.getChecksum());
        materialsDownloadResourceEvent.setEncryptionKey(materialsCutContent.getEncryptionKey());
        // Each callback updates the shared info object before posting it, so an observer that
        // reads it later sees the newest fields.
        MaterialsCloudDataManager.downloadResource(materialsDownloadResourceEvent, new MaterialsDownloadListener() {
            @Override
            public void onDecompressionSuccess(String path) {
                downloadTransitionInfo.setContentLocalPath(path);
                mDownloadSuccess.postValue(downloadTransitionInfo);
                mLocalDataManager.updateMaterialsCutContent(materialsCutContent);
            }

            @Override
            public void onDownloadExists(File file) {
                try {
                    downloadTransitionInfo.setContentLocalPath(file.getCanonicalPath());
                    mDownloadSuccess.postValue(downloadTransitionInfo);
                    mLocalDataManager
                            .updateMaterialsCutContent(downloadTransitionInfo.getContent());
                    SmartLog.i(TAG, "onDownloadExists");
                } catch (IOException exception) {
                    SmartLog.e(TAG, exception.getMessage());
                    downloadTransitionInfo.setContentLocalPath("");
                    mDownloadFail.postValue(downloadTransitionInfo);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                SmartLog.i(TAG, e.getMessage());
                mDownloadFail.postValue(downloadTransitionInfo);

            }

            @Override
            public void onDownloadSuccess(File file) {
                try {
                    downloadTransitionInfo.setContentLocalZipPath(file.getCanonicalPath());
                    SmartLog.i(TAG, "onDownloadSuccess");
                } catch (IOException exception) {
                    SmartLog.e(TAG, "onDownloadSuccess");
                    downloadTransitionInfo.setContentLocalPath("");
                    mDownloadFail.postValue(downloadTransitionInfo);
                }
            }

            @Override
            public void onDownloading(int percent) {
                downloadTransitionInfo.setProgress(percent);
                mDownloadProgress.postValue(downloadTransitionInfo);
            }
        });
    }

    /**
     * Returns the first lane 0 transition that starts at clip transIndex or ends at clip
     * transIndex + 1. Returns null when none matches or there is no lane.
     */
    public HVEEffect getEffectedTransition() {
        HVEVideoLane videoLane = getVideoLane(0);
        if (videoLane == null) {
            return null;
        }

        for (int index = 0; index < videoLane.getTransitionEffects().size(); index++) {
            if (videoLane.getTransitionEffects().get(index).getIntVal("from") == transIndex
                || videoLane.getTransitionEffects().get(index).getIntVal("to") == transIndex + 1) {
                return videoLane.getTransitionEffects().get(index);
            }
        }
        return null;
    }

    /**
     * Derives a duration from the two clips around the selection: half the shorter clip, capped at
     * 4000 ms. Clips of 3000 and 10000 ms give 1500; clips of 20000 and 12000 ms give 6000, capped
     * to 4000. Returns 0 when the lane or either clip is missing.
     */
    public long getTransMinDuration() {
        HVEVideoLane videoLane = getVideoLane(0);
        if (videoLane == null) {
            return 0;
        }

        HVEAsset asset = videoLane.getAssetByIndex(transIndex);
        if (asset == null) {
            return 0;
        }

        HVEAsset nextAsset = videoLane.getAssetByIndex(transIndex + 1);
        if (nextAsset == null) {
            return 0;
        }

        return Math.min(4000L, Math.min(asset.getDuration(), nextAsset.getDuration()) / 2);
    }

    /**
     * Fills the caller's map with the asset's enter and leave animations. Effects without an
     * animation_type are skipped, and a later effect of the same type overwrites the entries of an
     * earlier one.
     */
    public void initAnimationData(HVEAsset hveAsset, Map<Integer, AnimationData> map) {
        List<HVEEffect> hveEffects = hveAsset.getEffectsWithType(HVEEffect.HVEEffectType.ANIMATION);
        if (hveEffects.isEmpty()) {
            return;
        }
        for (HVEEffect hveEffect : hveEffects) {
            String animationType = hveEffect.getStringVal("animation_type");
            if (animationType == null) {
                continue;
            }
            if (animationType.equals("enter_animation")) {
                String effectName = hveEffect.getOptions().getEffectName();
                String effectPath = hveEffect.getOptions().getEffectPath();
                String effectId = hveEffect.getOptions().getEffectId();
                long inPoint = hveAsset.getStartTime();
                // Enter animations cover the start of the asset. A start of 1000 and a duration of
                // 500 give 1000 to 1500.
                long outPoint = hveAsset.getStartTime() + hveEffect.getDuration();
                long currentDuration = hveEffect.getDuration();
                AnimationData animationData = new AnimationData(effectName, effectPath, effectId, hveEffect, inPoint, outPoint, currentDuration);
                map.put(ANIMATION_ENTER, animationData);
                map.put(ANIMATION_ENTER_CHANGE, animationData);
            }
            if (animationType.equals("leave_animation")) {
                String effectName = hveEffect.getOptions().getEffectName();
                String effectPath = hveEffect.getOptions().getEffectPath();
                String effectId = hveEffect.getOptions().getEffectId();
                // Leave animations cover the end of the asset. An end of 6000 and a duration of
                // 500 give 5500 to 6000.
                long inPoint = hveAsset.getEndTime() - hveEffect.getDuration();
                long outPoint = hveAsset.getEndTime();
                long currentDuration = hveEffect.getDuration();
                AnimationData animationData = new AnimationData(effectName, effectPath, effectId, hveEffect, inPoint, outPoint, currentDuration);
                map.put(ANIMATION_LEAVE, animationData);
                map.put(ANIMATION_LEAVE_CHANGE, animationData);
            }
        }
    }

    /**
     * Requests the sub-columns of columnId. Results from both onFinish and onUpdate go to
     * mTransitionColumns, and errors go to errorString.
     */
    public void initColumns(String columnId) {
        List<String> stringList = LogMessageBuilder2.newArrayList(columnId);
        MaterialsCutColumnEvent materialsCutColumnEvent = new MaterialsCutColumnEvent();
        materialsCutColumnEvent.setMaterialsColumnId(stringList);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(materialsCutColumnEvent,
            new MaterialsCallBackListener<MaterialsCutColumnResp>() {
                @Override
                public void onError(Exception e) {
                    EditorUtils.postErrorMessage(
                            getApplication(), R.string.result_illegal, errorString, e, TAG);
                }

                @Override
                public void onFinish(MaterialsCutColumnResp materialsCutColumnResp) {
                    initMaterialsCutColumnResp(materialsCutColumnResp, columnId);
                }

                @Override
                public void onUpdate(MaterialsCutColumnResp materialsCutColumnResp) {
                    initMaterialsCutColumnResp(materialsCutColumnResp, columnId);
                }
            });
    }

    /**
     * Stamps analytics with the request start and success times, both set to now, and uses the
     * content id as the category id.
     */
    public void initRequest(MaterialsCutContent materialsCutContent) {
        DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
        DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
        DottingBean.getInstance().setCategoryId(materialsCutContent.getContentId());
    }

    /**
     * Builds a fixed one-item list holding a "none" entry with a drawable icon in place of a
     * downloaded resource.
     */
    public List<MaterialsCutContent> loadLocalData() {
        MaterialsCutContent materialsCutContent = new MaterialsCutContent();
        materialsCutContent
            .setContentName(VideoEditorApplication.getInstance().getApplication().getResources().getString(R.string.none));
        materialsCutContent.setLocalDrawableId(R.drawable.icon_no);
        List<MaterialsCutContent> cutContentList = new ArrayList<>();
        cutContentList.add(materialsCutContent);
        return cutContentList;
    }

    /**
     * Loads one page of 20 materials from the column; the id "-1" is skipped and requests nothing.
     * Page 2 asks for offset 40, which is items 41 to 60.
     */
    public void loadMaterials(MaterialsCutContent materialsCutContent, Integer pageIndex) {
        if (materialsCutContent.getContentId().equals("-1")) {
            return;
        }
        MaterialsCutContentEvent materialsCutContentEvent = new MaterialsCutContentEvent();
        materialsCutContentEvent.setMaterialsColumnId(materialsCutContent.getContentId());
        materialsCutContentEvent.setColumnName(materialsCutContent.getContentName());
        materialsCutContentEvent.setMaterialsOffset(pageIndex * 20);
        materialsCutContentEvent.setMaterialsCount(20);
        materialsCutContentEvent.setColumnPath(materialsCutContent.getLocalPath());
        materialsCutContentEvent.setType(materialsCutContent.getType());
        MaterialsCloudDataManager.getMaterialsByColumnId(materialsCutContentEvent,
            new MaterialsCallBackListener<MaterialsCutContentResp>() {
                @Override
                public void onError(Exception e) {
                    EditorUtils.postErrorMessage(
                        getApplication(), R.string.result_illegal, errorString, e, TAG);
                }

                /**
                 * If the request result is completed, the initMaterialsCutContentResp method is executed.
                 *
                 * @param materialsCutContentResp Request result
                 */
                @Override
                public void onFinish(MaterialsCutContentResp materialsCutContentResp) {
                    initMaterialsCutContentResp(materialsCutContentResp);
                }

                /**
                 * If the request result is updated, the initMaterialsCutContentResp method is executed.
                 *
                 * @param materialsCutContentResp Request result
                 */
                @Override
                public void onUpdate(MaterialsCutContentResp materialsCutContentResp) {
                    initMaterialsCutContentResp(materialsCutContentResp);
                }
            });
    }

    /**
     * Finds the transition bound at the selection and, if it has an effect id, starts the
     * background lookup that posts to mResumeColumnId.
     */
    public void resumeColumns() {
        HVEEffect hveEffect = getEffectedTransition();
        if (hveEffect == null) {
            return;
        }
        String contentId = hveEffect.getOptions().getEffectId();
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        queryCutContentColumnId(contentId);
    }

    /**
     * Returns true and posts to transition only when clips transIndex and transIndex + 1 both
     * exist and each lasts at least 300 ms. With transIndex 2, the lane needs at least four clips.
     */
    public boolean setTransitionPanel() {
        HVEVideoLane videoLane = getVideoLane(0);
        List<HVEAsset> assetList = null;
        if (videoLane != null) {
            assetList = videoLane.getAssets();
        }
        if (assetList == null || assetList.isEmpty()) {
            return false;
        }
        if (transIndex >= 0 && assetList.size() > transIndex + 1) {
            HVEAsset hveAsset = assetList.get(transIndex);
            HVEAsset nextAsset = assetList.get(transIndex + 1);
            if (hveAsset != null && hveAsset.getDuration() >= 300L) {
                if (nextAsset != null && nextAsset.getDuration() >= 300L) {
                    transition.postValue(1100);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports a successful material application to two analytics events.
     */
    public void success(MaterialsCutContent materialsCutContent) {
        HianalyticsEvent11003.postEvent(materialsCutContent);
        HianalyticsEvent10006.postEvent(materialsCutContent, true, 0);
    }

    /**
     * Reports a failed application with its own result code.
     */
    public void failed(MaterialsCutContent materialsCutContent) {
        HianalyticsEvent10006.postEvent(materialsCutContent, false, 50212);
    }

    public MutableLiveData<Map<Integer, AnimationData>> getAnimationData() {
        return animationData;
    }

    public MutableLiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    public int getChoiceTabIndex() {
        return choiceTabIndex;
    }

    public MutableLiveData<List<MaterialsCutContent>> getColumns() {
        return mTransitionColumns;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadFail() {
        return mDownloadFail;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadProgress() {
        return mDownloadProgress;
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadSuccess() {
        return mDownloadSuccess;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<List<MaterialsCutContent>> getPageData() {
        return mTransitionMaterials;
    }

    public MutableLiveData<String> getResumeColumnId() {
        return mResumeColumnId;
    }

    public int getTransIndex() {
        return transIndex;
    }

    public MutableLiveData<Integer> getTransition() {
        return transition;
    }

    /**
     * Reports a network failure for the material with a separate code.
     */
    public void networkException(MaterialsCutContent materialsCutContent) {
        HianalyticsEvent10006.postEvent(materialsCutContent, false, 20);
    }

    /**
     * Posts a timing event stamped with the current time and the caller's result code.
     */
    public void postEvent10007(MaterialsCutContent materialsCutContent, int resultCode) {
        HianalyticsEvent10007.postEvent(materialsCutContent, resultCode,
            System.currentTimeMillis(), true, 200);
    }

    /**
     * Runs the local store lookup on the shared cached pool and posts the column id only if it is
     * non-empty.
     */
    public void queryCutContentColumnId(final String id) {
        HveCachedPool.submit("queryColumnId", new Runnable() {
            @Override
            public void run() {
                MaterialsCutContent resultMaterialContent =
                        mLocalDataManager.queryMaterialsCutContentById(id);
                if (!StringUtil.isEmpty(resultMaterialContent.getColumnId())) {
                    mResumeColumnId.postValue(resultMaterialContent.getColumnId());
                }
            }
        });
    }

    /**
     * Only stores the index; getChoiceTabIndex reads it back.
     */
    public void setChoiceTabIndex(int choiceTabIndex) {
        this.choiceTabIndex = choiceTabIndex;
    }

    /**
     * Updates only the request success time and leaves the start time set by initRequest.
     */
    public void setRequestSuccessTime() {
        DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
    }

    /**
     * Must be set before the editing calls; -1 makes add and delete return early.
     */
    public void setTransIndex(int transIndex) {
        this.transIndex = transIndex;
    }
}
