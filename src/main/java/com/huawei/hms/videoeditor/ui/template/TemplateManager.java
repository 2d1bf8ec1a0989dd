/*
 * Turns downloaded template folders into template data and decides, from the template's version
 * string, whether the template can be used. It finds the project assets behind each editable
 * element, writes user-chosen media paths into the template project and into a live editor
 * timeline, and maps a playback time to an element index and back. In the usual flow,
 * localPathJson loads the template and isTemplateSupport checks it. prepareAsset can then
 * downsample the chosen media, and updateTemplateResources swaps the chosen files into the
 * timeline. The class keeps no state besides its singleton; its methods change the
 * TemplateResource, project and editable-element objects passed to them.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10004;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResourceResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataDownSampleManager;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateManager {

    private static final String TAG = "TemplateManager";

    /**
     * Base Callback
     */
    public abstract static class UpdateVideoEditorCallback<T> {
        /**
         * Optional hook with an empty default; prepareAiEffect forwards the AI effect manager's
         * start signal here.
         */
        public void onStart() {
        }

        public void onProgress(int progress) {
        }

        /**
         * Callers in this class always pass 0 on success, because the callback is used as a raw
         * type.
         */
        public abstract void onFinish(T result);

        /**
         * Error and cancel codes are sent as decimal strings, for example String.valueOf(12) for
         * an interrupted downsampling.
         */
        public abstract void onCancel(String errorCode, String errorMsg);

        public abstract void onError(String errorCode, String errorMsg);
    }

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, so all callers
     * share one lazily created manager without any locking.
     */
    public static class Holder {
        private static final TemplateManager INSTANCE = new TemplateManager();
    }

    public static TemplateManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * delete template material
     * @param contentId contentId
     */
    public static void deleteTemplate(String contentId) {
        // Removes the locally stored record for the given content id through a fresh
        // MaterialsLocalDataManager.
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        materialsLocalDataManager.deleteMaterialsCutContent(contentId, true);
    }

    /**
     * Returns null for a null or empty path; prepareAsset still adds that null entry to the
     * downsample list, so the list keeps one slot per editable element.
     */
    private static MediaData getMediaData(String path) {
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "getMediaData input path is null");
            return null;
        }
        return Utils.createMediaData(path);
    }

    private int[] getVersionCode(String versionName) {
        String[] version = versionName.split("\\.");
        if (version.length < 3) {
            SmartLog.e(TAG, "template version is: " + versionName + ", it is illegal.");
            return new int[0];
        }
        int[] versionCode = new int[version.length];
        for (int i = 0; i < version.length; i++) {
            if (!version[i].matches("\\d+")) {
                SmartLog.e(TAG, "template version is: " + versionName + ", contain other character, is illegal.");
                return new int[0];
            }
            // The digit check above does not bound the length, so a part too large for int makes
            // Integer.parseInt throw NumberFormatException, which is not caught here.
            versionCode[i] = Integer.parseInt(version[i]);
        }
        return versionCode;
    }

    /**
     * judge if template is downloaded
     * @param materialsCutContent materialsCutContent
     * @return is downloaded
     */
    public static boolean isDownloadedTemplate(MaterialsCutContent materialsCutContent) {
        if (materialsCutContent == null) {
            return false;
        }
        // The downloaded state is read from the local store by content id, not from the passed
        // object, whose own local path is ignored.
        MaterialsCutContent materialsCutDownloadContent = new MaterialsLocalDataManager().queryMaterialsCutContentById(materialsCutContent.getContentId());
        String path = materialsCutDownloadContent.getLocalPath();
        // Counts as downloaded when the stored path exists, or when that path is a folder holding
        // an "asset" subfolder (see isExitAsset).
        if ((!TextUtils.isEmpty(path) && CommonUtils.fileExists(path)) || TemplateManager.getInstance().isExitAsset(path)) {
            SmartLog.i(TAG, "template is downloaded");
            return true;
        }
        return false;
    }

    /**
     * trackIndex is the position of this lane among lanes of the same type only. An element
     * matches when its lane type equals the lane's type and its lane order equals that index; its
     * URL then goes to the asset at its order.
     */
    private void setHVELaneUri(List<HVEEditableElement> hveEditableElements, HVEDataLane hveDataLane, int trackIndex) {
        for (HVEEditableElement element: hveEditableElements) {
            if (element.getLaneType() == hveDataLane.getType() && element.getLaneOrder() == trackIndex) {
                // An element whose order is past the end of the lane's asset list is skipped, not
                // reported.
                if (hveDataLane.getAssetList().size() <= element.getOrder()) {
                    continue;
                }
                hveDataLane.getAssetList().get(element.getOrder()).setUri(element.getUrl());
            }
        }
    }

    /**
     * get asset from editable element
     * @param resource one template
     * @param hveEditableElement editable element
     * @return asset
     */
    public HVEDataAsset getAssetFromEditableElement(TemplateResource resource, HVEEditableElement hveEditableElement) {
        // Finds the asset an editable element points to: among lanes of the element's lane type,
        // it takes the laneOrder-th one and returns the asset at the element's order.
        if (resource == null || resource.getProject() == null || hveEditableElement == null) {
            SmartLog.e(TAG, "project or timeline or editable is null.");
            return null;
        }
        HVEDataProject hveDataProject = resource.getProject();
        int laneType = hveEditableElement.getLaneType();
        // Counts only lanes of the wanted type. With lanes [type 1, type 0, type 1] and an element
        // of type 1, lane order 1, order 2, the third lane in the list is index 1 and its asset 2
        // is returned.
        int videoIndex = 0;
        switch (laneType) {
            case 0:
                for (HVEDataLane hveDataLane: hveDataProject.getTimeline().getAssetLaneList()) {
                    if (hveDataLane.getType() == 0) {
                        // If the matching lane has too few assets, the counter still moves on, and
                        // no later lane can match, so the method falls through and returns null.
                        if (hveEditableElement.getLaneOrder() == videoIndex
                                && hveEditableElement.getOrder() < hveDataLane.getAssetList().size()) {
                            return hveDataLane.getAssetList().get(hveEditableElement.getOrder());
                        }
                        videoIndex++;
                    }
                }
                break;
            case 1:
                for (HVEDataLane hveDataLane: hveDataProject.getTimeline().getAssetLaneList()) {
                    if (hveDataLane.getType() == 1) {
                        if (hveEditableElement.getLaneOrder() == videoIndex
                                && hveEditableElement.getOrder() < hveDataLane.getAssetList().size()) {
                            return hveDataLane.getAssetList().get(hveEditableElement.getOrder());
                        }
                        videoIndex++;
                    }
                }
                break;
            case 2:
                for (HVEDataLane hveDataLane: hveDataProject.getTimeline().getAssetLaneList()) {
                    if (hveDataLane.getType() == 2) {
                        if (hveEditableElement.getLaneOrder() == videoIndex
                                && hveEditableElement.getOrder() < hveDataLane.getAssetList().size()) {
                            return hveDataLane.getAssetList().get(hveEditableElement.getOrder());
                        }
                        videoIndex++;
                    }
                }
                break;
            // Only lane types 0, 1 and 2 are searched; any other type returns null at once.
            default:
                SmartLog.e(TAG, "input hveEditableElement lane type is illegal.");
                return null;
        }
        SmartLog.e(TAG, "has null editable.");
        return null;
    }

    /**
     * get asset list from editable element
     * @param resource one template
     * @return asset list
     */
    public List<HVEDataAsset> getAssetListFromEditableElement(TemplateResource resource) {
        // Results follow the order of the template's editable elements. Unresolved elements are
        // dropped, so an index here matches the element index only when nothing was dropped.
        List<HVEDataAsset> hveDataAssets = new ArrayList<>();

        for (HVEEditableElement hveEditableElement: resource.getTemplateProperty().getEditableElements()) {
            HVEDataAsset hveDataAsset = getAssetFromEditableElement(resource, hveEditableElement);
            if (hveDataAsset != null) {
                hveDataAssets.add(hveDataAsset);
            }
        }
        return hveDataAssets;
    }

    /**
     * get project data
     * @param resource one template
     * @return project data
     */
    public HVEDataProject getDataProjectData(TemplateResource resource) {
        HVEDataTemplateProperty hveDataTemplateProperty = resource.getTemplateProperty();
        // A resource without editable elements is returned as is, and its initial state is left
        // unchanged.
        if (hveDataTemplateProperty.getEditableElements().size() <= 0) {
            SmartLog.e(TAG, "input data is not template.");
            return resource.getProject();
        }
        HVEDataProject hveDataProject = resource.getProject();
        int videoIndex = 0;
        int audioIndex = 0;
        int stickerIndex = 0;
        // Each lane type has its own counter, so the n-th lane of a type is matched against
        // elements whose lane order is n. This is the same indexing getAssetFromEditableElement
        // uses.
        for (HVEDataLane hveDataLane : hveDataProject.getTimeline().getAssetLaneList()) {
            if (hveDataLane.getType() == 1) {
                setHVELaneUri(hveDataTemplateProperty.getEditableElements(), hveDataLane, videoIndex);
                videoIndex++;
            }
            if (hveDataLane.getType() == 0) {
                setHVELaneUri(hveDataTemplateProperty.getEditableElements(), hveDataLane, audioIndex);
                audioIndex++;
            }
            if (hveDataLane.getType() == 2) {
                setHVELaneUri(hveDataTemplateProperty.getEditableElements(), hveDataLane, stickerIndex);
                stickerIndex++;
            }
        }
        // Marks the resource as filled once the element URLs have been written into the project
        // obtained from it.
        resource.setInitialState(1);
        return hveDataProject;
    }

    /**
     * get not downloaded resources
     * @param contentIds all contentIds
     * @return not downloaded contentIds
     */
    public List<String> getNotDownloadResource(List<String> contentIds) {
        // Returns the ids whose stored local path is empty or missing on disk, in input order and
        // with duplicates kept; a null list gives an empty list. Unlike isDownloadedTemplate, the
        // "asset" subfolder is not checked here.
        List<String> jsonNotDownloadList = new ArrayList<>();
        if (contentIds == null) {
            SmartLog.i(TAG, "getNotDownloadResource idList is null.");
            return jsonNotDownloadList;
        }
        for (String jsonContent : contentIds) {
            MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
            MaterialsCutContent materialsCutDownloadContent = materialsLocalDataManager.queryMaterialsCutContentById(jsonContent);
            String path = materialsCutDownloadContent.getLocalPath();
            SmartLog.d(TAG,"getNotDownloadResource localPath is "+path);
            if (TextUtils.isEmpty(path) || !CommonUtils.fileExists(path)) {
                SmartLog.d(TAG, "getNotDownloadResource localPath not is exists.");
                jsonNotDownloadList.add(jsonContent);
            }
        }
        return jsonNotDownloadList;
    }

    /**
     * get video player's position according to timestamp
     * @param templateResource one template
     * @param position timestamp
     * @param assetListSize assets
     * @return position
     */
    public int getVideoPlayPosition(TemplateResource templateResource, long position, List<HVEDataAsset> assetListSize) {
        // A caller-supplied non-empty list is used as given; the template is then read only for
        // the timeline end time.
        List<HVEDataAsset> assetList = assetListSize;

        // query for HVEDataAsset with filter conditions
        if (assetList == null || assetList.size() == 0) {
            if (templateResource == null) {
                SmartLog.e(TAG, "input template resource is null.");
                return -1;
            }

            // When no list is given, one is rebuilt from the editable elements, keeping only
            // assets of type 102 or 104, the two asset types updateTemplateResources accepts on
            // video lanes.
            assetList = new ArrayList<>();
            // AssetList are ready for retrieving
            List<HVEDataAsset> filteredAssets =
                TemplateManager.getInstance().getAssetListFromEditableElement(templateResource);
            if (!ArrayUtil.isEmpty(filteredAssets)) {
                for (HVEDataAsset hveDataAsset : filteredAssets) {
                    if (hveDataAsset.getType() == 104 || hveDataAsset.getType() == 102) {
                        assetList.add(hveDataAsset);
                    }
                }
            }
        }

        // The result is an index into assetList. Times at or before 0 map to the first asset, and
        // times at or after the timeline end map to the last.
        if (position <= 0) {
            SmartLog.e(TAG, "input timeStamp small or equal 0.");
            return 0;
        }
        // With no list and no template, the list is empty and size() - 1 later yields -1.
        if (templateResource != null && position >= templateResource.getProject().getTimeline().getEndTime()) {
            SmartLog.e(TAG, "input timeStamp large than timeline's endTime.");
            return assetList.size() - 1;
        }
        long maxEndTime = 0;
        // Scans in list order and returns the first asset whose start-end range contains the time;
        // maxEndTime collects the latest end seen so times in gaps can be told apart from times
        // past every asset.
        for (int i = 0; i < assetList.size(); i++) {
            SmartLog.d(TAG, LogUtils.buildString("--->", i, "startTime：").append(assetList.get(i).getStartTime()).toString());
            SmartLog.d(TAG, "--->" + i + "endTime：" + assetList.get(i).getEndTime());
            if (maxEndTime < assetList.get(i).getEndTime()) {
                maxEndTime = assetList.get(i).getEndTime();
            }
            if (position <= assetList.get(i).getEndTime() && position >= assetList.get(i).getStartTime()) {
                SmartLog.d(TAG, "--->" + position);
                if (i < assetList.size() - 1) {
                    // Overlapping neighbours favour the later asset. With ranges [0,1000] and
                    // [900,2000], time 950 falls in asset 0, but asset 0 ends after 900 and 950 >=
                    // 900, so 1 is returned.
                    if (assetList.get(i).getEndTime() > assetList.get(i + 1).getStartTime() && position >= (assetList.get(i + 1).getStartTime())) {
                        return i + 1;
                    }
                    return i;
                }
                return i;
            }
        }

        // A time that fits no asset but lies before the latest end is in a gap. With [0,1000] and
        // [1500,2000], time 1200 returns -1, while a time after 2000 returns the last index.
        if (position < maxEndTime) {
            return -1;
        }
        return assetList.size() - 1;
    }

    /**
     * get timeline start time
     * @param templateResource one template
     * @param position position
     * @param assetListSize assets
     * @return start time
     */
    public long getVideoPlayStartTime(TemplateResource templateResource, int position, List<HVEDataAsset> assetListSize) {
        // Inverse of getVideoPlayPosition: gives the timeline time at which the asset at index
        // position should start playing; index 0 always starts at 0.
        if (position == 0) {
            return 0L;
        }
        List<HVEDataAsset> assetList = assetListSize;
        // Only a null list triggers a rebuild, and the rebuilt list holds all resolved assets, not
        // only the two types filtered in getVideoPlayPosition.
        if (assetList == null) {
            SmartLog.w(TAG, "input mHveDataAssets is null");
            if (templateResource == null) {
                SmartLog.e(TAG, "input mTemplateResource is null");
                return 0L;
            }
            assetList = getAssetListFromEditableElement(templateResource);
        }

        // An index past the last asset maps to the timeline end time, or to 0 when there is no
        // template to read it from.
        if (position > assetList.size() - 1) {
            if (templateResource == null) {
                SmartLog.e(TAG, "input mTemplateResource is null");
                return 0L;
            }
            return templateResource.getProject().getTimeline().getEndTime();
        }

        // Compares the start of this asset with the end of the previous one to detect overlap.
        long position0StartTime = assetList.get(position).getStartTime();
        long position1EndTime = assetList.get(position - 1).getEndTime();
        int position0Track;
        int position1Track;
        // On overlap, assets on the same lane order start where the previous one ends, and assets
        // on different lanes keep their own start. For example, asset 1 starting at 900 after
        // asset 0 ends at 1000 gives 1000 on one lane, else 900.
        if (position0StartTime < position1EndTime) {
            if (templateResource == null) {
                return position1EndTime;
            }
            List<HVEEditableElement> editableElements = templateResource.getTemplateProperty().getEditableElements();
            // Editable elements are indexed by the same position as assets, which assumes no
            // element was dropped when the asset list was built; when the index is out of range,
            // the previous end time is used.
            if (!editableElements.isEmpty() && position < editableElements.size()) {
                position0Track = editableElements.get(position).getLaneOrder();
                position1Track = editableElements.get(position - 1).getLaneOrder();
                if (position0Track == position1Track) {
                    return position1EndTime;
                } else {
                    return position0StartTime;
                }
            } else {
                return position1EndTime;
            }
        } else {
            return position0StartTime;
        }

    }

    /**
     * get video player's position according to timestamp
     *
     * @param templateResource one template
     * @param position timestamp
     * @param assetListSize assets
     * @param isFrameExportMode do framing thumbnails
     * @param frameExportModePosition  framing thumbnails position
     * @return position
     */
    public int getVideoPlayPosition(TemplateResource templateResource, long position, List<HVEDataAsset> assetListSize,
        boolean isFrameExportMode, int frameExportModePosition) {
        // In frame export mode the caller's own index wins, and the time is not examined at all.
        if (isFrameExportMode) {
            return frameExportModePosition;
        }
        return getVideoPlayPosition(templateResource, position, assetListSize);
    }

    /**
     * apply cut and timestamp
     * @param mHuaweiVideoEditor HuaweiVideoEditor
     * @param hveEditableElements hveEditableElements
     * @param updateVideoEditorCallback updateVideoEditorCallback
     */
    public void prepareAiEffect(List<HVEEditableElement> hveEditableElements, HuaweiVideoEditor mHuaweiVideoEditor, TemplateResource resource, UpdateVideoEditorCallback updateVideoEditorCallback) {
        // Maps the AI effect manager's outcomes onto the caller's callback: failure becomes error
        // code "2", cancel becomes "12", and success becomes onFinish(0).
        AiEffectManager.AiEffectCallBack callBack = new AiEffectManager.AiEffectCallBack() {
            @Override
            public void onFailed(String errorMsg) {
                SmartLog.d(TAG, "downloadSampling failed");
                updateVideoEditorCallback.onError(String.valueOf(2), "downloadSampling failed");
            }

            @Override
            public void onCancel() {
                SmartLog.w(TAG, "user interrupted");
                updateVideoEditorCallback.onCancel(String.valueOf(12), "materials downloadSampling interrupted");
            }

            @Override
            public void onStart() {
                updateVideoEditorCallback.onStart();
            }

            @Override
            public void onSuccess() {
                updateVideoEditorCallback.onFinish(0);
            }
        };

        // The template project gets the element URLs through getDataProjectData before the
        // elements are passed on. Without elements, the method finishes at once.
        if (hveEditableElements != null) {
            HVEDataProject project = getDataProjectData(resource);
            new AiEffectManager().prepareElements(project, mHuaweiVideoEditor, hveEditableElements, callBack);
        } else {
            updateVideoEditorCallback.onFinish(0);
        }
    }

    /**
     * apply cut and down sampling
     * @param activity activity
     * @param mHuaweiVideoEditor HuaweiVideoEditor
     * @param hveEditableElements hveEditableElements
     * @param updateVideoEditorCallback updateVideoEditorCallback
     */
    public void prepareAsset(Activity activity, HuaweiVideoEditor mHuaweiVideoEditor, List<HVEEditableElement> hveEditableElements, TemplateResource templateResource, UpdateVideoEditorCallback updateVideoEditorCallback) {
        // Applied only after downsampling. The result list is expected to match the editable
        // elements position by position, so a length mismatch ends with error code "14".
        MediaDataDownSampleManager.DownSampleCallBack downSampleCallBack = new MediaDataDownSampleManager.DownSampleCallBack() {
            @Override
            public void onSuccess(ArrayList<MediaData> mediaDataArrayList) {
                if (hveEditableElements == null) {
                    updateVideoEditorCallback.onFinish(0);
                    return;
                }

                if (mediaDataArrayList.size() != hveEditableElements.size()) {
                    updateVideoEditorCallback.onError(String.valueOf(14), "materials not match");
                    return;
                }

                // Writes each downsampled file path back into the element at the same index.
                for (int i = 0; i < mediaDataArrayList.size(); i++) {
                    hveEditableElements.get(i).setUrl(mediaDataArrayList.get(i).getPath());
                }

                // Copies the new URLs onto the template's own element list, matching by asset
                // type, lane type, lane order and order; the asset type is tested twice, so the
                // inner test adds only the order check.
                for (HVEEditableElement initHveEditableElement: templateResource.getTemplateProperty().getEditableElements()) {
                    for (HVEEditableElement downSampleHveEditableElement: hveEditableElements) {
                        if (downSampleHveEditableElement.getAssetType() == initHveEditableElement.getAssetType() && downSampleHveEditableElement.getLaneOrder() == initHveEditableElement.getLaneOrder() && downSampleHveEditableElement.getLaneType() == initHveEditableElement.getLaneType()) {
                            if (downSampleHveEditableElement.getAssetType() == initHveEditableElement.getAssetType() && downSampleHveEditableElement.getOrder() == initHveEditableElement.getOrder()) {
                                initHveEditableElement.setUrl(downSampleHveEditableElement.getUrl());
                            }
                        }
                    }
                }

                // Rebuilds the project from the updated template elements so its asset URIs point
                // at the downsampled files before the caller is told it is finished.
                templateResource.setProject(getDataProjectData(templateResource));
                updateVideoEditorCallback.onFinish(0);
            }

            @Override
            public void onFailed(String errorMsg) {
                SmartLog.d(TAG, "downloadSampling failed");
                updateVideoEditorCallback.onError(String.valueOf(2), "downloadSampling failed");
            }

            @Override
            public void onCancel() {
                SmartLog.w(TAG, "user interrupted");
                updateVideoEditorCallback.onCancel(String.valueOf(12), "materials downloadSampling interrupted");
            }
        };

        // The live timeline is given the template's end time before any downsampling, whether or
        // not downsampling then runs.
        if (mHuaweiVideoEditor != null && mHuaweiVideoEditor.getTimeLine() != null) {
            mHuaweiVideoEditor.getTimeLine().setEndTime(templateResource.getProject().getTimeline().getEndTime());
        }

        // Downsampling runs only when a system setting forces it. Otherwise the method reports
        // success at once, and the template project is not rebuilt here.
        if (hveEditableElements != null && SystemUtils.isForceDownSample(AppContext.getContext())) {
            ArrayList<MediaData> perDownSampleMediaDataArrayList = new ArrayList<>();
            for (HVEEditableElement hveEditableElement: hveEditableElements) {
                perDownSampleMediaDataArrayList.add(getMediaData(hveEditableElement.getUrl()));
            }
            new MediaDataDownSampleManager(activity).downSampleList(perDownSampleMediaDataArrayList, downSampleCallBack);
        } else {
            updateVideoEditorCallback.onFinish(0);
        }
    }

    /**
     * 设置替换轨道资源的具体详情
     * @param hveTimeLine 当前sdk的时间线对象TimeLine
     * @param hveEditableElements 模板当中记录素材替换信息和具体细节的json对象
     * @return null表示没有处理，=hveTimeLine表示替换过程中不存在问题，或者存在问题，但是不关键
     */
    public HVETimeLine updateTemplateResources(HVETimeLine hveTimeLine, List<HVEEditableElement> hveEditableElements) {
        return updateTemplateResources(hveTimeLine, hveEditableElements, null);
    }

    /**
     * 设置替换轨道资源的具体详情
     * @param hveTimeLine 当前sdk的时间线对象TimeLine
     * @param hveEditableElements 模板当中记录素材替换信息和具体细节的json对象
     * @param keySelected 选中的素材
     * @return null表示没有处理，=hveTimeLine表示替换过程中不存在问题，或者存在问题，但是不关键
     */
    public HVETimeLine updateTemplateResources(HVETimeLine hveTimeLine, List<HVEEditableElement> hveEditableElements, HashMap<String, MediaData> keySelected) {
        return updateTemplateResources(hveTimeLine, hveEditableElements, keySelected, true);
    }

    /**
     * 设置替换轨道资源的具体详情
     * @param hveTimeLine 当前sdk的时间线对象TimeLine
     * @param hveEditableElements 模板当中记录素材替换信息和具体细节的json对象
     * @param isUpdateEffect 是否需要添加特效
     * @return null表示没有处理，=hveTimeLine表示替换过程中不存在问题，或者存在问题，但是不关键
     */
    public HVETimeLine updateTemplateResources(HVETimeLine hveTimeLine, List<HVEEditableElement> hveEditableElements, boolean isUpdateEffect) {
        return updateTemplateResources(hveTimeLine, hveEditableElements, null, isUpdateEffect);
    }

    /**
     * 设置替换轨道资源的具体详情
     * @param hveTimeLine 当前sdk的时间线对象TimeLine
     * @param hveEditableElements 模板当中记录素材替换信息和具体细节的json对象
     * @param keySelected 选中的素材
     * @param isUpdateEffect 是否需要添加特效
     * @return null表示没有处理，=hveTimeLine表示替换过程中不存在问题，或者存在问题，但是不关键
     */
    public HVETimeLine updateTemplateResources(HVETimeLine hveTimeLine, List<HVEEditableElement> hveEditableElements, HashMap<String, MediaData> keySelected, boolean isUpdateEffect) {
        // Only a null timeline gives null. Elements that cannot be applied are logged and skipped,
        // and the same timeline is returned.
        if (hveTimeLine == null) {
            SmartLog.e(TAG, "time line is null");
            return null;
        }
        for (HVEEditableElement hveEditableElement: hveEditableElements) {
            int laneType = hveEditableElement.getLaneType();
            // Lane type 0 is matched to audio lanes and lane type 1 to video lanes, both fetched
            // by the element's lane order. Type 2 and any other type reach the default branch and
            // are skipped.
            switch (laneType) {
                case 0:
                    HVEAudioLane hveAudioLane = hveTimeLine.getAudioLane(hveEditableElement.getLaneOrder());
                    if (hveAudioLane == null) {
                        SmartLog.e(TAG, "audioLane is empty.");
                        continue;
                    }
                    // 101 is the only asset type accepted on an audio lane; the analytics event is
                    // created before the path is replaced.
                    if (hveEditableElement.getAssetType() != 101) {
                        SmartLog.e(TAG, "editableElement lane is audioLane but asset is not audioAsset.");
                        continue;
                    }
                    //anlytice
                    HianalyticsEvent10004.create(hveEditableElement.getUrl());
                    hveAudioLane.replaceAssetPath(hveEditableElement.getUrl(), hveEditableElement.getOrder());
                    break;
                case 1:
                    HVEVideoLane hveVideoLane = hveTimeLine.getVideoLane(hveEditableElement.getLaneOrder());
                    if (hveVideoLane == null) {
                        SmartLog.e(TAG, "videoLane is empty.");
                        continue;
                    }
                    List<HVEAsset> hveAssetList = hveVideoLane.getAssets();
                    int order = hveEditableElement.getOrder();
                    // An order outside the lane's asset list is skipped instead of replaced.
                    if (hveAssetList.isEmpty() || order >= hveAssetList.size()) {
                        SmartLog.e(TAG, "video/image asset is empty.");
                        continue;
                    }
                    int type = hveEditableElement.getAssetType();
                    if (type == 102 || type == 104) {
                        MediaData mediaData;
                        // With no selection map, media info is read from the file at the element's
                        // URL. With a map, it is looked up by that URL, and URLs missing from the
                        // map are skipped.
                        if (keySelected == null || keySelected.isEmpty()) {
                            mediaData = Utils.createMediaData(hveEditableElement.getUrl());
                        } else {
                            mediaData = keySelected.get(hveEditableElement.getUrl());
                        }

                        if (mediaData == null) {
                            continue;
                        }
                        //anlytice
                        HianalyticsEvent10003.create(hveEditableElement.getUrl());
                        SmartLog.i(TAG, "videoLane.replaceAssetPath start.");
                        // The replacement uses the element's trim points and the media's duration,
                        // width and height.
                        hveVideoLane.replaceAssetPathForTemplateRecommend(hveEditableElement.getUrl(), order,
                            hveEditableElement.getTrimIn(), hveEditableElement.getTrimOut(), isUpdateEffect, mediaData.getDuration(),
                            mediaData.getWidth(), mediaData.getHeight());
                        SmartLog.i(TAG, "videoLane.replaceAssetPath done.");
                        // Without effect updates, the cut stored in the template is not applied.
                        if (!isUpdateEffect) {
                            continue;
                        }
                        // The asset is read again by index after the replacement, so the cut is
                        // set on whatever asset now sits at that order, keeping its current
                        // rotation; non-visible assets and elements without a cut are skipped.
                        HVEAsset hveAsset = hveVideoLane.getAssetByIndex(order);
                        if (!(hveAsset instanceof HVEVisibleAsset) || hveEditableElement.getHVECut() == null) {
                            continue;
                        }
                        HVEVisibleAsset hveVisibleAsset = (HVEVisibleAsset) hveAsset;
                        hveVisibleAsset.setHVECut(hveEditableElement.getHVECut(), hveVisibleAsset.getRotation());
                        continue;
                    } else {
                        SmartLog.e(TAG, "editableElement lane is videoLane but asset is not videoAsset.");
                        continue;
                    }
                default:
                    SmartLog.e(TAG, "editableElement lane type is no audioLane neither audioLane.");
                    continue;
            }
        }
        return hveTimeLine;
    }

    /**
     * 判断asset是否已经下载
     * @param cachePath asset参数文件的本地路径
     * @return true已缓存，false未缓存
     */
    public boolean isExitAsset(String cachePath) {
        // Returns true only when cachePath names a directory that directly contains a subdirectory
        // named "asset"; a file, a missing path or an empty folder gives false, because listFiles
        // returns null or an empty array.
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }
        File localFile = new File(cachePath);
        File[] listFiles = localFile.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return false;
        }
        for (File file : listFiles) {
            if (file.isDirectory() && "asset".equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * load a downloaded template from its local folder
     * @param materialsCutContent template material
     * @param localPath local folder of the template
     * @return template data, or null when the files are missing or invalid
     */
    public TemplateResourceData localPathJson(MaterialsCutContent materialsCutContent, String localPath) {
        // The local path is set on the content object before any checks, so it is changed even
        // when loading then fails.
        materialsCutContent.setLocalPath(localPath);
        String resultStr = null;
        String relativeFilePath = EditorUtils.appendTwoStrings(new StringBuilder().append(localPath), File.separator, "template.json");
        // template.json in the folder holds the template property; when it is missing or empty,
        // the method returns null.
        if (LogUtils.isFile2(relativeFilePath) && CommonUtils.fileExists(relativeFilePath)) {
            resultStr = FileUtil.readJsonFile(relativeFilePath);
        }
        TemplateResource asset = new TemplateResource();
        if (!TextUtils.isEmpty(resultStr)) {
            Gson gson = new Gson();
            HVEDataTemplateProperty hveDataTemplateProperty = null;
            try {
                // A parse failure is logged and leaves the property null, which then returns null
                // instead of propagating.
                hveDataTemplateProperty = gson.fromJson(resultStr, HVEDataTemplateProperty.class);
            } catch (Exception e) {
                SmartLog.e(TAG, "HVEDataTemplateProperty  json parse error");
            }
            if (hveDataTemplateProperty == null) {
                return null;
            } else {
                asset.setTemplateProperty(hveDataTemplateProperty);
                // The property's jsonUrl names the project file, relative to the template folder.
                String projectPath = localPath + File.separator + hveDataTemplateProperty.getJsonUrl();
                String draftResultStr = null;
                if (CommonUtils.fileExists(projectPath) && LogUtils.isFile2(projectPath)) {
                    draftResultStr = FileUtil.readJsonFile(projectPath);
                } else {
                    SmartLog.e(TAG, "project path is not exit.");
                    return null;
                }
                HVEDataProject project = null;
                try {
                    project = gson.fromJson(draftResultStr, HVEDataProject.class);
                } catch (Exception e) {
                    SmartLog.e(TAG, "project Json parse error");
                }
                if (project == null) {
                    return null;
                }
                asset.setProject(project);
                // Type 0 templates are used unchanged; type 3 projects have their cloud ids
                // emptied by TemplateCloudDataUtils. Any other type makes the whole load return
                // null.
                switch (hveDataTemplateProperty.getType()) {
                    case 0:
                        break;
                    case 3:
                        asset.setProject(TemplateCloudDataUtils.setEmptyCloudIdToAsset(asset.getProject()));
                        break;
                    default:
                        SmartLog.e(TAG, CommonUtils.newStringBuilder("template type is:").append(hveDataTemplateProperty.getType()).toString(),
                            " it is not support.");
                        return null;
                }
                // Params maps the type, as a string key, to an extra property file. Its presence
                // is only logged and does not change the result.
                if (hveDataTemplateProperty.getParams() != null) {
                    String propertyPath = CommonUtils.newStringBuilder(localPath).append(File.separator)
                            .append(hveDataTemplateProperty.getParams().get(String.valueOf(hveDataTemplateProperty.getType())))
                            .toString();
                    if (CommonUtils.fileExists(propertyPath) && LogUtils.isFile2(propertyPath)) {
                        SmartLog.i(TAG, "template extra property path exit,  ",
                                CommonUtils.newStringBuilder(". type is: ").append(hveDataTemplateProperty.getType()).toString());
                    } else {
                        SmartLog.e(TAG, "template property path is not exit,  ",
                                CommonUtils.newStringBuilder(". type is: ").append(hveDataTemplateProperty.getType()).toString());
                    }
                }

                TemplateResourceResp hveTemplateResourceResponse = new TemplateResourceResp();

                // Project resource paths are updated against the local folder before element paths
                // are written, and the single loaded template is then wrapped in a one-item list
                // under the content id.
                TemplateCloudDataUtils.updateDataProject(asset.getProject(), localPath);
                TemplateCloudDataUtils.writeElementPathToProject(
                    HVEUtil.getDataProjectResourceId(asset.getProject()), asset, null);
                ArrayList<TemplateResource> list = new ArrayList<>();
                list.add(asset);
                hveTemplateResourceResponse.setTemplateResourceList(list);
                return new TemplateResourceData(materialsCutContent.getContentId(), hveTemplateResourceResponse.getTemplateResourceList());
            }
        } else {
            SmartLog.e(TAG, "data error, templateProperty json is null");
            return null;
        }
    }


    /**
     * the support version comparison
     *
     * @param templateResource one template
     * @return supported
     */
    public boolean isTemplateSupport(TemplateResource templateResource) {
        if (templateResource == null || templateResource.getProject() == null || templateResource.getTemplateProperty() == null) {
            SmartLog.e(TAG, "input templateResource is null or not a template.");
            return false;
        }

        if (TextUtils.isEmpty(templateResource.getTemplateProperty().getTemplateVersion())) {
            SmartLog.e(TAG, "input template version is null.");
            return false;
        }

        String mTemplateVersion = templateResource.getTemplateProperty().getTemplateVersion();
        LogMessageBuilder2.logConcat("input template version is: ", mTemplateVersion, TAG);
        int[] templateVersion = getVersionCode(mTemplateVersion);

        // Templates are supported when the major version is lower than the fixed support version
        // 6.0.0, or equal with a minor version no higher; the patch number is never compared.
        String template_support_version = "6.0.0";
        int[] supportVersion = getVersionCode(template_support_version);
        SmartLog.i(TAG, "support template version is: " + template_support_version);

        // Malformed versions, such as "6.0" or "6.a.0", give an empty array and are rejected.
        if (templateVersion.length == 0) {
            SmartLog.e(TAG, "inner template version is illegal.");
            return false;
        }
        if (supportVersion.length == 0) {
            SmartLog.e(TAG, "inner template Support version is illegal.");
            return false;
        }

        // Traces: "5.9.3" passes on major 5 < 6, "6.0.9" passes since minor 0 <= 0, "6.1.0" fails
        // on minor, and "7.0.0" fails on major.
        if (templateVersion[0] < supportVersion[0]) {
            return true;
        } else if (templateVersion[0] > supportVersion[0]) {
            SmartLog.w(TAG, "input template is not support.");
            return false;
        } else {
            if (templateVersion[1] <= supportVersion[1]) {
                return true;
            } else {
                SmartLog.w(TAG, "input template is not support.");
                return false;
            }
        }
    }
}
