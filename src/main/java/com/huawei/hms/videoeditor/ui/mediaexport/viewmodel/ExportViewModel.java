/*
 * Estimates and runs the video export for one editor session, and reports progress, results and
 * analytics for it. setEditUuid binds the editor, creates the export manager and starts gathering
 * timeline statistics on a background thread. The calculateSize overloads and setters update the
 * requested size, frame rate and codec on one shared HVEVideoProperty that is created lazily.
 * exportVideo either copies a single unchanged video directly through MediaClip or renders through
 * HVEExportManager. Both paths end in the callback methods, which publish to the progress and
 * result LiveData and send the completion or cancel events.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.viewmodel;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEExportManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.recoder.MediaClip;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.listener.OnExportHaDataCollectedListener;
import com.huawei.hms.videoeditor.ui.common.utils.ExportHaDataCollectionUtils;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult;
import com.huawei.hms.videoeditor.ui.mediaexport.model.TemplateAnalysis;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.ClipsJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.ExportJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaExportJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.ExportVideoEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The Export viewModel
 *
 */
public class ExportViewModel extends AndroidViewModel implements HVEExportManager.HVEExportVideoCallback {
    private static final String TAG = "ExportViewModel";
    /**
     * Export progress as a percentage from 0 to 100, posted from the export callbacks so it can be
     * set from any thread.
     */
    private MutableLiveData<Integer> exportProgress = new MutableLiveData<>();
    /**
     * Carries the final ExportResult: success with the file path and Uri, or failure with an error
     * code.
     */
    private MutableLiveData<ExportResult> exportComplete = new MutableLiveData<>();
    /**
     * Percentage already reached when a MediaClip copy failed and the export fell back to
     * HVEExportManager. onCompileProgress starts from this value so the progress bar does not jump
     * back to zero; every terminal callback and an interrupt reset it to 0.
     */
    private int failedProgress = 0;
    /**
     * Created once by initVideoProperty and then changed only through its setters, so every size
     * estimate and the export itself share the same instance.
     */
    private HVEVideoProperty hveVideoProperty;
    private HVEExportManager exportManager;
    private boolean isExporting;
    /**
     * True only while the cover removed by exportVideo can still be restored through the history
     * recorder; undoCover clears it after undoing.
     */
    private boolean isRemoveCover = false;
    private long fileSize;
    private boolean isH265;
    /**
     * Requested export size and frame rate for non-original exports; they keep these defaults
     * until a calculateSize overload replaces them.
     */
    private int width = 1920;
    private int height = 1080;
    private int frameRate = 30;
    private String aspectRatio;
    private int originWidth = 0;
    private int originHeight = 0;
    /**
     * Source frame rate, defaulting to 30 until initOriginInfo copies the real value.
     */
    private int originFrame = 30;
    private int originBitRate = 0;
    private int bitRate;
    private boolean isOriginSize;
    private boolean isHighDynamicRange;
    private ExportJsonData exportJsonData;
    private HuaweiVideoEditor editor;
    private ArrayList<String> toolTypeList;
    private long exportStartTime;
    private int exportType;
    private HianaExportJsonData hianaExportJsonData;
    /**
     * Scene name passed to the editor before export; setExportScene maps the caller's code onto
     * "Clip", "Template" or "TemplateRecommend".
     */
    private String exportScene = "Clip";
    private HVEVideoProperty.EncodeType encodeType = HVEVideoProperty.EncodeType.ENCODE_H_264;
    /**
     * Current direct-copy job, if any; it is stopped before a new one starts and when the export
     * is interrupted.
     */
    private MediaClip mediaClip;

    /**
     * initialize
     *
     * @param application application
     */
    public ExportViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Sends the completion or cancel event for the record built by kitAnalysis. If a failure is
     * reported before kitAnalysis has run, as with the disk-space check in exportSingleVideoData
     * on a first export, the field is still null and nothing is sent.
     */
    private void exportKitAnalysis(boolean isSuccess) {
        if (hianaExportJsonData == null) {
            return;
        }
        if (isSuccess) {
            AnalyticsLogExecutor.getInstance().exportVideoCompleteOnEvent(hianaExportJsonData);
        } else {
            AnalyticsLogExecutor.getInstance().exportVideoCancelOnEvent(hianaExportJsonData);
        }
    }

    private void exportOMAnalysis(boolean isSuccess) {
        // Elapsed whole seconds since exportStartTime; integer division truncates, so 2500 ms is
        // reported as "2".
        long time = (System.currentTimeMillis() - exportStartTime) / 1000;
        exportJsonData.setExportTime(String.valueOf(time));
        exportJsonData.setTemplateFrom(TemplateDotManager.getTemplateFrom());
        exportJsonData.setSegment(TemplateDotManager.getSegment());
        // Template ordering and AB information are attached only when the export type is 102.
        if (102 == exportType) {
            exportJsonData.setAbInfo(TemplateDotManager.getTemplateAbInfo());
            exportJsonData.setTemplateIndex(TemplateDotManager.getTemplatePosition());
        }
        if (isSuccess) {
            // The success and failure events use the same two event ids. The HDR flag chooses
            // between them, and the failure variant also passes a result value of 1.
            TrackingManagementData.logEvent(!isHighDynamicRange() ? "300800000001" : "510900000003", "export", exportJsonData);
        } else {
            TrackingManagementData.logResultEvent(!isHighDynamicRange() ? "300800000001" : "510900000003", "export", exportJsonData, 1);
        }
    }

    /**
     * Copies the trimmed range of the timeline's single video asset straight into filePath with
     * MediaClip. It uses the full SDK export instead when no single asset is found, and also when
     * the copy later fails.
     */
    private void exportSingleVideoData(final HuaweiVideoEditor editor, final HVEVideoProperty videoProperty, final String filePath,
                                       long maxAcceptableInaccurateUs ) {
        HVEVideoAsset asset = EditorInnerUtils.getSingleVideoAsset(editor);
        if (asset == null) {
            // No single video asset was found, so the normal render path is used with this view
            // model as the callback.
            exportManager.exportVideo(editor, this, videoProperty, filePath);
        } else {
            // A lack of disk space is reported through onCompileFailed with code 5003, which posts
            // a failed result without trying the render path.
            if (!MediaClip.isRemainSpaceEnough(asset)) {
                onCompileFailed(5003,"insufficient disk space");
                return;
            }
            // Only one MediaClip may run at a time, so any earlier job is stopped before it is
            // replaced.
            if (mediaClip != null) {
                mediaClip.stop();
            }

            // Static setting on MediaClip, so it applies to any MediaClip created after this call.
            MediaClip.setMaxAcceptableInaccurateUs(maxAcceptableInaccurateUs);

            mediaClip = new MediaClip(editor, videoProperty, asset.getPath(),
                    filePath, new MediaClip.ProgressCallback() {
                        @Override
                        public void onFailed() {
                            SmartLog.i(TAG, "media clip failed");
                            // Stores the progress reached so far in failedProgress, so the
                            // fallback export's progress is scaled into the remaining range. For
                            // example, a failure at 40 makes the fallback's halfway point show as
                            // 70.
                            Integer value = exportProgress.getValue();
                            if (value != null) {
                                failedProgress = value;
                            }
                            exportManager.exportVideo(editor, ExportViewModel.this, videoProperty, filePath);
                        }

                        @Override
                        public void onProgress(int progress) {
                            LogMessageBuilder2.logValue("media clip progress=", progress, TAG);
                            onCompileProgress(progress, 100);
                        }

                        @Override
                        public void onSucceed(long duration) {
                            // Registers the finished file together with the output size and the
                            // duration the copy reported, so a Uri can be returned with the
                            // result.
                            Uri uri = FileUtil.notifyVideoFile(filePath, videoProperty.getWidth(),
                                videoProperty.getHeight(), duration);
                            // Reports 100 before finishing so observers see a complete bar. The
                            // failure offset is reset only afterwards, because onCompileFinished
                            // reads no progress state.
                            onCompileProgress(100, 100);
                            onCompileFinished(filePath, uri);
                            failedProgress = 0;
                        }

                        @Override
                        public void onInterrupted() {
                            // An interrupt only logs here; interruptVideoExport already handles
                            // the resulting state and analytics.
                            SmartLog.i(TAG, "media clip interrupted");
                        }
                    });

            // The copy covers the asset's trimmed window, from trimIn to trimIn plus its duration.
            // Both ends are scaled by 1000 for the PTS setters, so a trimIn of 2000 becomes
            // 2,000,000.
            long startTime = asset.getTrimIn();
            long endTime = (asset.getTrimIn() + asset.getDuration());

            mediaClip.setBeginPts(startTime * 1000L);
            mediaClip.setEndPts(endTime * 1000L);
            mediaClip.start();
        }
    }

    /**
     * Turns one draft asset into feature flags on the shared ClipsJsonData. Flags are only ever
     * set to true, so any asset that uses a feature marks it for the whole project. The asset's
     * effects are then passed on to getEffectData.
     */
    private void getAssetData(HVEDataAsset dataAsset, ClipsJsonData clipsJsonData) {
        if (dataAsset == null) {
            return;
        }
        switch (dataAsset.getType()) {
            // Assets of type 105 are split further by word asset type. The two AUTO variants share
            // a flag, and other word types set nothing.
            case 105:
                switch (dataAsset.getWordAssetType()) {
                    case NORMAL:
                        clipsJsonData.setHaveText(true);
                        break;
                    case AUTO_MUSIC:
                    case AUTO:
                        clipsJsonData.setHaveAutoText(true);
                        break;
                    case NORMAL_TEMPLATE:
                        clipsJsonData.setHaveTextTemplate(true);
                        break;
                    default:
                }
                break;
            case 101:
                clipsJsonData.setHaveMusic(true);
                break;
            case 103:
                clipsJsonData.setHaveSticker(true);
                break;
            default:
        }
        if (dataAsset.isSeparatedAudio()) {
            clipsJsonData.setHveSeparateAudio(true);
        }
        if (dataAsset.getVoiceType() != 0) {
            clipsJsonData.setChangeVoice(true);
        }
        if (dataAsset.isVideoReverse()) {
            clipsJsonData.setHaveRevert(true);
        }
        // A speed other than 1.0, or any speed curve points, counts as a speed change.
        if (dataAsset.getSpeed() != 1.0f || !ArrayUtil.isEmpty(dataAsset.getSpeedPoints())) {
            clipsJsonData.setChangeSpeed(true);
        }
        if (dataAsset.getOpacity() != 1.0f) {
            clipsJsonData.setHaveTransparency(true);
        }
        // ORed with the existing value so that one edited asset keeps the flag set for all later
        // assets.
        clipsJsonData.setChangeAssetSize(clipsJsonData.isChangeAssetSize() || isEditChanged(dataAsset));
        // Only a canvas that differs from an opaque black one counts as a canvas change; a null
        // canvas counts as none.
        if (dataAsset.getCanvas() != null && !dataAsset.getCanvas().equals(new HVECanvas(new HVEColor(0, 0, 0, 255)))) {
            clipsJsonData.setChangeCanvas(true);
        }
        if (dataAsset.getBlendMode() != 0) {
            clipsJsonData.setHavePipBlend(true);
        }
        List<HVEDataEffect> dataEffectList = dataAsset.getEffectList();
        if (ArrayUtil.isEmpty(dataEffectList)) {
            return;
        }
        for (HVEDataEffect dataEffect : dataEffectList) {
            if (dataEffect == null) {
                continue;
            }
            getEffectData(dataEffect, clipsJsonData);
        }
    }

    /**
     * Walks the asset lanes. The first lane of type 1 is also summarised as the main lane, and
     * each asset in every lane is collected.
     */
    private void getAssetLaneData(HVEDataTimeline hveDataTimeline, ClipsJsonData clipsJsonData) {
        List<HVEDataLane> hveDataLaneList = hveDataTimeline.getAssetLaneList();
        if (ArrayUtil.isEmpty(hveDataLaneList)) {
            return;
        }
        int pipLaneSize = 0;
        for (HVEDataLane hveDataLane : hveDataLaneList) {
            // The counter is still 0 only at the first type-1 lane, so only that lane goes through
            // getMainLaneData; each later type-1 lane just adds to the count.
            if (hveDataLane.getType() == 1) {
                if (pipLaneSize == 0) {
                    getMainLaneData(hveDataLane, clipsJsonData);
                }
                pipLaneSize++;
            }
            List<HVEDataAsset> hveDataAssetList = hveDataLane.getAssetList();
            if (ArrayUtil.isEmpty(hveDataAssetList)) {
                continue;
            }
            for (HVEDataAsset hveDataAsset : hveDataAssetList) {
                getAssetData(hveDataAsset, clipsJsonData);
            }
        }
        // Stores the number of type-1 lanes minus the one main lane. For lanes of types 1, 1 and 2
        // the count is 2 and 1 is stored.
        clipsJsonData.setPipLaneSize(pipLaneSize - 1);
    }

    /**
     * Maps an effect type onto one feature flag. Related SDK types share a flag, such as both
     * transition kinds or both face-blocking kinds, and unlisted types are ignored.
     */
    private void getEffectData(HVEDataEffect dataEffect, ClipsJsonData clipsJsonData) {
        if (dataEffect == null) {
            return;
        }
        switch (dataEffect.getEffectType()) {
            case ADJUST:
                clipsJsonData.setHaveAdjust(true);
                break;
            case ANIMATION:
            case STICKER_ANIMATION:
                clipsJsonData.setHaveAnimation(true);
                break;
            case BEAUTY:
                clipsJsonData.setBeauty(true);
                break;
            case CHROMAKEY:
                clipsJsonData.setHaveColorCutout(true);
                break;
            case FACEREENACT:
                clipsJsonData.setHaveFaceReenact(true);
                break;
            case FACEPRIVACY:
            case FACMOSAIC:
                clipsJsonData.setHaveFaceBlocking(true);
                break;
            case FILTER:
                clipsJsonData.setHaveFilter(true);
                break;
            case HAIRDYEING:
                clipsJsonData.setHaveHairDyeing(true);
                break;
            case HUMANTRACKING:
                clipsJsonData.setHaveHumanTracking(true);
                break;
            case MASK:
                clipsJsonData.setHaveMask(true);
                break;
            case NORMAL:
                clipsJsonData.setHaveSpecial(true);
                break;
            case OILPAINTING:
                clipsJsonData.setHaveOilPainting(true);
                break;
            case SEGHIGHLIGHT:
            case SEGMENTATION:
                clipsJsonData.setHaveBodySegmentation(true);
                break;
            case STABILIZATION:
                clipsJsonData.setIsHaveJudder(true);
                break;
            case STEREOALBUM:
                clipsJsonData.setHaveStereoAlbum(true);
                break;
            case TRANSITION:
            case TRANSITION_NORMAL:
                clipsJsonData.setHaveTranslation(true);
                break;
            case WATERWALK:
                clipsJsonData.setHaveWaterWalk(true);
                break;
            default:
        }
    }

    /**
     * Standalone effect lanes have no assets, so only their effect lists are read; lanes with no
     * effects are skipped.
     */
    private void getEffectLaneData(HVEDataTimeline hveDataTimeline, ClipsJsonData clipsJsonData) {
        List<HVEDataLane> hveDataLaneList = hveDataTimeline.getEffectLaneList();
        if (ArrayUtil.isEmpty(hveDataLaneList)) {
            return;
        }
        for (HVEDataLane hveDataLane : hveDataLaneList) {
            List<HVEDataEffect> hveDataEffectList = hveDataLane.getEffectList();
            if (ArrayUtil.isEmpty(hveDataEffectList)) {
                continue;
            }
            for (HVEDataEffect hveDataEffect : hveDataEffectList) {
                getEffectData(hveDataEffect, clipsJsonData);
            }
        }
    }

    /**
     * Records the main lane's own effects and counts its distinct source URIs. Three clips cut
     * from two files give a main lane asset size of 2.
     */
    private void getMainLaneData(HVEDataLane hveDataLane, ClipsJsonData clipsJsonData) {
        if (hveDataLane == null) {
            return;
        }

        List<HVEDataEffect> hveDataEffectList = hveDataLane.getEffectList();
        if (!ArrayUtil.isEmpty(hveDataEffectList)) {
            for (HVEDataEffect hveDataEffect : hveDataEffectList) {
                getEffectData(hveDataEffect, clipsJsonData);
            }
        }

        List<HVEDataAsset> hveDataAssetList = hveDataLane.getAssetList();
        if (ArrayUtil.isEmpty(hveDataAssetList)) {
            return;
        }
        HashSet<String> assetSet = new HashSet<>();
        for (HVEDataAsset hveDataAsset : hveDataAssetList) {
            assetSet.add(hveDataAsset.getUri());
        }
        clipsJsonData.setMainLaneAssetSize(assetSet.size());
    }

    /**
     * Timeline duration used by the size estimates; it is 0 when no editor or timeline is bound,
     * so the estimate is based on zero length.
     */
    private long getVideoTime() {
        if (editor == null) {
            return 0;
        }

        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null) {
            return 0;
        }

        return hveTimeLine.getDuration();
    }

    /**
     * Fills the export record with material ids, resolution, frame rate, codec, export type and
     * aspect ratio, and posts a video export event. It also sets bitRate, so it must run before
     * kitAnalysis, which reads it.
     */
    private void hvAnalysis(Context context, TemplateAnalysis templateAnalysis, String scaleText) {
        exportJsonData.setExportMaterialList(handleMaterialList());
        // The resolution text puts height first, so a 1920x1080 property is written as
        // "1080x1920".
        exportJsonData.setExportResultion(hveVideoProperty.getHeight() + "x" + hveVideoProperty.getWidth());
        exportJsonData.setExportFPS(hveVideoProperty.getFrameRate() + "");
        exportJsonData.setExportEncode(hveVideoProperty.getEncodeType().toString());
        exportJsonData.setExportType(templateAnalysis.getTypeOm());
        if (TextUtils.equals(templateAnalysis.getTypeOm(), "2")) {
            exportJsonData.setExportTemplateID(templateAnalysis.getTemplateId());
            exportJsonData.setTemplateType(templateAnalysis.getType());
        }
        // An empty scale text, meaning the canvas had no ratio, is reported as the localized
        // "original proportion" string.
        exportJsonData.setExportAspecttatio(TextUtils.isEmpty(scaleText)
                ? context.getResources().getString(R.string.original_proportation) : scaleText);
        exportStartTime = System.currentTimeMillis();
        ExportVideoEvent exportVideoEvent = new ExportVideoEvent();
        // Estimated bit rate of width × height × 25 × 0.2. For 1920x1080 this gives 10,368,000.
        bitRate = (int) (hveVideoProperty.getWidth() * hveVideoProperty.getHeight() * 25 * 0.2);
        // The event reports the original frame rate for original-size exports and the chosen frame
        // rate otherwise.
        if (isOriginSize) {
            exportVideoEvent.postEvent(context, editor.getUuid(), toolTypeList, aspectRatio, String.valueOf(bitRate), String.valueOf(originFrame), String.valueOf(false), String.valueOf(fileSize));
        } else {
            exportVideoEvent.postEvent(context, editor.getUuid(), toolTypeList, aspectRatio, String.valueOf(bitRate), String.valueOf(frameRate), String.valueOf(false), String.valueOf(fileSize));
        }
    }

    /**
     * Creates a fresh export record and tool list. collectExportHaData then fills the list through
     * its listener. Clearing first keeps a repeated success from duplicating names, and a failure
     * leaves the list empty.
     */
    private void initToolList() {
        exportJsonData = new ExportJsonData();
        toolTypeList = new ArrayList<>();
        ExportHaDataCollectionUtils.collectExportHaData(editor, new OnExportHaDataCollectedListener() {
            @Override
            public void onSuccess(List<String> nameList) {
                toolTypeList.clear();
                toolTypeList.addAll(nameList);
            }

            @Override
            public void onFailure(String exceptionInfo) {

            }
        });
    }

    /**
     * Logs a cancelled export. Template name, type and id are added only for type "2". The
     * template source and segment are set only when present, where -1 means no segment.
     */
    private void interruptAnalysis(TemplateAnalysis templateAnalysis) {
        TemplateJsonData baseJsonData = new TemplateJsonData();
        if (TextUtils.equals(templateAnalysis.getTypeOm(), "2")) {
            baseJsonData.setTemplateName(templateAnalysis.getName());
            baseJsonData.setTemplateType(templateAnalysis.getType());
            baseJsonData.setTemplateID(templateAnalysis.getTemplateId());
            String templateFrom = TemplateDotManager.getTemplateFrom();
            int segment = TemplateDotManager.getSegment();
            if (!TextUtils.isEmpty(templateFrom)) {
                baseJsonData.setTemplateFrom(templateFrom);
            }
            if (segment != -1) {
                baseJsonData.setSegment(segment);
            }
        }
        TrackingManagementData.logEvent("500100003014", "export", baseJsonData);
        TrackingManagementData.logEvent("300800001000", "export", null);
        if (hianaExportJsonData != null) {
            AnalyticsLogExecutor.getInstance().exportVideoCancelOnEvent(hianaExportJsonData);
        }
    }

    /**
     * Reports whether a type-104 or type-102 asset was transformed. It checks rotation or
     * mirroring first, then the properties map, then any edit-ability value that differs from its
     * default.
     */
    private boolean isEditChanged(HVEDataAsset dataAsset) {
        if (dataAsset.getType() != 104 && dataAsset.getType() != 102) {
            return false;
        }
        if (dataAsset.getRotation() != 0 || dataAsset.isVerticalMirror() || dataAsset.isMirror()) {
            return true;
        }

        Map<String, String> propertiesMap = dataAsset.getPropertiesMap();
        // A properties map with exactly one entry and no value under the preview scale-rotation
        // key also counts as a change.
        if (!ArrayUtil.isEmpty(propertiesMap) && propertiesMap.size() == 1 &&
                StringUtil.isEmpty(propertiesMap.get("preview_asset_is_scale_rotation"))) {
            return true;
        }

        HVEDataEditAbility dataEditAbility = dataAsset.getEditAbility();
        if (dataEditAbility == null) {
            return false;
        }
        // The defaults compared against are a centred 0.5/0.5 position and a 1.0/1.0 size; any
        // crop (HVECut) counts as a change on its own.
        boolean isChangedA = dataEditAbility.getBasePosRation() != null && (!dataEditAbility.getBasePosRation().equals(new HVERelativeSize(0.5f, 0.5f)));
        boolean isChangedB = dataEditAbility.getBaseRation() != null && (!dataEditAbility.getBaseRation().equals(new HVERelativeSize(1.0f, 1.0f)));
        boolean isChangedC = dataEditAbility.getRelativePosition() != null && (!dataEditAbility.getRelativePosition().equals(new HVERelativeSize(0.5f, 0.5f)));
        boolean isChangedD = dataEditAbility.getRelativeSize() != null && (!dataEditAbility.getRelativeSize().equals(new HVERelativeSize(1.0f, 1.0f)));
        boolean isChangedE = dataAsset.getHVECut() != null;
        return (isChangedD || isChangedE || isChangedA || isChangedB || isChangedC);

    }

    /**
     * Checks whether the requested output equals the source. The source is normalised so the long
     * side is compared with width. For a 1080x1920 source at 30 fps, a 1920x1080 export at 30 fps
     * counts as unchanged.
     */
    private boolean isResolutionNoChanged() {
        if (isOriginSize) {
            return true;
        }
        int maxLength = Math.max(originWidth, originHeight);
        int minLength = Math.min(originWidth, originHeight);
        return width == maxLength && height == minLength
            && frameRate == originFrame;
    }

    private boolean isSingleVideoNoChanged() {
        return EditorInnerUtils.isSingleVideoNoChanged(editor.getTimeLine());
    }

    /**
     * Builds the record sent when export starts and keeps it for exportKitAnalysis. isZip is "0"
     * for H.264 and "1" for any other codec.
     */
    private void kitAnalysis(TemplateAnalysis templateAnalysis) {
        hianaExportJsonData = new HianaExportJsonData();
        hianaExportJsonData.baseJsonData = new TemplateJsonData();
        if (TextUtils.equals(templateAnalysis.getTypeOm(), "2")) {
            hianaExportJsonData.baseJsonData.setTemplateName(templateAnalysis.getName());
            hianaExportJsonData.baseJsonData.setTemplateType(templateAnalysis.getType());
            hianaExportJsonData.baseJsonData.setTemplateID(templateAnalysis.getTemplateId());
        }
        hianaExportJsonData.bitRate = String.valueOf(bitRate);
        hianaExportJsonData.resolution = hveVideoProperty.getHeight() + "x" + hveVideoProperty.getWidth();
        hianaExportJsonData.frameRate = String.valueOf(hveVideoProperty.getFrameRate());
        hianaExportJsonData.fileSize = String.valueOf(fileSize);
        hianaExportJsonData.isZip = HVEVideoProperty.EncodeType.ENCODE_H_264 == encodeType ? "0" : "1";
        hianaExportJsonData.materialList = handleMaterialList();
        AnalyticsLogExecutor.getInstance().exportVideoOnEvent(hianaExportJsonData);
    }

    /**
     * Runs on a background thread from getClipsData. It converts the timeline to a draft and
     * collects asset-lane and effect-lane flags into a new ClipsJsonData, which is attached to the
     * export record. If there is no record to hold the result, nothing is stored.
     */
    private void loadClipsData() {
        if (editor == null) {
            return;
        }

        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            return;
        }

        SmartLog.i(TAG, "start getClipsData!");
        ClipsJsonData clipsJsonData = new ClipsJsonData();
        HVEDataTimeline hveDataTimeline = timeline.convertToDraft();

        getAssetLaneData(hveDataTimeline, clipsJsonData);
        getEffectLaneData(hveDataTimeline, clipsJsonData);
        SmartLog.d(TAG, "getClipsData clipsJsonData is :" + clipsJsonData.toString() + "");

        if (exportJsonData == null) {
            SmartLog.i(TAG, "getClipsData exportJsonData is empty!");
            return;
        }

        exportJsonData.setClipsJson(clipsJsonData);
        SmartLog.i(TAG, "end getClipsData!");

    }

    /**
     * calculate the size
     *
     * @return the size of file
     */
    public long calculateSize() {
        // initVideoProperty does nothing once the property exists, so this estimate uses whatever
        // size, rate and codec the property already holds.
        initVideoProperty();
        fileSize = HVEUtil.getEstimatesExportVideoSize(hveVideoProperty, getVideoTime(), isH265);
        return fileSize;
    }

    /**
     * export video
     *
     * @param isOmExport is om export
     * @param context the context
     * @param coverImagePath the path of cover image
     * @param templateAnalysis the analysis of template info
     */
    public void exportVideo(boolean isOmExport, Context context, String coverImagePath, TemplateAnalysis templateAnalysis) {
        // The output goes in a VideoEditor folder under the public Pictures directory. The name
        // gets an "hdr_" part for HDR exports and a timestamp down to the second.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "VideoEditor"
                + File.separator + "petal_" + (isHighDynamicRange() ? "hdr_" : "") + TimeUtils.formatTimeByUS(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // An OM export creates a new export manager and, further down, sets that manager to repeat
        // mode.
        if (isOmExport) {
            initExportManager();
        }
        // The exporting flag is set before the null checks, so it stays true if one of them
        // returns early.
        isExporting = true;
        if (exportManager == null) {
            return;
        }
        if (editor == null) {
            return;
        }
        editor.setScene(exportScene);
        HVETimeLine one = editor.getTimeLine();
        if (one == null) {
            return;
        }
        initVideoProperty();
        String scaleText = "";
        // For original-size exports the source's long side becomes the width. A 1080x1920 source
        // is exported as 1920x1080 at the source frame rate.
        if (isOriginSize) {
            int maxLength = Math.max(originWidth, originHeight);
            int minLength = Math.min(originWidth, originHeight);
            hveVideoProperty.setWidth(maxLength);
            hveVideoProperty.setHeight(minLength);
            hveVideoProperty.setFrameRate(originFrame);
        } else {
            hveVideoProperty.setWidth(width);
            hveVideoProperty.setHeight(height);
            hveVideoProperty.setFrameRate(frameRate);
        }
        hveVideoProperty.setEncodeType(this.encodeType);
        hveVideoProperty.setEncodeColorMode(isHighDynamicRange());
        // Cover replacement is allowed for any export type other than 100, or for type 100 when
        // template upload is on.
        boolean isTemplateSelected = exportType != 100 || MediaApplication.isUploadTemplate();
        if (!StringUtil.isEmpty(coverImagePath) && !isHighDynamicRange() && isTemplateSelected) {
            isRemoveCover = true;
            // A history point is recorded before the cover is removed, so undoCover can restore it
            // when the export is interrupted.
            HistoryRecorder.getInstance(editor).add(11111, 11111);
            one.removeCoverImage();
            one.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
            hveVideoProperty.setExportCoverImagePath(coverImagePath);
        }
        SmartLog.d(TAG, "Export result is : isHDR = " + isHighDynamicRange() + "\t" + "isH265 = " + isH265);
        HVERational hvrRational = editor.getCanvasRational();
        if (hvrRational != null) {
            scaleText = hvrRational.getScaleText();
            SmartLog.d(TAG, "scaleText:" + scaleText);
        }

        // This is read after any cover removal above. The removal sets the cover type to DEFAULT,
        // so it does not by itself count as a changed cover.
        boolean isCoverChanged = one.getCoverType() != HVETimeLine.HVECoverType.NO_COVER
            && one.getCoverType() != HVETimeLine.HVECoverType.DEFAULT;
        long maxAcceptableInaccurateUs = InfoStateUtil.getInstance().getSingleMuxerRange();
        // Direct copy is allowed only for a positive range up to 1,500,000. A range of 1,000,000
        // qualifies, while 0 or 2,000,000 forces the render path.
        boolean isUseMediaClip = maxAcceptableInaccurateUs > 0
                && maxAcceptableInaccurateUs <= 1500000L;
        boolean isSingleVideoDirectExport = isUseMediaClip
                && isResolutionNoChanged() && isSingleVideoNoChanged();

        SmartLog.i(TAG, "Export result is : isCoverChanged = " + isCoverChanged
            + "; isResolutionNoChanged = " + isResolutionNoChanged()
                + "; isSingleVideoNoChanged = " + isSingleVideoNoChanged()
                + "; isUseMediaClip = " + isUseMediaClip);

        // A direct copy also needs an unchanged size and frame rate, an unchanged single video, no
        // HDR and no custom cover; anything else is rendered.
        boolean isClipDataExport = isSingleVideoDirectExport
                && !isHighDynamicRange() && !isCoverChanged;
        exportStartTime = System.currentTimeMillis();
        if (isClipDataExport) {
            exportSingleVideoData(editor, hveVideoProperty, filePath, maxAcceptableInaccurateUs);
        } else {
            exportManager.setRepeat(isOmExport);
            exportManager.exportVideo(editor, ExportViewModel.this, hveVideoProperty, filePath);
        }

        // The analytics run after the export has started, so hvAnalysis resets exportStartTime.
        // kitAnalysis must follow hvAnalysis because it reads the bitRate that hvAnalysis
        // computes.
        hvAnalysis(context, templateAnalysis, scaleText);
        kitAnalysis(templateAnalysis);
    }

    /**
     * init the origin info
     *
     * @param exportViewModel the view model
     */
    public void initOriginInfo(VerificationViewModel exportViewModel) {
        // Copies the source metadata measured by the verification model and stamps it onto the
        // shared property. The property is created here if needed.
        originWidth = exportViewModel.getOriginWidth();
        originHeight = exportViewModel.getOriginHeight();
        originFrame = exportViewModel.getOriginFrameRate();
        originBitRate = exportViewModel.getOriginBitRate();

        initVideoProperty();

        hveVideoProperty.setOriginWidth(originWidth);
        hveVideoProperty.setOriginHeight(originHeight);
        hveVideoProperty.setOriginFrameRate(originFrame);
        hveVideoProperty.setOriginBitRate(originBitRate);
    }

    /**
     * init the video property
     */
    public void initVideoProperty() {
        // Creates the property only once; after that, size and rate changes must go through its
        // setters, as the calculateSize overloads do.
        if (hveVideoProperty != null) {
            return;
        }

        if (isOriginSize) {
            int maxLength = Math.max(originWidth, originHeight);
            int minLength = Math.min(originWidth, originHeight);
            hveVideoProperty = new HVEVideoProperty(maxLength, minLength, originFrame, encodeType);
        } else {
            hveVideoProperty = new HVEVideoProperty(width, height, frameRate, encodeType);
        }
    }

    /**
     * interrupt video export
     *
     * @param templateAnalysis the template analysis
     */
    public void interruptVideoExport(TemplateAnalysis templateAnalysis) {
        // Stopping proceeds in order: the flag is cleared, the removed cover is restored, the
        // cancel is logged, and then both the SDK export and any direct copy are stopped.
        isExporting = false;
        undoCover();
        interruptAnalysis(templateAnalysis);
        if (exportManager != null) {
            exportManager.interruptVideoExport();
        }
        if (mediaClip != null) {
            mediaClip.stop();
        }
        failedProgress = 0;
    }

    /**
     * on compile failed
     *
     * @param error the error code
     * @param errorMessage the error message
     */
    @Override
    public void onCompileFailed(int error, String errorMessage) {
        // A failure clears the exporting flag, sends both failure analytics, posts a failed result
        // with the error code and resets the fallback offset.
        SmartLog.d(TAG, "onCompileFailed " + errorMessage);
        isExporting = false;
        exportOMAnalysis(false);
        exportKitAnalysis(false);
        exportComplete.postValue(new ExportResult(false, error));
        failedProgress = 0;
    }

    /**
     * on compile finished
     *
     * @param filePath the path of export file
     * @param uri the uri
     */
    @Override
    public void onCompileFinished(String filePath, Uri uri) {
        // A success clears the exporting flag, sends both completion analytics and posts the Uri
        // and path. postValue allows the call from a worker thread.
        SmartLog.d(TAG, "onCompileFinished : path " + filePath + ",uri " + uri);
        isExporting = false;
        exportOMAnalysis(true);
        exportKitAnalysis(true);
        exportComplete.postValue(new ExportResult(uri, filePath, true));
        failedProgress = 0;
    }

    @Override
    public void onCompileProgress(long currentTime, long duration) {
        // A zero duration would divide by zero below, so that update is skipped.
        if(duration==0){
            SmartLog.i(TAG, "duration 0");
            return;
        }

        // Maps this pass onto the range left after failedProgress. With an offset of 40, 500 of
        // 1000 gives 40 + 500 × 60 / 1000 = 70; any value at or above 100 is capped and ends the
        // exporting state.
        int progress = failedProgress + (int) (currentTime * (100 - failedProgress) / duration);
        if (progress >= 100) {
            progress = 100;
            isExporting = false;
        }
        exportProgress.postValue(progress);
    }

    /**
     * set edit uuid
     *
     * @param uuid the uuid of editor
     */
    public void setEditUuid(String uuid) {
        // The editor must be bound first, because the manager, the tool list and the background
        // clip scan all read it. initToolList creates exportJsonData before getClipsData is
        // submitted, so the scan finds a record to fill.
        editor = HuaweiVideoEditor.getInstance(uuid);
        initExportManager();
        initToolList();
        getClipsData();
    }

    /**
     * set export scene
     *
     * @param exportScene the scene of export
     */
    public void setExportScene(String exportScene) {
        // Resets the scene to "Clip" first, so an empty or unknown code never keeps an earlier
        // template scene.
        this.exportScene = "Clip";
        if (TextUtils.isEmpty(exportScene)) {
            return;
        }
        if ("2".equals(exportScene)) {
            this.exportScene = "Template";
        } else if ("3".equals(exportScene)) {
            this.exportScene = "TemplateRecommend";
        }
    }

    /**
     * set video max bpp
     *
     * @param bpp the value of bpp
     */
    public void setVideoMaxBpp(float bpp) {
        // Negative values are ignored and leave the current maximum bpp unchanged.
        if (bpp < 0.0f) {
            return;
        }

        initVideoProperty();

        hveVideoProperty.setMaxBpp(bpp);
    }

    /**
     * undo the cover
     */
    public void undoCover() {
        // Undoes only the history point that exportVideo recorded, and only once, because the flag
        // is cleared afterwards.
        if (editor != null && isRemoveCover) {
            HistoryRecorder.getInstance(editor).undo();
            isRemoveCover = false;
        }
    }

    /**
     * Stores the chosen size, records it as the aspect ratio text such as "1920*1080", applies it
     * to the shared property and returns the new estimate.
     */
    public long calculateSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.aspectRatio = width + "*" + height;
        initVideoProperty();

        hveVideoProperty.setWidth(width);
        hveVideoProperty.setHeight(height);
        fileSize = HVEUtil.getEstimatesExportVideoSize(hveVideoProperty, getVideoTime(), isH265);
        return fileSize;
    }

    /**
     * Stores the chosen frame rate and applies it to the shared property before estimating.
     */
    public long calculateSize(int frameRate) {
        this.frameRate = frameRate;
        initVideoProperty();
        hveVideoProperty.setFrameRate(frameRate);
        fileSize = HVEUtil.getEstimatesExportVideoSize(hveVideoProperty, getVideoTime(), isH265);
        return fileSize;
    }

    /**
     * Switches the codec field between H.265 and H.264, then reapplies the original or chosen size
     * and rate before estimating. The new codec reaches the estimate through the isH265 flag.
     */
    public long calculateSize(boolean isH265) {
        this.isH265 = isH265;
        if (isH265) {
            encodeType = HVEVideoProperty.EncodeType.ENCODE_H_265;
        } else {
            encodeType = HVEVideoProperty.EncodeType.ENCODE_H_264;
        }

        initVideoProperty();
        if (isOriginSize) {
            hveVideoProperty.setWidth(originWidth);
            hveVideoProperty.setHeight(originHeight);
            hveVideoProperty.setFrameRate(originFrame);
        } else {
            hveVideoProperty.setWidth(width);
            hveVideoProperty.setHeight(height);
            hveVideoProperty.setFrameRate(frameRate);
        }
        fileSize = HVEUtil.getEstimatesExportVideoSize(hveVideoProperty, getVideoTime(), isH265);
        return fileSize;
    }

    /**
     * When original size is chosen, the passed size and rate are applied; otherwise the stored
     * width, height and frame rate are used and the arguments are ignored.
     */
    public long calculateSize(int width, int height, int frameRate, boolean isOriginSize) {
        this.isOriginSize = isOriginSize;
        initVideoProperty();
        if (isOriginSize) {
            hveVideoProperty.setWidth(width);
            hveVideoProperty.setHeight(height);
            hveVideoProperty.setFrameRate(frameRate);
        } else {
            hveVideoProperty.setWidth(this.width);
            hveVideoProperty.setHeight(this.height);
            hveVideoProperty.setFrameRate(this.frameRate);
        }
        fileSize = HVEUtil.getEstimatesExportVideoSize(hveVideoProperty, getVideoTime(), isH265);
        return fileSize;
    }

    /**
     * Static entry used by the background task in getClipsData to run loadClipsData on the given
     * instance.
     */
    public static void runClipsData(ExportViewModel viewModel) {
        viewModel.loadClipsData();
    }

    private void getClipsData() {
        ThreadPoolUtil.backgroundSubmit(() -> ExportViewModel.runClipsData(this));
    }

    /**
     * get Export Complete LiveData
     *
     * @return export complete LiveData
     */
    public MutableLiveData<ExportResult> getExportComplete() {
        return exportComplete;
    }

    /**
     * get Export Progress LiveData
     *
     * @return export progress LiveData
     */
    public MutableLiveData<Integer> getExportProgress() {
        return exportProgress;
    }

    /**
     * get Export Type
     *
     * @return The status of verify page export type
     */
    public int getExportType () { return exportType; }

    /**
     * handle the material list of project
     *
     * @return the id of material list
     */
    public String handleMaterialList() {
        // Lists the resource ids used by a data project built from the editor and joins them into
        // one string; an editor must be bound before this is called.
        return PetalLogUtils.listToString(HVEUtil.getDataProjectResourceId(editor.createDataProject()));
    }

    /**
     * init Export manager
     */
    public void initExportManager() {
        // Each call replaces the previous manager, so an export already running on the old
        // instance is no longer reachable through this field.
        exportManager = new HVEExportManager();
    }

    /**
     * is exporting
     *
     * @return the status of exporting
     */
    public boolean isExporting() {
        return isExporting;
    }

    /**
     * is HDR
     *
     * @return the status of HDR
     */
    public boolean isHighDynamicRange() {
        return isHighDynamicRange;
    }

    /**
     * set Aspect Ratio
     *
     * @param aspectRatio the ratio of aspect
     */
    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * set Export Type
     *
     * @param exportType The status of verify page export type
     */
    public void setExportType (int exportType) { this.exportType = exportType; }

    /**
     * This flag changes the output file name, the analytics event ids and the colour mode. It also
     * rules out cover replacement and the direct-copy path.
     */
    public void setHighDynamicRange(boolean highDynamicRange) {
        isHighDynamicRange = highDynamicRange;
    }
}
