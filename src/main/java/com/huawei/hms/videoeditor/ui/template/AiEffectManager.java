/*
 * Runs the AI steps a template needs before it is used. It collects every segmentation or
 * stereo-album effect on the template's editable elements into a queue, then handles that queue
 * one head item at a time. prepareElements fills the queue either from the live editor timeline,
 * where results go into HVEEffect objects, or from the stored project, where results go into
 * HVEDataEffect objects. If any asset uses change-voice V2, that model is fetched first. execAi
 * then picks the head item's type and either starts the matching engine or uses a cached result;
 * each finished item is removed before execAi runs again, until an empty queue triggers onSuccess.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SegmentationEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.StereoAlbumEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.BodySegmentationEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.StereoAlbumEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AIStereoAlbumResult;
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.SegmentationCallback;
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.StereoAlbumCallback;
import com.huawei.hms.videoeditor.sdk.engine.audio.SoundType;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceHelper;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class AiEffectManager {
    private static final String TAG = "AiEffectManager";
    /**
     * Engines are recreated for each queue item in the init methods and stopped after each
     * detection.
     */
    private BodySegmentationEngine bodySegmentationEngine;
    /**
     * Work queue shared by every step; index 0 is always the item in progress, and each step
     * removes it before calling execAi again.
     */
    private List<AiEffectItem> aiElementsList;
    private StereoAlbumEngine stereoAlbumEngine;
    private AiEffectCallBack aiEffectCallBack;
    /**
     * Set by prepareElements when an editor is given; it decides whether results go to the item's
     * effect or to its dataEffect.
     */
    private boolean isEdit = false;

    /**
     * One AI effect to process. Items built from the stored project carry dataEffect with effect
     * null; items built from the live editor carry effect with dataEffect null.
     */
    public static class AiEffectItem {
        public HVEEditableElement editableElement;
        private HVEEffect.HVEEffectType effectType;
        public HVEDataEffect dataEffect;
        public HVEEffect effect;
        /**
         * start and end bound the time range used for the segmentation cache lookup and detection,
         * taken as trimIn and trimIn plus duration.
         */
        public long start;
        public long end;

        public AiEffectItem(HVEEditableElement element, HVEEffect.HVEEffectType effectType,
            HVEDataEffect dataEffect, HVEEffect hveEffect, long start, long end) {
            editableElement = element;
            this.effectType = effectType;
            this.dataEffect = dataEffect;
            this.effect = hveEffect;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Matches each element with lane type 1 to the stored timeline: laneOrder counts only lanes of
     * type 1, and order indexes the asset within that lane. For lane types [1, 2, 1] and laneOrder
     * 1, currentOrder is 0 at index 0, the type-2 lane is skipped, and index 2 matches with
     * currentOrder 1. Every segmentation or stereo-album effect on that asset becomes one item,
     * timed from the element's own trimIn and duration.
     */
    public static List<AiEffectItem> collectAiElements(HVEDataProject dataProject, List<HVEEditableElement> aiElements) {
        List<AiEffectItem> elementsMap = new ArrayList<>();
        for (HVEEditableElement element : aiElements) {
            if (element.getLaneType() == 1) {
                int order = element.getLaneOrder();
                int currentOrder = 0;
                for (int k = 0; k < dataProject.getTimeline().getAssetLaneList().size(); k++) {
                    HVEDataLane dataLane = dataProject.getTimeline().getAssetLaneList().get(k);
                    if (dataLane.getType() == 1) {
                        if (currentOrder == order) {
                            // A matched lane without assets ends the search for this element.
                            if (dataLane.getAssetList() == null) {
                                break;
                            }
                            for (int h = 0; h < dataLane.getAssetList().size(); h++) {
                                HVEDataAsset dataAsset = dataLane.getAssetList().get(h);
                                if (element.getOrder() == h) {
                                    if (dataAsset.getEffectList() == null) {
                                        continue;
                                    }
                                    for (HVEDataEffect dataEffect : dataAsset.getEffectList()) {
                                        if (dataEffect.getEffectType().equals(HVEEffect.HVEEffectType.SEGMENTATION) ||
                                            dataEffect.getEffectType().equals(HVEEffect.HVEEffectType.STEREOALBUM)) {
                                            elementsMap.add(new AiEffectItem(element, dataEffect.getEffectType(), dataEffect,
                                                null, element.getTrimIn(), element.getTrimIn() + element.getDuration()));
                                        }
                                    }
                                }
                            }
                        }
                        // Counted only for type-1 lanes, so other lane types do not shift the
                        // order.
                        currentOrder++;
                    }
                }
            }
        }
        return elementsMap;
    }

    /**
     * Edit-mode counterpart: finds the asset through the live timeline by laneOrder and order, and
     * keeps the HVEEffect itself so results land directly on the editor's effect. Timing comes
     * from the asset, not the element. A null editor or timeline gives an empty list.
     */
    public static List<AiEffectItem> collectAiElementsForEdit(HuaweiVideoEditor editor, List<HVEEditableElement> aiElements) {
        List<AiEffectItem> elementsMap = new ArrayList<>();
        if (editor == null) {
            SmartLog.w(TAG, "editor is null.");
            return elementsMap;
        }
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.w(TAG, "hveTimeLine is null.");
            return elementsMap;
        }
        for (HVEEditableElement element : aiElements) {
            HVEVideoLane videoLane = hveTimeLine.getVideoLane(element.getLaneOrder());
            if (videoLane == null) {
                SmartLog.w(TAG, "videoLane is empty.");
                break;
            }
            List<HVEAsset> imageAssets = videoLane.getAssets();
            int order = element.getOrder();
            // The bound check keeps getAssetByIndex from being called with an order past the
            // lane's last asset.
            if (imageAssets.isEmpty() || order >= imageAssets.size()) {
                SmartLog.w(TAG, "video/image asset is empty.");
                break;
            }
            HVEAsset asset = videoLane.getAssetByIndex(order);
            for (HVEEffect hveEffect : asset.getEffects()) {
                if (hveEffect.getEffectType().equals(HVEEffect.HVEEffectType.SEGMENTATION) ||
                    hveEffect.getEffectType().equals(HVEEffect.HVEEffectType.STEREOALBUM)) {
                    elementsMap.add(new AiEffectItem(element, hveEffect.getEffectType(), null, hveEffect,
                        asset.getTrimIn(), asset.getTrimIn() + asset.getDuration()));
                }
            }
        }
        return elementsMap;
    }

    /**
     * Starts the engine for the head item's type. Progress is ignored; a failed initialization
     * reports onFailed and leaves the queue unprocessed, while success begins detection.
     */
    private void downloadAiModel(HVEEffect.HVEEffectType effectType) {
        if (effectType == HVEEffect.HVEEffectType.SEGMENTATION) {
            initSegmentationEngine(new HVEAIInitialCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess() {
                    startDetect();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    aiEffectCallBack.onFailed(errorMessage);
                }
            });
        } else if (effectType == HVEEffect.HVEEffectType.STEREOALBUM) {
            initStereoAlbumEngine(new HVEAIInitialCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess() {
                    startDetect();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    aiEffectCallBack.onFailed(errorMessage);
                }
            });
        }
    }

    /**
     * Change-voice V2 assets need their model before the AI queue runs. An existing model starts
     * the queue at once; otherwise the queue starts only after a successful download, and a
     * download error ends with onFailed.
     */
    private void downloadChangeVoiceModel() {
        if (ChangeVoiceHelper.isModelExit()) {
            execAi();
            SmartLog.i(TAG, "change voice model has downloaded");
        } else {
            SmartLog.i(TAG, "change voice model not download");
            ChangeVoiceHelper.downloadChangeVoiceModel(new DownloadCallback() {
                @Override
                public void onDownloadStart() {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadSuccess() {
                    execAi();
                }

                @Override
                public void onError(String moduleData, String errorMsg) {
                    aiEffectCallBack.onFailed(errorMsg);
                }
            });
        }
    }

    /**
     * Drives the queue: an empty queue means every item is done and reports onSuccess; otherwise
     * the head item's type chooses the engine. Each step calls back here after removing its item,
     * so items are handled strictly one after another.
     */
    private void execAi() {
        if (aiElementsList.size() == 0) {
            aiEffectCallBack.onSuccess();
            return;
        }
        HVEEffect.HVEEffectType effectType = aiElementsList.get(0).effectType;
        downloadAiModel(effectType);
    }

    /**
     * True as soon as any asset on any lane has a voice type that SoundType treats as change-voice
     * V2. A null project, timeline or lane list, and lanes without assets, count as none.
     */
    public static boolean hasChangeVoiceElements(HVEDataProject dataProject){
        if (dataProject == null){
            return false;
        }

        if (dataProject.getTimeline() == null || dataProject.getTimeline().getAssetLaneList() == null){
            return false;
        }

        List<HVEDataLane> dataLaneList = dataProject.getTimeline().getAssetLaneList();
        for (HVEDataLane hveDataLane : dataLaneList){
            if (hveDataLane.getAssetList() == null || hveDataLane.getAssetList().isEmpty()){
                continue;
            }
            for(HVEDataAsset hveDataAsset : hveDataLane.getAssetList()){
                if (SoundType.isChangeVoiceV2((hveDataAsset.getVoiceType()))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs detection for the head item. The queue must not be empty, and the matching engine must
     * already be initialized by its init method.
     */
    private void startDetect() {
        String url = aiElementsList.get(0).editableElement.getUrl();
        HVEEffect.HVEEffectType effectType = aiElementsList.get(0).effectType;
        // Captured before detection so a segmentation failure can report how long it took.
        long time = System.currentTimeMillis();
        if (effectType == HVEEffect.HVEEffectType.SEGMENTATION) {
            TrackingManagementData.logEvent("510400000001", "template_segmentation_start", null);
            bodySegmentationEngine.segmentationDetect(url, aiElementsList.get(0).start, aiElementsList.get(0).end, new SegmentationCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(int original, long composite) {
                    // On success the element's source url is stored as the segmentation path, in
                    // whichever object matches the mode.
                    if (isEdit) {
                        HVEEffect effect = aiElementsList.get(0).effect;
                        if (effect instanceof SegmentationEffect) {
                            SegmentationEffect segmentationEffect = (SegmentationEffect) effect;
                            segmentationEffect.setSegmentationPath(url);
                        }
                    } else {
                        aiElementsList.get(0).dataEffect.setSegmentationPath(url);
                        aiElementsList.get(0).dataEffect.setReserved(true);
                    }
                    bodySegmentationEngine.stop();
                    aiElementsList.remove(0);
                    TrackingManagementData.logEvent("510400000002", "template_segmentation_finish", null);
                    execAi();
                }

                // A failed segmentation is reported through AIDottingUtil with a sub-code chosen
                // from the error code, then the item is dropped and the queue continues; onFailed
                // is not called.
                @Override
                public void onFail(int errorCode, String errorMessage) {
                    long dottingTime = System.currentTimeMillis() - time;
                    if (errorCode == 20105) {
                        AIDottingUtil.omDotting(url, "219", "05", dottingTime);
                    } else if (errorCode == 20112) {
                        AIDottingUtil.omDotting(url, "219", "12", dottingTime);
                    } else {
                        AIDottingUtil.omDotting(url, "219", "01", dottingTime);
                    }
                    bodySegmentationEngine.stop();
                    aiElementsList.remove(0);
                    execAi();
                }
            });
        } else if (effectType == HVEEffect.HVEEffectType.STEREOALBUM) {
            TrackingManagementData.logEvent("510400000011", "template_stereoAlbum_start", null);
            long startTime = System.currentTimeMillis();
            stereoAlbumEngine.startStereoAlbumDetect(url, new StereoAlbumCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onResult(AIStereoAlbumResult result) {
                    // A null result writes nothing, but the engine is still stopped and the item
                    // removed below. State 0 stores the new video path; any other state stores an
                    // empty path and reports the elapsed time.
                    if (result != null) {
                        if (result.getState() == 0) {
                            String path = result.getNewPath();
                            if (isEdit) {
                                HVEEffect effect = aiElementsList.get(0).effect;
                                if (effect instanceof StereoAlbumEffect) {
                                    StereoAlbumEffect stereoAlbumEffect = (StereoAlbumEffect) effect;
                                    stereoAlbumEffect.setStereoAlbumVideoPath(path);
                                }
                            } else {
                                aiElementsList.get(0).dataEffect.setStereoAlbumVideoPath(path);
                                aiElementsList.get(0).dataEffect.setReserved(true);
                            }
                        } else {
                            long costTime = System.currentTimeMillis() - startTime;
                            AIDottingUtil.omDotting(url, "AiSegmentation_StereoAlbum","01", costTime);
                            if (isEdit) {
                                HVEEffect effect = aiElementsList.get(0).effect;
                                if (effect instanceof StereoAlbumEffect) {
                                    StereoAlbumEffect stereoAlbumEffect = (StereoAlbumEffect) effect;
                                    stereoAlbumEffect.setStereoAlbumVideoPath("");
                                }
                            } else {
                                aiElementsList.get(0).dataEffect.setStereoAlbumVideoPath("");
                            }
                        }
                    }
                    // Stopping, removing the head and calling execAi happen for every result, so
                    // one bad item does not stall the queue.
                    stereoAlbumEngine.stop();
                    aiElementsList.remove(0);
                    TrackingManagementData.logEvent("510400000012", "template_stereoAlbum_finish", null);
                    execAi();
                }
            });
        }
    }

    /**
     * Creates a fresh engine and first asks it for cached segmentation of this url and time range.
     * On a hit the result is applied and the queue advances without initializing the engine, so
     * startDetect is not reached for that item. On a miss, initialize is called and its callback
     * leads to startDetect.
     */
    public void initSegmentationEngine(HVEAIInitialCallback segDownLoadCallback) {
        bodySegmentationEngine = new BodySegmentationEngine();
        String url = aiElementsList.get(0).editableElement.getUrl();
        boolean hasCache = bodySegmentationEngine.getCacheData(url, aiElementsList.get(0).start, aiElementsList.get(0).end);
        if (hasCache) {
            TrackingManagementData.logEvent("510400000001", "template_segmentation_start", null);
            if (isEdit) {
                HVEEffect effect = aiElementsList.get(0).effect;
                if (effect instanceof SegmentationEffect) {
                    SegmentationEffect segmentationEffect = (SegmentationEffect) effect;
                    segmentationEffect.setSegmentationPath(url);
                }
            } else {
                aiElementsList.get(0).dataEffect.setSegmentationPath(url);
                aiElementsList.get(0).dataEffect.setReserved(true);
            }
            aiElementsList.remove(0);
            TrackingManagementData.logEvent("510400000002", "template_segmentation_finish", null);
            execAi();
        } else {
            // The HD model is used when SystemUtils.checkIsSupport reports imageSeg2 support.
            boolean isHdSegmentModel = SystemUtils.checkIsSupport("imageSeg2");
            bodySegmentationEngine.initialize(isHdSegmentModel, segDownLoadCallback);
        }
    }

    /**
     * Same cache-first flow as segmentation, keyed by the video path alone; a non-empty cache path
     * counts as a hit and is stored as the stereo album video path.
     */
    public void initStereoAlbumEngine(HVEAIInitialCallback downloadCallback) {
        stereoAlbumEngine = new StereoAlbumEngine();
        String videoPath = aiElementsList.get(0).editableElement.getUrl();
        String stereoAlbumPath = stereoAlbumEngine.getCachePath(videoPath);
        if (!TextUtils.isEmpty(stereoAlbumPath)) {
            TrackingManagementData.logEvent("510400000011", "template_stereoAlbum_start", null);
            if (isEdit) {
                HVEEffect effect = aiElementsList.get(0).effect;
                if (effect instanceof StereoAlbumEffect) {
                    StereoAlbumEffect stereoAlbumEffect = (StereoAlbumEffect) effect;
                    stereoAlbumEffect.setStereoAlbumVideoPath(stereoAlbumPath);
                }
            } else {
                aiElementsList.get(0).dataEffect.setStereoAlbumVideoPath(stereoAlbumPath);
                aiElementsList.get(0).dataEffect.setReserved(true);
            }
            aiElementsList.remove(0);
            TrackingManagementData.logEvent("510400000012", "template_stereoAlbum_finish", null);
            execAi();
        } else {
            stereoAlbumEngine.initialize(downloadCallback);
        }
    }

    /**
     * Entry point: fills the queue, sets the mode and starts processing. An editor selects edit
     * mode; otherwise dataProject is read. The change-voice check always reads dataProject, so in
     * edit mode a null project means no change-voice download.
     */
    public void prepareElements(HVEDataProject dataProject, HuaweiVideoEditor editor, List<HVEEditableElement> elements, AiEffectCallBack aiEffectCallBack) {
        this.aiEffectCallBack = aiEffectCallBack;

        if (editor != null) {
            aiElementsList = collectAiElementsForEdit(editor, elements);
            isEdit = true;
        } else {
            aiElementsList = collectAiElements(dataProject, elements);
        }

        boolean hasChangeVoiceElements = AiEffectManager.hasChangeVoiceElements(dataProject);

        if (aiEffectCallBack != null && aiElementsList.size() != 0 || hasChangeVoiceElements) {
            aiEffectCallBack.onStart();
        }

        if (hasChangeVoiceElements){
            SmartLog.i(TAG, "template use change voice v2");
            downloadChangeVoiceModel();
        } else {
            execAi();
        }

    }


    /**
     * Outcome listener: onStart before any work begins, onSuccess once the queue is empty, and
     * onFailed with the message when a model download or engine initialization fails. onCancel is
     * not called in this class.
     */
    @KeepOriginal
    public interface AiEffectCallBack {
        void onStart();

        void onSuccess();

        void onCancel();

        void onFailed(String error);
    }
}
