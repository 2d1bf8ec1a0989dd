/*
 * Turns the editor's exported audio into automatic caption word assets on the timeline. saveAudio
 * creates an AftEngine and an AudioEncodeManager, and registers a recognition callback. It then
 * streams each exported audio chunk to the engine and signals the end of input when the export
 * finishes. The callback posts status codes to worRecognitionState; on success, a background task
 * filters the segments and appends them as AUTO word assets, after either clearing old auto
 * captions or skipping segments that already exist. The isWordIdentifying flag, aftEngine,
 * audioEncodeManager and onRecognizedCallback are shared by saveAudio, the callbacks and the
 * stop/close methods.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aicaption.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.engine.ai.AIDecodeAudioInput;
import com.huawei.hms.videoeditor.sdk.engine.ai.AftEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.AftLocalCache;
import com.huawei.hms.videoeditor.sdk.engine.recoder.AudioEncodeManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CaptionRecognitionViewModel extends MenuBaseViewModel {
    private static final String TAG = "CaptionRecognitionViewModel";

    /**
     * The WORD_RECOGNITION_* codes and NET_CONNECT_ERROR are the values posted to
     * worRecognitionState: 1 start, 2 success, 3 update, 4 fail, 5 cancel, 6 timeout, 7 not
     * supported, 8 network error.
     */
    public static final int WORD_RECOGNITION_START = 1;

    public static final int WORD_RECOGNITION_UPDATE = 3;

    /**
     * Directory under the app's files dir, prefixed by the application tag; saveAudio writes its
     * .aac export here, and saveAftDataToLocal rebuilds the same path and adds a per-project
     * subfolder.
     */
    public static final String AFT_PATH = HVEEditorLibraryApplication.getContext().getFilesDir() + File.separator
        + HVEApplication.getInstance().getTag() + "content/aft/";

    /**
     * Start-time step in milliseconds between exported chunks; onCompileProgress gives chunk index
     * i the start time i * 58000, so the third chunk (index 2) starts at 116000.
     */
    public static final long AUDIO_FILE_INTERVAL = 58000L;

    /**
     * Name of the shared-preferences store that holds the per-project "already recognized" flags
     * keyed by getShareKey.
     */
    public static final String CAPTION_RECOGNITION = "CAPTION_RECOGNITION";

    /**
     * Recognition types are passed to exportAudio and mapped by getWordRecognizeType and
     * getShareKey; a value other than 1, 2 or 3 maps to AUTO_ALL and to an empty share key.
     */
    public static final int RECOGNIZE_AUDIO = 2;

    public static final int RECOGNIZE_VIDEO = 1;

    public static final int RECOGNIZE_VIDEO_AND_AUDIO = 3;

    public static final int WORD_RECOGNITION_SUCCESS = 2;

    /**
     * Matches one Unicode or ASCII punctuation character; filterRecognizeResult strips these and
     * drops any segment left empty, so a text like "?!" is skipped.
     */
    private static final String PUNCTUATION_REGEX = "[\\p{P}\\p{Punct}]";

    public static final int WORD_RECOGNITION_FAIL = 4;

    /**
     * Suffixes appended to the project id to form share keys, e.g. project "p1" with
     * RECOGNIZE_AUDIO gives "p1_audio".
     */
    private static final String SAVE_ALL_SUFFIX = "_all";

    private static final String SAVE_AUDIO_SUFFIX = "_audio";

    private static final String SAVE_VIDEO_SUFFIX = "_video";

    /**
     * PCM format declared for every chunk handed to the engine: 16-bit samples, 44100 Hz, two
     * channels.
     */
    private static final int BIT_DEPTH = 16;

    private static final int AUDIO_RATE = 44100;

    private static final int CHANNEL_COUNT = 2;

    /**
     * UI-facing state; the setters at the end update it with postValue, so they can be called from
     * any thread.
     */
    private final MutableLiveData<Integer> captionRecognitionEnter = new MutableLiveData<>();

    private final MutableLiveData<Boolean> updateItemContent = new  MutableLiveData<>();

    public static final int WORD_RECOGNITION_CANCEL = 5;

    public static final int WORD_RECOGNITION_TIMEOUT = 6;

    public static final int WORD_RECOGNITION_NOTSUPPORTED = 7;

    public static final int NET_CONNECT_ERROR = 8;

    /**
     * Receives every recognition outcome; it is always updated with postValue because engine,
     * export and background-pool callbacks write to it as well as the caller of saveAudio.
     */
    private final MutableLiveData<Integer> worRecognitionState = new MutableLiveData<>();

    /**
     * Busy guard: saveAudio sets it, and onSuccess, onFail, onStop and onCompileFailed clear it;
     * volatile makes a write from one of those threads visible to the next saveAudio call.
     */
    private volatile boolean isWordIdentifying;

    /**
     * audioEncodeManager and aftEngine are created in saveAudio and nulled by closeWordRecognize
     * or stopWordRecognize, so each run gets fresh instances.
     */
    private AudioEncodeManager audioEncodeManager;

    private AftEngine aftEngine;

    /**
     * Kept as a field so that onCompileFailed can route an export failure through the same onFail
     * handling as an engine failure.
     */
    private AftEngine.OnRecognizedCallback onRecognizedCallback;

    public CaptionRecognitionViewModel(@NonNull Application application, int type) {
        super(application, type);
    }

    /**
     * Returns the first sticker lane that has no assets, or appends a new lane, so recognized
     * captions start in an empty lane; returns null only when there is no timeline.
     */
    private HVEStickerLane addStickerLane() {
        HVETimeLine hveTimeLine = getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.e(TAG, "hveTimeLine is null");
            return null;
        }
        List<HVEStickerLane> allStickerLane = hveTimeLine.getAllStickerLane();
        for (HVEStickerLane stickerLane : allStickerLane) {
            List<HVEAsset> assets = stickerLane.getAssets();
            if (assets.isEmpty()) {
                return stickerLane;
            }
        }
        return hveTimeLine.appendStickerLane();
    }

    /**
     * Runs on a background thread after the engine succeeds. With isClear, it removes the existing
     * AUTO word assets and adds all filtered segments. Otherwise it adds only segments not already
     * present for this recognition type. Then it posts the final state and sets this type's
     * per-project flag.
     */
    private void addCaptions(TextEditViewModel textEditViewModel, int recognizeType, boolean isClear,
        List<AIRemoteAftResult> aftResults) {
        List<AIRemoteAftResult.Segment> mlRemoteAftSegments = filterRecognizeResult(aftResults, new ArrayList<>());
        if (mlRemoteAftSegments.isEmpty()) {
            worRecognitionState.postValue(WORD_RECOGNITION_FAIL);
            return;
        }
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            worRecognitionState.postValue(WORD_RECOGNITION_FAIL);
            return;
        }
        // Measured before any assets change, so the state chosen below reflects whether auto
        // captions existed before this run.
        boolean noCaptionSticker = isCaptionStickerLaneEmpty();

        if (isClear) {
            // History is recorded only when the project has an id; the index of the new undo entry
            // (undo list size minus one) is stored under a fixed preference key.
            if (!StringUtil.isEmpty(editor.getProjectId())) {
                HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_CAPTION_RECOGNIZE);
                SharedPreferenceUtil.get("CAPTION_RECOGNITION_UNDO_REDO").put(
                    "CAPTION_RECOGNITION_UNDO_REDO_KEY",
                    HistoryRecorder.getInstance(editor).getUndoList().size() - 1);
            }
            removeAutoWordLane();
            if (!addWords(mlRemoteAftSegments, textEditViewModel, getWordRecognizeType(recognizeType))) {
                worRecognitionState.postValue(WORD_RECOGNITION_FAIL);
                return;
            }
            SmartLog.i(TAG, "add word success after clear");
        } else {
            List<AIRemoteAftResult.Segment> diffList = new ArrayList<>(mlRemoteAftSegments);
            List<AIRemoteAftResult.Segment> previousResult = getPreviousResult(recognizeType);
            // removeAll drops segments equal to ones rebuilt from existing AUTO assets of this
            // type, using Segment's equals; e.g. results A, B, C with B already on the timeline
            // add only A and C. If nothing is new, nothing is added but a state is still posted.
            diffList.removeAll(previousResult);
            if (!diffList.isEmpty()) {
                if (!StringUtil.isEmpty(editor.getProjectId())) {
                    HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_CAPTION_RECOGNIZE);
                    SharedPreferenceUtil.get("CAPTION_RECOGNITION_UNDO_REDO").put(
                        "CAPTION_RECOGNITION_UNDO_REDO_KEY",
                        HistoryRecorder.getInstance(editor).getUndoList().size() - 1);
                }
                if (!addWords(diffList, textEditViewModel, getWordRecognizeType(recognizeType))) {
                    worRecognitionState.postValue(WORD_RECOGNITION_FAIL);
                    return;
                }
                SmartLog.i(TAG, "add word success");
            }
        }

        // With no earlier auto captions the state is SUCCESS; with earlier ones it is UPDATE only
        // if this type's flag was set by a previous run. The flag is written after this check, so
        // the first run of a type always yields SUCCESS.
        if (noCaptionSticker) {
            worRecognitionState.postValue(WORD_RECOGNITION_SUCCESS);
        } else {
            if (isVideoRecognized(recognizeType)) {
                worRecognitionState.postValue(WORD_RECOGNITION_UPDATE);
            } else {
                worRecognitionState.postValue(WORD_RECOGNITION_SUCCESS);
            }
        }
        // The key is empty when there is no editor or the type is unknown; in that case no flag is
        // stored.
        String shareKey = getShareKey(recognizeType);
        if (!TextUtils.isEmpty(shareKey)) {
            SharedPreferenceUtil.get(CAPTION_RECOGNITION).put(shareKey, true);
        }
    }

    /**
     * Skips null results and results with no sentences, and keeps segments whose text is non-empty
     * after punctuation is stripped. Kept texts are also appended to wordRecognizeResult;
     * addCaptions passes a fresh list it never reads.
     */
    private List<AIRemoteAftResult.Segment> filterRecognizeResult(List<AIRemoteAftResult> mlRemoteAftResults,
        List<String> wordRecognizeResult) {
        List<AIRemoteAftResult.Segment> result = new ArrayList<>();
        for (AIRemoteAftResult mlRemoteAftResult : mlRemoteAftResults) {
            if (mlRemoteAftResult == null) {
                SmartLog.e(TAG, "audio recognized success but mlRemoteAftResult is empty");
                continue;
            }
            List<AIRemoteAftResult.Segment> sentences = mlRemoteAftResult.getSentences();
            if (sentences == null || sentences.size() == 0) {
                SmartLog.e(TAG, "audio recognized success but sentences is empty");
                continue;
            }
            for (AIRemoteAftResult.Segment segment : sentences) {
                if (!TextUtils.isEmpty(segment.getText()) && !TextUtils.isEmpty(segment.getText().replaceAll(PUNCTUATION_REGEX, ""))) {
                    wordRecognizeResult.add(segment.getText());
                    result.add(segment);
                    SmartLog.d(TAG, "recognition audio success text: " + segment.getText() + ",start:" + segment.getStartTime() + ",end:" + segment.getEndTime());
                }
            }
        }
        SmartLog.i(TAG, CommonUtils.newBuilderWith("word recognize size is: ").append(result.size()).toString());
        return result;
    }

    /**
     * Rebuilds segments from AUTO word assets whose recognize type matches this run, across all
     * sticker lanes; the long start and end times are narrowed to int. Returns an empty list
     * without a timeline.
     */
    private List<AIRemoteAftResult.Segment> getPreviousResult(int recognizeType) {
        List<AIRemoteAftResult.Segment> segmentList = new ArrayList<>();
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return segmentList;
        }
        List<HVEStickerLane> allStickerLane = timeLine.getAllStickerLane();
        for (HVEStickerLane stickerLane : allStickerLane) {
            List<HVEAsset> assets = stickerLane.getAssets();
            for (HVEAsset asset : assets) {
                if (asset instanceof HVEWordAsset) {
                    HVEWordAsset wordAsset = (HVEWordAsset) asset;
                    if (wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO &&
                        wordAsset.getWordRecognizeType() == getWordRecognizeType(recognizeType)
                    ) {
                        segmentList.add(new AIRemoteAftResult.Segment((int) asset.getStartTime(),
                            (int) asset.getEndTime(),
                            ((HVEWordAsset) asset).getText()));
                    }
                }
            }
        }
        return segmentList;
    }

    /**
     * Builds "<projectId>_video", "_audio" or "_all" by recognition type; returns "" when the
     * editor is missing or the type is not one of the three constants.
     */
    private String getShareKey(int recognizeType) {
        HuaweiVideoEditor editor = getEditor();
        String shareKey = "";
        if (editor == null) {
            return "";
        }
        String projectId = editor.getProjectId();
        switch (recognizeType) {
            case RECOGNIZE_VIDEO:
                shareKey = LogMessageBuilder2.concat(projectId, SAVE_VIDEO_SUFFIX);
                break;
            case RECOGNIZE_AUDIO:
                shareKey = LogMessageBuilder2.concat(projectId, SAVE_AUDIO_SUFFIX);
                break;
            case RECOGNIZE_VIDEO_AND_AUDIO:
                shareKey = LogMessageBuilder2.concat(projectId, SAVE_ALL_SUFFIX);
                break;
        }
        return shareKey;
    }

    /**
     * Starts from AUTO_ALL so that any unmatched type falls back to it.
     */
    private HVEWordAsset.HVEWordRecognizeType getWordRecognizeType(int recognizeType) {
        HVEWordAsset.HVEWordRecognizeType wordRecognizeType =  HVEWordAsset.HVEWordRecognizeType.AUTO_ALL;
        switch (recognizeType) {
            case RECOGNIZE_VIDEO_AND_AUDIO:
                wordRecognizeType = HVEWordAsset.HVEWordRecognizeType.AUTO_ALL;
                break;
            case RECOGNIZE_AUDIO:
                wordRecognizeType = HVEWordAsset.HVEWordRecognizeType.AUTO_AUDIO;
                break;
            case RECOGNIZE_VIDEO:
                wordRecognizeType = HVEWordAsset.HVEWordRecognizeType.AUTO_VIDEO;
                break;
        }
        return wordRecognizeType;
    }

    /**
     * True when there is no timeline, or when no sticker lane holds a WORD asset of AUTO asset
     * type; manual word assets and other stickers are ignored.
     */
    private boolean isCaptionStickerLaneEmpty() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return true;
        }
        List<HVEStickerLane> allStickerLane = timeLine.getAllStickerLane();
        for (HVEStickerLane stickerLane : allStickerLane) {
            List<HVEAsset> assets = stickerLane.getAssets();
            if (assets.isEmpty()) {
                continue;
            }
            for (HVEAsset asset : assets) {
                // Both the type check and instanceof must pass before the cast below.
                if (asset.getType() != HVEAsset.HVEAssetType.WORD || !(asset instanceof HVEWordAsset)) {
                    continue;
                }
                if (((HVEWordAsset) asset).getWordAssetType() != HVEWordAsset.HVEWordAssetType.AUTO) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the stored flag for whichever recognition type is given, not only video; it is false
     * when the key is empty or was never written.
     */
    private boolean isVideoRecognized(int recognizeType) {
        String shareKey = getShareKey(recognizeType);
        if (TextUtils.isEmpty(shareKey)) {
            return false;
        }
        return SharedPreferenceUtil.get(CAPTION_RECOGNITION).getBoolean(shareKey, false);
    }

    /**
     * Collects the timing, uuid, duration and index of each VIDEO asset on video lane 0, together
     * with the given texts. It writes them as Gson JSON to <AFT dir>/<projectId>/<projectId>.json.
     * It returns without writing when there is no lane, no editor or no project id. A write
     * failure is only logged.
     */
    private void saveAftDataToLocal(List<String> aftResults) {
        HVELane videoLane = getVideoLane(0);
        if (videoLane == null) {
            return;
        }
        List<HVEAsset> videoAssets = videoLane.getAssets();
        List<AftLocalCache.VideoProperties> videosProperties = new ArrayList<>();
        for (HVEAsset asset : videoAssets) {
            if (asset.getType() != HVEAsset.HVEAssetType.VIDEO) {
                continue;
            }
            AftLocalCache.VideoProperties videoProperties = new AftLocalCache.VideoProperties();
            videoProperties.setStartTime(asset.getStartTime());
            videoProperties.setEndTime(asset.getEndTime());
            videoProperties.setUuid(asset.getUuid());
            videoProperties.setDuration(asset.getDuration());
            videoProperties.setIndex(asset.getIndex());
            videosProperties.add(videoProperties);
        }
        AftLocalCache aftLocalCache = new AftLocalCache();
        aftLocalCache.setVideoProperties(videosProperties);
        aftLocalCache.setText(aftResults);
        String filePath = HVEEditorLibraryApplication.getContext().getFilesDir() + File.separator
            + HVEApplication.getInstance().getTag() + "content/aft/";
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        if (StringUtil.isEmpty(editor.getProjectId())) {
            return;
        }
        String projectId = editor.getProjectId();
        FileUtil.isExistDir(filePath + projectId);
        File file = new File(LogMessageBuilder2.concat(filePath, projectId),
            LogMessageBuilder2.concat(projectId, ".json"));
        try {
            com.huawei.hms.videoeditor.sdk.util.FileUtil.writeDataToFile(new Gson().toJson(aftLocalCache), file);
        } catch (IOException e) {
            SmartLog.e(TAG, "write aft cache failed: " + e.getMessage());
        }
    }

    /**
     * Builds the callback that captures this run's arguments and start time, and installs it on
     * the current aftEngine. It must run after saveAudio creates the engine, otherwise the
     * callback is stored but never registered.
     */
    private void setWordRecognitionCallback(TextEditViewModel textEditViewModel, int recognizeType, boolean isClear) {
        final long startTime = System.currentTimeMillis();
        onRecognizedCallback = new AftEngine.OnRecognizedCallback() {
            @Override
            public void onSuccess(List<AIRemoteAftResult> aftResults, boolean isComplete) {
                SmartLog.i(TAG, "word recognize success");

                // The busy flag is cleared before the empty check, so a new run can start even
                // when the result is empty.
                isWordIdentifying = false;
                if (aftResults == null || aftResults.size() == 0) {
                    SmartLog.e(TAG, "audio recognized success but result is empty");
                    worRecognitionState.postValue(WORD_RECOGNITION_FAIL);
                    return;
                }
                // Caption insertion and timeline edits are moved to the background pool rather
                // than done on the callback's thread.
                ThreadPoolUtil.backgroundSubmit(() -> addCaptions(textEditViewModel, recognizeType, isClear, aftResults));
            }

            @Override
            public void onFail(int code, String msg) {
                isWordIdentifying = false;
                SmartLog.i(TAG, "audio recognized error " + msg + ", " + code);
                // Engine codes map to states: 1004 timeout, 1005 not supported, 1006 network
                // error, and anything else (including the 1002 sent by onCompileFailed) fail.
                // Afterwards the engine and export are torn down.
                if (code == 1004) {
                    worRecognitionState.postValue(WORD_RECOGNITION_TIMEOUT);
                } else if (code == 1005) {
                    worRecognitionState.postValue(WORD_RECOGNITION_NOTSUPPORTED);
                } else if (code == 1006) {
                    worRecognitionState.postValue(NET_CONNECT_ERROR);
                } else {
                    worRecognitionState.postValue(WORD_RECOGNITION_FAIL);
                }
                closeWordRecognize();
            }

            @Override
            public void onStop() {
                // Elapsed time is measured from callback creation; the stop is reported to
                // analytics as a failed event, and CANCEL is posted.
                long consumeTime = System.currentTimeMillis() - startTime;
                isWordIdentifying = false;
                SmartLog.e(TAG, "audio recognized stop ");
                HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0,
                    "21509", 1, "", consumeTime);
                worRecognitionState.postValue(WORD_RECOGNITION_CANCEL);
            }
        };
        if (aftEngine != null) {
            aftEngine.setOnRecognizedCallback(onRecognizedCallback);
        }
    }

    /**
     * Returns false only when no sticker lane can be obtained, after posting FAIL itself.
     * Otherwise it appends the segments as AUTO words of the given type and copies the first new
     * asset's style into the text edit view model.
     */
    public boolean addWords(List<AIRemoteAftResult.Segment> mlRemoteAftSegments, TextEditViewModel textEditViewModel, HVEWordAsset.HVEWordRecognizeType recognizeType) {
        SmartLog.i(TAG, "add word asset");
        HVEStickerLane stickerLane = addStickerLane();
        if (stickerLane == null) {
            SmartLog.e(TAG, "add sticker lane fail");
            worRecognitionState.postValue(WORD_RECOGNITION_FAIL);
            return false;
        }
        List< HVEWordAsset > wordAssets = stickerLane.appendAutoWords(mlRemoteAftSegments, HVEWordAsset.HVEWordAssetType.AUTO, recognizeType);
        if (wordAssets.size() > 0) {
            textEditViewModel.setWordStyle(wordAssets.get(0).getWordStyle());
        }
        return true;
    }

    /**
     * Differs from stopWordRecognize only in passing false to AftEngine.stop; both interrupt the
     * export and null the fields so that a later saveAudio builds new ones.
     */
    public void closeWordRecognize() {
        if (aftEngine != null) {
            aftEngine.stop(false);
            aftEngine = null;
        }
        if (audioEncodeManager != null) {
            audioEncodeManager.interruptAudioExport();
            audioEncodeManager = null;
        }
    }

    /**
     * Deletes the whole parent directory of path if it exists, then recreates it; for
     * ".../content/aft/AFT_x.aac" this clears ".../content/aft", including any per-project
     * subfolders in it. IOException from resolving the canonical path is only logged.
     */
    public void createParentFolderAndDeleteExits(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        try {
            String trimmedPath = trimLastSection(path);
            File file = new File(trimmedPath);
            if (file.exists()) {
                com.huawei.hms.videoeditor.sdk.util.FileUtil.delete(null, file.getCanonicalPath());
            }
            if (!file.mkdirs()) {
                SmartLog.e(TAG, "create file fail");
            }
            file = new File(path);
        } catch (IOException e) {
            SmartLog.w(TAG, CommonUtils.newBuilderWith("createParentFolderAndDeleteExits: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Returns the sticker lane at the selected asset's lane index only for an AUTO word asset; it
     * returns null for a null selection, a missing timeline, no sticker lanes, a non-word asset or
     * a manual word asset.
     */
    public HVEStickerLane getCurrentStickerWordLane(HVEAsset selectedAsset) {
        HVETimeLine mHVETimeLine = getTimeLine();

        if (mHVETimeLine == null) {
            SmartLog.e(TAG, "timeLine is null!");
            return null;
        }

        List<HVEStickerLane> stickerLaneList = mHVETimeLine.getAllStickerLane();

        if (ArrayUtil.isEmpty(stickerLaneList)) {
            SmartLog.e(TAG, "VideoLane list is empty!");
            return null;
        }

        if (selectedAsset == null) {
            SmartLog.e(TAG, "Selected Asset is null!");
            return null;
        }

        HVEStickerLane currentWordLane = null;
        if (selectedAsset instanceof HVEWordAsset) {
            if (((HVEWordAsset) selectedAsset).getWordAssetType() != HVEWordAsset.HVEWordAssetType.AUTO) {
                return currentWordLane;
            }
            currentWordLane = stickerLaneList.get(selectedAsset.getLaneIndex());
            if (currentWordLane == null) {
                SmartLog.e(TAG, "HVEStickerLane is null!");
                return null;
            }
        }

        return currentWordLane;
    }

    /**
     * Removes AUTO word assets from the sticker lanes by their index, leaving the lanes, non-word
     * assets and non-AUTO words in place. The cast relies on WORD type assets being HVEWordAsset.
     */
    public void removeAutoWordLane() {
        SmartLog.i(TAG, "remove word lane");
        HVETimeLine hveTimeLine = getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.e(TAG, "hveTimeLine is null");
            return;
        }
        List<HVEStickerLane> allStickerLane = hveTimeLine.getAllStickerLane();
        for (HVEStickerLane stickerLane : allStickerLane) {
            List<HVEAsset> assets = stickerLane.getAssets();
            if (ArrayUtil.isEmpty(assets)) {
                continue;
            }
            for (HVEAsset asset : assets) {
                if (asset.getType() != HVEAsset.HVEAssetType.WORD) {
                    continue;
                }
                HVEWordAsset hveWordAsset = (HVEWordAsset) asset;
                if (hveWordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                    stickerLane.removeAsset(hveWordAsset.getIndex());
                }
            }
        }
    }

    /**
     * Entry point for a recognition run. It returns silently if a run is active or there is no
     * editor or timeline. It then marks the run busy, creates the engine, posts START, prepares a
     * timestamped output path and the encoder, and installs the callback. Finally it clears the
     * output folder and starts the export.
     */
    public void saveAudio(TextEditViewModel textEditViewModel, boolean isClear, int recognizeType) {
        if (this.isWordIdentifying) {
            SmartLog.e(TAG, "current engine is busy please wait");
            return;
        }
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        HVETimeLine timeline = getTimeLine();
        if (timeline == null) {
            return;
        }
        this.isWordIdentifying = true;

        String projectId = editor.getProjectId();
        // A new engine is created for each run from the project id and a domain looked up by name.
        aftEngine = new AftEngine(projectId, GrsForAppManager.getInstance().getDomainByName("TutorialsUrl"));
        worRecognitionState.postValue(WORD_RECOGNITION_START);
        // The name uses a second-resolution timestamp, so two runs in the same second produce the
        // same path.
        String audioPath = AFT_PATH +
            "AFT_" + TimeUtils.formatTimeByUS(System.currentTimeMillis(), "yyyyMMdd_HHmmss") +
            ".aac";

        if (audioEncodeManager == null) {
            audioEncodeManager = new AudioEncodeManager();
        }
        LogMessageBuilder2.logConcat("saveAudio outputPath:", audioPath, TAG);
        setWordRecognitionCallback(textEditViewModel, recognizeType, isClear);
        createParentFolderAndDeleteExits(audioPath);
        // Each exported chunk is sent to the engine as its own one-item input list marked not
        // complete; index counts chunks, giving start times 0, 58000, 116000 and so on.
        audioEncodeManager.exportAudio(editor, new AudioEncodeManager.MixerAudioCallback() {
            final long start = System.currentTimeMillis();
            long progressTime = System.currentTimeMillis();
            private int index;
            @Override
            public void onCompileProgress(String outPath) {
                AIDecodeAudioInput audioInput = new AIDecodeAudioInput();
                audioInput.setBitDepth(BIT_DEPTH);
                audioInput.setAudioRate(AUDIO_RATE);
                audioInput.setChannelCount(CHANNEL_COUNT);
                audioInput.setPcmSavePath(outPath);
                audioInput.setIndex(index);
                audioInput.setVideoPath("");
                audioInput.setStartTime(index * AUDIO_FILE_INTERVAL);
                index++;
                SmartLog.d(TAG, "onCompileProgress path:" + outPath);
                ArrayList<AIDecodeAudioInput> inputList = new ArrayList<>();
                inputList.add(audioInput);
                if (aftEngine != null) {
                    aftEngine.sendAudioData(inputList, false);
                }
                // progressTime is reset after each chunk, so the logged cost is the time since the
                // previous chunk.
                long progressCost = System.currentTimeMillis() - progressTime;
                SmartLog.i(TAG, CommonUtils.newBuilderWith("onCompileProgress current segment:").append(index).append(", cost: ").append(progressCost).toString());
                progressTime = System.currentTimeMillis();
            }

            @Override
            public void onCompileFailed(int code, String msg) {
                // An export failure is reported as engine code 1002, which posts FAIL and runs
                // closeWordRecognize through the same onFail path.
                isWordIdentifying = false;
                SmartLog.e(TAG, "onCompileFailed " + msg);
                if (onRecognizedCallback != null) {
                    onRecognizedCallback.onFail(1002, "audio decode error, please try again");
                }
                long costTime = System.currentTimeMillis() - start;
                SmartLog.i(TAG, "word recognized execution fail cost: " + costTime);
                HianalyticsEvent10012.postEvent(false, "AiWord_recognized", 0,
                    "21512", 1, "", costTime);
            }

            @Override
            public void onCompileFinished() {
                SmartLog.d(TAG, "onCompileFinished");
                // A null list with true marks the end of input; recognition results arrive later
                // through onSuccess, onFail or onStop.
                if (aftEngine != null) {
                    aftEngine.sendAudioData(null, true);
                }
                long costTime = System.currentTimeMillis() - start;
                SmartLog.i(TAG,  "word recognized decode cost: " + costTime);
            }
        }, recognizeType, audioPath);
    }

    /**
     * Passes true to AftEngine.stop, unlike closeWordRecognize; it also interrupts any running
     * export and nulls both fields.
     */
    public void stopWordRecognize() {
        if (aftEngine != null) {
            aftEngine.stop(true);
            aftEngine = null;
        }
        if (audioEncodeManager != null) {
            audioEncodeManager.interruptAudioExport();
            audioEncodeManager = null;
        }
    }

    /**
     * Returns the text before the last separator, e.g. "a/b/c.aac" gives "a/b"; a path with no
     * separator, or with one only at position 0, is returned unchanged.
     */
    public String trimLastSection(String path) {
        int trimBegin = path.lastIndexOf(File.separator);
        if (trimBegin <= 0) {
            return path;
        }
        return path.substring(0, trimBegin);
    }

    public MutableLiveData<Integer> getCaptionRecognitionEnter() {
        return captionRecognitionEnter;
    }

    public MutableLiveData<Boolean> getUpdateItemContent() {
        return updateItemContent;
    }

    public MutableLiveData<Integer> getWorRecognitionState() {
        return worRecognitionState;
    }

    /**
     * Both setters use postValue, so observers receive the value later on the main thread, and
     * values posted in quick succession may collapse to the last one.
     */
    public void setCaptionRecognitionEnter( Integer captionRecognitionEnter) {
        this.captionRecognitionEnter.postValue(captionRecognitionEnter);
    }

    public void setUpdateItemContent( boolean updateItemContent) {
        this.updateItemContent.postValue(updateItemContent);
    }
}
