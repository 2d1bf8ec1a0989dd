/*
 * Backs a beat-marking menu for the selected audio asset. It keeps an AudioTrackData copy of the
 * asset's footprint list and posts it through LiveData after every change. initTrackData must run
 * first: it binds the editor, the audio asset and the track data, which several other methods use
 * without a null check. Manual points go at the playhead stored by updateCurrentTime.
 * changeFootType switches between manual, weak and strong modes; the last two run asynchronous
 * detection that reports progress and outcome through DetectCallBack, and each editing action
 * pushes a history entry before it changes the asset.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.dot;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.engine.ai.AudioBeatEngine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.track.data.AudioTrackData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

public class FootPrintViewModel extends MenuBaseViewModel {
    private static final String TAG = "FootPrintViewModel";

    /**
     * Timeline-drawing copy of the asset's footprints. It is created in initTrackData and kept in
     * step with the asset by refreshFootPrints.
     */
    private AudioTrackData audioTrackData;

    private HuaweiVideoEditor editor;

    /**
     * Last playhead position on the editor timeline, set by updateCurrentTime. It stays -1 until
     * that method is called, and addFootPrint computes its point from whatever value is stored
     * here.
     */
    private long mCurrentTime = -1;

    private HVEAudioAsset audioAsset;

    /**
     * Current marking mode. changeFootType sets it, and initTrackData restores it from the asset's
     * selection flags.
     */
    private FootType footType = FootType.NORMAL;

    private MutableLiveData<AudioTrackData> liveAudioTrackData = new MutableLiveData<>();

    private boolean isAudioBeatStatus = false;

    /**
     * Receives detection start, end and error events; release sets it to null.
     */
    private DetectCallBack detectCallBack;

    /**
     * Makes start() fire only on the first progress report of a detection run. Both detection
     * methods reset it to true before calling footPrintInit.
     */
    private boolean isStart = true;

    /**
     * Listener for asynchronous beat detection; onError receives a string resource id for the
     * message to show.
     */
    public interface DetectCallBack {
        void start();

        void end();

        void onError(int textId);
    }

    /**
     * Type codes passed to autoFootPrintDetect to choose weak or strong beat detection.
     */
    private static final int WEAK_FOOTPRINT_TYPE = 0;

    private static final int STRONG_FOOTPRINT_TYPE = 1;

    public enum FootType {
        NORMAL, WEAK, STRONG
    }

    /**
     * Holds the value last posted by setFootPrintEnter; nothing in this class reads it.
     */
    private final MutableLiveData<Integer> footPrintEnter = new MutableLiveData<>();

    public MutableLiveData<FootType> liveFootType = new MutableLiveData<>();

    public FootPrintViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    /**
     * Copies the asset's current footprint list into audioTrackData and posts it. postValue lets
     * this run from detection callbacks as well as the main thread. Needs audioAsset and
     * audioTrackData from initTrackData.
     */
    private void refreshFootPrints() {
        audioTrackData.updateFootPrints(audioAsset.getFootPrintList());
        liveAudioTrackData.postValue(audioTrackData);
    }

    /**
     * Add nodes.
     */
    public void addFootPrint() {
        if (audioAsset == null) {
            SmartLog.e(TAG, "addFootPrint: audioAsset is null");
            return;
        }
        if (editor == null) {
            SmartLog.e(TAG, "addFootPrint: editor is null");
            return;
        }
        // The history entry is pushed before the asset changes, so it captures the state to go
        // back to.
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.ADD_AUDIO_POINT, true);
        // Turns the playhead into a position in the source audio: the offset into the clip, plus
        // the trimmed head divided by speed. Example: playhead 5000, clip start 2000, trimIn 1000,
        // speed 2 gives 3000 + 500 = 3500.
        float assetTime = mCurrentTime - audioAsset.getStartTime();
        float footPrint = assetTime + (float) audioAsset.getTrimIn() / audioAsset.getSpeed();
        audioAsset.addFootPrint(footPrint);
        TrackingManagementData.logEvent("300108260023", "AudioBeat_markBeats", null);
        refreshFootPrints();
    }

    /**
     * Add strong-beat nodes.
     */
    public void addStrongFootPrints() {
        if (audioAsset == null) {
            SmartLog.e(TAG, "addStrongFootPrints: audioAsset is null");
            return;
        }
        if (editor == null) {
            SmartLog.e(TAG, "addStrongFootPrints: editor is null");
            return;
        }
        // This support flag goes to footPrintInit together with the callback below.
        boolean checkIsSupport = SystemUtils.checkIsSupport("aiAudioBeat2");
        isStart = true;
        // Recorded before detection starts; if initialisation fails, onError below removes this
        // entry again.
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.ADD_STRONG_AUDIO_POINT, true);
        // Two asynchronous stages: footPrintInit prepares detection, and its onSuccess runs
        // strong-beat detection. The result is merged into the asset, detectCallBack.end is called
        // and the track is redrawn.
        audioAsset.footPrintInit(checkIsSupport, new HVEAIInitialCallback() {
            @Override
            public void onProgress(int progress) {
                if (isStart) {
                    detectCallBack.start();
                    isStart = false;
                }
            }

            @Override
            public void onSuccess() {
                // If detection itself fails, the history entry stays and only an error message is
                // reported.
                audioAsset.autoFootPrintDetect(STRONG_FOOTPRINT_TYPE,
                    new AudioBeatEngine.AudioDecodeCallback() {

                        @Override
                        public void onSuccess(List<Float> footPrints, int samplingRate, long samplingCount) {
                            TrackingManagementData.logEvent("300108260022", "AudioBeat_trackFinish", null);
                            audioAsset.addStrongFootPrint(footPrints);
                            if (detectCallBack != null) {
                                detectCallBack.end();
                            }
                            TrackingManagementData.logEvent("300108260025", "AudioBeat_StrongBeats", null);
                            refreshFootPrints();
                        }

                        @Override
                        public void onError(String error, String msg) {
                            if (detectCallBack != null) {
                                detectCallBack.onError(R.string.edit_item8_0_18);
                            }
                        }
                    });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Removes the history entry pushed above, since initialisation failed before the
                // asset changed.
                HistoryRecorder.getInstance(editor).remove();
                detectCallBack.onError(R.string.result_illegal);
            }
        });
    }

    /**
     * Add light-beat nodes.
     */
    public void addWeakFootPrints() {
        if (audioAsset == null) {
            SmartLog.e(TAG, "addWeakFootPrints: audioAsset is null");
            return;
        }
        if (editor == null) {
            SmartLog.e(TAG, "addWeakFootPrints: editor is null");
            return;
        }
        // Same two-stage flow as addStrongFootPrints, but it uses WEAK_FOOTPRINT_TYPE,
        // addWeakFootPrint and its own history and event types.
        boolean checkIsSupport = SystemUtils.checkIsSupport("aiAudioBeat2");
        isStart = true;
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.ADD_WEAK_AUDIO_POINT, true);
        audioAsset.footPrintInit(checkIsSupport, new HVEAIInitialCallback() {
            @Override
            public void onProgress(int progress) {
                if (isStart) {
                    detectCallBack.start();
                    isStart = false;
                }
            }

            @Override
            public void onSuccess() {
                audioAsset.autoFootPrintDetect(WEAK_FOOTPRINT_TYPE,
                    new AudioBeatEngine.AudioDecodeCallback() {

                        @Override
                        public void onSuccess(List<Float> footPrints, int samplingRate, long samplingCount) {
                            TrackingManagementData.logEvent("300108260022", "AudioBeat_trackFinish", null);
                            audioAsset.addWeakFootPrint(footPrints);
                            if (detectCallBack != null) {
                                detectCallBack.end();
                            }
                            TrackingManagementData.logEvent("300108260024", "AudioBeat_metronome", null);
                            refreshFootPrints();
                        }

                        @Override
                        public void onError(String error, String msg) {
                            if (detectCallBack != null) {
                                detectCallBack.onError(R.string.edit_item8_0_18);
                            }
                        }
                    });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Removes the entry pushed before initialisation, as in the strong-beat path.
                HistoryRecorder.getInstance(editor).remove();
                detectCallBack.onError(R.string.result_illegal);
            }
        });
    }

    /**
     * Switch nodes.
     *
     * @param footType Node type to switch to
     */
    public void changeFootType(FootType footType) {
        // WEAK and STRONG start asynchronous detection, so the refresh at the end shows the list
        // as it was before results arrive. The detection callback refreshes again when it
        // finishes. NORMAL works right away.
        this.footType = footType;
        switch (footType) {
            case WEAK:
                addWeakFootPrints();
                break;
            case STRONG:
                addStrongFootPrints();
                break;
            case NORMAL:
                resetNormalFootPrint();
                break;
            default:
                break;
        }
        // Posting the mode lets observers update the mode selection at once, before any detection
        // result.
        liveFootType.postValue(footType);
        refreshFootPrints();
    }

    /**
     * Clear all nodes.
     */
    public void clearAllFootPrint() {
        if (audioAsset == null) {
            SmartLog.e(TAG, "clearAllFootPrint: audioAsset is null");
            return;
        }
        if (editor == null) {
            SmartLog.e(TAG, "clearAllFootPrint: editor is null");
            return;
        }
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.DELETE_AUDIO_POINT, true);
        // Switching to NORMAL next sets the asset's list to its manual footprints, clears both
        // beat flags and refreshes the track.
        audioAsset.removeAllFootPrint();
        TrackingManagementData.logEvent("300108260026", "AudioBeat_ClearAll", null);
        changeFootType(FootType.NORMAL);
    }

    /**
     * Cancel a strong-beat node.
     */
    public void clearStrongFootPrint() {
        if (audioAsset == null) {
            SmartLog.e(TAG, "clearStrongFootPrint: audioAsset is null");
            return;
        }
        if (editor == null) {
            SmartLog.e(TAG, "clearStrongFootPrint: editor is null");
            return;
        }
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.DELETE_STRONG_AUDIO_POINT, true);
        // Only the history entry is added here. changeFootType(NORMAL) does the rest: it sets the
        // list to the manual footprints and clears both the strong and weak flags.
        changeFootType(FootType.NORMAL);
    }

    /**
     * Cancel the metronome.
     */
    public void clearWeakFootPrint() {
        if (audioAsset == null) {
            SmartLog.e(TAG, "clearWeakFootPrint: audioAsset is null");
            return;
        }
        if (editor == null) {
            SmartLog.e(TAG, "clearWeakFootPrint: editor is null");
            return;
        }
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.DELETE_WEAK_AUDIO_POINT, true);
        // Same as clearStrongFootPrint apart from the history action type.
        changeFootType(FootType.NORMAL);
    }

    /**
     * Delete a specified node.
     *
     * @param footPrint Node to be deleted
     */
    public void deleteFootPrint(Float footPrint) {
        if (audioAsset == null) {
            SmartLog.e(TAG, "deleteFootPrint: audioAsset is null");
            return;
        }
        if (editor == null) {
            SmartLog.e(TAG, "deleteFootPrint: editor is null");
            return;
        }
        // The entry is pushed even when the point turns out not to be on the track.
        HistoryRecorder.getInstance(editor).add(2, HistoryActionType.DELETE_AUDIO_POINT, true);
        // Deletes only a point drawn on the track. It is removed from the combined list and, in
        // WEAK or STRONG mode, from that mode's own list too, so a later rebuild from that list
        // does not bring it back.
        if (audioTrackData.footPrints.contains(footPrint)) {
            if (audioAsset.getFootPrintList().contains(footPrint)) {
                audioAsset.removeFootPrint(footPrint);
            }
            switch (footType) {
                case WEAK:
                    // The copy means the setter gets a new list rather than the asset's list
                    // changed in place. remove takes the Float as an Object, so it deletes by
                    // value, not by index.
                    List<Float> footprintLight = new ArrayList<>(audioAsset.getWeakFootPrintList());
                    if (footprintLight.contains(footPrint)) {
                        footprintLight.remove(footPrint);
                        audioAsset.setWeakFootPrintList(footprintLight);
                    }
                    break;
                case STRONG:
                    List<Float> footprintStrong = new ArrayList<>(audioAsset.getStrongFootPrintList());
                    if (footprintStrong.contains(footPrint)) {
                        footprintStrong.remove(footPrint);
                        audioAsset.setStrongFootPrintList(footprintStrong);
                    }
                    break;
                default:
                    break;
            }
            refreshFootPrints();
        } else {
            SmartLog.e(TAG, "deleteFootPrint is not contains! +" + "footPrint is : " + footPrint);
        }
    }

    /**
     * Destroying Resources
     */
    public void release() {
        // With detectCallBack set to null, detection results that arrive later skip the
        // null-checked end and onError calls.
        if (audioAsset != null) {
            audioAsset.unLoadInvisible();
        }
        detectCallBack = null;
    }

    /**
     * Restore default mode.
     */
    public void resetNormalFootPrint() {
        if (audioAsset == null) {
            return;
        }
        // NORMAL mode keeps only points placed by hand, so detected beats leave the active list.
        audioAsset.setFootPrintList(audioAsset.getManuallyFootPrints());
        audioAsset.setSelectedWeakFootprint(false);
        audioAsset.setSelectedStrongFootprint(false);
    }

    /**
     * Update the current time.
     *
     * @param currentTime Current time
     * @return TrackData
     */
    public AudioTrackData updateCurrentTime(long currentTime) {
        // Returns null when initTrackData has not bound an audio asset.
        if (audioTrackData == null) {
            return null;
        }
        mCurrentTime = currentTime;
        // The track draws in asset-relative time, so the clip's timeline start is subtracted.
        // Example: playhead 7000 on a clip starting at 2000 draws at 5000.
        audioTrackData.calculationDrawTime(currentTime - getStartTime());
        liveAudioTrackData.postValue(audioTrackData);
        return audioTrackData;
    }

    /**
     * Update the timeline scale.
     *
     * @param ratio Timeline scale
     */
    public void updateRatio(double ratio) {
        if (audioTrackData == null) {
            return;
        }
        // Changes the track's drawing scale and posts the track data so observers redraw at the
        // new ratio.
        audioTrackData.changeIntervalRatio(ratio);
        liveAudioTrackData.postValue(audioTrackData);
    }

    /**
     * Initialize the timeline data.
     *
     * @param ratio Timeline ratio
     */
    public void initTrackData(double ratio, DetectCallBack detectCallBack) {
        this.detectCallBack = detectCallBack;
        // The editor is bound even when the selected asset is not audio. In that case audioAsset
        // and audioTrackData keep their previous values.
        editor = UIHWEditorManager.getInstance().getEditor(activityHashcode);
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        if (!(asset instanceof HVEAudioAsset)) {
            SmartLog.e(TAG, "initTrackData asset is not audio!");
            return;
        }
        audioAsset = (HVEAudioAsset) asset;
        audioTrackData = new AudioTrackData(asset, ratio, "");
        // The track runs from 0 to the asset's duration, the same asset-relative scale
        // updateCurrentTime uses.
        audioTrackData.startTime = 0L;
        audioTrackData.endTime = asset.getDuration();
        refreshFootPrints();
        // The mode comes from the asset's flags. Weak is checked first, so if both flags are set
        // the mode is WEAK.
        if (audioAsset.getSelectedWeakFootprint()) {
            footType = FootType.WEAK;
        } else if (audioAsset.getSelectedStrongFootprint()) {
            footType = FootType.STRONG;
        } else {
            footType = FootType.NORMAL;
        }
        liveFootType.postValue(footType);
    }

    /**
     * Pause the timeline.
     */
    public void pauseTimeLine() {
        // Does nothing when no editor has been bound.
        if (editor == null) {
            return;
        }
        editor.pauseTimeLine();
    }

    public AudioTrackData getAudioTrackData() {
        return audioTrackData;
    }

    public MutableLiveData<AudioTrackData> getLiveAudioTrackData() {
        return liveAudioTrackData;
    }

    public long getStartTime() {
        // Returns 0 before an audio asset is bound, so updateCurrentTime then subtracts nothing.
        if (audioAsset == null) {
            return 0;
        }
        return audioAsset.getStartTime();
    }

    public long getEndTime() {
        if (audioAsset == null) {
            return 0;
        }
        return audioAsset.getEndTime();
    }

    public long getDuration() {
        if (audioAsset == null) {
            return 0;
        }
        return audioAsset.getDuration();
    }

    public FootType getFootType() {
        return footType;
    }

    public MutableLiveData<FootType> getLiveFootType() {
        return liveFootType;
    }

    /**
     * Plain flag kept for callers; nothing in this class reads or sets it.
     */
    public boolean isAudioBeatStatus() {
        return isAudioBeatStatus;
    }

    public void setAudioBeatStatus(boolean audioBeatStatus) {
        isAudioBeatStatus = audioBeatStatus;
    }

    public MutableLiveData<Integer> getFootPrintEnter() {
        return footPrintEnter;
    }

    public void setFootPrintEnter(Integer footPrintEnter) {
        // postValue allows callers on any thread; observers get the value on the main thread.
        this.footPrintEnter.postValue(footPrintEnter);
    }
}
