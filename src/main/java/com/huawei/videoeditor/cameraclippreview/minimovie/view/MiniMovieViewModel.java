/*
 * View model that holds the HuaweiVideoEditor for the mini-movie preview and the
 * ClipReviewPageParameters that steer it. initEditor creates the editor and loads it from a
 * template project. The fade, audio-lane and wave-length helpers then read its timeline, returning
 * early or yielding null or 0 when the editor, timeline or first audio lane is missing.
 * addFadeInOutEffect applies the audio and video fade-outs only when the parameters report advance
 * end, so parameters must be set before it is called. The remaining methods post analytics events
 * and forward operation codes to tracking.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.view;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10003;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10013;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.ui.common.viewmodel.DraftProjectLoader;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.ClipReviewPageParameters;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.MaterialInfo;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.List;
import java.util.Objects;

public class MiniMovieViewModel extends AndroidViewModel {
    private static final String TAG = "MiniMovieViewModel";

    /**
     * Null until initEditor or setHuaweiVideoEditor runs; every timeline helper checks it before
     * use.
     */
    private HuaweiVideoEditor mHuaweiVideoEditor;

    /**
     * Starts as a freshly built parameters object, so getParameters and addFadeInOutEffect work
     * before setParameters is called.
     */
    private ClipReviewPageParameters mParameters = new ClipReviewPageParameters.Builder().build();

    public MiniMovieViewModel(@NonNull Application application) {
        super(application);
    }

    public HVEAudioAsset addAudio(HVETimeLine hveTimeLine, HVEAudioLane hveAudioLane, String url,
        long startTime, long endTime) {

        // A missing timeline, a missing lane or an empty URL gives null; the timeline is only
        // checked here and is not used further.
        if (hveTimeLine == null || hveAudioLane == null || StringUtil.isEmpty(url)) {
            SmartLog.e(TAG, "[addAudio] input parameters has null");
            return null;
        }

        // A null result from appending is logged and passed back as null; a successful asset is
        // tagged as music before it is returned.
        HVEAudioAsset hveAudioAsset = hveAudioLane.appendAudioAsset(url, startTime, endTime);
        if (hveAudioAsset == null) {
            SmartLog.e(TAG, "[addAudio] replace music failed");
            return null;
        } else {
            hveAudioAsset.setAudioType(HVEAudioAsset.AUDIO_TYPE_MUSIC);
        }
        return hveAudioAsset;
    }

    /**
     * 配乐结束添加淡出效果
     */
    public void addAudioFadeOut() {
        if (mHuaweiVideoEditor == null) {
            return;
        }

        HVETimeLine hveTimeLine = mHuaweiVideoEditor.getTimeLine();

        if (hveTimeLine == null) {
            SmartLog.i(TAG, "[addAudioFadeOut] hveTimeLine is null");
            return;
        }

        // Only the first audio lane (index 0) is used, the same lane that getHVEAudioLane returns.
        HVELane hveAudioLane = hveTimeLine.getAudioLane(0);
        if (hveAudioLane == null) {
            SmartLog.i(TAG, "[addAudioFadeOut] hveAudioLane is null");
            return;
        }

        List<HVEAsset> hveAssetList = hveAudioLane.getAssets();

        if (hveAssetList == null || hveAssetList.isEmpty()) {
            SmartLog.i(TAG, "[addAudioFadeOut] hveAssetList is null");
            return;
        }

        // Index of the last asset on the lane; only that clip is changed, and only if it is an
        // audio asset.
        int audioAssets = hveAssetList.size() - 1;
        if (hveAudioLane.getAssetByIndex(audioAssets) instanceof HVEAudioAsset) {

            HVEAudioAsset audioAsset = (HVEAudioAsset) hveAudioLane.getAssetByIndex(audioAssets);
            // The clip's end is set to the timeline's end time, so the music ends together with
            // the timeline; its fade effect is then set with the arguments 0 and 1000.
            audioAsset.setEndTime(hveTimeLine.getEndTime());
            audioAsset.setFadeEffect(0, 1000);
        }
    }

    public void addFadeInOutEffect() {
        // Both fades are skipped unless isAdvanceEnd is true.
        if (mParameters.isAdvanceEnd()) {
            SmartLog.i(TAG, "[addFadeInOutEffect] set fade out in");
            addAudioFadeOut();
            addVideoFadeOut();
        }
    }

    /**
     * 视频结束添加淡出效果
     */
    public void addVideoFadeOut() {
        if (mHuaweiVideoEditor == null) {
            return;
        }

        HVETimeLine hveTimeLine = mHuaweiVideoEditor.getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.i(TAG, "[addVideoFadeOut] hveTimeLine is null");
            return;
        }

        // Each call appends another effect lane; the effect starts 1000 before the timeline end
        // and lasts 1000, so an end time of 30000 gives the span 29000 to 30000.
        hveTimeLine.appendEffectLane().appendEffect(
            new HVEEffect.Options("", "", MaterialsConstant.GALLERY_PATH + "/effect_fading_black"),
            hveTimeLine.getEndTime() - 1000L, 1000L);
    }

    public HVEAudioLane getHVEAudioLane() {
        // The lookup goes through getHuaweiVideoEditor and yields null when either the editor or
        // its timeline is missing.
        HuaweiVideoEditor huaweiVideoEditor = getHuaweiVideoEditor();
        if (huaweiVideoEditor == null) {
            return null;
        }

        HVETimeLine hveTimeLine = huaweiVideoEditor.getTimeLine();
        if (hveTimeLine == null) {
            return null;
        }
        return hveTimeLine.getAudioLane(0);
    }

    /**
     * For audioType 1 it returns the origin length of the first asset only; any other type sums
     * getDuration over the audio assets and skips the rest, so clips of 4000 and 6000 give 10000.
     * A missing or empty lane gives 0.
     */
    public long getWaveTotalTime(int audioType) {
        HVELane hveAudioLane = getHVEAudioLane();
        if (hveAudioLane == null) {
            return 0L;
        }

        List<HVEAsset> audioAssets = hveAudioLane.getAssets();
        if (audioAssets != null && audioAssets.size() > 0) {
            if (audioType == 1) {
                return audioAssets.get(0).getOriginLength() ;
            }
            long audioTotalTime = 0L;
            for (HVEAsset audioAsset : audioAssets) {
                if (!(audioAsset instanceof HVEAudioAsset)) {
                    continue;
                }
                audioTotalTime += audioAsset.getDuration();
            }
            return audioTotalTime;
        }
        return 0L;
    }

    public HuaweiVideoEditor initEditor(TemplateResource templateResource) {

        // Steps run in this order: create the editor from the template project, initialise its
        // environment, load the draft into it, then set the landscape angle.
        mHuaweiVideoEditor =
            HuaweiVideoEditor.create(HVEEditorLibraryApplication.getContext(), templateResource.getProject());
        mHuaweiVideoEditor.initEnvironment();
        new DraftProjectLoader().loadProjectByEditor(mHuaweiVideoEditor, templateResource.getProject());
        // For a non-negative rotation the angle stays in 0 to 359, e.g. rotation 0 gives 270 and
        // rotation 90 gives (270 + 90) % 360 = 0.
        mHuaweiVideoEditor.setLandScapeAngle((270 + mParameters.getRotation()) % 360);

        return mHuaweiVideoEditor;
    }

    /**
     * 上报配乐事件打点，仅在网络连接时上报
     */
    public void omDotting(int typeName, String musicPath, long startTime, long duration, String templateId,
        String errorMsg, boolean isSuccess) {
        HianalyticsEvent10013 hianalyticsEvent10013 = new HianalyticsEvent10013();
        hianalyticsEvent10013.setTypeName(typeName);
        hianalyticsEvent10013.setCutTrimIn(startTime);
        // The duration argument is what is stored as the trim-out value.
        hianalyticsEvent10013.setCutTrimOut(duration);
        hianalyticsEvent10013.setMusicUri(musicPath);
        hianalyticsEvent10013.setTemplateId(templateId);
        hianalyticsEvent10013.setMsgInfo(errorMsg);
        hianalyticsEvent10013.setSuccess(isSuccess);
        // The event is always built, but it is posted only when NetworkUtil reports a connection;
        // offline calls drop it.
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        HianalyticsLogProvider.getInstance().postEvent(hianalyticsEvent10013);
    }

    /**
     * 运营打点
     *
     * @param operationName 操作名称
     */
    public void operationDotting(String operationName) {
        // Objects.requireNonNull throws NullPointerException for a null name; a code outside the
        // listed cases reaches default and logs nothing.
        switch (Objects.requireNonNull(operationName)) {
            case "200600000100":

                TrackingManagementData.logEvent(operationName, "click_music", null);
                break;
            case "200600000200":

                TrackingManagementData.logEvent(operationName, "music_replace", null);
                break;
            case "200600000300":

                TrackingManagementData.logEvent(operationName, "music_replace_delete", null);
                break;
            case "200600000400":

                TrackingManagementData.logEvent(operationName, "wave_scroll_left", null);
                break;
            case "200600000500":

                TrackingManagementData.logEvent(operationName, "wave_scroll_right", null);
                break;
            case "200600000600":

                TrackingManagementData.logEvent(operationName, "MINI_MOVIE_RESTART", null);
                break;
            case "200600000700":

                TrackingManagementData.logEvent(operationName, "ADVANCE_SYNTHESIS", null);
                break;
            default:
                break;
        }
    }

    public HuaweiVideoEditor getHuaweiVideoEditor() {
        return mHuaweiVideoEditor;
    }

    public void setHuaweiVideoEditor(HuaweiVideoEditor huaweiVideoEditor) {
        mHuaweiVideoEditor = huaweiVideoEditor;
    }

    public ClipReviewPageParameters getParameters() {
        return mParameters;
    }

    public void setParameters(ClipReviewPageParameters parameters) {
        this.mParameters = parameters;
    }

    public void tracingPoint(MaterialInfo materialInfo) {
        // Only the material's path is passed on; a null materialInfo fails here with an exception.
        HianalyticsEvent10003.create(materialInfo.getPath());
    }

}
