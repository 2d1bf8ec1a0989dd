package com.huawei.videoeditor.utils;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.provider.VideoEditorStore;

/**
 * Fields filled from LayoutHelper or ScreenUtils are computed when this class is initialized, so
 * that must happen only once resources are ready. Literal constants such as ERROR are inlined at
 * compile time and do not trigger that initialization. VIDEO_THUMBNAIL_ASPECT_RATE can be used
 * above its own declaration only because it is a compile-time constant. 0.5625 is 9/16, and 1 /
 * 0.5625 ≈ 1.778 is 16/9. If it were ever computed at run time, both export ratios would read 0
 * (and 16:9 would be Infinity) during initialization.
 */
public class Constant {
    public static final String ERROR = "error";

    /**
     * NULL_POSITION the position of an nullable time.
     */
    public static final int NULL_POSITION = -1;

    /**
     * Seconds per hour. With ONE_MINUTES, 3725 s splits into 1 h (3725 / 3600), 2 min (125 / 60)
     * and 5 s.
     */
    public static final int ONE_HOUR = 3600;

    public static final int ONE_MINUTES = 60;

    /**
     * Milliseconds per second. 2500 ms is 2 s (2500 / 1000) plus 5 tenths (500 / TENTH_SECOND).
     */
    public static final int ONE_SECOND = 1000;

    public static final int TENTH_SECOND = 100;

    public static final long DEFAULT_MULTIPLE = 1024;

    public static final int POWER = 2;

    public static final float HALF = 0.5f;

    public static final int DEFAULT_TIME = 0;

    public static final int TIME_VALUE_LEAST = 10;

    // the add value to continue show remain time;
    public static final int DISPLAY_ADD_CARRY_VALUE = 100;

    public static final long DEFAULT_LONG_VALUE = 0;

    public static final int DEFAULT_INT_VALUE_ZERO = 0;

    /**
     * The default int value one.
     */
    public static final int DEFAULT_INT_VALUE_ONE = 1;

    public static final int DEFAULT_INT_VALUE_TWO = 2;

    /**
     * Same value as NULL_POSITION and NO_DURATION_LIMIT. Changing one does not change the others.
     */
    public static final int DEFAULT_INT_VALUE_NEGATIVE_ONE = -1;

    public static final float DEFAULT_FLOAT_VALUE_ZERO = 0f;

    public static final float DEFAULT_FLOAT_VALUE_ONE = 1f;

    public static final float DOUBLE = 2f;

    public static final int THRESHOLD_TIME = 20000;

    public static final float VIDEO_SIZE_DEVIATION = 0.01f;

    public static final float FILTER_LEVEL_DEVIVATION = 0.1f;

    public static final float SCREEN_INCH_PAD = 8.4f;

    /**
     * requestCode The code from {@code startActivityForResult} for
     * VideoClipsActivity.
     */
    public static final int TRIM_VIDEO_REQUEST_CODE = 1210;

    /**
     * resultCode The code from VideoClipsActivity to MainActivity.
     */
    public static final int TRIM_VIDEO_RESULT_CODE = 1211;

    /**
     * The result flag key for a trimmed video.
     */
    public static final String TRIM_VIDEO_RESULT_FLAG = "trim_video_result_flag";

    /**
     * resultCode The code from HighlightVideoActivity to MainActivity when
     * click confirm.
     */
    public static final int TRIM_SHARE_RESULT_CODE = 1212;

    /**
     * The Highlight title result code.
     */
    public static final int HILIGHT_TITLE_RESULT_CODE = 1213;

    /**
     * The animation duration.
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * The result flag key for a deleted video.
     */
    public static final String DELETE_VIDEO_FLAG = "delete_video_flag";

    /**
     * The position of material when clicked in material gallery list.
     */
    public static final String KEY_VIDEO_POSITION = "key_video_position";

    /**
     * The GIF speed.
     */
    public static final int GIF_FPS = 10;

    /**
     * The GIF resolution limit.
     */
    public static final int GIF_SIZE_LIMIT = 480;

    /**
     * NO_DURATION_LIMIT Marks that no duration limit applies.
     */
    public static final int NO_DURATION_LIMIT = -1;

    /**
     * MIN_CROP_DURATION The minimum crop duration in milliseconds.
     */
    public static final int MIN_CROP_DURATION = 1000;

    /**
     * THUMBNAIL_VIEW_MARGIN The single margin of the ThumbnailListView's
     * children view.
     */
    public static final int THUMBNAIL_VIEW_MARGIN = LayoutHelper.getDimensPixelSize(
            R.dimen.thumbnail_view_margin);

    /**
     * DEFAULT_CROP_BAR_SHADOW_PADDING The default crop bar shadow length in any
     * size of timeline.
     */
    public static final int DEFAULT_CROP_BAR_SHADOW_PADDING = LayoutHelper.getDimensPixelSize(
            R.dimen.default_crop_bar_padding);

    /**
     * DEFAULT_POINTER_VERTICAL_PADDING The length of vertical padding between
     * pointer's marginTop and the thumbnailVide's vertical center line.
     */
    public static final int DEFAULT_POINTER_VERTICAL_PADDING = LayoutHelper.getDimensPixelSize(
            R.dimen.default_pointer_vertical_padding);

    /**
     * DEFAULT_CROP_VERTICAL_PADDING The padding of Crop Bar to top and bottom
     * of the ThumbnailViewEdit.
     *
     */
    public static final int DEFAULT_CROP_VERTICAL_PADDING = LayoutHelper.getDimensPixelSize(
            R.dimen.default_crop_vertical_padding);

    /**
     * STROKE_WIDTH The stroke width of the paint for the border.
     */
    public static final int STROKE_WIDTH = LayoutHelper.getInteger(R.integer.stroke_width);

    /**
     * CROP_STROKE_WIDTH The stroke width of the paint for the over-crop part.
     */
    public static final int CROP_STROKE_WIDTH = LayoutHelper.getInteger(
            R.integer.crop_stroke_width);

    /**
     * ROUND_CORNER_RADIUS The radius of convex point in the circular arc, also
     * means the x and y radius of the oval that used to draw arc.
     */
    public static final int ROUND_CORNER_RADIUS = LayoutHelper.getDimensPixelSize(
            R.dimen.round_corner_radius);

    /**
     * TOUCH_CROP_OFFSET changing numerical value, denoting the distance from
     * the left edge of the leftCropBar to the left edge of the margin_left
     * image.
     */
    public static final int TOUCH_CROP_OFFSET = LayoutHelper.getDimensPixelSize(
            R.dimen.touch_crop_offset);

    /**
     * TIME_LABEL_SHADOW_RADIUS changing numerical value, denoting the radius of
     * the shadow.
     */
    public static final float TIME_LABEL_SHADOW_RADIUS = 2f;

    /**
     * TIME_LABEL_SHADOW_DELTAX changing numerical value, denoting the
     * horizontal offset of the shadow.
     */
    public static final float TIME_LABEL_SHADOW_DELTAX = 0f;

    /**
     * TIME_LABEL_SHADOW_DELTAY changing numerical value, denoting the vertical
     * offset of the shadow.
     */
    public static final float TIME_LABEL_SHADOW_DELTAY = (float)(
            ScreenUtils.dp2px(1) / 2.0);

    /**
     * TOUCH_REGION_CROP_BAR changing numerical value, denoting the width of the
     * touch region.
     */
    public static final int TOUCH_REGION_CROP_BAR = LayoutHelper.getDimensPixelSize(
            R.dimen.touch_region_crop_bar);

    /**
     * Draw filter that enables anti-aliasing and bitmap filtering.
     */
    public static final PaintFlagsDrawFilter PAINT_FLAG_DRAW_FILTER = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * The maximal count of materials for each video project.
     */
    public static final int MAX_SELECTED_MATERIAL_SIZE = 75;

    /**
     * The minimal count of materials for each video project.
     */
    public static final int MIN_COUNT_OF_RESOURCE = 3;

    /**
     * The video aspect rate 9:16.
     */
    public static final float VIDEO_EXPORT_SIZE_9_16 = Constant.VIDEO_THUMBNAIL_ASPECT_RATE;

    /**
     * The video aspect rate 16:9.
     */
    public static final float VIDEO_EXPORT_SIZE_16_9 = 1 / Constant.VIDEO_THUMBNAIL_ASPECT_RATE;

    /**
     * The video aspect rate 1:1.
     */
    public static final float VIDEO_EXPORT_SIZE_1_1 = 1.0f;

    /**
     * Timeline backgroud size.
     */
    public static final float VIDEO_THUMBNAIL_ASPECT_RATE = 0.5625f;

    /**
     * These strings are intent or bundle keys. The sender and the reader must use the same
     * literal, so editing one breaks the match silently.
     */
    public static final String KEY_SUPPORT_MULTIPICK_ITEMS = "support-multipick-items";

    public static final String IS_SUPPORT_DELETE = "is_support_delete";

    public static final String KEY_SELECT_ITEM_LIST = "select-item-list";

    public static final String KEY_GET_CONTENT = "get-content";

    public static final String KEY_MEDIA_PATH = "media-path";

    public static final String KEY_RETURN_URIS_FOR_VIDEOEDIT = "return-uris-for-videoedit";

    public static final String KEY_VIDEOEDIT_SELECTED_ITEM_LIST = "video-edit-select-item-list";

    /**
     * This is still a compile-time constant: "video-edit-current-item-position".
     */
    public static final String KEY_VIDEOEDIT_CURRENT_ITEM_POSITION = "video-edit-current-item"
            + "-position";

    public static final String VIDEO_START_TIME = "video_start_time";

    public static final String VIDEO_END_TIME = "video_end_time";

    public static final String VIDEO_EDITOR_TITLE = "video_editor_title";

    public static final String EXTRA_PARAM_FILE = "video_file_uri";

    public static final String CHANGE_STYLE_NO_TIPS_KEY = "Key-ChangeStyleNoTips";

    /**
     * PLAY_STATE The play state of the MediaPlayer.
     */
    public static final int PLAY_STATE = 1;

    /**
     * PAUSE_STATE The pause state of the MediaPlayer.
     */
    public static final int PAUSE_STATE = 2;

    /**
     * The request code for edit activity to request materials.
     */
    public static final int REQUEST_MATERIAL = 1000;

    /**
     * The position to deal with in list.
     */
    public static final int INIT_POSITION = 0;

    /**
     * Used as result markers, compared by string value.
     */
    public static final String BACK_WITH_NO_TRIM = "back_with_no_trim";

    public static final String BACK_WITH_VOICE_OFF = "back_with_voice_off";

    public static final String BACK_WITH_VOICE_ON = "back_with_voice_on";

    /**
     * The video min duration.
     */
    public static final int MIN_TRIM_VIDEO_DURATION = 500;

    /**
     * THUMBNAIL_SIZE_LIMIT The limit of the picture length or width.
     */
    public static final int THUMBNAIL_SIZE_LIMIT = 720;

    /**
     * The default micro thumbnail size 200*200.
     */
    public static final int MICRO_THUMBNAIL_SIZE = 200;

    /**
     * 16 is the default initial capacity of HashMap.
     */
    public static final int INITAL_CAPACITY_MAP = 16;

    /**
     * 10 is the default capacity of ArrayList.
     */
    public static final int INITAL_CAPACITY_LIST = 10;

    public static final int CALCULATE_HALF_PARA = 2;

    /**
     * The time interval between two user clicks.
     */
    public static final int DELAY_TIME = 300;

    /**
     * PLAY_POSITION_BAR_WIDTH The width of the play position bar.
     */
    public static final int PLAY_POSITION_BAR_WIDTH = 2;

    /**
     * Same value as CALCULATE_HALF_PARA, defined separately.
     */
    public static final int CALCULA_THALF_PARA = 2;

    public static final int TEN_TIMES = 10;

    public static final int TWO_TIMES = 2;

    /**
     * The uri used to prepare merged playback.
     */
    public static final Uri PLAY_PREPARE = VideoEditorStore.BASE_URI.buildUpon().appendPath("merge")
            .appendPath("play").build();
}
