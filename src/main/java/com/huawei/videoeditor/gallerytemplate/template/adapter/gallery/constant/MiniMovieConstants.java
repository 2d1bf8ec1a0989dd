/*
 * Gathers shared string keys and names, integer codes, fractions and a few path pieces as
 * compile-time constants for the gallery template code. It holds no state and has no methods.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.constant;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;

/**
 * minimovie constants
 */
@KeepOriginal
public class MiniMovieConstants {
    /**
     * The int codes that follow (1 to 5) are all distinct, so a switch over them can tell each
     * apart; a new code needs a number outside that range.
     */
    public static final String ACTION_TYPE = "actionType";

    public static final int ACTION_TYPE_COMPOSITE_FINISHED = 1;

    public static final int ACTION_TYPE_DELETE_ALL = 2;

    public static final int ACTION_TYPE_REFRESH = 3;

    public static final int ACTION_TYPE_EXIT_AND_SAVE = 4;

    public static final int ACTION_TYPE_EXIT = 5;

    public static final String APP_PACKAGE_NAME = "com.huawei.videoeditor";

    public static final String AXIS_MARGIN_TOP = "axisMarginTop";

    public static final String BUTTON_MARGIN_TOP = "buttonMarginTop";

    public static final String CHANNEL_CAMERA = "camera_template";

    public static final String CHANNEL_THEME = "theme_template";

    /**
     * A plain float fraction between 0 and 1; it is larger than EXPAND_WIDTH_PERCENT (0.918
     * against 0.43).
     */
    public static final float COLLAPSE_WIDTH_PERCENT = 0.918f;

    public static final String COMPOSE_FILE_NAME = "composeFilename";

    public static final String DEFAULT_PATH = "/thepath";

    public static final String EXPAND = "expand";

    public static final float EXPAND_WIDTH_PERCENT = 0.43f;

    public static final String FILE = "file";

    public static final String FOLD = "fold";

    public static final String IS_ADVANCE_END = "isAdvanceEnd";

    /**
     * Ends with an underscore, so text appended to it follows straight after the separator.
     */
    public static final String LOGO_TAG = "MiniMovie_";

    public static final String MAIN_VIEW_WIDTH = "mainViewWidth";

    public static final String MANUAL_MUSIC_URI = "manualMusicUri";

    public static final String MANUAL_MUSIC_PATH = "manualMusicPath";

    public static final String MANUAL_MUSIC_SUPPORT = "manualMusicSupport";

    public static final String MANUAL_MUSIC_TRIM_IN = "manualMusicTrimIn";

    public static final String MATERIALS_ROOT_PATH = "com.huawei.movietemplate";

    /**
     * Includes the leading dot, so it can be appended straight to a base file name.
     */
    public static final String MINI_MOVIE_VIDEO_END = ".mp4";

    /**
     * Negative, so it differs from every other int constant here, all of which are zero or
     * positive.
     */
    public static final int OLD_CAMERA = -1;

    /**
     * Ends with File.separator, so each PATH_TRANS_* value below is "transition", the separator
     * and a name; with "/" as separator PATH_TRANS_BLUR is "transition/blur".
     */
    public static final String PATH_TRANS = "transition" + File.separator;

    public static final String PATH_TRANS_BLUR = PATH_TRANS + "blur";

    public static final String PATH_TRANS_FAST_LEFT = PATH_TRANS + "fastLeft";

    public static final String PATH_TRANS_FAST_RIGHT = PATH_TRANS + "fastRight";

    public static final String PATH_TRANS_MELT = PATH_TRANS + "melt";

    public static final String PATH_TRANS_ROTATE = PATH_TRANS + "rotate";

    public static final String PATH_TRANS_ZOOM_IN = PATH_TRANS + "zoomIn";

    public static final String PATH_TRANS_ZOOM_CIRCLES = PATH_TRANS + "zoomInCircles";

    public static final String PATH_TRANS_ZOOM_OUT = PATH_TRANS + "zoomOut";

    public static final String PHOTO = "photo";

    public static final String REPLACE_MUSIC_DURATION = "replace_music_duration";

    public static final String REPLACE_MUSIC_PATH = "replace_music_path";

    public static final String RETAKE_NUM = "reTakeNum";

    public static final String REVIEW_MARGIN_TOP = "reviewMarginTop";

    /**
     * The four rotations are right angles in degrees, each a multiple of 90 from 0 up to 270.
     */
    public static final int ROTATION_0 = 0;

    public static final int ROTATION_90 = 90;

    public static final int ROTATION_180 = 180;

    public static final int ROTATION_270 = 270;

    /**
     * Unlike PATH_TRANS, this uses a literal "/" rather than File.separator and carries a
     * separator at both ends.
     */
    public static final String SAVE_DIR = "/ForCamCache/";

    public static final String SHOT_ORIENTATION = "shotOrientation";

    public static final String STORY_MODE_CLIP_REFRESH_CONFIRM = "story_mode_clip_refresh_confirm";

    public static final String STORY_MODE_CLIP_REFRESH_TIP = "story_mode_clip_refresh_tip";

    public static final String STORY_MODE_EXIT_CLEAR = "story_mode_exit_clear";

    public static final String STORY_MODE_EXIT_DRAFT = "story_mode_exit_draft";

    public static final String STORY_MODE_EXIT_TIP_TITLE = "story_mode_exit_tip_title";

    public static final String STORY_MODE_EXIT_TIP = "story_mode_exit_tip";

    public static final String TEMPLATE_DIR_PATH = "template_path";

    public static final String TEMPLATE_ID = "templateId";

    public static final String TEMPLATE_TYPE = "template_type";

    public static final String TEMPLATE_MEDIA_INFO = "media_info_from_gallery";

    public static final String TEMPLATE_URI = "content://com.huawei.android.thememanager.ContentProvider/filmtmpl";

    public static final String TEMPLATE_ORIENTATION = "templateOrientation";

    public static final String TEMPLATE_PATH = "templatePath";

    public static final String TOP_BUTTON_LEFT_MARGIN = "topButtonLeftMargin";

    public static final String TRIFOLD = "trifold";

    public static final String VERSION = "version";

    public static final String VIDEO = "video";

    public static final String VIDEO_CLIP_PATHS = "videoClipPaths";

    public static final String VIDEO_MARGIN_TOP = "videoMarginTop";

    /**
     * In milliseconds, as its name states; 200 here.
     */
    public static final int LONG_DELAY_MILLIS = 200;

    public static final int PAUSE_ADVANCED_TIME = 50;

    public static final String HW_DIALOG_THEME = "androidhwext:style/Theme.Emui.Dialog.Alert";
}
