/*
 * Wraps one audio file for playback. An AudioDecodeEngine supplies PCM, and getPcmData runs each
 * requested span through volume scaling, fading, speed change and a voice effect, in that order,
 * using settings stored by the setters. prepare() must run once before setSpeed has any effect,
 * and release() closes the decoder, the speed stage and the effect stage and resets the prepare
 * flags. Engines on the same path share one AudioWaveFormEngine through a static map, and a static
 * count of holders lets only the last holder release it.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioDecodeEngine;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioSpeedParameters;
import com.huawei.hms.videoeditor.sdk.engine.audio.VariableSpeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:   This file implements audio Engine.
 *
 */
public final class AudioEngine {
    /**
     * The constructor appends this instance's hash code so log lines from several engines can be
     * told apart.
     */
    private String logTag = "AudioEngine";
    /**
     * This map is static and keyed by path, so engines opened on the same file share one waveform
     * engine. The release of its last holder removes the entry for this path.
     */
    public static HashMap engineMap = new HashMap();
    /**
     * How many engines hold each shared waveform engine, guarded by engineMap.
     */
    private static final HashMap<AudioWaveFormEngine, Integer> waveFormHolders = new HashMap<>();
    /**
     * Created in the constructor and never replaced; release() calls done() on it but keeps the
     * reference.
     */
    private final AudioDecodeEngine decodeEngine;
    /**
     * Set on the first prepare() call whether or not decoding succeeded, so a failed prepare is
     * not retried until release() clears it; prepareSucceeded keeps that first result.
     */
    private volatile boolean prepared = false;
    private boolean prepareSucceeded = false;
    /**
     * These volatile fields are written by unsynchronized setters and read in getPcmData; a volume
     * of 1.0f and fades of 0 mean those stages are skipped.
     */
    private volatile float volume = 1.0f;
    private volatile float speed = 1.0f;
    private volatile int fadeInValue = 0;
    private volatile int fadeOutValue = 0;
    private int sampleRate = 0;
    private int channelCount;
    private int bitDepth;
    /**
     * Passed to the fade processor as start and end times; its constructor takes them narrowed to
     * int.
     */
    private long fadeInTime = 0;
    private long fadeOutTime = 0;
    private String path;
    private String mime;
    private int effectType;
    /**
     * Set by setSpeed and cleared by release(); the speed stage of getPcmData runs only while both
     * this and variableSpeed are non-null.
     */
    private AudioSpeedParameters speedParams;
    private VoiceChanger effectProcessor;
    private AudioWaveFormEngine waveFormEngine;
    private AudioFadeProcessor fadeProcessor;
    private VolumeProcessor volumeProcessor;
    private VariableSpeed variableSpeed;

    /**
     * Creates an engine that decodes the audio at the given path.
     *
     * @param path
     */
    public AudioEngine(String path) {
        logTag += hashCode();
        this.path = path;
        SmartLog.d(logTag, "AudioEngine(String path)");
        // 数据解码模块
        decodeEngine = new AudioDecodeEngine(path);
    }

    /**
     * release source
     */
    public synchronized void release() {
        SmartLog.d(logTag, "release()");
        // Clearing both flags lets a later prepare() call run decodeEngine.prepare again instead
        // of returning the earlier result.
        prepareSucceeded = false;
        prepared = false;
        decodeEngine.done();
        // The holder count and the map change only under the engineMap lock, which loadWaveForm
        // also takes, so a load and a release cannot interleave their updates.
        synchronized (engineMap) {
            if (null != waveFormEngine) {
                // A waveform engine that another engine still holds is kept for it.
                if (waveFormHolders.merge(waveFormEngine, -1, Integer::sum) > 0) {
                    waveFormEngine = null;
                } else {
                    // The count reached 0, so this was the last holder: both entries are removed,
                    // and the field stays set so the block below releases the engine outside the
                    // lock.
                    waveFormHolders.remove(waveFormEngine);
                    engineMap.remove(path);
                }
            }
        }
        if (null != waveFormEngine) {
            waveFormEngine.release();
            waveFormEngine = null;
        }
        // Closing the speed stage and resetting speed to 1.0f means a later setSpeed call with any
        // other factor builds a fresh VariableSpeed.
        if (null != variableSpeed) {
            variableSpeed.close();
            variableSpeed = null;
        }
        speedParams = null;
        speed = 1.0f;
        if (effectProcessor != null) {
            effectProcessor.release();
            effectProcessor = null;
        }
    }

    /**
     * prepare method to avoid repeated calls
     *
     * @return boolean True/False
     */
    public synchronized boolean prepare(long startTimeUs) {
        // Repeat calls log an error and return the first call's result without touching the
        // decoder; their startTimeUs is ignored.
        if (prepared) {
            SmartLog.e(logTag, "has called prepare()");
            return prepareSucceeded;
        }
        prepared = true;
        SmartLog.d(logTag, "prepare()");
        prepareSucceeded = decodeEngine.prepare(startTimeUs);

        // The format values are copied even when prepare failed, so the getters then return
        // whatever the decoder reports.
        sampleRate = decodeEngine.getSampleRate();
        channelCount = decodeEngine.getChannelCount();
        bitDepth = decodeEngine.getBitDepth();
        mime = decodeEngine.getMime();
        return prepareSucceeded;
    }


    /**
     * seek
     *
     * @param timeUs
     */
    public synchronized void seekTo(long timeUs) {
        // 数据解码模块
        decodeEngine.seekTo(timeUs);
        // A started speed stage is closed and replaced by a new one with the same parameters and
        // the current speed, so processing after the seek starts on a fresh instance. Nothing
        // happens if no speed was ever set.
        if (null != variableSpeed && variableSpeed.isStarted()) {
            variableSpeed.close();
            variableSpeed = new VariableSpeed(speedParams);
            variableSpeed.changeSpeed(speed);
        }
    }

    /**
     * volume
     *
     * @param volume
     */
    public void setVolume(float volume) {
        // The field is volatile and getPcmData reads it on each call, so the change applies from
        // the next requested span.
        this.volume = volume;
    }

    /**
     * get ChannelCount
     *
     * @return ChannelCount
     */
    public synchronized int getChannelCount() {
        return this.channelCount;
    }

    /**
     * return true if there is no waveFormEngine or its audio has ended.
     *
     * @return boolean True/False
     */
    public boolean isWaveFormReady() {
        return null == waveFormEngine || waveFormEngine.isAudioEnded();
    }

    /**
     * 获取bitDepth
     *
     * @return bitDepth
     */
    public synchronized int getBitDepth() {
        return this.bitDepth;
    }

    /**
     * 音频加音效
     *
     * @param startTimeMs start time
     * @param endTimeMs end time
     * @return AudioPackage
     */
    public synchronized AudioClip getPcmData(long startTimeMs, long endTimeMs) {
        // A null result from the decoder ends the call with null, and every later stage is
        // skipped.
        byte[] pcmData = decodeEngine.getPcmDataUseCache(startTimeMs, endTimeMs);

        if (pcmData == null) {
            return null;
        }

        ArrayList<RawFrame> audioFrames = new ArrayList<>();
        // The whole span becomes a single frame whose timestamp is the start converted to
        // microseconds, e.g. 1500 ms gives 1500000; the 16 passed here is what the volume loop
        // later checks with getWidth().
        audioFrames.add(new RawFrame(startTimeMs * 1000L, pcmData, 16, 2, 44100));

        AudioClip mAudioPackage = new AudioClip();
        mAudioPackage.setFrames(audioFrames);
        SmartLog.d(logTag, "modifyVolume mVolume is " + volume);
        if (volume != 1.0f) {
            if (volumeProcessor == null) {
                volumeProcessor = new VolumeProcessor();
            }
            // The volume is read once into a local so the check and every sample in this call use
            // the same value, even if setVolume runs meanwhile.
            float currentVolume = volume;
            synchronized (volumeProcessor) {
                if (currentVolume == 1.0f) {
                    SmartLog.d("AudioVolume", "no need to set Volume");
                } else {
                    List<RawFrame> frames = mAudioPackage.getFrames();
                    if (frames.size() == 0) {
                        SmartLog.e("AudioVolume", "audioPackage.getmAudioFrameObjects() is 0");
                    } else {
                        // A new clip and new byte arrays are built, so the decoder's array is not
                        // written to.
                        mAudioPackage = new AudioClip();
                        ArrayList<RawFrame> scaledFrames = new ArrayList<>();
                        for (int i = 0; i < frames.size(); i++) {
                            RawFrame frame = frames.get(i);
                            byte[] data = frame.getData();
                            byte[] scaledData = new byte[data.length];
                            int length = data.length;
                            // scale each 16-bit little-endian sample and clamp it to the short range
                            if (16 == frames.get(i).getWidth()) {
                                for (int index = 0; index < length; index += 2) {
                                    int next = index + 1;
                                    short sample;
                                    if (next < data.length) {
                                        // Samples are little-endian: the low byte is masked to
                                        // 0-255 and the high byte keeps its sign, e.g. 0x34 then
                                        // 0x12 give 0x1234 = 4660, which becomes 2330 at volume
                                        // 0.5.
                                        sample = (short) (data[index] & 0xff | data[next] << 8);
                                    } else {
                                        sample = 0;
                                    }
                                    float scaledSample = sample * currentVolume;
                                    // Products outside the 16-bit range are clamped rather than
                                    // wrapped, e.g. 20000 at volume 2.0 gives 40000, stored as
                                    // 32767; in-range values are truncated toward zero by the int
                                    // cast.
                                    if (scaledSample <= 32767.0f && scaledSample >= -32768.0f) {
                                        sample = (short) (int) scaledSample;
                                    } else if (scaledSample > 32767.0f) {
                                        sample = 32767;
                                    } else if (scaledSample < -32768.0f) {
                                        sample = -32768;
                                    }
                                    scaledData[index] = (byte) (sample & 0xff);
                                    scaledData[next] = (byte) (sample >> 8 & 0xff);
                                }
                            }
                            scaledFrames.add(new RawFrame(frame.getTimestamp(), scaledData.clone(), frame.getWidth(),
                                    frame.getHeight(), frame.getStride()));
                        }
                        mAudioPackage.setFrames(scaledFrames);
                    }
                }
            }
        }
        // Runs when either fade value is nonzero, so a fade-in alone or a fade-out alone is
        // applied.
        if (fadeInValue != 0 || fadeOutValue != 0) {
            // The processor is built once, with the settings in force at that time; the setters
            // below push the current values on every call, so later setFade changes take effect.
            if (fadeProcessor == null) {
                fadeProcessor = new AudioFadeProcessor(fadeInValue, fadeOutValue,
                        (int) fadeInTime, (int) fadeOutTime);
            }
            fadeProcessor.setFadeInMs(fadeInValue);
            fadeProcessor.setFadeOutMs(fadeOutValue);
            fadeProcessor.setStartTime(fadeInTime);
            fadeProcessor.setEndTime(fadeOutTime);
            mAudioPackage = fadeProcessor.applyFade(mAudioPackage);
        }
        if (speedParams != null && variableSpeed != null) {
            mAudioPackage = variableSpeed.processAudio(mAudioPackage);
        }

        // An effect type of 0 means no effect; a nonzero type runs only once setEffectType has
        // created the VoiceChanger.
        if (effectType != 0 && effectProcessor != null) {
            mAudioPackage = effectProcessor.changeVoice(mAudioPackage, effectType);
        }

        return mAudioPackage;
    }

    /**
     * setSpeed
     *
     * @param factor
     */
    public synchronized void setSpeed(float factor) {
        // Calls made before a successful prepare() are dropped, not stored.
        if (!this.prepared || !this.prepareSucceeded) {
            return;
        }
        // Factors below 0 or above 10 are rejected and the current speed is kept; 0 itself passes
        // this check.
        if (factor < 0.0f || factor > 10.0f) {
            SmartLog.e(logTag, "speed is between 0.1 and 5");
            return;
        }
        // Changes smaller than 1e-6 count as no change, so repeating the current factor leaves the
        // speed stage alone.
        if (Math.abs(factor - speed) > 1.0e-6) {
            SmartLog.d(logTag, "setSpeed mSpeed is " + speed + ", factor is " + factor);
            speed = factor;
            // New parameters are built on each change, but an existing VariableSpeed keeps the
            // ones it was created with and only receives the new factor; seekTo uses these
            // parameters when it rebuilds the stage.
            speedParams = new AudioSpeedParameters(factor, 1.0, 1.0, 44100,
                    2, 16);
            if (variableSpeed == null) {
                variableSpeed = new VariableSpeed(speedParams);
            }
            variableSpeed.changeSpeed(factor);

            decodeEngine.setSpeed(factor);
        }
    }

    /**
     * setEffectType
     *
     * @param effectType effect type
     */
    public void setEffectType(int effectType) {
        this.effectType = effectType;

        // Only the first call creates the VoiceChanger, with that call's type; later calls only
        // change the stored type, which getPcmData passes to changeVoice.
        if (effectProcessor == null) {
            effectProcessor = new VoiceChanger(effectType);
        }
    }

    /**
     * setFade
     *
     * @param fadeInValue
     * @param fadeOutValue
     * @param fadeInTime
     * @param fadeOutTime
     */
    public synchronized void setFade(int fadeInValue, int fadeOutValue,
        long fadeInTime, long fadeOutTime) {
        // All four values are written under this object's lock, which getPcmData also holds, so
        // each processed span sees a consistent set.
        this.fadeInValue = fadeInValue;
        this.fadeOutValue = fadeOutValue;
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
    }

    /**
     * loadWaveForm
     *
     * @param startTs
     * @param endTs
     * @param callback
     * @param uuid uuid
     */
    public synchronized void loadWaveForm(String uuid, long startTs, long endTs, HVEAudioVolumeCallback callback) {
        CostLogUtil.logCost(new StringBuilder("waveForm:  start: ").append(startTs).append(" end: "), endTs, logTag);
        synchronized (engineMap) {
            // Records whether this engine already counted itself as a holder before the field is
            // overwritten with the map's entry.
            boolean holding = this.waveFormEngine != null;
            // Reuses the waveform engine for this path if another engine already created one;
            // otherwise a new one is created and published in the map.
            this.waveFormEngine = (AudioWaveFormEngine) engineMap.get(path);
            if (this.waveFormEngine == null) {
                this.waveFormEngine = new AudioWaveFormEngine(path);
                engineMap.put(path, this.waveFormEngine);
            } else {
                SmartLog.i(logTag, "mWaveFormEngineMap is not null, uuid is:" + uuid);
            }
            // Each engine counts once as a holder, however often it loads a waveform.
            if (!holding) {
                waveFormHolders.merge(this.waveFormEngine, 1, Integer::sum);
            }
        }
        // Copied into a final local so the background task keeps its engine even if release()
        // clears the field first.
        final AudioWaveFormEngine engine = this.waveFormEngine;
        // Loading runs on the shared cached pool, so this method returns before the waveform is
        // loaded.
        HveCachedPool.submit("GetThumbNail", new Runnable() {
            @Override
            public void run() {
                engine.loadWaveForm(uuid, startTs, endTs, callback);
            }
        });
    }

    /**
     * 获取音频长度
     *
     * @return
     */
    public long getDuration() {
        return decodeEngine.getDurationTime();
    }

    /**
     * getMime
     *
     * @return MINE
     */
    public synchronized String getMime() {
        return mime;
    }

    /**
     * getSampleRate
     *
     * @return SampleRate
     */
    public synchronized int getSampleRate() {
        return sampleRate;
    }

    /**
     * get Speed
     *
     * @return speed
     */
    public synchronized float getSpeed() {
        return speed;
    }
}
