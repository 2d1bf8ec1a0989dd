package com.huawei.hms.videoeditor.sdk.asset;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.sdk.util.NumUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.AudioBeatEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioDecoder;
import com.huawei.hms.videoeditor.sdk.engine.audio.DataSourceExtractor;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10004;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.keyframe.AudioVolumeKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.render.PlaybackControl;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.AudioEngine;
import com.huawei.hms.videoeditor.sdk.render.RawFrame;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides audio information.
 */
public class HVEAudioAsset extends HVEKeyFrameAbilityAsset implements PlaybackControl {
    /**
     * type sound
     */
    @KeepOriginalForApp
    public static final int AUDIO_TYPE_SOUND = 100;

    /**
     * type music
     */
    @KeepOriginalForApp
    public static final int AUDIO_TYPE_MUSIC = 101;

    /**
     * type soundEffect
     */
    @KeepOriginalForApp
    public static final int AUDIO_TYPE_SOUND_EFFECT = 102;

    /**
     * Audio and video audio type
     */
    @KeepOriginalForApp
    public static final int AUDIO_TYPE_EXTRACT = 103;

    /**
     * Audio track separation type
     */
    @KeepOriginalForApp
    public static final int AUDIO_TYPE_SEPARATE = 104;

    /**
     * Text-to-speech type
     */
    @KeepOriginalForApp
    public static final int AUDIO_TYPE_TEXT_READ = 105;

    private static final String TAG = "HVEAudioAsset";

    /**
     * This flag is volatile because pause, seekTo and createSegment read it before taking the
     * lock.
     */
    private volatile boolean invisiblePrepared = false;

    private AudioEngine waveProcessor;

    private String audioName;

    private AudioBeatEngine audioBeatEngine;

    /**
     * This lock serialises engine access between play, pause, seekTo and createSegment, which may
     * run on different threads.
     */
    private final Object lock = new Object();

    private int audioType;

    private ArrayList audioList = new ArrayList<HVEAudioVolumeObject>();

    private List<Float> footPrintList = new ArrayList<Float>();

    private List<Float> weakFootPrintList = new ArrayList<Float>();

    private List<Float> strongFootPrintList = new ArrayList<Float>();

    /**
     * Manual beat points are kept apart so that addWeakFootPrint and addStrongFootPrint can
     * rebuild footPrintList and still keep them.
     */
    private ArrayList manuallyFootPrints = new ArrayList<Float>();

    private float volume = 1.0f;

    private float soundType = 0.0f;

    private float speed2 = 1.0f;

    private int fadeInTime = 0;

    private int fadeOutTime = 0;

    private boolean selectedWeakFootprint = false;

    private boolean selectedStrongFootprint = false;

    private String associationUUID = "";

    private boolean thumbNailRequested = false;

    /**
     * Constructor
     *
     * @param editor editor object
     * @param uri the path
     */
    public HVEAudioAsset(WeakReference<HuaweiVideoEditor> editor, String uri) {
        super(editor, uri);
        long length = 0;
        DataSourceExtractor extractor = new DataSourceExtractor();
        if (extractor.openAudioTrack(uri) == 0) {
            // getDurationUs is in microseconds, so dividing by 1000 gives milliseconds, for
            // example 3,500,000 us becomes 3500 ms. On an open failure length stays 0 and the
            // decoder fallback below runs.
            length = extractor.getDurationUs() / 1000;
        } else {
            HianalyticsEvent10000.postEvent(1202L);
            SmartLog.e(TAG, "extractor init fail, " + TextUtils.isEmpty(uri));
        }
        // The extractor is released on both paths before the fallback, so the decoder probe never
        // runs while the track is still open.
        extractor.release();
        if (length == 0) {
            // the extractor gave no duration, ask the decoder instead
            length = HmcAudioDecoder.getAudioInfo(uri).getDuration() / 1000;
        }
        // This constructor probes the file itself. The three-argument constructor trusts the
        // caller's length and opens nothing.
        initialize(uri, length);
    }

    public HVEAudioAsset(WeakReference<HuaweiVideoEditor> editor, String uri, long originLength) {
        super(editor, uri);
        initialize(uri, originLength);
    }

    private void initialize(String uri, long originLength) {
        this.assetType = HVEAssetType.AUDIO;
        this.path = uri;
        this.startTime = 0;
        this.originLength = originLength;
        // With startTime forced to 0, endTime equals originLength. For example, a 3500 ms file
        // spans 0 to 3500 on the timeline until it is moved.
        this.endTime = startTime + originLength;
        this.trimIn = 0;
        this.trimOut = 0;
        // waveProcessor is created for every asset here. setSpeed, setFadeEffect and play call it
        // without a null check and rely on this.
        waveProcessor = new AudioEngine(uri);
        HianalyticsEvent10004 playEvent = HianalyticsEvent10004.getInstance(uri);
        if (playEvent != null) {
            playEvent.postEvent(true, uri, cloudId);
        }
    }

    /**
     * Gets AI project sound detailed information, including sound name, source, type, and start/end position
     * in a project.
     *
     * @return this.audioList A list of AudioVolumeObject objects, including index, name, type,
     * start time, and end time
     * @see HVEAudioVolumeObject
     */
    @KeepOriginalForApp
    public List<HVEAudioVolumeObject> getAudioList() {
        return audioList;
    }

    /**
     * Sets detailed information about the sound type used in AI projects.
     *
     *
     * @param audioList detailed information about the sound type used in AI projects
     * @see HVEAudioVolumeObject
     */
    @KeepOriginalForApp
    public void setAudioList(List<HVEAudioVolumeObject> audioList) {
        this.audioList = new ArrayList(audioList);
    }

    /**
     * Returns the point of beat in a project.
     *
     * @return footPrintList
     */
    @KeepOriginalForApp
    public List<Float> getFootPrintList() {
        return footPrintList;
    }

    /**
     * Sets the point of beat in a project.
     *
     *
     * @param footPrintList Point of beat in a project
     */
    @KeepOriginalForApp
    public void setFootPrintList(List<Float> footPrintList) {
        this.footPrintList = new ArrayList<Float>(footPrintList);
    }

    /**
     * Returns the sound name.
     *
     * @return audioName
     */
    @KeepOriginalForApp
    public String getAudioName() {
        return audioName;
    }

    /**
     * Sets the sound name.
     *
     *
     * @param audioName sound name
     */
    @KeepOriginalForApp
    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    /**
     * Returns the sound type of an AI project, for example, song.
     *
     * @return audioType
     */
    @KeepOriginalForApp
    public int getAudioType() {
        return audioType;
    }

    /**
     * Sets the sound type of AI projects, for example, song.
     *
     *
     * @param audioType sound type of AI projects
     */
    @KeepOriginalForApp
    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * Gets manually snapped beat points.
     *
     * @return manuallyFootPrints list
     */
    @KeepOriginal
    public List<Float> getManuallyFootPrints() {
        return manuallyFootPrints;
    }

    /**
     * Gets the volume of this audio.
     *
     * @return volume
     */
    @KeepOriginal
    public float getVolume() {
        return volume;
    }

    /**
     * Sets the volume of this audio.
     *
     * @param volume volume
     */
    @KeepOriginal
    public void setVolume(float volume) {
        SmartLog.i(TAG, "setVolume, volume is " + volume);
        updateVolume(volume);
    }

    /**
     * <br>
     * Sets the volume of the template.
     *
     * @param volume volume
     */
    @KeepOriginalForApp
    public void setVolumeForTemplate(float volume) {
        SmartLog.i(TAG, "setVolumeForTemplate, volume is " + volume);
        // Without key frames the live volume changes at once. With key frames only the stored key
        // frame volumes change, and the live value follows when key frames are next applied.
        if (keyFrameHolder == null) {
            setVolume(volume);
            return;
        }
        List<HVEKeyFrame> keyFrameList = keyFrameHolder.getAllKeyFrame();
        if (keyFrameList.isEmpty()) {
            setVolume(volume);
            return;
        }
        for (HVEKeyFrame keyFrame : keyFrameList) {
            if (keyFrame instanceof AudioVolumeKeyFrame) {
                ((AudioVolumeKeyFrame) keyFrame).setVolume(volume);
            }
        }
    }

    /**
     * Adds the list of weak beat points of the audio asset.
     *
     *
     * @param list List of weak beats added by this method.
     */
    @KeepOriginalForApp
    public void addWeakFootPrint(List<Float> list) {
        // Weak and strong selection exclude each other. Setting one clears the other flag.
        selectedWeakFootprint = true;
        selectedStrongFootprint = false;
        // footPrintList is rebuilt as manual points first, then the new list, so earlier automatic
        // points of either kind are dropped.
        footPrintList.clear();
        footPrintList.addAll(manuallyFootPrints);
        footPrintList.addAll(list);
        setWeakFootPrintList(list);
    }

    /**
     * Removes the list of weak beat points of an audio asset.
     *
     *
     * @param removeWeakList List of weak beats to be deleted by this method.
     */
    @KeepOriginalForApp
    public void removeWeakFootPrint(List<Float> removeWeakList) {
        selectedWeakFootprint = false;
        // removeAll drops every element equal to a listed value, including a manual point with the
        // same value. That point stays in manuallyFootPrints.
        footPrintList.removeAll(removeWeakList);
        weakFootPrintList.clear();
    }

    /**
     * Returns the list of weak beat points of an audio asset.
     *
     * @return Get the list of beat points.
     */
    @KeepOriginalForApp
    public List<Float> getWeakFootPrintList() {
        return weakFootPrintList;
    }

    /**
     * Sets the list of weak beat points of an audio asset.
     *
     *
     * @param weakFootPrintList List of weak points set by this method.
     */
    @KeepOriginalForApp
    public void setWeakFootPrintList(List<Float> weakFootPrintList) {
        // The old list object is emptied before it is replaced, so a reference obtained earlier
        // from the getter now sees an empty list.
        this.weakFootPrintList.clear();
        this.weakFootPrintList = new ArrayList<Float>(weakFootPrintList);
    }

    /**
     * Adds the list of strong beat points of an audio asset.
     *
     *
     * @param list List of strong beat points added by this method.
     */
    @KeepOriginalForApp
    public void addStrongFootPrint(List<Float> list) {
        selectedStrongFootprint = true;
        selectedWeakFootprint = false;
        footPrintList.clear();
        footPrintList.addAll(manuallyFootPrints);
        footPrintList.addAll(list);
        setStrongFootPrintList(list);
    }

    /**
     * Removes the list of strong beat points of an audio asset.
     *
     * @param removeStrongList List of strong beat points to be deleted by this method.
     */
    @KeepOriginalForApp
    public void removeStrongFootPrint(List<Float> removeStrongList) {
        selectedStrongFootprint = false;
        footPrintList.removeAll(removeStrongList);
        strongFootPrintList.clear();
    }

    /**
     * Obtains the list of strong beat points of an audio asset.
     *
     * @return List<Float> List of strong beat points.
     */
    @KeepOriginalForApp
    public List<Float> getStrongFootPrintList() {
        return strongFootPrintList;
    }

    /**
     * Sets the list of strong beat points of an audio asset.
     *
     *
     * @param strongFootPrintList List of strong points set by the method.
     */
    @KeepOriginalForApp
    public void setStrongFootPrintList(List<Float> strongFootPrintList) {
        // As with the weak list, the previous list object is emptied before it is replaced.
        this.strongFootPrintList.clear();
        this.strongFootPrintList = new ArrayList<Float>(strongFootPrintList);
    }

    /**
     * Deletes the beat point added manually.
     *
     * @param location Positions of all manually added beat points.
     */
    @KeepOriginalForApp
    public void removeFootPrint(Float location) {
        if (footPrintList == null) {
            SmartLog.e(TAG, "removeFootPrint footPrintList == null");
            return;
        }
        // Only the first equal entry is removed from each list. If a point was added twice, one
        // copy remains.
        manuallyFootPrints.remove(location);
        if (footPrintList == null) {
            SmartLog.e(TAG, "removeFootPrint footPrintList == null");
            return;
        }
        Iterator<Float> iterator = footPrintList.iterator();
        while (iterator.hasNext()) {
            if (NumUtil.isEquals(iterator.next().floatValue(), location.floatValue())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Manually adds beat points to an audio asset.
     *
     * @param location Positions of all manually added beat points.
     */
    @KeepOriginalForApp
    public void addFootPrint(Float location) {
        if (footPrintList == null) {
            SmartLog.e(TAG, "addFootPrint footPrintList == null");
            return;
        }
        // The point goes into both lists so it survives the rebuild done by addWeakFootPrint and
        // addStrongFootPrint.
        manuallyFootPrints.add(location);
        footPrintList.add(location);
    }

    /**
     * Deletes all beat points added manually.
     *
    */
    @KeepOriginalForApp
    public void removeAllFootPrint() {
        resetFootPrints();
    }

    /**
     * Enables automatic beat detection of the audio thread.
     *
     *
     * @param mode Detection mode.
     * @param audioDecodeCallback Beat detection callback.
     */
    @KeepOriginalForApp
    public void autoFootPrintDetect(int mode, AudioBeatEngine.AudioDecodeCallback audioDecodeCallback) {
        // The start time is taken before the engine call, so the reported totals include
        // everything up to the callback.
        long mLastDetectTime = System.currentTimeMillis();
        if (audioBeatEngine == null) {
            if (audioDecodeCallback != null) {
                // footPrintInit must have run first. pause also drops the engine, so detection
                // after a pause needs a new footPrintInit.
                audioDecodeCallback.onError(String.valueOf(20101),
                        "AudioBeatEngine is null.");
            }
            SmartLog.e(TAG, "audioBeatEngine is null");
            return;
        }
        audioBeatEngine.detect(mode, path,new AudioBeatEngine.AudioDecodeCallback() {
            @Override
            public void onSuccess(List<Float> beatTime, int retrieveIndex, long AIDetectionCost) {
                if (audioDecodeCallback != null) {
                    audioDecodeCallback.onSuccess(beatTime, retrieveIndex, AIDetectionCost);
                }
                long mCurrentTime = System.currentTimeMillis();
                long totalDetectionTime = mCurrentTime - mLastDetectTime;
                SmartLog.i(TAG, "audioBeat algorithm cost time: " + AIDetectionCost);
                CostLogUtil.logCost(new StringBuilder().append("audioBeat cost time: "), totalDetectionTime, TAG);
                // A zero count is raised to 1 only after the caller's callback has seen the
                // original value, so the averages never divide by zero. For example, a cost of 900
                // with 3 calls averages to 300.
                if (retrieveIndex == 0) {
                    retrieveIndex = 1;
                }
                // This average is taken from the engine-reported cost. The one below is taken from
                // the wall-clock time measured here since the call started.
                float averageDetectionTime = BigDecimalUtil.div(AIDetectionCost,
                        (float) retrieveIndex, 1);
                float averageAlgorithmTime = BigDecimalUtil.div(totalDetectionTime,
                        (float) retrieveIndex,1);
                // 统计成功率时延(调用算法数，算法总时长，端测统计时延)
                HianalyticsEvent10012.postEvent(true,
                        "AiAudioBeat_audioBeat",
                        Double.parseDouble(String.valueOf(averageDetectionTime)),
                        "",
                        retrieveIndex,
                        "",
                        Double.parseDouble(String.valueOf(averageAlgorithmTime)));
            }

            @Override
            public void onError(String errorCode, String message) {
                if (audioDecodeCallback != null) {
                    audioDecodeCallback.onError(errorCode, message);
                }
                long mCurrentTime = System.currentTimeMillis();
                long totalDetectionTime = mCurrentTime - mLastDetectTime;
                // errorCode is dereferenced here, so the engine must never report a null code.
                // Only 20112 gets its own dotting code.
                if (errorCode.equals(String.valueOf(20112))) {
                    AIDottingUtil.omDotting(path, "AiAudioBeat_audioBeat",
                            "12", totalDetectionTime);
                } else {
                    // 统计其他的错误时延
                    AIDottingUtil.omDotting(path, "AiAudioBeat_audioBeat",
                            "01", totalDetectionTime);
                }
            }
        });
    }

    /**
     * Stops automatic beat detection of the audio thread.
     */
    @KeepOriginalForApp
    public void autoFootPrintInterrupting() {
        if (audioBeatEngine == null) {
            SmartLog.e(TAG, "autoFootPrintInterrupting audioBeatEngine is null");
            return;
        }
        audioBeatEngine.interrupt();
    }

    /**
     * Initializes the algorithm of automatic beat detection of the audio thread.
     *
     *
     * @param isFrontReportNeed flag passed on to the beat engine initialization
     * @param initListener Initialization callback interface {@link HVEAIInitialCallback}
     */
    @KeepOriginalForApp
    public void footPrintInit(boolean isFrontReportNeed, HVEAIInitialCallback initListener) {
        long initTime = System.currentTimeMillis();
        audioBeatEngine = new AudioBeatEngine(path,
                this.editorRef == null ? null : this.editorRef.get());
        audioBeatEngine.initialize(isFrontReportNeed, new HVEAIInitialCallback() {
            @Override
            public void onProgress(int progress) {
                if (initListener != null) {
                    initListener.onProgress(progress);
                }
                // Timing is reported once, when progress reaches exactly 100. Intermediate
                // progress values are only forwarded.
                if (progress == 100) {
                    // 统计APK下载率时延 (下载失败次数，下载成功次数，下载时长，最终状态码)
                    HianalyticsEvent10012.postEvent(true, "AiAudioBeat_apkDownload",
                            0.0, "", 1.0,
                            "", (System.currentTimeMillis() - initTime));
                }
            }

            @Override
            public void onSuccess() {
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                long mCurrentTime = System.currentTimeMillis();
                long totalDetectionTime = mCurrentTime - initTime;
                AIDottingUtil.omDotting(path, "AiAudioBeat_apkDownload",
                        "20", totalDetectionTime);
                if (initListener != null) {
                    // The caller always receives 20120, whatever code the engine reported.
                    initListener.onError(20120,  errorMessage);
                }
            }
        });
    }

    /**
     * Obtains the envelope line of the audio clip.
     * <p>
     * The result is returned in WaveLoadCallback.
     *
     * @param uuid The UUID of the audio clip.
     * @param samplesPerSecond Number of sampling points in a second.
     * @param waveLoadCallback Load the callback of the audio envelope line.
     */
    @KeepOriginal
    public void getThumbNail(String uuid, long samplesPerSecond, long micSecOfSample,
                             HVEAudioVolumeCallback waveLoadCallback) {
        // Once a waveform has been requested, isReady depends on the engine finishing it. Assets
        // never asked for one always report ready.
        thumbNailRequested = true;
        waveProcessor.loadWaveForm(uuid, samplesPerSecond, micSecOfSample, waveLoadCallback);
    }

    @Override
    public final boolean acceptsEffectIndex(int index) {
        // The voice type is stored and applied even when this returns false.
        applyVoiceType(index);
        return waveProcessor != null;
    }

    @Override
    public final void pause() {
        // The flag is checked before locking, then checked again and cleared inside the lock. A
        // concurrent second pause finds it false and skips the release.
        if (invisiblePrepared) {
            SmartLog.d(TAG, "releaseInvisible");
            synchronized (lock) {
                if (!invisiblePrepared) {
                    return;
                }
                invisiblePrepared = false;
                if (waveProcessor != null) {
                    waveProcessor.release();
                }
                if (audioBeatEngine != null) {
                    audioBeatEngine.release();
                    // The beat engine is dropped with the audio engine, so beat detection needs
                    // footPrintInit again after a pause.
                    audioBeatEngine = null;
                }
            }
        } else {
            SmartLog.d(TAG, "!isInvisiblePrepare() is true");
        }
    }

    @Override
    public final void release() {

    }

    @Override
    public final boolean isPlaying() {
        // This reports whether the engine was prepared, not whether sound is currently being
        // produced.
        return invisiblePrepared;
    }

    @Override
    public final boolean isReady() {
        if (!thumbNailRequested) {
            return true;
        }
        if (waveProcessor != null) {
            boolean res = waveProcessor.isWaveFormReady();
            FrameworkDrmFactory.logInfoBoolean("current asset wave end state: ", res, TAG);
            return res;
        }
        return true;
    }

    @Override
    public final void play() {
        SmartLog.i(TAG, "prepareInvisible");
        synchronized (lock) {
            // After preparing, every stored setting is pushed to the engine again in this order.
            // updateVolume with an unchanged value records no key frame.
            invisiblePrepared = waveProcessor.prepare(getTrimIn());
            updateVolume(volume);
            setFadeEffect(fadeInTime, fadeOutTime);
            setSpeed(speed2);
            applyVoiceType(voiceType);
        }
    }

    @Override
    public final void seekTo(long timeMs) {
        if (invisiblePrepared) {
            // Key frames are applied first so the volume matches the new position before the
            // engine seeks.
            refreshKeyFrames(timeMs);
            synchronized (lock) {
                if (invisiblePrepared && waveProcessor != null) {
                    waveProcessor.seekTo(timelineToSourceTime(timeMs));
                }
            }
        } else {
            SmartLog.w(TAG, "seekInvisible: audio asset is not ready " + timeMs);
        }
    }

    @Override
    public final AudioClip createSegment(long timeMs, long durationMs) {
        if (invisiblePrepared) {
            refreshKeyFrames(timeMs);
            // Key frames are refreshed before this check, so a key-framed volume of exactly 0 at
            // this time skips decoding and yields no segment.
            if (volume == 0f) {
                return null;
            }

            AudioClip frame;
            synchronized (lock) {
                if (!invisiblePrepared) {
                    return null;
                }
                // Both ends are converted with the current speed, and the requested length is
                // their difference rather than durationMs.
                long inTime1 = convertTimeStamp(timeMs, speed2);
                long inTime2 = convertTimeStamp(timeMs + durationMs, speed2);
                long sampleCount = (inTime2 - inTime1);

                frame = waveProcessor.getPcmData(inTime1, sampleCount);
                if (frame != null) {
                    List<RawFrame> audioDatas = frame.getFrames();
                    // A non-null clip is assumed to hold at least one frame, because get(0) is
                    // read here.
                    SmartLog.d(TAG, "frame Time is " + audioDatas.get(0).getTimestamp()/1000 + " ms, inputTime is "
                            + inTime1);
                }
            }
            return frame;
        } else {
            SmartLog.w(TAG, "update: asset is not ready");
            return null;
        }
    }

    @Override
    public final HVEKeyFrame createKeyFrame(long timeMs) {
        return new AudioVolumeKeyFrame(timeMs);
    }

    @Override
    public final void updateFromData(HVEDataAsset dataAsset) {
        // The fade is clamped against this asset's current start and end, which loadKeyFrames
        // overwrites afterwards. The volume goes straight to the engine, so no key frame is
        // recorded.
        resetFootPrints();
        applyVoiceType(dataAsset.getVoiceType());
        if (waveProcessor != null) {
            waveProcessor.setVolume(dataAsset.getVolume());
        }
        setFadeEffect(dataAsset.getFadeInTime(), dataAsset.getFadeOutTime());
        setSpeed(dataAsset.getSpeed());
        loadKeyFrames(dataAsset);
        // The subclass fields are loaded before the superclass restores its own state.
        super.updateFromData(dataAsset);
    }

    @Override
    public final void saveToKeyFrame(HVEKeyFrame frame) {
        if (frame instanceof AudioVolumeKeyFrame) {
            ((AudioVolumeKeyFrame) frame).setVolume(volume);
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }
    }

    @Override
    public final void restoreFromKeyFrame(long timestamp, HVEKeyFrame leftKeyFrame, HVEKeyFrame rightKeyFrame) {
        // Key frames of another type count as absent. With both sides present the volume is
        // interpolated. With one side present that side's volume is held.
        AudioVolumeKeyFrame left = leftKeyFrame instanceof AudioVolumeKeyFrame ? (AudioVolumeKeyFrame) leftKeyFrame : null;
        AudioVolumeKeyFrame right = rightKeyFrame instanceof AudioVolumeKeyFrame ? (AudioVolumeKeyFrame) rightKeyFrame : null;
        if (left != null && right != null) {
            // The field is assigned directly, not through updateVolume, so restoring from key
            // frames never records a new key frame.
            volume = HVEKeyFrame.update(timestamp, left.getTimeStamp(), right.getTimeStamp(), left.getVolume(),
                    right.getVolume());
            waveProcessor.setVolume(volume);
        } else if (left != null){
            volume = left.getVolume();
            waveProcessor.setVolume(volume);
        } else if (right != null){
            volume = right.getVolume();
            waveProcessor.setVolume(volume);
        } else {
            SmartLog.e(TAG, "updateInvisibleByKeyFrame error");
        }
    }

    @Override
    public final HVEDataAsset convertToDraft() {
        HVEDataAsset nodeUri = new HVEDataAsset();
        // The draft type is always music. The asset's own audio type is saved separately through
        // setAudioType.
        nodeUri.setType(AUDIO_TYPE_MUSIC);
        nodeUri.setUri(path);
        nodeUri.setCloudId(cloudId);
        nodeUri.setStartTime(startTime);
        nodeUri.setEndTime(endTime);
        nodeUri.setTrimIn(trimIn);
        nodeUri.setTrimOut(trimOut);
        nodeUri.setVolume(volume);
        nodeUri.setFootPrintList(footPrintList);
        nodeUri.setWeakFootPrintList(weakFootPrintList);
        nodeUri.setStrongFootPrintList(strongFootPrintList);
        nodeUri.setSpeed(speed2);
        nodeUri.setSoundType(soundType);
        nodeUri.setAudioName(audioName);
        nodeUri.setFadeInTime(fadeInTime);
        nodeUri.setFadeOutTime(fadeOutTime);
        nodeUri.setAudioType(audioType);
        nodeUri.setSelectedWeakFootprint(selectedWeakFootprint);
        nodeUri.setSelectedStrongFootprint(selectedStrongFootprint);
        nodeUri.setAssociationUUID(associationUUID);
        // The current uuid is saved as the old UUID. loadKeyFrames restores it when it is
        // non-empty, so the asset keeps its identity across save and load.
        nodeUri.setOldUUID(uuid);
        nodeUri.setVoiceType(voiceType);
        nodeUri.setUuid(getUuid());
        List<HVEDataEffect> dataEffects = new ArrayList<>();
        for (HVEEffect effect : effects) {
            HVEDataEffect dataEffect = effect.convertToDraft();
            dataEffects.add(dataEffect);
        }
        nodeUri.setEffectList(dataEffects);
        // Only the owner of a shared key frame holder writes it, so the same key frames are not
        // saved once per asset.
        if (keyFrameHolder!= null && keyFrameHolder.isOwner(this)) {
            nodeUri.setKeyFrameList(keyFrameHolder.convertToDraft());
        }
        return nodeUri;
    }

    /**
     * Restores data from a draft, including the start time at which the audio clip is added to the timeline,
     * the audio volume, the speed, the sound name, whether to fade in or out, the sound type, the AI
     * project sound type, the point of beat in an AI project.
     *
     * @param dataAsset Audio material data in a project.
     * @see HVEDataAsset
     */
    public final void loadFromDraft(HVEDataAsset dataAsset) {
        // This class's loadKeyFrames runs first, then the superclass version is called explicitly.
        loadKeyFrames(dataAsset);
        super.loadKeyFrames(dataAsset);
    }

    @Override
    public final void loadKeyFrames(HVEDataAsset dataAsset) {
        path = dataAsset.getUri();
        startTime = dataAsset.getStartTime();
        endTime = dataAsset.getEndTime();
        trimIn = dataAsset.getTrimIn();
        trimOut = dataAsset.getTrimOut();
        cloudId = dataAsset.getCloudId();
        volume = dataAsset.getVolume();
        footPrintList = dataAsset.getFootPrintList();
        weakFootPrintList = dataAsset.getWeakFootPrintList();
        strongFootPrintList = dataAsset.getStrongFootPrintList();
        speed2 = dataAsset.getSpeed();
        soundType = dataAsset.getSoundType();
        audioName = dataAsset.getAudioName();
        fadeInTime = dataAsset.getFadeInTime();
        fadeOutTime = dataAsset.getFadeOutTime();
        audioType = dataAsset.getAudioType();
        selectedWeakFootprint = dataAsset.getSelectedWeakFootprint();
        selectedStrongFootprint = dataAsset.getSelectedStrongFootprint();
        associationUUID = dataAsset.getAssociationUUID();
        // An empty old UUID leaves the uuid assigned at construction.
        if (!TextUtils.isEmpty(dataAsset.getOldUUID())) {
            this.uuid = dataAsset.getOldUUID();
        }
        voiceType = dataAsset.getVoiceType();
    }

    @Override
    @KeepOriginal
    public HVEAudioAsset copy() {
        // The copy goes through the probing constructor, so the file's duration is read again
        // before the attributes are copied over.
        HVEAudioAsset audioAsset = new HVEAudioAsset(this.editorRef, this.path);
        copyAttributesTo(audioAsset);
        ArrayList<HVEEffect> res = new ArrayList<>();
        for (int i = 0; i < effects.size(); i++) {
            res.add(effects.get(i).copy());
        }
        // Effects are copied one by one into a new CopyOnWriteArrayList, so the two assets never
        // share effect objects or the effect list.
        CopyOnWriteArrayList<HVEEffect> arrayList = new CopyOnWriteArrayList<>();
        arrayList.addAll(res);
        audioAsset.effects = arrayList;
        // The volume is assigned directly, so the copy's engine gets it only on the next play or
        // volume update, and no key frame is recorded.
        audioAsset.volume = this.getVolume();
        if (this.audioList != null) {
            audioAsset.setAudioList(new ArrayList(this.audioList));
        }
        if (this.footPrintList != null) {
            audioAsset.setFootPrintList(new ArrayList(this.footPrintList));
        }
        if (this.weakFootPrintList != null) {
            audioAsset.setWeakFootPrintList(new ArrayList(this.weakFootPrintList));
        }
        if (this.strongFootPrintList != null) {
            audioAsset.setStrongFootPrintList(new ArrayList(this.strongFootPrintList));
        }
        audioAsset.setSpeed(this.getSpeed());
        audioAsset.setAudioType(this.audioType);
        audioAsset.setAudioName(this.audioName);
        // The fade setters only store values. The engine receives the fade when play calls
        // setFadeEffect.
        audioAsset.setFadeInTime(this.fadeInTime);
        audioAsset.setFadeOutTime(this.fadeOutTime);
        audioAsset.setAssociationUUID(this.associationUUID);
        audioAsset.applyVoiceType(this.voiceType);
        return audioAsset;
    }

    /**
     * Gets the duration of the original file.
     *
     * @return originLength
     */
    @Override
    @KeepOriginal
    public long getOriginLength() {
        return originLength;
    }

    /**
     * Sets where in the source file the asset starts: its trim in.
     */
    public void setSourceStart(long sourceStart) {
        setTrimIn(sourceStart);
    }

    /**
     * Sets where in the source file the asset ends: what follows it to the file's end is trimmed out.
     */
    public void setSourceEnd(long sourceEnd) {
        setTrimOut(originLength - sourceEnd);
    }

    /**
     * Gets the linear velocity of the audio material.
     *
     * @return the linear velocity of the audio material
     */
    @Override
    @KeepOriginal
    public float getSpeed() {
        return speed2;
    }

    /**
     * Sets the linear velocity of the audio material.
     *
     * @param speed2 the linear velocity of the audio material
     */
    @KeepOriginal
    public void setSpeed(float speed2) {
        SmartLog.d(TAG, "setSpeed, speed is " + speed2);
        this.speed2 = speed2;
        // waveProcessor is always set in initialize, so this call has no null check.
        waveProcessor.setSpeed(speed2);
    }

    /**
     * Sets the fade in duration of the audio material.
     *
     * @param fadeInTimeMs Fade in duration
     */
    @KeepOriginal
    public void setFadeInTime(int fadeInTimeMs) {
        fadeInTime = fadeInTimeMs;
    }

    /**
     * Gets the fade in duration of the audio material.
     *
     * @return Fade-in duration
     */
    @KeepOriginal
    public int getFadeInTime() {
        return fadeInTime;
    }

    /**
     * Gets the duration of the audio material when it fades out.
     *
     * @return Fade out duration
     */
    @KeepOriginal
    public int getFadeOutTime() {
        return fadeOutTime;
    }

    /**
     * Sets the fade-out duration of the audio material.
     *
     * @param fadeOutTimeMs Fade-out duration
     */
    @KeepOriginal
    public void setFadeOutTime(int fadeOutTimeMs) {
        fadeOutTime = fadeOutTimeMs;
    }

    /**
     * Fades in or out the audio material.
     *
     * @param lane the lane where the audio segment belongs
     * @param fadeInTimeMs Fade in duration
     * @param fadeOutTimeMs Fade out duration
     */
    @KeepOriginalForApp
    public void setFadeEffectAction(HVEAudioLane lane, int fadeInTimeMs, int fadeOutTimeMs) {
        long totalDuration = getEndTime() - getStartTime();
        // Fades are clamped to the clip's timeline length. For example, a 5000 ms fade on a 3000
        // ms clip becomes 3000 ms. Values below the length, including negative ones, pass
        // unchanged.
        int fadeInTimeRangeMs = fadeInTimeMs > totalDuration ? (int) totalDuration : fadeInTimeMs;
        int fadeOutTimeRangeMs = fadeOutTimeMs > totalDuration ? (int) totalDuration : fadeOutTimeMs;
        // The fade is applied to whatever asset the lane holds at this asset's index, clamped to
        // this asset's length. The cast fails if that slot holds another asset type.
        HVEAudioAsset audioAsset = (HVEAudioAsset) lane.getAssetByIndex(getIndex());
        if (audioAsset != null) {
            audioAsset.setFadeEffect(fadeInTimeRangeMs, fadeOutTimeRangeMs);
        }
    }

    /**
     * Fades in or out the audio material.
     *
     * @param fadeInTimeMs Fade in duration
     * @param fadeOutTimeMs Fade out duration
     */
    @KeepOriginalForApp
    public void setFadeEffect(int fadeInTimeMs, int fadeOutTimeMs) {
        long totalDuration = getEndTime() - getStartTime();
        int fadeInTimeRangeMs = fadeInTimeMs > totalDuration ? (int) totalDuration : fadeInTimeMs;
        int fadeOutTimeRangeMs = fadeOutTimeMs > totalDuration ? (int) totalDuration : fadeOutTimeMs;
        // Start and end are converted with the current speed before they reach the engine, so a
        // speed change needs setFadeEffect to run again.
        long convertStartTime = convertTimeStamp(getStartTime(), speed2);
        long convertEndTime = convertTimeStamp(getEndTime(), speed2);
        SmartLog.d(StringBuilders.of("HVEAudioAsset, this.hashCode is ").append(this.hashCode()).toString(),
                LogMessageBuilder2.build("fadeInTimeMs is ", fadeInTimeRangeMs, ",fadeOutTimeMs is ",
                        fadeOutTimeRangeMs, ",mStartTime is  ").append(getStartTime()).append(",mEndTime is ")
                        .append(getEndTime()).append("convertStartTime is ").append(convertStartTime)
                        .append(", convertEndTime is ").append(convertEndTime).toString());
        setFadeInTime(fadeInTimeRangeMs);
        setFadeOutTime(fadeOutTimeRangeMs);
        waveProcessor.setFade(fadeInTimeRangeMs, fadeOutTimeRangeMs, convertStartTime, convertEndTime);
    }

    /**
     * Clearing in place keeps the list objects. References returned earlier see the empty lists.
     */
    public final void resetFootPrints() {
        selectedWeakFootprint = false;
        selectedStrongFootprint = false;
        footPrintList.clear();
        manuallyFootPrints.clear();
        weakFootPrintList.clear();
        strongFootPrintList.clear();
    }
    
    public final void updateVolume(float value) {
        float prevVolume = volume;
        volume = value;
        if (waveProcessor != null) {
            waveProcessor.setVolume(volume);
        }
        // A key frame is recorded only on a real change, after the field is set, because
        // saveToKeyFrame reads this field. Float.compare treats 0.0 and -0.0 as different and NaN
        // as equal to itself.
        if (Float.compare(prevVolume, volume) != 0 && keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    @KeepOriginalForApp
    public String getAssociationUUID() {
        return associationUUID;
    }

    /**
     * associated audio
     * Application layer attribute
     *
     * @param associationUUID UUID associated with this audio
     */
    @KeepOriginalForApp
    public void setAssociationUUID(String associationUUID) {
        this.associationUUID = associationUUID;
    }

    @KeepOriginal
    public boolean getSelectedWeakFootprint() {
        return selectedWeakFootprint;
    }

    @KeepOriginal
    public void setSelectedWeakFootprint(boolean selectedWeakFootprint) {
        this.selectedWeakFootprint = selectedWeakFootprint;
    }

    @KeepOriginal
    public boolean getSelectedStrongFootprint() {
        return selectedStrongFootprint;
    }

    @KeepOriginal
    public void setSelectedStrongFootprint(boolean selectedStrongFootprint) {
        this.selectedStrongFootprint = selectedStrongFootprint;
    }

    @Override
    @KeepOriginal
    public boolean unLoadInvisible() {
        SmartLog.d(TAG, "unLoadInvisible()");
        // Unloading is the same as pause, which releases both engines. It always reports success.
        pause();
        return true;
    }

    @Override
    @KeepOriginal
    public int getVoiceType() {
        return super.getVoiceType();
    }

    public final void applyVoiceType(int index) {
        // The type is stored even when there is no engine, so a later play applies it.
        this.voiceType = index;
        if (this.waveProcessor != null) {
            this.waveProcessor.setEffectType(index);
        }
    }
}
