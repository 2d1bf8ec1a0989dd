package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Class the defines voice parameters.
 *
 */
@KeepOriginal
public class ChangeVoiceOption {

    /**
     * Gender of the speaker, male by default
     */
    public SpeakerSex speakerSex = SpeakerSex.MALE;

    /**
     * Medium
     */
    public VocalPart vocalPart = VocalPart.MIDDLE;

    /**
     * Voice effect
     */
    public VoiceType voiceType;

    /**
     * Pitch ranging from 0.3 to 3
     */
    public float pitch = -1000F;

    /**
     * Tone factor ranging from 0 to 1.5
     */
    public float pitchRangeFactor = -1000F;

    /**
     * Vocal cord length ranging from 0.5 to 3
     */
    public float formatFactor = -1000F;

    /**
     * Minimum value of the pitch
     */
    public static final float PITCH_MIN_VALUE = 0.3f;

    /**
     * Maximum value of the pitch
     */
    public static final float PITCH_MAX_VALUE = 3f;

    /**
     * Minimum value of the tone factor
     */
    public static final float PITCH_RANGE_FACTOR_MIN_VALUE = 0f;

    /**
     * Maximum value of the tone factor
     */
    public static final float PITCH_RANGE_FACTOR_MAX_VALUE = 1.5f;

    /**
     * Minimum value of the vocal cord length
     */
    public static final float FORMAT_FACTOR_MIN_VALUE = 0.5f;

    /**
     * Maximum value of the vocal cord length
     */
    public static final float FORMAT_FACTOR_MAX_VALUE = 3f;

    /**
     * Default value
     */
    public static final float DEFAULT_VALUE = -1000f;
    /**
     * Valid only when speakerSex and voiceType are set and every numeric factor is either
     * DEFAULT_VALUE or inside its range. voiceType has no default, so a fresh option fails until
     * it is set. vocalPart is not checked.
     */
    public static boolean isAvailableOption(ChangeVoiceOption voiceOption){
        if (voiceOption == null){
            return false;
        }
        return (voiceOption.getSpeakerSex() != null && voiceOption.getVoiceType() != null &&
                isPitchAvailable(voiceOption.getPitch()) && isPitchRangeAvailable(voiceOption.getPitchRangeFactor())
                && isFormatFactorAvailable(voiceOption.getFormatFactor()));
    }

    /**
     * DEFAULT_VALUE (-1000) means "not set" and is accepted as-is. Otherwise the bounds are
     * inclusive: 0.5 and 3 pass, 0.49 fails.
     */
    public static boolean isFormatFactorAvailable(float formatFactorData){
        return formatFactorData == DEFAULT_VALUE || ((formatFactorData >= FORMAT_FACTOR_MIN_VALUE) && (formatFactorData <= FORMAT_FACTOR_MAX_VALUE));
    }

    /**
     * Exact float comparison works because -1000f is exactly representable. Example: 0.3 and 3.0
     * pass, 0.29 and 3.01 fail.
     */
    public static boolean isPitchAvailable(float pitchData){
        return pitchData == DEFAULT_VALUE || ((pitchData >= PITCH_MIN_VALUE) && (pitchData <= PITCH_MAX_VALUE));
    }

    /**
     * The lower bound 0 is allowed, so 0 is a real setting and not "unset". Only -1000 is the
     * unset marker.
     */
    public static boolean isPitchRangeAvailable(float pitchRangeFactorData){
        return pitchRangeFactorData == DEFAULT_VALUE || ((pitchRangeFactorData >= PITCH_RANGE_FACTOR_MIN_VALUE) && (pitchRangeFactorData <= PITCH_RANGE_FACTOR_MAX_VALUE));
    }

    public float getFormatFactor() {
        return formatFactor;
    }

    public float getPitch() {
        return pitch;
    }

    public float getPitchRangeFactor() {
        return pitchRangeFactor;
    }

    public SpeakerSex getSpeakerSex() {
        return speakerSex;
    }

    public VocalPart getVocalPart() {
        return vocalPart;
    }

    public VoiceType getVoiceType() {
        return voiceType;
    }

    public void setFormatFactor(float formatFactor) {
        this.formatFactor = formatFactor;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setPitchRangeFactor(float pitchRangeFactor) {
        this.pitchRangeFactor = pitchRangeFactor;
    }

    public void setSpeakerSex(SpeakerSex speakerSex) {
        this.speakerSex = speakerSex;
    }

    public void setVocalPart(VocalPart vocalPart) {
        this.vocalPart = vocalPart;
    }

    public void setVoiceType(VoiceType voiceType) {
        this.voiceType = voiceType;
    }

    /**
     * Gender of a speaker
     */
    @KeepOriginal
    public enum SpeakerSex {
        /**
         * male
         */
        MALE,

        /**
         * female
         */
        FEMALE
    }

    /**
     * Variable options
     */
    @KeepOriginal
    public enum VocalPart {
        /**
         * Medium
         */
        MIDDLE
    }

    /**
     * Voice effect
     */
    @KeepOriginal
    public enum VoiceType {
        /**
         * Seasoned
         */
        SEASONED,

        /**
         * cute
         */
        CUTE,

        /**
         * female
         */
        FEMALE,

        /**
         * male
         */
        MALE,

        /**
         * monster
         */
        MONSTER,

        /**
         * robots
         */
        ROBOTS,

        /**
         * cartoons
         */
        CARTOON
    }
}
