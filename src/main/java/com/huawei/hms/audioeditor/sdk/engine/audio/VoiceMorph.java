/*
 * Applies a native voice-changing effect to 16-bit PCM, driven by three factors: pitch, pitch
 * range and formant. The constructor takes each factor from the option or, when the option holds
 * the -1000 sentinel, from a table chosen by sex and indexed by the voice type's ordinal, then
 * creates the native handle. morph accepts only byte arrays that are whole multiples of frameSize,
 * converts them to shorts and calls applyMorph. applyMorph runs the native effect under mLock, or
 * copies the input through when the engine has been released or has no handle.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption;
import com.huawei.hms.audioeditor.sdk.processor.AudioProcessor;
import com.huawei.hms.audioeditor.sdk.processor.PcmConverter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 人声变声处理
 *
 */

public class VoiceMorph extends AudioProcessor {

    /**
     * Set by the constructor and cleared by release; morph and applyMorph check it before using
     * native state.
     */
    public boolean ready;
    public long[] handle;
    public final Object mLock = new Object();
    /**
     * Each of the six default tables holds seven entries, one per voice type ordinal; any sex
     * other than MALE uses the female tables.
     */
    public static final float[] defaultMalePitch = {
        0.8f, 2.3f, 1.9f, 1.2f, 0.7f, 1.0f, 1.5f
    };
    public static final float[] defaultFemalePitch = {
        0.5f, 1.4f, 1.0f, 0.6f, 0.4f, 1.0f, 1.1f
    };
    public static final float[] defaultMalePitchRange = {
        1.3f, 1.0f, 1.2f, 1.0f, 1.0f, 0.0f, 1.5f
    };
    public static final float[] defaultFemalePitchRange = {
        1.0f, 1.3f, 1.3f, 1.3f, 0.8f, 0.0f, 1.3f
    };
    public static final float[] defaultMaleFormat = {
        0.9f, 1.5f, 1.2f, 1.1f, 0.7f, 1.0f, 1.5f
    };
    public static final float[] defaultFemaleFormat = {
        0.7f, 1.3f, 0.85f, 0.8f, 0.6f, 1.0f, 1.3f
    };
    public PcmConverter converter;

    // 分割音频字节流
    public int frameSize = 2560;

    static {
        System.loadLibrary("VoiceMorph");
    }

    public final native long[] voiceMorphInit(float pitch, float pitchRange, float formant);

    public final native void voiceMorphClose(long[] handle);

    public final native int voiceMorphApply(long[] handle, short[] in, short[] out);

    public VoiceMorph(ChangeVoiceOption changeVoiceOption) {
        SmartLog.d("VoiceMorph", "VoiceMorph()");
        float[] arg = new float[3];
        float pitch = changeVoiceOption.getPitch();
        float pitchRange = changeVoiceOption.getPitchRangeFactor();
        float format = changeVoiceOption.getFormatFactor();
        ChangeVoiceOption.SpeakerSex speakerSex = changeVoiceOption.getSpeakerSex();
        changeVoiceOption.getVocalPart();
        ChangeVoiceOption.VoiceType voiceType = changeVoiceOption.getVoiceType();
        // -1000.0f marks an unset value. If the table lookup throws, for example for a null voice
        // type or an ordinal past the end of the table, the value falls back to 1.0. Example:
        // unset pitch, MALE and ordinal 1 give 2.3.
        if (pitch != -1000.0f) {
            arg[0] = pitch;
        } else {
            float defaultPitch;
            try {
                if (speakerSex == ChangeVoiceOption.SpeakerSex.MALE) {
                    defaultPitch = defaultMalePitch[voiceType.ordinal()];
                } else {
                    defaultPitch = defaultFemalePitch[voiceType.ordinal()];
                }
            } catch (Exception e) {
                defaultPitch = 1.0f;
                SmartLog.e("VoiceMorph", "getDefaultPitch Error : " + e.getMessage());
            }

            arg[0] = defaultPitch;
        }

        if (pitchRange != -1000.0f) {
            arg[1] = pitchRange;
        } else {
            float defaultPitchRangeFactor;
            try {
                if (speakerSex == ChangeVoiceOption.SpeakerSex.MALE) {
                    defaultPitchRangeFactor = defaultMalePitchRange[voiceType.ordinal()];
                } else {
                    defaultPitchRangeFactor = defaultFemalePitchRange[voiceType.ordinal()];
                }
            } catch (Exception e) {
                defaultPitchRangeFactor = 1.0f;
                SmartLog.e("VoiceMorph", "getDefaultPitchRangeFactor Error : " + e.getMessage());
            }
            arg[1] = defaultPitchRangeFactor;
        }

        if (format != -1000.0f) {
            arg[2] = format;
        } else {
            float defaultFormatFactor;
            try {
                if (speakerSex == ChangeVoiceOption.SpeakerSex.MALE) {
                    defaultFormatFactor = defaultMaleFormat[voiceType.ordinal()];
                } else {
                    defaultFormatFactor = defaultFemaleFormat[voiceType.ordinal()];
                }
            } catch (Exception e) {
                defaultFormatFactor = 1.0f;
                SmartLog.e("VoiceMorph", "getDefaultFormatFactor Error : " + e.getMessage());
            }
            arg[2] = defaultFormatFactor;
        }
        converter = new PcmConverter();
        // 初始化变声句柄
        handle = voiceMorphInit(arg[0], arg[1], arg[2]);
        // ready is set whether or not init returned a handle; with a null handle applyMorph copies
        // the input unchanged.
        ready = true;
    }

    @Override
    public void release() {
        synchronized (mLock) {
            if (handle != null) {
                // An empty handle array is not passed to the native close. Either way the handle
                // is cleared, so a second release makes no native call.
                if (handle.length != 0) {
                    voiceMorphClose(handle);
                }
                handle = null;
            }
            converter = null;
            ready = false;
        }
    }

    public byte[] morph(byte[] pcmData) {
        if (pcmData == null) {
            SmartLog.e("VoiceMorph", "swsApply pcmData == null");
            return null;
        }
        // Read once into a local, so the null check and both conversions use the same converter
        // even if release clears the field meanwhile.
        PcmConverter pcmConverter = converter;
        if (!ready || pcmConverter == null) {
            SmartLog.e("VoiceMorph", "not initialized, pls init engine first!");
            return pcmData;
        }
        // 校验音频的字节流长度是否可以按帧分割,有剩余直接返回原数组
        if (pcmData.length % frameSize != 0) {
            SmartLog.e("VoiceMorph", "convertTo16000 length is " + pcmData.length);
            return pcmData;
        }
        // The input is cloned before conversion, so the bytes returned come from new arrays and
        // pcmData itself is not passed on.
        byte[] result = (byte[]) pcmData.clone();
        short[] inTemp = pcmConverter.toShorts(result);
        short[] outTemp = new short[inTemp.length];
        applyMorph(inTemp, outTemp);
        result = pcmConverter.toBytes(outTemp);
        return result;
    }

    public final void applyMorph(short[] in, short[] out) {
        synchronized (mLock) {
            if (!ready || handle == null) {
                // The pass-through copies as many samples as both arrays can hold.
                System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
                return;
            }
            voiceMorphApply(handle, in, out);
        }
    }
}
