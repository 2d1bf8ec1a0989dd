/*
 * Changes the voice of PCM clips frame by frame. Each frame is resampled up, run through
 * HAEAudioStreamEngine as voice morphing or as pitch shifting depending on the type, and resampled
 * back down. changeVoice returns a new AudioClip, and release frees the engine and both
 * converters. Both methods are synchronized, so release cannot run in the middle of a conversion.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.audioeditor.sdk.HAEAudioStreamEngine;
import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.sdk.bean.AudioVoiceMorphingParam;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioFrameConverter;
import com.huawei.hms.videoeditor.sdk.engine.audio.SoundType;

import java.util.ArrayList;
import java.util.List;

/**
 * 变声功能,音频数据在pcm下
 *
 */
public final class VoiceChanger {
    private HAEAudioStreamEngine engine;
    private HmcAudioFrameConverter upsampler;
    private HmcAudioFrameConverter downsampler;

    /**
     * @param effectParam 变声的类型，对应{@link SoundType}中的类型
     */
    public VoiceChanger(int effectParam) { 
        // Pitch shifting is always prepared, but morphing only for a V2 type; changeVoice can
        // prepare morphing later for another type.
        engine = new HAEAudioStreamEngine();
        engine.initPitchShift();
        if (SoundType.isChangeVoiceV2(effectParam)) {
            AudioVoiceMorphingParam param = new AudioVoiceMorphingParam(SoundType.getVoiceTypeV2(effectParam));
            engine.initVoiceMorphBgm(param);
        }
        // 44100Hz 转 48000Hz，16位双声道
        upsampler = HmcAudioFrameConverter.create(2, 44100, 2, 48000, 2);

        downsampler = HmcAudioFrameConverter.create(2, 48000, 2, 44100, 2);

    }

    /**
     * 将音频变声
     * @param origin 音频数据
     * @param originType 变声类型
     * @return 变声处理完的数据
     */
    public synchronized AudioClip changeVoice(AudioClip origin, int originType) {
        // Returns the input itself for a null clip, type 0, or after release. Release clears the
        // engine together with the converters, so this check covers it too.
        if (null == origin || 0 == originType||null==upsampler||null==downsampler) {
            return origin;
        }
        List<RawFrame> audioFrameObjects = origin.getFrames();
        if (audioFrameObjects == null || audioFrameObjects.isEmpty()) {
            SmartLog.e("ChangeVoiceType", "audioFrameObjects is null");
            return origin;
        }
        AudioClip audio = new AudioClip();
        ArrayList<RawFrame> frameData = new ArrayList<>();

        for (int i = 0; i < audioFrameObjects.size(); i++) {
            RawFrame frame = audioFrameObjects.get(i);
            if(frame!=null){
                byte[] data = frame.getData();
                // Null and empty frames are dropped, so the result can hold fewer frames than the
                // input.
                if (data.length <= 0) {
                    continue;
                }
                data = upsampler.convert(data);
                if (SoundType.isChangeVoiceV2(originType)) {
                    VoiceTypeCommon audioType = SoundType.getVoiceTypeV2(originType);
                    // Morphing is reconfigured only when it is not ready or its parameters differ
                    // by equals, so alternating types between calls re-initializes it each time.
                    if (!engine.isVoiceMorphBgmInitialized()
                            || !engine.getAudioVoiceMorphingParam().equals(new AudioVoiceMorphingParam(audioType))) {
                        engine.initVoiceMorphBgm(new AudioVoiceMorphingParam(audioType));
                    }
                    data = engine.processVoiceMorphBgm(data);
                    data = downsampler.convert(data);
                } else {
                    float rate = SoundType.getVoiceTypeValue(originType);
                    data = engine.processPitchShift(data, rate);
                    data = downsampler.convert(data);
                }
                // Timestamp, width, height and stride come from the source frame; only the data
                // changes.
                frameData.add(new RawFrame(frame.getTimestamp(),data,frame.getWidth(),frame.getHeight(),frame.getStride()));
            }
        }

        audio.setFrames(frameData);
        return audio;
    }

    /**
     *释放资源
     */
    public synchronized void release() {
        // Each resource is freed and nulled, so a second release does nothing.
        if (engine != null) {
            engine.releasePitchShift();
            engine.releaseVoiceMorphBgm();
            engine = null;
        }
        if (upsampler != null) {
            upsampler.destroy();
            upsampler = null;
        }
        if (downsampler != null) {
            downsampler.destroy();
            downsampler = null;
        }
    }

}
