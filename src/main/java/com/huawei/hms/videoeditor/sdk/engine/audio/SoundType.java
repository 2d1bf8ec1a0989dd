/*
 * Holds the constants and lookups for voice changing. The TYPE_ codes select an effect.
 * getVoiceTypeValue maps six of them to a pitch factor taken from the AUDIO_TYPE_ constants and
 * returns -1 for any other code. isChangeVoiceV2 uses that -1 to send the remaining codes to
 * getVoiceTypeV2, which maps them to VoiceTypeCommon values. The COMPILE_ constants are not read
 * by any method here.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class SoundType {
    public static final int COMPILE_FOR_PLAY = 0;
    public static final int COMPILE_TYPE_VIDEO = 1;
    public static final int COMPILE_TYPE_AUDIO = 2;
    public static final int COMPILE_TYPE_ALL = 3;

    /**
     * AUDIO_TYPE_NORMAL is 0, not a factor of 1. Because it is still not negative, TYPE_ORIGINAL
     * counts as a pitch type in isChangeVoiceV2. In getVoiceTypeV2 it also maps to NORMAL.
     */
    public static final float AUDIO_TYPE_NORMAL = 0.0f;
    public static final float AUDIO_TYPE_LORI = 1.8f;
    public static final float AUDIO_TYPE_UNCLE = 0.75f;
    public static final float AUDIO_TYPE_FEMALE = 1.44f;
    public static final float AUDIO_TYPE_MALE = 0.65f;
    public static final float AUDIO_TYPE_MONSTER = 0.55f;

    /**
     * TYPE_MORE has no case in either lookup. getVoiceTypeValue therefore gives it -1, so
     * isChangeVoiceV2 returns true and getVoiceTypeV2 falls back to NORMAL.
     */
    public static final int TYPE_MORE = -1;
    // Variable speed type: no transformation
    public static final int TYPE_ORIGINAL = 0;
    // variable speed type: mature
    public static final int TYPE_SEASONED = 1;
    // variable speed type: loli
    public static final int TYPE_CUTE = 2;
    public static final int TYPE_FEMALE = 3;
    public static final int TYPE_MALE = 4;
    public static final int TYPE_MONSTER = 5;
    public static final int TYPE_TRILL = 6;
    public static final int TYPE_MIX = 7;
    public static final int TYPE_SYNTH = 8;
    public static final int TYPE_CYBERPUNK = 9;
    public static final int TYPE_WAR = 10;

    /**
     * Returns true when the type has no pitch value and is handled by the V2 voice types
     *
     */
    public static boolean isChangeVoiceV2(int type) {
        // For example, TYPE_TRILL (6) gets -1 and returns true, while TYPE_MALE (4) gets 0.65 and
        // returns false. An unknown code such as 42 also gets -1, so it returns true.
        float index = SoundType.getVoiceTypeValue(type);
        if (index < 0.0f) {
            return true;
        }
        return false;
    }

    public static VoiceTypeCommon getVoiceTypeV2(int type) {
        // Any code without a case, including the pitch types SEASONED to MONSTER and unknown
        // values, leaves this default of NORMAL in place.
        VoiceTypeCommon voiceType = VoiceTypeCommon.NORMAL;
        switch (type) {
            case TYPE_ORIGINAL:
                voiceType = VoiceTypeCommon.NORMAL;
                break;
            case TYPE_TRILL:
                voiceType = VoiceTypeCommon.TRILL;
                break;
            case TYPE_MIX:
                voiceType = VoiceTypeCommon.MIX;
                break;
            case TYPE_SYNTH:
                voiceType = VoiceTypeCommon.SYNTH;
                break;
            case TYPE_CYBERPUNK:
                voiceType = VoiceTypeCommon.CYBERPUNK;
                break;
            case TYPE_WAR:
                voiceType = VoiceTypeCommon.WAR;
                break;
            default:
                break;
        }

        return voiceType;
    }

    public static float getVoiceTypeValue(int type) {
        // The starting value of -1 is kept for every code that has no case: TRILL, MIX, SYNTH,
        // CYBERPUNK, WAR, TYPE_MORE and any unknown value. isChangeVoiceV2 relies on that sign.
        float value = -1.0f;
        switch (type) {
            case TYPE_ORIGINAL:
                value = AUDIO_TYPE_NORMAL;
                break;
            case TYPE_SEASONED:
                value = AUDIO_TYPE_UNCLE;
                break;
            case TYPE_CUTE:
                value = AUDIO_TYPE_LORI;
                break;
            case TYPE_MALE:
                value = AUDIO_TYPE_MALE;
                break;
            case TYPE_FEMALE:
                value = AUDIO_TYPE_FEMALE;
                break;
            case TYPE_MONSTER:
                value = AUDIO_TYPE_MONSTER;
                break;
        }

        return value;
    }
}
