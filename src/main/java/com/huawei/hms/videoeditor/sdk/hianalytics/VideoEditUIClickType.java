/*
 * Holds fixed string labels for clicks in the video-editing UI as public static final String
 * constants, laid out roughly by editor area: top-level menus, clip actions, lanes, then sticker,
 * text, audio, filter, adjustment, special-effect and picture-in-picture actions. The class has no
 * methods and no mutable state, and every field is final, so the values can only be read. Each
 * field is a compile-time constant, so the Java compiler copies its value into any class that
 * reads it, and a changed value reaches those classes only after they are recompiled. Several
 * constants share one value, so a label string does not always identify the constant that produced
 * it.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Video editing UI click type
 *
 */
@KeepOriginal
public class VideoEditUIClickType {

    /**
     * Values mix capitalized and lower-case spellings, and String.equals is case-sensitive, so any
     * match against these labels must use the exact text shown.
     */
    public static final String EDIT = "Editing";

    /**
     * Same value as AUDIO_RECORDING, so a consumer comparing strings cannot tell which of the two
     * was used.
     */
    public static final String RECORDING = "Recording";

    public static final String SINGLE_FRAME_EXPORT = "Single-frame export";

    /**
     * Same value as CLIP_TAILORING, so the two labels are indistinguishable once sent.
     */
    public static final String TAILORING = "Tailoring";

    /**
     * Same value as CLIP_VOLUME; AUDIO_VOLUME and PIP_VOLUME hold different, underscore-style
     * values.
     */
    public static final String VOLUME = "Volume";

    /**
     * TRANSITIONS holds "transitions", which differs from this value in both case and the trailing
     * s, so the two never compare equal.
     */
    public static final String TRANSITION = "Transition";

    public static final String TRANSITIONS = "transitions";

    public static final String MIXED_MODE = "Mixed Mode";

    /**
     * OPACITY holds "Opacity " with a trailing space, so it is a distinct string from this one
     * even though both read as "Opacity".
     */
    public static final String TRANSPARENCY = "Opacity";

    public static final String HUMAN_TRACKING = "Human tracking";

    /**
     * EDIT_FILTERS holds the singular "Filter", so "Filters" and "Filter" are separate labels.
     */
    public static final String FILTERS = "Filters";

    public static final String ADJUSTMENT = "adjustment";

    public static final String AI_BLOCKING = "ai block";

    public static final String FACE_BLOCK = "block face";

    public static final String STICKER = "sticker";

    public static final String WATERED_DOWN = "watered down";

    public static final String SPECIAL_EFFECTS = "special effects";

    public static final String ANIMATION = "animation";

    public static final String MUSIC = "music";

    public static final String CUSTOM_FILTERS = "Custom Filters";

    public static final String BATCH_DELETION = "Batch deletion";

    public static final String DRAFT = "Draft";

    public static final String KEYFRAME = "Keyframe";

    public static final String EXPORT = "Export";

    /**
     * Constants prefixed EDIT_ hold short tab names such as "Clip" or "Pip", not the "EDIT_"
     * prefix itself, so the prefix does not appear in the sent value.
     */
    public static final String EDIT_CLIP = "Clip";

    public static final String BATCH_EDIT = "Batch Edit";

    public static final String EDIT_PIP = "Pip";

    public static final String EDIT_EFFECT = "effects";

    public static final String EDIT_FILTERS = "Filter";

    public static final String EDIT_AUDIO = "Audio";

    public static final String EDIT_MATERIAL = "Materials";

    // "Clip"
    public static final String CLIP_SPLITS = "Split";

    public static final String CLIP_DELETE = "Delete";

    public static final String CLIP_CANVAS = "Canvas";

    public static final String CLIP_ANIMATION = "Animation";

    public static final String CLIP_ROTATE = "Rotate";

    public static final String CLIP_PERCENTAGE = "Percentage";

    public static final String CLIP_MIRRORING = "Mirroring";

    public static final String CLIP_MASK = "Mask";

    public static final String CLIP_TAILORING = "Tailoring";

    public static final String CLIP_UPSIDE = "Upside down";

    public static final String CLIP_SPEED = "Variable speed";

    public static final String CLIP_VOLUME = "Volume";

    public static final String CLIP_ENHANCEMENT = "Intelligence enhancement";

    public static final String CLIP_RESTORE_AUDIO = "Restore audio";

    public static final String CLIP_DETACH_AUDIO = "Detach audio";

    public static final String CLIP_REPLACEMENT = "Replacement";

    public static final String CLIP_REPLICATION = "Replication";

    public static final String CLIP_FREEZE = "Freeze frame";

    /**
     * The lane constants below all hold a value ending in "lane", but name and value do not always
     * share words, for example SUBTITLES_LANE holds "Captioned lane", so look up a label by its
     * value rather than by its name.
     */
    public static final String TEXT = "Text";

    public static final String STICKERS_LANE = "Sticker lane";

    public static final String AUDIO_LANE = "Audio lane";

    public static final String TEXT_LANE = "Text lane";

    public static final String ADJUSTMENT_LANE = "Adjust lane";

    public static final String MAIN_LANE = "Main lane";

    public static final String EFFECT_LANE = "Effects lane";

    public static final String FILTER_LANE = "Filter lane";

    public static final String SUBTITLES_LANE = "Captioned lane";

    public static final String PIP_LANE = "PIP lane";

    public static final String NEW_TEXT = "New Text";

    public static final String COPY = "Copy";

    public static final String REPLACES = "replaces";

    public static final String ADD_STICKERS = "Add stickers";

    /**
     * Sticker actions mix two styles, lower-case underscore keys such as "sticker_split" and
     * spaced phrases such as "Sticker animation", and STICKER_REPLACES starts with a capital, so
     * each must be matched exactly.
     */
    public static final String STICKER_SPLIT = "sticker_split";

    public static final String STICKER_REPLACES = "Sticker_replaces";

    public static final String STICKER_ANIMATION = "Sticker animation";

    public static final String STICKER_COPY = "sticker_copy";

    public static final String STICKER_ADD = "sticker_add";

    public static final String CLIP_ROUGH_CUT = "Rough cut";

    public static final String CLIP_PORTRAIT_CUTOUT = "Portrait cutout";

    public static final String CLIP_CHROMINANCE_CUTOUT = "Chrominance cutout";

    public static final String MASKING = "masking";

    public static final String CHROMINANCE_MATTING = "Chrominance matting";

    public static final String CAPTION_RECOGNITION = "Caption recognition";

    public static final String BLEND_MODE = "Blend mode";

    public static final String PIP = "Picture-in-Picture";

    public static final String NEW_PIP = "Create Picture-in-Picture";

    public static final String FULL_SCREEN = "Full screen";

    public static final String PROPORTION = "Proportion";

    public static final String FADE_IN_AND_OUT = "Fade in and out";

    public static final String EXCLUSIVE_FILTER = "exclusive filter";

    public static final String PIP_ADD = "pip_add";

    public static final String REVOCATION = "Revocation";

    public static final String RECOVERY = "Recovery";

    public static final String EXIT = "Exit";

    public static final String LONG_DRAG = "Press and hold and drag";

    /**
     * The value begins with a space, so it equals only a string that carries the same leading
     * space.
     */
    public static final String PREVIEW_AREA = " Preview area";

    public static final String LANE_AREA = "lane area";

    public static final String PROPORTIONS = "proportions";

    public static final String TEXT_BUBBLE = "Text bubble";

    public static final String GRAFFITI = "Graffiti";

    /**
     * Audio actions from here use lower-case underscore keys, unlike AUDIO_VARIATION and
     * AUDIO_FALKEN further down, which keep a capital letter.
     */
    public static final String AUDIO_STOMPING = "audio_stomping";

    public static final String AUDIO_SPLIT = "audio_split";

    public static final String AUDIO_COPY = "audio_copy";

    public static final String AUDIO_DELETE = "audio_delete";

    public static final String TEXT_FLOWER = "Text flower";

    public static final String BACKGROUND_COLOR = "Background Color";

    /**
     * The value ends with a space, which is part of the label and must be matched exactly.
     */
    public static final String BACKGROUND_BLUR = "PBackground blur ";

    public static final String BACKGROUND = "Background";

    /**
     * BACKGROUND_STYLE_LOCAL and BACKGROUND_STYLE_CLOUD differ only in their last word, which
     * marks the same action taken from two sources.
     */
    public static final String BACKGROUND_STYLE_LOCAL = "Background Style Local";

    public static final String BACKGROUND_STYLE_CLOUD = "Background Style Cloud";

    public static final String ADJUSTMENT_COPY = "adjustment_copy";

    public static final String ADJUSTMENT_DELETE = "adjustment_delete";

    public static final String ADJUSTMENT_REPLACES = "adjustment_replaces";

    public static final String ADJUSTMENT_ACTION_OBJECT = "adjustment_action_object";

    public static final String FILTERS_REPLACES = "Filters_replaces";

    public static final String FILTERS_COPY = "Filters_copy";

    public static final String FILTERS_DELETE = "Filters_delete";

    public static final String FILTERS_ACTION_OBJECT = "filters_action_object";

    public static final String TEXT_ADD = "text_add";

    public static final String STICKER_DELETE = "sticker_delete";

    /**
     * The value ends with a space, while the related TEXT_TEMPLATE_* constants use lower-case
     * underscore keys without one.
     */
    public static final String TEXT_TEMPLATE = "Text Template ";

    public static final String TEXT_TEMPLATE_DELETE = "text_template_delete";

    public static final String SPECIAL_EFFECTS_ADD = "special_effects_ADD";

    public static final String TEXT_TEMPLATE_ADD = "text_template_add";

    public static final String TEXT_EDIT = "text_edit";

    public static final String TEXT_COPY = "text_copy";

    public static final String TEXT_DELETE = "text_delete";

    public static final String TEXT_TEMPLATE_SPLIT = "text_template_split";

    public static final String OPACITY = "Opacity ";

    public static final String SPECIAL_EFFECTS_DELETE = "special_effects_delete";

    public static final String MIRRORING = "mirroring";

    /**
     * Picture-in-picture labels use both "PIP_" and "pip_" prefixes, so a case-sensitive prefix
     * check on "PIP_" misses PIP_SPLIT, PIP_VARIATION, PIP_ANIMATION and PIP_VOLUME.
     */
    public static final String PIP_CHROMINANCE_CROPPING = "PIP_chrominance cropping";

    public static final String PIP_MIXED_MODE = "PIP_Mixed Mode";

    public static final String PIP_REVERSE = "PIP_Reverse";

    public static final String PIP_MASK = "PIP_Mask";

    public static final String PIP_ONE_CLICK_HAIR_COLORING = "PIP_One-Click Hair Coloring";

    public static final String PIP_ADJUSTMENT = "PIP_Adjustment";

    public static final String PIP_CUT = "PIP_Cut";

    public static final String PIP_FILTER = "PIP_Filter";

    public static final String PIP_MIRROR = "PIP_Mirror";

    public static final String PIP_OPACITY = "PIP_Opacity";

    public static final String PIP_SPLIT = "pip_split";

    public static final String PIP_VARIATION = "pip_variation";

    public static final String PIP_ANIMATION = "pip_animation";

    public static final String PIP_VOLUME = "pip_volume";

    public static final String PIP_COPY = "PIP_copy";

    public static final String PIP_REPLACES = "PIP_replaces";

    public static final String PIP_DELETE = "PIP_delete";

    public static final String TEXT_TEMPLATE_REPLACES = "text_template_replaces";

    public static final String SPECIAL_EFFECTS_REPLACES = "special_effects_replaces";

    /**
     * EXCLUSIVE_FILTER_RENAME holds the lower-case "rename", so the two rename labels are distinct
     * strings.
     */
    public static final String RENAME = "Rename";

    public static final String TEXT_ANIMATION = "Text animation";

    public static final String ADD_TEXT = "ADD TEXT";

    public static final String TEXT_READ = "Text reading aloud";

    public static final String HUAWEI_MUSIC = "Huawei Music";

    public static final String TEXT_TEMPLATE_COPY = "text_template_copy";

    public static final String SPECIAL_EFFECTS_COPY = "special_effects_copy";

    /**
     * The value is "special_action_object" without the word "effects", unlike
     * ADJUSTMENT_ACTION_OBJECT and FILTERS_ACTION_OBJECT, whose values repeat their full name.
     */
    public static final String SPECIAL_EFFECTS_ACTION_OBJECT = "special_action_object";

    public static final String NEW_FILTER = "New filter";

    public static final String NEW_EXCLUSIVE_FILTER = "New exclusive filter";

    public static final String NEW_ADJUSTMENT = "New adjustment";

    public static final String ADD_SPECIAL_EFFECTS = "Add special effects";

    public static final String NEW_EFFECT = "New special effects";

    public static final String ADD_FILTER = "Add Filter";

    public static final String FACE_BLOCKING = "Face blocking";

    public static final String ADD_ADJUSTMENT = "Add Adjustment";

    public static final String STOMP_POINT = "Stomp Point";

    public static final String TEXT_SPLIT = "text_split";

    public static final String ADD_PIP = "Add Picture-in-Picture";

    public static final String ACTION_OBJECT = "Action object";

    public static final String PIP_PERSON_TRACKING = "PIP_Person Tracking";

    /**
     * The exclusive-filter actions hold bare lower-case verbs; EXCLUSIVE_FILTER_DELETE's "delete"
     * differs only in case from CLIP_DELETE's "Delete".
     */
    public static final String EXCLUSIVE_FILTER_IMITATION = "imitation";

    public static final String EXCLUSIVE_FILTER_CLONE = "clone";

    public static final String EXCLUSIVE_FILTER_RENAME = "rename";

    public static final String EXCLUSIVE_FILTER_DELETE = "delete";

    /**
     * AUDIO_SOUND_EFFECTS holds "Sound effects" with a space, while this one uses an underscore,
     * so they are separate labels.
     */
    public static final String SOUND_EFFECTS = "Sound_effects";

    public static final String AUDIO_TTS = "TTS";

    /**
     * Same value as RECORDING, so the audio and top-level recording clicks send identical text.
     */
    public static final String AUDIO_RECORDING = "Recording";

    public static final String AUDIO_VOLUME = "audio_volume";

    public static final String AUDIO_VARIATION = "Audio_Variation";

    public static final String AUDIO_EXTRACTION = "Audio extraction";

    public static final String AUDIO_FALKEN = "audio_Falken";

    public static final String AUDIO_SOUND_EFFECTS = "Sound effects";

    /**
     * MUSIC holds the lower-case "music", so the two music labels differ only by case.
     */
    public static final String AUDIO_MUSIC = "Music";

    /**
     * This pair differs only in the final word "Local" or "Cloud", following the same pattern as
     * the background-style pair.
     */
    public static final String CURVILINEAR_SPEED_LOCAL = "curvilinear variable speed Local";

    public static final String CURVILINEAR_SPEED_CLOUD = "curvilinear variable speed Cloud";

    /**
     * CLIP_SPEED holds "Variable speed", which differs from this value only in the case of its
     * first letter.
     */
    public static final String VARIABLE_SPEED = "variable speed";
}
