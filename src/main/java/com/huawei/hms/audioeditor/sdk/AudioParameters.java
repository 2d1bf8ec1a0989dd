package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * A class of parameters in the audio
 *
 */

@KeepOriginal
public final class AudioParameters {
    /**
     * These switch values apply to OPEN/CLOSE style options. The sound field and environment
     * groups below use -1 to turn off instead, because 0 is a valid choice there
     * (SOUND_FIELD_WIDE, ENVIRONMENT_TYPE_BROADCAST). MUSIC_STYLE_CLOSE keeps 0.
     */
    public static final int CLOSE = 0;

    /**
     * Every equalizer preset below holds exactly EQUALIZER_PARAMS_LENGTH (10) entries.
     * EQUALIZER_DEFAULT_VALUE is all zeros. A new preset must keep that length.
     */
    public static final int OPEN = 1;

    /**
     * Length of the equalizer array
     */
    public static final int EQUALIZER_PARAMS_LENGTH = 10;

    /**
     * Default value
     */
    public static final int[] EQUALIZER_DEFAULT_VALUE = new int[]{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * popular
     */
    public static final int[] EQUALIZER_POP_VALUE = new int[]{
        5, 2, 1, -1, -5, -5, -2, 1, 2, 4
    };

    /**
     * classical
     */
    public static final int[] EQUALIZER_CLASSICAL_VALUE = new int[]{
        2, 3, 2, 1, 0, 0, -5, -5, -5, -6
    };

    /**
     * Jazz
     */
    public static final int[] EQUALIZER_JAZZ_VALUE = new int[]{
        2, 0, 2, 3, 6, 5, -1, 3, 4, 4
    };

    /**
     * rock
     */
    public static final int[] EQUALIZER_ROCK_VALUE = new int[]{
        6, 4, 4, 2, 0, 1, 3, 3, 5, 4
    };

    /**
     * R&B
     */
    public static final int[] EQUALIZER_RB_VALUE = new int[]{
        1, 4, 5, 3, -2, -2, 2, 3, 5, 5
    };

    /**
     * ballads
     */
    public static final int[] EQUALIZER_BALLADS_VALUE = new int[]{
        3, 5, 2, -4, 1, 2, -3, 1, 4, 5
    };

    /**
     * dance music
     */
    public static final int[] EQUALIZER_DANCE_MUSIC_VALUE = new int[]{
        4, 3, 2, -3, 0, 0, 5, 4, 2, 0
    };

    /**
     * Chinese Style
     */
    public static final int[] EQUALIZER_CHINESE_STYLE_VALUE = new int[]{
        0, 0, 2, 0, 0, 4, 4, 2, 2, 5
    };

    /**
     * Close music style
     */
    public static final int MUSIC_STYLE_CLOSE = 0;

    /**
     * Default low-volume music value
     */
    public static final int MUSIC_STYLE_LOW_WEIGHT_DEFAULT_VALUE = 10;

    /**
     * Reduce the volume of music
     */
    public static final int MUSIC_STYLE_LOW_WEIGHT = 1;

    /**
     * Turn off sound field
     */
    public static final int SOUND_FIELD_CLOSE = -1;

    /**
     * Wide view field
     */
    public static final int SOUND_FIELD_WIDE = 0;

    /**
     * Front facing
     */
    public static final int SOUND_FIELD_FRONT_FACING = 1;

    /**
     * Near field
     */
    public static final int SOUND_FIELD_NEAR = 2;

    /**
     * Grand field
     */
    public static final int SOUND_FIELD_GRAND = 3;

    /**
     * Turn off surround sound
     */
    public static final int ENVIRONMENT_TYPE_CLOSE = -1;

    /**
     * Broadcast
     */
    public static final int ENVIRONMENT_TYPE_BROADCAST = 0;

    /**
     * Whispering in the ear
     */
    public static final int ENVIRONMENT_TYPE_EARPIECE = 1;

    /**
     * Underwater
     */
    public static final int ENVIRONMENT_TYPE_UNDERWATER = 2;

    /**
     * Gramophone
     */
    public static final int ENVIRONMENT_TYPE_GRAMOPHONE = 3;
}
