package com.huawei.hms.videoeditor.sdk.ai.dotting;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * AI dotting event type
 */
@KeepOriginal
public class AIDottingType {
    /**
     * account face smile AI
     */
    public static final String DOTTING_FACE_SMILE = "237";

    /**
     * account body segmentation AI
     */
    public static final String DOTTING_BODY_SEGMENTATION = "219";

    /**
     * account face privacy AI
     */
    public static final String DOTTING_FACE_PRIVACY = "202";

    /**
     * account human tracking AI
     */
    public static final String DOTTING_HUMAN_TRACKING = "203";

    /**
     * account AI filter
     */
    public static final String DOTTING_AI_FILTER = "204";

    /**
     * account Face reenactment AI
     */
    public static final String DOTTING_FACE_REENACT = "205";

    /**
     * account water walking AI
     */
    public static final String DOTTING_WATER_WALK = "212";

    /**
     * account foot printing AI
     */
    public static final String DOTTING_FOOT_PRINTING = "213";

    /**
     * account AI auto creation 3
     */
    public static final String DOTTING_AUTO_CREATE_3 = "214";

    /**
     * account AI caption recognition
     */
    public static final String DOTTING_CAPTION_RECOGNITION = "215";

    /**
     * account AI dubbing
     */
    public static final String DOTTING_TEXT_AI_DUBBING = "216";

    /**
     * account AI Voice Change
     */
    public static final String DOTTING_CHANGE_VOICE = "217";

    /**
     * account AI stereo album
     */
    public static final String DOTTING_STEREO_ALBUM = "218";

    /**
     * account AI prevent judder
     */
    public static final String DOTTING_PREVENT_JUDDER = "224";

    /**
     * account AI AIBeauty
     */
    public static final String DOTTING_BEAUTY = "222";

    /**
     * account AI auto creation 2
     */
    public static final String DOTTING_AUTO_CREATE_2 = "238";

    /**
     * account oil painting AI
     */
    public static final String DOTTING_OIL_PAINTING = "240";

}
