/*
 * Places audio clips on the audio lanes of the editor project chosen by index, and finds or
 * removes word assets and audio assets linked through an association id. Each add follows one
 * path: read the playhead from the timeline and raise a negative start to zero, work out an end
 * time from the file's duration measured with MediaPlayer (usually capped at the timeline end),
 * ask LaneSizeCheckUtils for a lane free over that span, push a history step, append the asset,
 * and drop the step again if the append fails. One shared instance is reached through getInstance.
 * Its only mutable state is recordTime, which adds with audio type 100 use as their end time, so
 * it must be set before those calls. Results come back as asset ids, empty strings, null, marker
 * strings or enum codes.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.AudioData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every method looks up the editor and timeline from the index on each call, so results follow
 * whatever project UIHWEditorManager holds at that index at the time of the call.
 */
public class AudioAddManager {
    private static final String TAG = "AudioAddManager";

    /**
     * End time used instead of a measured duration when an add passes audio type 100. It starts at
     * zero and stays on the shared instance until setRecordTime changes it.
     */
    private long recordTime = 0L;

    /**
     * Returned by extractAudio when the intent carries no AudioData, or its name or path is empty.
     */
    public static final String DATA_UN_VALID = "data_un_valid";

    /**
     * Name of the SharedPreferenceUtil store in which addAudio maps an added asset's path to its
     * music URI.
     */
    public static final String MUSIC_URI_INFO = "music_uri_info";

    private AudioAddManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, when Inner is first loaded.
     */
    public static AudioAddManager getInstance() {
        return Inner.INSTANCE;
    }

    public static class Inner {
        private static final AudioAddManager INSTANCE = new AudioAddManager();

        private Inner() {
        }
    }

    /**
     * Returned by extractAudio when isCanAdd finds no free audio lane for the clip.
     */
    public static final String LANE_MAX = "lane_max";

    /**
     * Add extracted audio and get the id of the extracted audio
     *
     * @param name        Name
     * @param path        Audio local path
     * @param editorIndex Index of the current project in multi-project management
     * @return Extract audio id
     */
    public String addAudioExtract(int editorIndex, String name, String path) {
        // Uses the playhead-based addAudio overload with type 101, so the clip starts at the
        // current time and lasts its measured duration, capped at the timeline end.
        return getInstance().addAudio(editorIndex, name, path, 101);
    }

    /**
     * Add extracted audio trimmed to the given range and get its id
     *
     * @param editorIndex Index of the current project in multi-project management
     * @param name        Name
     * @param path        Audio local path
     * @param trimIn      Trim in
     * @param trimOut     Trim out
     * @return Extract audio id
     */
    public String addAudioExtract(int editorIndex, String name, String path, long trimIn, long trimOut) {
        // Passes type 103 on. That overload appends at the playhead through addExtractAudio and
        // then trims both ends.
        return addAudio(editorIndex, name, path, 103, trimIn, trimOut);
    }

    /**
     * Add extract audio.
     *
     * @param audioName  audio asset name
     * @param path       audio asset path
     * @param startTime  audio asset begin time
     * @param audioType  audio asset audioType
     * @return hveAudioAsset
     */
    public HVEAudioAsset addExtractAudio(int editorIndex, String audioName, String path, long startTime, int audioType) {
        // Appends at the given start and returns the asset. Returns null when the editor, timeline
        // or a free lane is missing, or when the append fails.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            return null;
        }
        if (editor.getTimeLine() == null) {
            return null;
        }
        if (startTime < 0) {
            startTime = 0L;
        }
        long endTime;
        // For type 100 the end is recordTime as it stands, not start plus duration. For example,
        // start 2000 and recordTime 5000 give the span 2000 to 5000.
        if (audioType == 100) {
            endTime = getRecordTime();
        } else {
            // Unlike getEndTime, this end is not capped at the timeline end. A 4000 ms file at
            // start 1000 ends at 5000 even on a 3000 ms timeline.
            endTime = getMusicDuration(path) + startTime;
        }
        HVEAudioLane hveAudioLane = LaneSizeCheckUtils.getAudioFreeLan(editor, startTime, endTime);
        if (hveAudioLane == null) {
            return null;
        }
        // A history entry is pushed before the append and removed again below if the append
        // returns null, so a failed add leaves no undo step.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_AUDIO);
        HVEAudioAsset asset = hveAudioLane.appendAudioAsset(path, startTime, endTime);
        if (asset == null) {
            HistoryRecorder.getInstance(editor).remove();
        } else {
            // Start time, name and type are set on the returned asset only after a successful
            // append.
            asset.setStartTime(startTime);
            asset.setAudioName(audioName);
            asset.setAudioType(audioType);
        }
        return asset;
    }

    public String extractAudio(SafeIntent data, int editorIndex) {
        // Reads the picker result from the intent. Name and path must be non-empty, or
        // DATA_UN_VALID is returned before any lane lookup.
        AudioData audioData = data.getParcelableExtra("audio_select_result");
        if (audioData == null || StringUtil.isEmpty(audioData.getName()) || StringUtil.isEmpty(audioData.getPath())) {
            return DATA_UN_VALID;
        }
        // Lane space is checked with the duration reported in AudioData, while the add below
        // measures the file's duration again.
        if (!isCanAdd(editorIndex, audioData.getDuration())) {
            return LANE_MAX;
        }
        boolean isExtraAudio = data.getBooleanExtra("is_extra_audio", false);
        String audioId;
        if (isExtraAudio) {
            // Missing trim extras default to -1, which the trimming overload raises to 0.
            long trimIn = data.getLongExtra("extract_trim_in", -1L);
            long trimOut = data.getLongExtra("extract_trim_out", -1L);
            audioId = getInstance().addAudioExtract(editorIndex, audioData.getName(), audioData.getPath(), trimIn, trimOut);
        } else {
            audioId = getInstance().addAudioExtract(editorIndex, audioData.getName(), audioData.getPath());
        }
        // The result may be an asset id, an empty string or null from the add path, or one of the
        // two marker strings. Callers must compare it with DATA_UN_VALID and LANE_MAX before using
        // it as an id.
        return audioId;
    }

    /**
     * Judge whether you can add audio
     *
     * @param duration    Get duration
     * @param editorIndex Index of the current project in multi-project management
     * @return boolean
     */
    public boolean isCanAdd(int editorIndex, long duration) {
        // Tells whether a clip of this duration placed at the playhead would find a free audio
        // lane. It changes no history and no asset.
        HuaweiVideoEditor editor;
        editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            return false;
        }
        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        if (hveTimeLine == null) {
            return false;
        }
        // The tested span starts at the playhead, with no clamp at zero here, and ends at the
        // capped value from getEndTime.
        long startTime = hveTimeLine.getCurrentTime();
        long endTime = getEndTime(editorIndex, startTime, duration);
        HVEAudioLane lan = LaneSizeCheckUtils.getAudioFreeLan(editor, startTime, endTime);
        return lan != null;
    }

    /**
     * Returns start plus duration, capped at the timeline end. For example, start 2000, duration
     * 5000 and timeline end 6000 give 6000. With no timeline the cap is 0, so the result is at
     * most 0.
     */
    public long getEndTime(int editorIndex, long startTime, long duration) {
        long endTime;
        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        long totalDuration = 0;
        if (hveTimeLine != null) {
            totalDuration = hveTimeLine.getEndTime();
        }
        endTime = duration + startTime;
        endTime = Math.min(totalDuration, endTime);
        return endTime;
    }

    /**
     * obtain audio duration
     *
     * @param audioFilePath audio file path
     * @return audio duration
     */
    private long getMusicDuration(String audioFilePath) {
        // A null or empty path gives 0 without touching MediaPlayer.
        if (TextUtils.isEmpty(audioFilePath)) {
            return 0;
        }
        // Duration in milliseconds, read from MediaPlayer after a synchronous prepare. An
        // IOException is logged and gives 0, and the player is released on both the normal and the
        // IOException path.
        MediaPlayer audioPlayer = new MediaPlayer();
        long audioDuration = 0;
        try {
            audioPlayer.setDataSource(audioFilePath);
            audioPlayer.prepare();
            audioDuration = audioPlayer.getDuration();
        } catch (IOException e) {
            SmartLog.e(TAG,"Setting failed :" + e.getMessage());
        }
        audioPlayer.release();
        return audioDuration;
    }

    /**
     * Returns null when the editor or timeline is missing, an empty string when no lane is free or
     * the append fails, and otherwise the new asset's uuid.
     */
    public String addAudio(int editorIndex, String audioName, String path, int audioType) {
        String audioId;
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        if (editor == null || hveTimeLine == null) {
            SmartLog.e(TAG,"timeline or editor is null when add audio");
            return null;
        }
        long startTime = hveTimeLine.getCurrentTime();
        if (startTime < 0) {
            startTime = 0L;
        }
        // If measuring fails, the duration is 0 and the span runs from start to start.
        long audioDuration = getMusicDuration(path);
        long endTime = getEndTime(editorIndex, startTime, audioDuration);
        HVEAudioAsset asset = addAudio(editorIndex, path, startTime, endTime);
        if (asset == null) {
            audioId = "";
        } else {
            audioId = asset.getUuid();
            // After the append, the clamped playhead value is set again as the asset's start time.
            asset.setStartTime(startTime);
            asset.setAudioName(audioName);
            asset.setAudioType(audioType);
        }
        return audioId;
    }

    /**
     * Core append shared by several overloads. It finds a lane free over the span, pushes an
     * ADD_AUDIO history step, appends, and pops the step if the append returns null.
     */
    public HVEAudioAsset addAudio(int editorIndex, String path, long startTime, long endTime) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            SmartLog.w(TAG,"addAudio: editor is null");
            return null;
        }
        HVEAudioLane audioLane = LaneSizeCheckUtils.getAudioFreeLan(editor, startTime, endTime);
        if (audioLane == null) {
            return null;
        }
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_AUDIO);
        HVEAudioAsset asset = audioLane.appendAudioAsset(path, startTime, endTime);
        if (asset == null) {
            HistoryRecorder.getInstance(editor).remove();
        }
        return asset;
    }

    /**
     * Passes type 101, and passes trimIn on as the length used to compute the end time.
     */
    public String addHwMusic(int editorIndex, String name, String path, String musicUri, long trimIn) {
        return getInstance().addAudio(editorIndex, name, path, 101, musicUri, trimIn);
    }

    /**
     * Here trimIn is not a trim point but the clip length given to getEndTime. For example, trimIn
     * 30000 at playhead 1000 ends at 31000, or at the timeline end if that is earlier.
     */
    public String addAudio(int editorIndex, String name, String path, int type, String musicUri, long trimIn) {
        String audioId;
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        if (editor == null) {
            return null;
        }
        if (hveTimeLine == null) {
            return null;
        }
        long startTime = hveTimeLine.getCurrentTime();
        if (startTime < 0) {
            startTime = 0;
        }

        long endTime = getEndTime(editorIndex, startTime, trimIn);
        HVEAudioAsset asset = addAudio(editorIndex, path, startTime, endTime);
        if (asset != null) {
            audioId = asset.getUuid();
            asset.setStartTime(startTime);
            asset.setAudioName(name);
            asset.setAudioType(type);
            // Records which music URI produced this asset's file, keyed by the asset path in the
            // MUSIC_URI_INFO store.
            SharedPreferenceUtil.get(MUSIC_URI_INFO).put(asset.getPath(), musicUri);
        } else {
            // When the add fails, the local file at path is deleted and an empty id is returned.
            FileUtils.deleteFile(path);
            audioId = "";
        }
        return audioId;
    }

    /**
     * A null materialsCutContent leaves name, path and cloud id empty. The empty path then
     * measures 0, so the span has zero length.
     */
    public String addAudio(int editorIndex, MaterialsCutContent materialsCutContent, int audioType) {
        String audioId;
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        if (editor == null || hveTimeLine == null) {
            SmartLog.e(TAG,"editor or timeline is null when add audio");
            return null;
        }
        long startTime = hveTimeLine.getCurrentTime();
        if (startTime < 0) {
            startTime = 0L;
        }
        String name = "";
        String path = "";
        String cloudId = "";
        if (materialsCutContent != null) {
            path = materialsCutContent.getLocalPath();
            name = materialsCutContent.getContentName();
            cloudId = materialsCutContent.getContentId();
        }
        long audioDuration = getMusicDuration(path);
        long endTime = getEndTime(editorIndex, startTime, audioDuration);
        HVEAudioAsset asset = addAudio(editorIndex, path, startTime, endTime);
        if (asset == null) {
            audioId = "";
        } else {
            audioId = asset.getUuid();
            asset.setStartTime(startTime);
            asset.setAudioName(name);
            asset.setAudioType(audioType);
            // The cloud id stores the material's content id on the asset.
            asset.setCloudId(cloudId);
        }
        return audioId;
    }

    /**
     * The caller gives the start time instead of the playhead. For types other than 100 the end is
     * capped by getEndTime, unlike in addExtractAudio. Returns null when no lane is free and an
     * empty string when the append fails.
     */
    public String addAudio(int editorIndex, String audioName, String path, long startTime, int audioType) {
        String audioId;
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            return null;
        }
        if (editor.getTimeLine() == null) {
            return null;
        }
        if (startTime < 0) {
            startTime = 0L;
        }
        long endTime;
        if (audioType == 100) {
            endTime = getRecordTime();
        } else {
            endTime = getEndTime(editorIndex, startTime, getMusicDuration(path));
        }
        HVEAudioLane hveAudioLane = LaneSizeCheckUtils.getAudioFreeLan(editor, startTime, endTime);
        if (hveAudioLane == null) {
            return null;
        }
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_AUDIO);
        HVEAudioAsset asset = hveAudioLane.appendAudioAsset(path, startTime, endTime);
        if (asset == null) {
            audioId = "";
            HistoryRecorder.getInstance(editor).remove();
        } else {
            audioId = asset.getUuid();
            asset.setStartTime(startTime);
            asset.setAudioName(audioName);
            asset.setAudioType(audioType);
        }
        return audioId;
    }

    /**
     * Add extract audio.
     *
     * @param audioName  audio asset name
     * @param path       audio asset path
     * @param audioType  audio asset audioType
     * @param trimIn     audio asset trimIn
     * @param trimOut    audio asset trimOut
     * @return String
     */
    public String addAudio(int editorIndex, String audioName, String path, int audioType, long trimIn, long trimOut) {
        // Returns null if the timeline or editor is missing, or if the append in addExtractAudio
        // fails. Otherwise returns the uuid of the appended and trimmed asset.
        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        if (hveTimeLine == null) {
            SmartLog.e(TAG,"addAudio:timeline is null");
            return null;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            SmartLog.e(TAG,"addAudio:editor is null");
            return null;
        }
        long startTime = hveTimeLine.getCurrentTime();
        if (startTime < 0) {
            startTime = 0L;
        }
        // addExtractAudio appends at the playhead with the uncapped file duration. Trims are
        // applied afterwards.
        HVEAsset hveAudioAsset = addExtractAudio(editorIndex, audioName, path, startTime, audioType);
        if (hveAudioAsset == null){
            SmartLog.e(TAG,"hveAudioAsset is null");
            return null;
        }
        // Negative trims, including the -1 defaults from extractAudio, become 0.
        if (trimIn < 0) {
            trimIn = 0;
        }
        if (trimOut < 0) {
            trimOut = 0;
        }
        // Trim in is cut first, then trim out. Each cut goes through the lane that holds the
        // asset, using the lane index and position index read from the asset at that moment.
        hveTimeLine.getAudioLane(hveAudioAsset.getLaneIndex()).cutAsset(hveAudioAsset.getIndex(), trimIn, HVELane.HVETrimType.TRIM_IN);
        hveTimeLine.getAudioLane(hveAudioAsset.getLaneIndex()).cutAsset(hveAudioAsset.getIndex(), trimOut, HVELane.HVETrimType.TRIM_OUT);
        // Only a positive trim in leads to a move. The asset stays on the same lane, with
        // startTime as the offset and its duration after trimming as the last argument.
        if (trimIn > 0) {
            LogUtils.logDebugLong("--->addAudio-->",trimIn,TAG);
            long moveOffSet = startTime;
            moveAsset(hveTimeLine, HVELane.HVELaneType.AUDIO, hveAudioAsset.getLaneIndex(), hveAudioAsset.getIndex(),
                hveAudioAsset.getLaneIndex(), moveOffSet, hveAudioAsset.getDuration());
        }
        return hveAudioAsset.getUuid();
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * Must be set before any add with type 100, because those adds read it as the end time. The
     * value stays until it is set again.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Returns FAIL with no editor or timeline, and AUDIO_ERROR when no lane is free. ASSET_ERROR
     * is returned only for type 103 when the append fails; every other path returns SUCCESS.
     */
    public AiDubbingCode addAiDubbingAudio(int editorIndex, String audioName, String path, long startTime, int audioType,
                                        String audioId) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            return AiDubbingCode.FAIL;
        }
        HVETimeLine hveTimeLine = UIHWEditorManager.getInstance().getHVETimeLine(editorIndex);
        if (hveTimeLine == null) {
            return AiDubbingCode.FAIL;
        }
        if (startTime < 0) {
            startTime = 0L;
        }
        long endTime;
        if (audioType == 100) {
            endTime = getRecordTime();
        } else {
            endTime = getEndTime(editorIndex, startTime, getMusicDuration(path));
        }
        // The free-lane search runs from start to the timeline end, not to the computed endTime.
        // For example, with start 1000, clip end 3000 and timeline end 10000, the lane must be
        // free from 1000 to 10000.
        HVEAudioLane hveAudioLane = LaneSizeCheckUtils.getAudioFreeLan(editor, startTime, hveTimeLine.getEndTime());
        if (hveAudioLane == null) {
            return AiDubbingCode.AUDIO_ERROR;
        }
        // Recorded as ADD_TEXT_AUDIO, not ADD_AUDIO.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_TEXT_AUDIO);

        HVEAudioAsset asset = hveAudioLane.appendAudioAsset(path, startTime, endTime);
        if (audioType == 103 && asset == null) {
            HistoryRecorder.getInstance(editor).remove();
            return AiDubbingCode.ASSET_ERROR;
        }
        // When the asset's origin length is over 300, its trim in is set to 300.
        if (asset != null && asset.getOriginLength() > 300) {
            asset.setTrimIn(300);
        }
        if (asset != null) {
            asset.setStartTime(startTime);
            asset.setAudioName(audioName);
            asset.setAudioType(audioType);
            // The association id links this audio to the word asset whose uuid is audioId.
            // getAssociationAudioAsset and getAssociationTextAsset match on this value.
            asset.setAssociationUUID(audioId);
        } else {
            // For types other than 103, a failed append still drops the history step, and SUCCESS
            // is returned.
            HistoryRecorder.getInstance(editor).remove();
        }
        return AiDubbingCode.SUCCESS;
    }

    /**
     * Deleting a word asset also removes every audio asset whose association id equals its uuid.
     * Deleting an audio asset also removes the word asset its association id points to. Assets of
     * other types are left alone.
     */
    public void deleteTextAndAudio(int editorIndex, HVEAsset hveAsset) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null){
           return;
        }
        if (hveAsset == null){
            return;
        }

        if (hveAsset.getType() != HVEAsset.HVEAssetType.WORD && hveAsset.getType() != HVEAsset.HVEAssetType.AUDIO) {
            return;
        }

        if (hveAsset.getType() == HVEAsset.HVEAssetType.WORD) {
            HVELane hveLane = hveTimeLine.getStickerLane(hveAsset.getLaneIndex());
            if (hveLane == null){
                return;
            }
            // The linked audio assets are removed before the word asset itself.
            List<HVEAudioAsset> audioAssets = getInstance().getAssociationAudioAsset(editorIndex, hveAsset.getUuid());
            if (audioAssets.size() > 0) {
                for (int i = 0; i < audioAssets.size(); i++) {
                    HVELane lane = hveTimeLine.getAudioLane(audioAssets.get(i).getLaneIndex());
                    if (lane == null) {
                        continue;
                    }
                    lane.removeAsset(audioAssets.get(i).getIndex());
                }
            }
            hveLane.removeAsset(hveAsset.getIndex());
        } else if (hveAsset.getType() == HVEAsset.HVEAssetType.AUDIO) {
            HVELane audioLane = hveTimeLine.getAudioLane(hveAsset.getLaneIndex());
            if (audioLane == null){
                return;
            }
            HVEAudioAsset hveAudioAsset = (HVEAudioAsset) hveAsset;
            HVEAsset textAsset = getInstance().getAssociationTextAsset(editorIndex, hveAudioAsset.getAssociationUUID());
            if (textAsset != null) {
                if (textAsset.getType() != HVEAsset.HVEAssetType.WORD) {
                    return;
                }
                HVELane lane = hveTimeLine.getStickerLane(textAsset.getLaneIndex());
                if (lane != null){
                    lane.removeAsset(textAsset.getIndex());
                }
            }
            // The audio asset is removed after its linked word asset.
            audioLane.removeAsset(hveAsset.getIndex());
        }

    }

    /**
     * Searches the sticker lanes in order and returns the first WORD asset whose uuid matches the
     * given id, or null.
     */
    public HVEAsset getAssociationTextAsset(int editorIndex, String audioAssetId) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        List<HVEStickerLane> hveLaneList = editor.getTimeLine().getAllStickerLane();
        for (int i = 0; i < hveLaneList.size(); i++) {
            HVEAsset hveAsset = hveLaneList.get(i).getAssetByUuid(audioAssetId);
            if (hveAsset != null && hveAsset.getType() == HVEAsset.HVEAssetType.WORD) {
                return hveAsset;
            }
        }
        return null;
    }

    /**
     * Collects, from every audio lane, each audio asset whose association id equals the given id.
     * Objects.equals lets a null id match assets with a null association id. Returns an empty list
     * when the timeline is missing.
     */
    public List<HVEAudioAsset> getAssociationAudioAsset(int editorIndex, String audioAssetId) {
        List<HVEAudioAsset> assets = new ArrayList<>();
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null){
           return assets;
        }
        List<HVEAudioLane> hveAudioLanes = hveTimeLine.getAllAudioLane();
        for (int i = 0; i < hveAudioLanes.size(); i++) {
            List<HVEAsset> hveAudioAssets = hveAudioLanes.get(i).getAssets();
            for (int k = 0; k < hveAudioAssets.size(); k++) {
                // Each asset on an audio lane is cast to HVEAudioAsset.
                HVEAudioAsset hveAudioAsset = (HVEAudioAsset) hveAudioAssets.get(k);
                if (hveAudioAsset != null && Objects.equals(audioAssetId, hveAudioAsset.getAssociationUUID())) {
                    assets.add(hveAudioAsset);
                }
            }
        }
        return assets;
    }

    /**
     * Returns an audio asset's association id. Returns an empty string for non-audio assets and
     * for a null or empty id.
     */
    public String getWordAssetUUID(HVEAsset hveAsset) {
        if (!(hveAsset instanceof HVEAudioAsset)) {
            SmartLog.w(TAG, "getWordAssetUUID but hveAsset not instanceof HVEAudioAsset!");
            return "";
        }
        HVEAudioAsset hveAudioAsset = (HVEAudioAsset) hveAsset;
        if (TextUtils.isEmpty(hveAudioAsset.getAssociationUUID())) {
            return "";
        }
        return hveAudioAsset.getAssociationUUID();
    }

    /**
     * Returns true as soon as any audio asset's association id equals wordAssetId. When none
     * matches, it first sets the speaker type to -1 on each word asset with that uuid found on the
     * sticker lanes, then returns false.
     */
    public boolean hasAssociationAudio(int editorIndex, String wordAssetId) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            SmartLog.w(TAG,"hasAssociationAudio:editor is null.");
            return false;
        }
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.w(TAG,"hasAssociationAudio:hveTimeLine is null.");
            return false;
        }
        List<HVEAudioLane> hveAudioLanes = hveTimeLine.getAllAudioLane();
        for (int i = 0; i < hveAudioLanes.size(); i++) {
            List<HVEAsset> hveAudioAssets = hveAudioLanes.get(i).getAssets();
            for (int k = 0; k < hveAudioAssets.size(); k++) {
                HVEAudioAsset hveAudioAsset = (HVEAudioAsset) hveAudioAssets.get(k);
                if (hveAudioAsset == null){
                   continue;
                }
                if (TextUtils.equals(wordAssetId, hveAudioAsset.getAssociationUUID())) {
                    return true;
                }
            }
        }
        List<HVEStickerLane> stickerLanes = hveTimeLine.getAllStickerLane();

        for (HVEStickerLane hveStickerLane : stickerLanes) {
            List<HVEAsset> hveAssets = hveStickerLane.getAssets();
            for (HVEAsset hveAsset : hveAssets) {
                if (Objects.equals(wordAssetId, hveAsset.getUuid()) &&
                        hveAsset instanceof HVEWordAsset) {
                    HVEWordAsset hveWordAsset = (HVEWordAsset) hveAsset;
                    // no associated audio left, reset the word asset's speaker type
                    hveWordAsset.setSpeakerType(-1);
                }
            }
        }

        return false;
    }

    /**
     * Uses the currently selected asset. Returns true only for an audio asset whose association id
     * is not the empty string and matches the uuid of an asset on some sticker lane.
     */
    public boolean hasAssociationText(int editorIndex) {
        HVEAsset currentAsset = UIHWEditorManager.getInstance().getSelectedAsset(editorIndex);
        if (currentAsset == null) {
            return false;
        }
        if (!(currentAsset instanceof HVEAudioAsset)) {
            return false;
        }
        return !"".equals(((HVEAudioAsset) currentAsset).getAssociationUUID()) &&
                hasAssociationTextExists(editorIndex, ((HVEAudioAsset) currentAsset).getAssociationUUID());
    }

    /**
     * Unlike getAssociationTextAsset, an asset of any type on a sticker lane counts, not only
     * WORD.
     */
    public boolean hasAssociationTextExists(int editorIndex, String audioId) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(editorIndex);
        if (editor == null) {
            SmartLog.w(TAG,"hasAssociationAudio:editor is null.");
            return false;
        }
        List<HVEStickerLane> hveLaneList = editor.getTimeLine().getAllStickerLane();
        for (int i = 0; i < hveLaneList.size(); i++) {
            List<HVEAsset> hveAssets = hveLaneList.get(i).getAssets();
            for (int k = 0; k < hveAssets.size(); k++) {
                if (Objects.equals(audioId, hveAssets.get(k).getUuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when there is no timeline. Otherwise returns the result of
     * HVETimeLine.moveAssetPosition.
     */
    public boolean moveAsset(HVETimeLine hveTimeLine, HVELane.HVELaneType hveLaneType, int indexLan, int assetIndex, int newLaneIndex,
                                    long moveOffset, long endTime) {
        if (hveTimeLine == null) {
            SmartLog.d(TAG,"moveAssetToNewLan false");
            return false;
        }
        return hveTimeLine.moveAssetPosition(hveLaneType, indexLan, assetIndex, newLaneIndex, moveOffset, endTime);
    }

    /**
     * Result codes of addAiDubbingAudio, listed in the order in which its checks can fail, with
     * SUCCESS last.
     */
    public enum AiDubbingCode {
        /**
         * addAudio fail
         */
        FAIL,
        /**
         * addAudio Audiolane error.
         */
        AUDIO_ERROR,
        /**
         * addAudio Assets error.
         */
        ASSET_ERROR,
        /**
         * add success.
         */
        SUCCESS
    }
}
