/*
 * Reads and writes the volume and mute state of timeline assets for the volume panel. Both volume
 * setters record a history entry before changing the asset and replay the asset's time span only
 * when it has no key frames. Mute works at two levels: a per-asset flag on video assets and a mute
 * on the main video lane. setLanMuteState and setVolumeMuteState derive the lane mute from the
 * assets of the first video lane. Getters return 0, false or an empty string for a null or
 * mismatched asset instead of throwing.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.volume;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Responsible for adjusting the audio volume.
 */
public class VolumeViewModel extends MenuBaseViewModel {
    private static final String TAG = "VolumeViewModel";

    /**
     * Adjusts the volume of an audio asset.
     * The timeline is replayed only when the asset has no key frames.
     *
     * @param selectedAsset Currently selected asset.
     * @param volume        Volume value.
     */
    public void adjustAudioVolume(HVEAsset selectedAsset, float volume) {
        // Null and non-audio assets are ignored silently, since instanceof is false for null.
        if (!(selectedAsset instanceof HVEAudioAsset)) {
            return;
        }
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            SmartLog.e(TAG, "adjustAudioVolume:editor is null");
            return;
        }
        // A history entry is recorded before the volume changes, even when the new value equals
        // the old one.
        HistoryRecorder.getInstance(editor).add(4, HistoryActionType.CHANGE_VOL);
        HVEAudioAsset audioAsset = (HVEAudioAsset) selectedAsset;
        audioAsset.setVolume(volume);
        List<Long> allKeyFrameTimestamp = audioAsset.getAllKeyFrameTimestamp();
        // A null or empty key-frame list counts as none, and only then is the asset's span from
        // start to end replayed.
        if (allKeyFrameTimestamp == null || allKeyFrameTimestamp.size() == 0) {
            editor.playCheckTimeLine(audioAsset.getStartTime(), audioAsset.getEndTime());
        }
    }

    /**
     * Adjust the volume of material.
     * <p>
     * Adjust the volume of material.
     *
     * @param selectedAsset 当前选中素材
     * @param volume        volume
     * @return Whether the volume value is successfully set.
     */
    public boolean adjustVideoVolume(HVEAsset selectedAsset, float volume) {
        // Returns false, with no history entry recorded, when there is no editor or the asset is
        // not a video; the panel shows a toast in that case.
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            SmartLog.i(TAG, "editor is null");
            return false;
        }
        if (!(selectedAsset instanceof HVEVideoAsset)) {
            SmartLog.i(TAG, "selectedAsset is empty or selectedAsset is not a video");
            return false;
        }

        HistoryRecorder.getInstance(editor).add(5, HistoryActionType.CHANGE_VOL);
        HVEVideoAsset videoAsset = (HVEVideoAsset) selectedAsset;
        videoAsset.setVolume(volume);
        List<Long> allKeyFrameTimestamp = videoAsset.getAllKeyFrameTimestamp();
        if (allKeyFrameTimestamp == null || allKeyFrameTimestamp.size() == 0) {
            editor.playCheckTimeLine(selectedAsset.getStartTime(), selectedAsset.getEndTime());
        }
        return true;
    }

    /**
     * Checks the asset type enum rather than instanceof before casting to HVEAudioAsset.
     */
    public float getAudioVolume(HVEAsset asset) {
        if (asset == null) {
            return 0;
        }
        if (asset.getType() != HVEAsset.HVEAssetType.AUDIO) {
            return 0;
        }
        return ((HVEAudioAsset) asset).getVolume();
    }

    public HVEVideoLane getMainLane() {
        HVETimeLine hveTimeLine = getTimeLine();
        if (hveTimeLine == null) {
            return null;
        }
        // The main lane is taken as video lane index 0 of the current timeline; it is null when
        // there is no timeline.
        return hveTimeLine.getVideoLane(0);
    }

    public boolean getMuteState(HVEAsset selectedAsset) {
        if (!(selectedAsset instanceof HVEVideoAsset)) {
            SmartLog.w(TAG, "getMuteState:selectedAsset is null or incorrect type");
            return false;
        }
        return ((HVEVideoAsset) selectedAsset).getMuteState();
    }

    /**
     * The panel passes this UUID to the track view to refresh the edited asset; it is an empty
     * string for null.
     */
    public String getUUid(HVEAsset selectedVideoAsset) {
        if (selectedVideoAsset == null) {
            SmartLog.w(TAG, "getUUid:selectedAsset is null");
            return "";
        }
        return selectedVideoAsset.getUuid();
    }

    /**
     * Requires both the VIDEO type and an HVEVideoAsset instance before casting; otherwise the
     * volume is 0.
     */
    public float getVideoVolume(HVEAsset asset) {
        float volume = 0;
        if (asset == null) {
            return volume;
        }
        if (asset.getType() != HVEAsset.HVEAssetType.VIDEO) {
            return volume;
        }
        if (!(asset instanceof HVEVideoAsset)) {
            return volume;
        }
        return ((HVEVideoAsset) asset).getVolume();
    }

    /**
     * Runs the same scan as setLanMuteState but changes nothing. Returns true when every video
     * asset is flagged mute, including when there are none, and false when the lane or its list is
     * missing.
     */
    public boolean lanMuteState(Activity activity) {
        HVELane hveVideoLane = UIHWEditorManager.getInstance().getFirstVideoLane(activity);
        if (hveVideoLane == null) {
            SmartLog.e(TAG, "setLanMuteState:hveVideoLane is null");
            return false;
        }
        List<HVEAsset> assets = hveVideoLane.getAssets();
        if (assets == null) {
            SmartLog.e(TAG, "setLanMuteState:assets is null");
            return false;
        }
        boolean mute = true;
        Map<Integer, Boolean> assetsMap = new HashMap<>();
        for (int i = 0; i < assets.size(); i++) {
            HVEAsset asset = assets.get(i);
            if (asset == null || !(asset instanceof HVEVideoAsset)) {
                continue;
            }
            boolean tmpMute = ((HVEVideoAsset) asset).getMuteState();
            assetsMap.put(i, tmpMute);
            if (!tmpMute) {
                mute = false;
            }
        }
        return mute;
    }

    /**
     * Set the HVEVideoLane mute state and the HVEVideoAsset mute state.
     * Set the mute state of the HVEVideoLane.
     *
     * @param activity
     */
    public void setLanMuteState(Activity activity) {
        // The lane is muted only when every video asset on the first lane is flagged mute; a lane
        // without video assets counts as muted.
        HVELane hveVideoLane = UIHWEditorManager.getInstance().getFirstVideoLane(activity);
        if (hveVideoLane == null) {
            SmartLog.e(TAG, "setLanMuteState:hveVideoLane is null");
            return;
        }
        List<HVEAsset> assets = hveVideoLane.getAssets();
        if (assets == null) {
            SmartLog.e(TAG, "setLanMuteState:assets is null");
            return;
        }
        boolean mute = true;
        Map<Integer, Boolean> assetsMap = new HashMap<>();
        for (int i = 0; i < assets.size(); i++) {
            HVEAsset asset = assets.get(i);
            if (asset == null || !(asset instanceof HVEVideoAsset)) {
                continue;
            }
            boolean tmpMute = ((HVEVideoAsset) asset).getMuteState();
            assetsMap.put(i, tmpMute);
            if (!tmpMute) {
                mute = false;
            }
        }
        // The lane is fetched through the timeline as index 0, while the assets above came from
        // the UI manager's first video lane.
        HVEVideoLane mainVideoLane = getMainLane();
        if (mainVideoLane != null) {
            mainVideoLane.setMute(mute);
        }
        // Each video asset's flag is written back to the value read before setMute was called on
        // the lane.
        for (int i = 0; i < assets.size(); i++) {
            HVEAsset asset = assets.get(i);
            if (asset == null || !(asset instanceof HVEVideoAsset)) {
                continue;
            }
            boolean recoverMute = assetsMap.get(i);
            ((HVEVideoAsset) asset).setMuteState(recoverMute);
        }
    }

    /**
     * A missing key-frame holder counts as having no key frames.
     */
    private boolean hasKeyFrame(HVEVideoAsset videoAsset) {
        KeyFrameHolder keyFrameHolder = videoAsset.getKeyFrameHolder();
        if (keyFrameHolder == null) {
            SmartLog.e(TAG, "hasKeyFrame: keyFrameHolder is null");
            return false;
        }
        return !keyFrameHolder.getAllKeyFrame().isEmpty();
    }

    public void setMuteState(HVEAsset selectedAsset, boolean mute) {
        if (!(selectedAsset instanceof HVEVideoAsset)) {
            SmartLog.w(TAG, "setMuteState:selectedAsset is null or incorrect type");
            return;
        }
        //Mute verification (mute and unmute operation).
        HVEVideoAsset videoAsset = (HVEVideoAsset) selectedAsset;
        // Assets with key frames keep their mute flag unchanged; null and non-video assets were
        // already ignored above.
        if (!hasKeyFrame(videoAsset)) {
            videoAsset.setMuteState(mute);
        }
    }

    /**
     * Returns an empty string when nothing is selected.
     */
    public String getOldUUid(HVEAsset selectedAsset) {
        if (selectedAsset != null) {
            return selectedAsset.getUuid();
        } else {
            return "";
        }
    }

    /**
     * Mutes the main video lane when no video asset on it has a volume above zero,
     * unless a video asset with key frames is met first.
     */
    public void setVolumeMuteState(Activity activity) {
        HVELane hveVideoLane = UIHWEditorManager.getInstance().getFirstVideoLane(activity);
        if (hveVideoLane == null) {
            SmartLog.e(TAG, "setVolumeMuteState:hveVideoLane is null");
            return;
        }
        List<HVEAsset> assets = hveVideoLane.getAssets();
        if (assets == null) {
            SmartLog.e(TAG, "setVolumeMuteState:assets is null");
            return;
        }
        float oldVolume = 0.0f;
        HVEVideoLane mainVideoLane = getMainLane();
        // Video assets are scanned in order: the first one with key frames ends the method with no
        // change, and the first with volume above zero stops the scan.
        for (int i = 0; i < assets.size(); i++) {
            HVEAsset asset = assets.get(i);
            if (asset == null || !(asset instanceof HVEVideoAsset)) {
                continue;
            }

            HVEVideoAsset videoAsset = (HVEVideoAsset)asset;
            oldVolume = videoAsset.getVolume();
            if (hasKeyFrame(videoAsset)) {
                return;
            }

            if (oldVolume > 0.0f) {
                break;
            }
        }

        // oldVolume is now the volume of the last video asset read, or 0 if there was none. E.g.
        // volumes 0 then 0 mute the lane, while 0 then 0.5 break at 0.5 and leave it as is. This
        // step can only turn mute on.
        if (oldVolume == 0.0f && mainVideoLane != null) {
            mainVideoLane.setMute(true);
        }
    }

    public VolumeViewModel(@NonNull Application application, int height) {
        super(application, height);
    }
}
