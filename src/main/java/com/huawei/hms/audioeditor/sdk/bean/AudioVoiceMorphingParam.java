package com.huawei.hms.audioeditor.sdk.bean;

import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

/**
 * Parameters of the voice morphing engine: the voice type. None of the voice types is a voice
 * beautifier, so the morphing model file is always needed.
 */
@KeepOriginal
public class AudioVoiceMorphingParam {
    private VoiceTypeCommon voiceType;

    @KeepOriginal
    public AudioVoiceMorphingParam() {
        this(VoiceTypeCommon.NORMAL);
    }

    @KeepOriginal
    public AudioVoiceMorphingParam(VoiceTypeCommon voiceType) {
        this.voiceType = voiceType;
    }

    @KeepOriginal
    public VoiceTypeCommon getVoiceType() {
        return voiceType;
    }

    @KeepOriginal
    public boolean isVoiceBeautifier() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioVoiceMorphingParam && ((AudioVoiceMorphingParam) other).voiceType == voiceType;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(voiceType);
    }

    @Override
    public String toString() {
        return "AudioVoiceMorphingParam{voiceType=" + voiceType + '}';
    }
}
