package com.huawei.hms.audioeditor.sdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.audioeditor.sdk.bean.AudioVoiceMorphingParam;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioSpeedParameters;
import com.huawei.hms.audioeditor.sdk.engine.audio.OrientationPoint;
import com.huawei.hms.audioeditor.sdk.engine.audio.PitchShift;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.engine.audio.SoundGround;
import com.huawei.hms.audioeditor.sdk.engine.audio.SpaceRender;
import com.huawei.hms.audioeditor.sdk.engine.audio.SpaceRenderParams;
import com.huawei.hms.audioeditor.sdk.engine.audio.VariableSpeed;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceMorph;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceMorphBgm;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioAdjustment;
import com.huawei.hms.audioeditor.sdk.pcm.PcmMixer;
import com.huawei.hms.audioeditor.sdk.pcm.VolumeAdjuster;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.util.List;

/**
 * Engine that processes the audio, including volume adjustment, background sound control, adjustable speed,
 * vocal replacement, pitch change, audio mixing, and spatial sound field. The preceding operations can be performed on the audio in an audiostream or audio track.
 *
 */
@KeepOriginal
public class HAEAudioStreamEngine {

    public static final String TAG = "HAEAudioStreamEngine";

    /**
     * Public constant that this class does not read.
     */
    public static final int MODE_POSITION_FRAME_COUNT = 8;

    public VoiceMorph mVoiceMorph;

    public VoiceMorphBgm mVoiceMorphBgm;

    public VariableSpeed mVariableSpeed;

    public VolumeAdjuster mAudioVolume;

    public AudioAdjustment mAudioAdjustment;

    public PcmMixer mPcmMixer;

    public SoundGround mSoundGround;

    public SpaceRender mSpaceRender;

    public PitchShift mPitchShift;

    public AudioVoiceMorphingParam mAudioVoiceMorphingParam = new AudioVoiceMorphingParam();

    /**
     * Guards mPitchShift only. initPitchShift, processPitchShift and releasePitchShift all hold
     * it, so release cannot null the engine during shiftPitch. No other engine field is guarded.
     */
    public final Object pitchShiftLock = new Object();

    /**
     * Obtains the MediaFormat used to initialize the audio engine.
     *
     * @param context app context
     * @param mode mode, from 1 to 5
     * @return MediaFormat to be associated with the applicable engine parameter
     */
    public MediaFormat getEngineRequiredMediaFormat(Context context, int mode) {
        AssetManager assetManager = context.getAssets();
        MediaExtractor mediaExtractor = new MediaExtractor();

        // Check the parameter.
        if (mode > 5 || mode < 1) {
            mediaExtractor.release();
            return null;
        }

        // Obtain the audio format.
        String fileSampleName = "sample_hae.wav";
        // Modes 1 to 4 share one sample asset. Only mode 5 reads the denoising/morph sample.
        if (mode == 5) {
            fileSampleName = "sample-denoising-morph.wav";
        }
        try {
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd(fileSampleName);
            mediaExtractor.setDataSource(assetFileDescriptor);
            assetFileDescriptor.close();
        } catch (IOException e) {
            SmartLog.e("HAEVqeManager", "can't read the sample audio file");
            mediaExtractor.release();
            return null;
        }
        int trackCountSrc = mediaExtractor.getTrackCount();
        MediaFormat audioConfig = null;
        // Every track is scanned and the last track whose MIME starts with "audio" wins. Non-audio
        // tracks and tracks without a MIME are skipped.
        for (int ix = 0; ix < trackCountSrc; ix++) {
            MediaFormat format = mediaExtractor.getTrackFormat(ix);
            if (format != null) {
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio")) {
                    audioConfig = format;
                }
            }
        }
        mediaExtractor.release();
        return audioConfig;
    }

    /**
     * Initialize audio speed adjustment.
     *
     * @param parameters Audio format parameters
     */
    public void initAudioAdjustment(AudioSpeedParameters parameters) {
        // Re-initialising always releases the old instance first, so the new parameters take
        // effect. The same pattern is used by the other init methods.
        if (mAudioAdjustment != null) {
            releaseAudioAdjustment();
        }
        if (mAudioAdjustment == null) {
            mAudioAdjustment = new AudioAdjustment(parameters);
        }
    }

    /**
     * Initialize audio mixing processing.
     */
    public void initAudioMixer() {
        if (mPcmMixer != null) {
            releaseAudioMixer();
        }
        if (mPcmMixer == null) {
            mPcmMixer = new PcmMixer();
        }
    }

    /**
     * Initialize audio tempo.
     *
     * @param parameters Audio tempo parameters
     */
    public void initAudioTempo(AudioSpeedParameters parameters) {
        if (mVariableSpeed != null) {
            releaseAudioTempo();
        }
        if (mVariableSpeed == null) {
            mVariableSpeed = new VariableSpeed(parameters);
        }
    }

    /**
     * Unlike the other init methods, an existing PitchShift is kept and not recreated.
     */
    public void initPitchShift() {
        synchronized (pitchShiftLock) {
            if (mPitchShift != null) {
                return;
            }
            mPitchShift = new PitchShift();
        }
    }

    /**
     * Initialize sound ground.
     *
     * @param assetManager Asset object of the Android application. You can access the application
     * resources in the assets or res directory using this object.
     * @param params RequestParas object of the requested parameter
     */
    public void initSoundGround(AssetManager assetManager, RequestParas params) {
        if (mSoundGround != null) {
            releaseSoundGround();
        }
        if (mSoundGround == null) {
            mSoundGround = new SoundGround(assetManager, params);
        }
    }

    /**
     * Initialize the spatial sound field processing function.
     *
     * @param appId String to authorize spatialized audio file
     * @param point Location parameters of the spatial sound field
     */
    public void initSpaceRender(String appId, OrientationPoint point) {
        if (mSpaceRender != null) {
            releaseSpaceRender();
        }
        // The old renderer is released before this check. A null point therefore leaves the
        // spatial sound field uninitialised rather than keeping the previous one.
        if (point == null) {
            return;
        }
        if (mSpaceRender == null) {
            mSpaceRender = new SpaceRender(appId, point);
        }
    }

    /**
     * Initialize voice changing.
     *
     * @param voiceOption Online voice changing options object
     */
    public void initVoiceMorph(ChangeVoiceOption voiceOption) {
        if (mVoiceMorph != null) {
            releaseVoiceMorph();
        }
        if (mVoiceMorph == null) {
            mVoiceMorph = new VoiceMorph(voiceOption);
        }
    }

    /**
     * Initialize the background offline voice changing engine.
     *
     * @param voiceMorphingParam Object that stores parameters required for initializing background offline
     * voice changing
     * @return int Error code
     */
    public int initVoiceMorphBgm(AudioVoiceMorphingParam voiceMorphingParam) {
        // Any previous background engine is released before a new one is built. The new parameters
        // are stored even if initMorphing fails.
        this.releaseVoiceMorphBgm();
        this.mVoiceMorphBgm = new VoiceMorphBgm();
        mAudioVoiceMorphingParam = voiceMorphingParam;
        int ret = mVoiceMorphBgm.initMorphing(mAudioVoiceMorphingParam);
        // A non-zero result releases the half-built engine, so isVoiceMorphBgmInitialized reports
        // false after a failure. 0 means success.
        if (ret != 0) {
            releaseVoiceMorphBgm();
        }
        return ret;
    }

    /**
     * Initialize the volume adjustment.
     */
    public void initVolumeChange() {
        if (mAudioVolume != null) {
            releaseVolumeChange();
        }
        if (mAudioVolume == null) {
            mAudioVolume = new VolumeAdjuster();
        }
    }

    /**
     * Process the audio adjustment engine.
     *
     * @param byteDate PCM file to be adjusted
     * @return Adjusted PCM file
     */
    public byte[] processAudioAdjustment(byte[] byteDate) {
        // The process methods pass input through unchanged, returning the same array, when their
        // engine is not initialised.
        byte[] out = byteDate;
        if (mAudioAdjustment != null) {
            out = mAudioAdjustment.adjustSpeed(byteDate);
        }
        return out;
    }

    /**
     * Process the audio mixing engine.
     *
     * @param voiceFileList List of audios to be mixed
     * @return Mixed PCM file
     */
    public byte[] processAudioMix(List<byte[]> voiceFileList) {
        byte[] mixBuffer;
        // The mixer is set to 7 channels on every call, whatever was set before.
        int mixChannels = 7;
        // The mixer is created lazily, so calling this before initAudioMixer is allowed.
        if (mPcmMixer == null) {
            this.initAudioMixer();
        }
        mPcmMixer.setChannels(mixChannels);
        if (voiceFileList == null || voiceFileList.isEmpty()) {
            return new byte[0];
        }
        // The zero-length template makes toArray allocate an array of the list's size.
        byte[][] inputBuffer = voiceFileList.toArray(new byte[0][voiceFileList.size()]);
        if (inputBuffer == null || inputBuffer.length == 0) {
            return new byte[0];
        }
        int mixFileNum = inputBuffer.length;
        // A single input is returned as that same array, not mixed or copied. Two or more are
        // folded left: mix(mix(a, b), c) and so on.
        if (inputBuffer.length == 1) {
            mixBuffer = inputBuffer[0];
        } else {
            mixBuffer = mPcmMixer.mix(inputBuffer[0], inputBuffer[1]);
            if (mixFileNum > 2) {
                for (int i = 2; i < mixFileNum; i++) {
                    mixBuffer = mPcmMixer.mix(mixBuffer, inputBuffer[i]);
                }
            }
        }
        return mixBuffer;
    }

    /**
     * Process the audio tempo engine.
     *
     * @param byteDate PCM file to be processed
     * @return Processed PCM file
     */
    public byte[] processAudioTempo(byte[] byteDate) {
        byte[] out = byteDate;
        if (this.mVariableSpeed != null) {
            out = this.mVariableSpeed.processPcm(byteDate);
        }
        return out;
    }

    /**
     * Process the pitch shift
     * @param byteDate PCM file to be processed
     * @param pitch pitch to be processed
     * @return Processed PCM file
     */
    public byte[] processPitchShift(byte[] byteDate, float pitch) {
        // Creates PitchShift lazily under the lock, so this works without initPitchShift and also
        // after releasePitchShift.
        synchronized (pitchShiftLock) {
            if (mPitchShift == null) {
                mPitchShift = new PitchShift();
            }
            return mPitchShift.shiftPitch(byteDate, pitch);
        }
    }

    /**
     * Process the SoundGround engine.
     *
     * @param byteDate PCM file to be processed
     * @return Processed PCM file
     */
    public byte[] processSoundGround(byte[] byteDate) {
        byte[] out = byteDate;
        if (mSoundGround != null) {
            out = mSoundGround.process(byteDate);
        }
        return out;
    }

    /**
     * Process the spatial sound field engine.
     *
     * @param byteDate PCM file to be adjusted
     * @param totalDueTime Duration of the PCM file
     * @return Adjusted PCM file
     */
    public byte[] processSpaceRender(byte[] byteDate, int totalDueTime) {
        byte[] out = byteDate;
        if (mSpaceRender != null) {
            out = mSpaceRender.renderPcm(byteDate, totalDueTime);
        }
        return out;
    }

    /**
     * Process the voice changing engine.
     *
     * @param byteDate PCM file to be processed
     * @return Processed PCM file
     */
    public byte[] processVoiceMorph(byte[] byteDate) {
        byte[] out = byteDate;
        if (mVoiceMorph != null) {
            out = mVoiceMorph.morph(byteDate);
        }
        return out;
    }

    /**
     * Start the background offline voice changing engine.
     *
     * @param byteDate PCM file to be processed
     * @return Processed PCM file
     */
    public byte[] processVoiceMorphBgm(byte[] byteDate) {
        byte[] out = byteDate;
        if (mVoiceMorphBgm != null) {
            out = mVoiceMorphBgm.morph(byteDate);
        }
        return out;
    }

    /**
     * Scale up or down the audio.
     *
     * @param byteDate PCM file whose volume is to be adjusted
     * @param volume Volume factor
     * @return Adjusted PCM file
     */
    public byte[] processVolumeChange(byte[] byteDate, float volume) {
        // Like the mixer, the volume adjuster is created on first use if needed.
        byte[] out;
        if (mAudioVolume == null) {
            this.initVolumeChange();
        }
        out = mAudioVolume.adjust(byteDate, volume);
        return out;
    }

    /**
     * Release the audio adjustment engine resources.
     */
    public void releaseAudioAdjustment() {
        if (mAudioAdjustment != null) {
            mAudioAdjustment.release();
            mAudioAdjustment = null;
        }
    }

    /**
     * Release the audio mixing engine resources.
     */
    public void releaseAudioMixer() {
        if (mPcmMixer != null) {
            mPcmMixer.release();
            mPcmMixer = null;
        }
    }

    /**
     * Release the audio tempo engine resources.
     */
    public void releaseAudioTempo() {
        if (this.mVariableSpeed != null) {
            this.mVariableSpeed.release();
            this.mVariableSpeed = null;
        }
    }

    /**
     * Release the pitch shift resources
     */
    public void releasePitchShift() {
        synchronized (pitchShiftLock) {
            if (mPitchShift != null) {
                mPitchShift.release();
                mPitchShift = null;
            }
        }
    }

    /**
     * Release the SoundGround engine resources.
     */
    public void releaseSoundGround() {
        if (mSoundGround != null) {
            mSoundGround.release();
            mSoundGround = null;
        }
    }

    /**
     * Release the spatial sound field resources.
     */
    public void releaseSpaceRender() {
        if (mSpaceRender != null) {
            mSpaceRender.release();
            mSpaceRender = null;
        }
    }

    /**
     * Release the voice changing engine resources.
     */
    public void releaseVoiceMorph() {
        if (mVoiceMorph != null) {
            mVoiceMorph.release();
            mVoiceMorph = null;
        }
    }

    /**
     * Release the background offline voice changing resources.
     */
    public void releaseVoiceMorphBgm() {
        if (mVoiceMorphBgm != null) {
            mVoiceMorphBgm.release();
            mVoiceMorphBgm = null;
        }
    }

    /**
     * Release the volume adjustment resources.
     */
    public void releaseVolumeChange() {
        if (mAudioVolume != null) {
            mAudioVolume.release();
            mAudioVolume = null;
        }
    }

    /**
     * Set the speed of the audio tempo.
     *
     * @param speed Audio speed
     */
    public void setAudioTempo(float speed) {
        if (this.mVariableSpeed != null) {
            this.mVariableSpeed.changeSpeed(speed);
        }
    }

    /**
     * Set request parameters.
     *
     * @param params RequestParas object of the requested parameter
     */
    public void setSoundGroundParas(RequestParas params) {
        if (this.mSoundGround != null) {
            // The previous native handle is closed only when it is non-empty, before a new one is
            // created from the stored asset manager. Nothing happens if sound ground was never
            // initialised.
            if (this.mSoundGround.handle != null && this.mSoundGround.handle.length != 0) {
                this.mSoundGround.swsClose(this.mSoundGround.handle);
            }
            this.mSoundGround.handle = this.mSoundGround.swsInit(this.mSoundGround.assetManager, params);
        }
    }

    /**
     * Initialize the spatial sound field processing function.
     *
     * @param appId String to authorize spatialized audio file
     * @param sampleRate Sample rate
     * @param params Configuration parameters of the spatial sound field
     */
    public void initSpaceRender(String appId, int sampleRate, SpaceRenderParams params) {
        // This overload has no null guard on params, unlike the OrientationPoint overload. Any
        // earlier renderer from either overload is released.
        if (this.mSpaceRender != null) {
            releaseSpaceRender();
        }
        if (this.mSpaceRender == null) {
            this.mSpaceRender = new SpaceRender(appId, sampleRate, params);
        }
    }

    /**
     * Obtain parameters required for the background offline voice changing engine.
     *
     * @return Parameter object
     */
    public AudioVoiceMorphingParam getAudioVoiceMorphingParam() {
        return mAudioVoiceMorphingParam;
    }

    /**
     * Whether the audio adjustment engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isAudioAdjustmentInitialized() {
        return mAudioAdjustment != null;
    }

    /**
     * Whether the audio mixing engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isAudioMixerInitialized() {
        return mPcmMixer != null;
    }

    /**
     * Whether the audio tempo engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isAudioTempoInitialized() {
        return this.mVariableSpeed != null;
    }

    public boolean isPitchShiftInitialized() {
        return this.mPitchShift != null;
    }

    /**
     * Whether the SoundGround engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isSoundGroundInitialized() {
        return mSoundGround != null;
    }

    /**
     * Whether the spatial sound field engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isSpaceRenderInitialized() {
        return mSpaceRender != null;
    }

    /**
     * Whether the background offline voice changing engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isVoiceMorphBgmInitialized() {
        return mVoiceMorphBgm != null;
    }

    /**
     * Whether the voice changing engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isVoiceMorphInitialized() {
        return mVoiceMorph != null;
    }

    /**
     * Whether the volume adjustment engine has been initialized.
     *
     * @return Whether initialized or not
     */
    public boolean isVolumeChangeInitialized() {
        return mAudioVolume != null;
    }
}
