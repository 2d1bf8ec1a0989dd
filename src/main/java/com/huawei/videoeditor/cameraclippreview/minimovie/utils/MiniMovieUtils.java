/*
 * Static helpers for a clip review screen: counting and timing clips, renaming a file, sizing and
 * placing the video preview, buttons, time axis and waveform track for folded and unfolded states,
 * reading asset times from a template, and unpacking an online template into app storage. Layout
 * starts at layoutTextureView, which picks a preview width from the fold or expand coordinates and
 * passes it to setTextureViewLayoutParams as the screen width. That method routes on orientation
 * to the old or new sizing path; both swap width and height for 90 or 270 degree rotation, then
 * scale the other side to keep proportions.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.huawei.hms.videoeditor.sdk.util.ZipUtils;
import com.huawei.hms.videoeditor.apk.support.ResourceDecryptException;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.ClipReviewPageParameters;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.TetonItem;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsTimeAxis;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Record;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.TemplateUtil;
import com.huawei.videoeditor.theme.MovieTemplateManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class MiniMovieUtils {

    private static final String TAG = "MiniMovieUtils";

    private static final String MUSIC_SESSION_ID = "music_session_id";

    /**
     * Orientation value that selects the old sizing path in setTextureViewLayoutParams; any other
     * value uses the new path.
     */
    private static final int OLD_CAMERA = -1;

    /**
     * Vertical shift in dp applied to the waveform track when it is turned to 90 or 270 degrees.
     */
    private static final int WAVE_LAND_PORT_MOVE_Y = 240;

    /**
     * Computed once when the class loads, so AppContext must hold a context by then; this 48dp
     * value is the button bar's thickness, the menu and custom margins in onLayoutButtons, and the
     * play button's folded bottom margin.
     */
    private static final int TETON_FOLD_STANDARD_MARGIN = SizeUtils.dp2Px(AppContext.getContext(), 48);

    /**
     * 360dp length of the operator bar along its long axis in onLayoutButtons.
     */
    private static final int TETON_LYT_OPERATOR_LENGTH = SizeUtils.dp2Px(AppContext.getContext(), 360);

    /**
     * Counts entries that are neither null nor empty; for {"a", "", null} the result is 1, and a
     * null or empty array gives 0.
     */
    public static int getClipCount(String[] videoPaths) {
        int count = 0;
        if (videoPaths == null || videoPaths.length == 0) {
            return count;
        }

        for (String path : videoPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Returns the media length in milliseconds as reported by MediaPlayer, or 0 for an empty path
     * or when opening or preparing throws IOException.
     */
    public static long getDurationByPath(String path) {
        if (StringUtil.isEmpty(path)) {
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        try {
            mediaPlayer.setDataSource(path);
            // prepare() runs synchronously, so this call blocks until the source is read;
            // getDuration is only valid after it.
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            SmartLog.e(TAG, e.toString());
        }

        // Runs after both success and a caught IOException, so the player's native resources are
        // freed in either case.
        mediaPlayer.release();
        return duration;
    }

    /**
     * Does nothing when either path is empty or the source is missing or a directory; the outcome
     * of renameTo is only logged, not returned.
     */
    public static void renameFile(String oldFilePath, String newFilePath) {
        if (TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath)) {
            return;
        }
        File oldFile = new File(oldFilePath);
        if (oldFile.exists() && !oldFile.isDirectory()) {
            File newFile = new File(newFilePath);
            if (oldFile.renameTo(newFile)) {
                SmartLog.d(TAG, "renameFile success");
            } else {
                SmartLog.d(TAG, "renameFile failed");
            }
        }
    }

    /**
     * 根据视频宽高设置VideoLayout的尺寸
     *
     * @param change 布局调整信息
     * @param screenWidth 屏幕宽度
     */
    public static void setTextureViewLayoutParams(ClipReviewPageParameters change, int screenWidth,
        FrameLayout videoLayout, WeakReference<Activity> activityWeak) {
        SmartLog.d(TAG, "setTextureViewLayoutParams screenWidth:" + screenWidth);
        if (change == null) {
            SmartLog.w(TAG, "set play view parameters is null");
            return;
        }
        // Orientation OLD_CAMERA (-1) picks the old path; every other orientation goes to the new
        // one.
        if (change.getOrientation() == OLD_CAMERA) {
            SmartLog.d(TAG, "setTextureViewLayoutParams OLD_CAMERA");
            oldSetTextureViewLayoutParams(change, screenWidth, videoLayout, activityWeak);
        } else {
            SmartLog.d(TAG, "setTextureViewLayoutParams NEW_CAMERA");
            newTextureViewLayoutParams(change, screenWidth, videoLayout, activityWeak);
        }
    }

    /**
     * 老相机参数下计算VideoLayout的尺寸
     *
     @param change ClipReviewPageParameters
     @param screenWidth int
     @param videoLayout FrameLayout
     @param activityWeak WeakReference<Activity>
     */
    private static void oldSetTextureViewLayoutParams(ClipReviewPageParameters change, int screenWidth,
        FrameLayout videoLayout, WeakReference<Activity> activityWeak) {
        int rotation = change.getRotation();
        int originWidth = change.getWidth();
        int originHeight = change.getHeight();
        // A zero dimension would divide by zero in the scaling below, so the method returns and
        // leaves the layout untouched.
        if (originWidth == 0 || originHeight == 0) {
            SmartLog.e(TAG, "old setTextureViewLayoutParams: width or height is 0");
            return;
        }
        int width = originWidth;
        int height = originHeight;
        // For 90 or 270 degrees the stored frame is sideways, so width and height swap; 1920x1080
        // at 90 becomes 1080 wide and 1920 high and is treated as portrait.
        if (rotation == 90 || rotation == 270) {
            width = originHeight;
            height = originWidth;
        }
        ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
        // Integer math multiplies before dividing. Landscape 1920x1080 at rotation 0 with
        // screenWidth 1080: where isTahittFoldable is true, width is 1080*1080/1920 = 607 and
        // height 1080; otherwise width is 1080 and height 1920*1080/1080 = 1920.
        if (width > height) {
            // 横向视频
            if (ScreenUtil.isTahittFoldable(activityWeak.get())) {
                videoLayoutParams.width = height * screenWidth / width;
                videoLayoutParams.height = screenWidth;
            } else {
                videoLayoutParams.height = width * screenWidth / height;
                videoLayoutParams.width = screenWidth;
            }
        } else {
            // 竖向视频
            if (ScreenUtil.isTahittFoldable(activityWeak.get())) {
                videoLayoutParams.height = screenWidth;
                videoLayoutParams.width = screenWidth * width / height;
            } else {
                videoLayoutParams.width = screenWidth;
                videoLayoutParams.height = screenWidth * height / width;
            }
        }
        SmartLog.i(TAG, "oldSetTextureViewLayoutParams layoutParams.width:" + videoLayoutParams.width + ", height"
            + videoLayoutParams.height);
    }

    /**
     * 新相机参数下设置VideoLayout的尺寸
     *
     @param change ClipReviewPageParameters
     @param screenWidth int
     @param videoLayout FrameLayout
     @param activityWeak WeakReference<Activity>
     */
    private static void newTextureViewLayoutParams(ClipReviewPageParameters change, int screenWidth,
        FrameLayout videoLayout, WeakReference<Activity> activityWeak) {
        int rotation = change.getRotation();
        int originWidth = change.getWidth();
        int originHeight = change.getHeight();
        SmartLog.i(TAG, "newTextureViewLayoutParams width:" + originWidth + ", height" + originHeight + ",screenWidth:"
            + screenWidth + ",rotation: " + rotation);
        if (originWidth == 0 || originHeight == 0) {
            SmartLog.e(TAG, "new setTextureViewLayoutParams: width or height is 0");
            return;
        }
        int width = originWidth;
        int height = originHeight;
        // Same rotation swap as the old path, so the landscape or portrait choice uses the
        // displayed proportions.
        if (rotation == 90 || rotation == 270) {
            width = originHeight;
            height = originWidth;
        }
        ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
        SmartLog.i(TAG, "mVideoLayout.getWidth:" + videoLayout.getWidth() + ",mVideoLayout.getHeight:"
            + videoLayout.getHeight());

        // A square video takes the portrait branch because the test is strictly greater.
        if (width > height) {
            // 横向视频
            handleLandVideo(videoLayoutParams, screenWidth, height, width, videoLayout, activityWeak);
        } else {
            // 竖向视频
            handlePortVideo(videoLayoutParams, screenWidth, height, width, videoLayout, activityWeak.get());
        }
        // Reassigning the params makes the view request a new layout with the updated size.
        videoLayout.setLayoutParams(videoLayoutParams);
    }

    /**
     * Uses the same landscape formulas as the old path. The log casts the params to
     * FrameLayout.LayoutParams, so videoLayout must carry that params type or the cast throws.
     */
    private static void handleLandVideo(ViewGroup.LayoutParams videoLayoutParams, int screenWidth, int height, int width,
        FrameLayout videoLayout, WeakReference<Activity> activityWeak) {
        if (ScreenUtil.isTahittFoldable(activityWeak.get())) {
            videoLayoutParams.width = height * screenWidth / width;
            videoLayoutParams.height = screenWidth;
        } else {
            videoLayoutParams.height = width * screenWidth / height;
            videoLayoutParams.width = screenWidth;
        }
        SmartLog.i(TAG, "handleLandVideo layoutParams.width:" + videoLayoutParams.width + ", height"
            + videoLayoutParams.height + " , .gravity = " + ((FrameLayout.LayoutParams) videoLayoutParams).gravity);
    }

    /**
     * Mirrors handleLandVideo for portrait: where isTahittFoldable is true, the height is fixed to
     * screenWidth and the width scaled; otherwise the width is fixed and the height scaled. The
     * log needs the same FrameLayout.LayoutParams type.
     */
    private static void handlePortVideo(ViewGroup.LayoutParams videoLayoutParams, int screenWidth, int height,
        int width, FrameLayout videoLayout, Activity activity) {
        if (ScreenUtil.isTahittFoldable(activity)) {
            videoLayoutParams.height = screenWidth;
            videoLayoutParams.width = screenWidth * width / height;
        } else {
            videoLayoutParams.width = screenWidth;

            videoLayoutParams.height = screenWidth * height / width;
        }
        SmartLog.i(TAG, "handlePortVideo layoutParams.width:" + videoLayoutParams.width + ", height"
            + videoLayoutParams.height + " , .gravity = " + ((FrameLayout.LayoutParams) videoLayoutParams).gravity);
    }

    /**
     * 根据半折叠状态 布局操作按钮
     *
     @param unfold boolean
     @param menu ImageFilterView
     @param buttonLayout View
     */
    public static void layoutButtons(boolean unfold, ImageFilterView menu, View buttonLayout) {
        // Unfolded, the menu sits left and vertically centered and the bar becomes a 48dp-wide,
        // full-height strip; folded, the menu is centered horizontally and the bar is a 320dp by
        // 48dp strip at top center. Views whose params are not FrameLayout.LayoutParams are left
        // unchanged.
        if (menu.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menu.getLayoutParams();
            if (unfold) {
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
            menu.setLayoutParams(params);
        }

        if (buttonLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
            params.gravity = unfold ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.TOP | Gravity.CENTER;
            params.width = unfold ? SizeUtils.dp2Px(48) : SizeUtils.dp2Px(320);
            params.height = unfold ? FrameLayout.LayoutParams.MATCH_PARENT : SizeUtils.dp2Px(48);
            buttonLayout.setLayoutParams(params);
        }
    }

    public static void onLayoutButtons(boolean unfold, boolean isOneZero, ImageFilterView menu, ImageFilterView custom,
        View buttonLayout) {
        // Unfolded stacks the bar: the menu gets a top margin and custom a bottom margin of
        // TETON_FOLD_STANDARD_MARGIN; folded gives the menu a start margin and custom an end
        // margin instead. setMargins runs first so margins from the other state are cleared.
        if (menu.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) menu.getLayoutParams();
            params.setMargins(0, unfold ? TETON_FOLD_STANDARD_MARGIN : 0, 0, 0);
            params.setMarginStart(unfold ? 0 : TETON_FOLD_STANDARD_MARGIN);
            menu.setLayoutParams(params);
        }

        if (custom.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) custom.getLayoutParams();
            params.setMargins(0, 0, 0, unfold ? TETON_FOLD_STANDARD_MARGIN : 0);
            params.setMarginEnd(unfold ? 0 : TETON_FOLD_STANDARD_MARGIN);
            custom.setLayoutParams(params);
        }

        if (buttonLayout instanceof LinearLayout) {
            ((LinearLayout) buttonLayout).setOrientation(unfold ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }

        if (buttonLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
            // Width and height swap between states: 48dp by 360dp unfolded, 360dp by 48dp folded.
            params.width = unfold ? TETON_FOLD_STANDARD_MARGIN : TETON_LYT_OPERATOR_LENGTH;
            params.height = unfold ? TETON_LYT_OPERATOR_LENGTH : TETON_FOLD_STANDARD_MARGIN;

            // Folded, the bar is pushed down by the fold margin of the TetonItem chosen by
            // isOneZero; unfolded, it gets no top margin and instead takes the matching unfold
            // margin as its start margin.
            params.topMargin = (unfold) ? 0
                : isOneZero ? TetonItem.ONE_ZERO_TETON.getFoldButtonMargin()
                    : TetonItem.ZERO_ZERO_TETON.getFoldButtonMargin();

            params.gravity = unfold ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.TOP | Gravity.CENTER;
            params.setMarginStart(unfold
                ? isOneZero ? TetonItem.ONE_ZERO_TETON.getUnfoldButtonMargin()
                    : TetonItem.ZERO_ZERO_TETON.getUnfoldButtonMargin()
                : 0);
            buttonLayout.setLayoutParams(params);
        }
    }

    /**
     * 根据半折叠状态 布局播放按钮
     *
     @param unfold 是否展开
     @param playButton 播放按钮
     */
    public static void layoutPlayButton(boolean unfold, ImageFilterView playButton) {
        // Folded adds a 48dp bottom margin; unfolded sets all margins to 0.
        if (playButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playButton.getLayoutParams();
            params.setMargins(0, 0, 0, unfold ? 0 : TETON_FOLD_STANDARD_MARGIN);
            playButton.setLayoutParams(params);
        }
    }

    /**
     * 根据半折叠状态 布局相册或者VLog渲染结果的视频预览控件
     *
     @param unfold 是否展开
     @param change ClipReviewPageParameters 调整信息
     @param videoLayout FrameLayout
     @param activityWeak WeakReference<Activity>
     */
    public static void layoutTextureView(boolean unfold, ClipReviewPageParameters change, FrameLayout videoLayout,
        WeakReference<Activity> activityWeak) {
        // This cast has no instanceof check, so videoLayout's params must be
        // FrameLayout.LayoutParams. Unfolded centers the preview; folded uses NO_GRAVITY, leaving
        // it at the parent's default top-start position.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();
        params.gravity = unfold ? Gravity.CENTER : Gravity.NO_GRAVITY;
        videoLayout.setLayoutParams(params);
        // 是否是三折叠展开状态
        boolean isTriFoldExpand = ScreenUtil.isTriFoldExpand(activityWeak.get());
        // The chosen preview width stands in as screenWidth for the sizing code, so the video
        // scales to fit that area; tri-fold expansion selects a different set of expand
        // coordinates.
        int areaWidth = unfold
            ? change.getExpandCoordinates(isTriFoldExpand).getPreviewWidth()
            : change.getFoldCoordinates().getPreviewWidth();
        setTextureViewLayoutParams(change, areaWidth, videoLayout, activityWeak);
    }

    /**
     * 根据半折叠状态 布局时间轴
     *
     @param unfold 是否展开
     @param timeAxis ClipsTimeAxis
     @param activityWeak WeakReference<Activity>
     */
    public static void layoutTimeAxis(boolean unfold, ClipsTimeAxis timeAxis, WeakReference<Activity> activityWeak) {
        if (timeAxis == null) {
            SmartLog.w(TAG, "clips time axis is null");
            return;
        }
        // layoutUnfold runs first, then the axis view is placed: left and vertically centered when
        // unfolded, top center when folded.
        timeAxis.layoutUnfold(unfold, activityWeak.get());
        if (timeAxis.getView().getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timeAxis.getView().getLayoutParams();
            params.gravity = unfold ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.TOP | Gravity.CENTER;
            timeAxis.getView().setLayoutParams(params);
        }
    }

    /**
     * 获取byID的开始时间
     *
     @return long
     */
    public static long getStartTime(int itemId, TemplateResource templateResource, List<HVEDataAsset> assets) {
        // Item 0 returns 0 without reading the template, so the first item's start time is always
        // 0.
        if (itemId == 0) {
            return 0;
        }

        List<HVEEditableElement> editableElements = templateResource.getTemplateProperty().getEditableElements();
        // Ids at or past the number of editable elements give 0.
        if (ArrayUtil.isEmpty(editableElements) || itemId >= editableElements.size()) {
            return 0;
        }

        // 获取对应位置的Asset
        HVEDataAsset asset;
        // A non-empty assets list is indexed by the same item id; otherwise the asset is resolved
        // from the template's editable element at that position.
        if (assets != null && assets.size() != 0) {
            asset = assets.get(itemId);
        } else {
            asset = TemplateManager.getInstance()
                .getAssetFromEditableElement(templateResource, editableElements.get(itemId));
        }

        if (asset == null) {
            return 0;
        }
        return asset.getStartTime();
    }

    /**
     * 获取byID的结束时间
     *
     @return long
     */
    public static long getEndTime(int lastItemId, TemplateResource templateResource, List<HVEDataAsset> assets) {
        // Unlike getStartTime, id 0 is looked up here; only negative ids return 0 early.
        if (lastItemId < 0) {
            return 0;
        }

        List<HVEEditableElement> editableElements = templateResource.getTemplateProperty().getEditableElements();
        if (ArrayUtil.isEmpty(editableElements) || lastItemId >= editableElements.size()) {
            return 0;
        }

        // 获取对应位置的Asset
        HVEDataAsset asset;
        if (assets != null && assets.size() != 0) {
            asset = assets.get(lastItemId);
        } else {
            asset = TemplateManager.getInstance()
                .getAssetFromEditableElement(templateResource, editableElements.get(lastItemId));
        }

        if (asset == null) {
            return 0;
        }
        return asset.getEndTime();
    }

    /**
     * 在线模板文件路径获取
     *
     @param selectedTemplate 在线模板Intent信息
     @param activity 当前页面
     @return 在线模板稿本路径
     */
    public static String onlineTemplatePath(Intent selectedTemplate, Activity activity) {
        // Returns "" when an argument is null. Returns null when the record is missing, a
        // directory cannot be created, the canonical path fails, or decrypting or unzipping fails.
        if (selectedTemplate == null || activity == null) {
            return "";
        }
        SafeIntent safeIntent = new SafeIntent(selectedTemplate);
        Record record = TemplateUtil.getRecord(safeIntent.getStringExtra("templateId"),
            activity.getContentResolver());
        // A missing record also finishes the calling activity before returning null.
        if (record == null) {
            activity.finish();
            SmartLog.w(TAG, "get on line template path record is null");
            return null;
        }
        String packagePath = record.getPackagePath();
        // 在应用内部存储上重建缓存目录
        String textTemplateBasePath = null;
        try {
            // The cache folder is deleted if present and recreated on every call, so any earlier
            // extraction is discarded; if mkdir fails the method returns null.
            textTemplateBasePath = activity.getFilesDir().getCanonicalPath().concat("/ForCamCache/");
            File beforeFile = new File(textTemplateBasePath);
            if (beforeFile.exists()) {
                TemplateUtil.deleteFolderFile(textTemplateBasePath);
            }
            if (!beforeFile.mkdir()) {
                return null;
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "delete file fail", e);
        }

        // If the canonical path could not be read, textTemplateBasePath is still null here.
        if (textTemplateBasePath == null) {
            return null;
        }
        // The base path ends in a slash, so the folder becomes ForCamCache/onlineTheme without an
        // added separator.
        textTemplateBasePath = textTemplateBasePath.concat("onlineTheme");
        try {
            if (!new File(textTemplateBasePath).mkdir()) {
                return null;
            }
            // Decrypts the record's package into the onlineTheme folder; the output is then
            // renamed to a .zip name and unzipped into a folder with the old name, which the
            // rename has freed.
            MovieTemplateManager.decryptAndUnzipResource(activity, packagePath, textTemplateBasePath,
                "com.huawei.videoeditor", record.getHitopId());
            String unZipPath = textTemplateBasePath.concat("/com.huawei.movietemplate");
            if (!new File(textTemplateBasePath + File.separator + "com.huawei.movietemplate")
                .renameTo(new File(textTemplateBasePath + File.separator + "com.huawei.movietemplate.zip"))) {
                return null;
            }
            ZipUtils.unzipFile(unZipPath.concat(".zip"), unZipPath);
        } catch (ResourceDecryptException e) {
            SmartLog.e(TAG, e.getMessage());
            return null;
        } catch (Exception e) {
            SmartLog.e(TAG, "unzip failed: " + e.getMessage());
            return null;
        }
        // Returns the onlineTheme folder, not the unzipped subfolder inside it.
        return textTemplateBasePath;
    }

    /**
     * 计算音乐需要重复拼接的次数
     *
     @param clipDuration long
     @param musicDuration long
     @return int
     */
    public static int getRepeatCountMusic(long clipDuration, long musicDuration) {
        if (clipDuration == 0 || musicDuration == 0) {
            return 1;
        }
        // Music at least as long as the clip, or any zero duration, counts as one play.
        if (clipDuration <= musicDuration) {
            return 1;
        }
        // The quotient is cast to int, dropping any fraction: clip 10000 and music 4000 give 2.
        return (int) BigDecimalUtil.div(clipDuration, musicDuration);
    }

    /**
     * 波形图轨道横竖屏切换
     *
     @param waveRv RelativeLayout
     @param degrees int
     */
    public static void waveViewSwitchLandPort(RelativeLayout waveRv, int degrees) {
        if (waveRv == null) {
            return;
        }
        // Rotates opposite to the given degrees; this runs even when degrees matches no branch
        // below.
        waveRv.setRotation(-degrees);
        // At 270 the track aligns to its end and moves right by twice its height and down 240dp;
        // 90 mirrors this toward the start and left. getHeight is 0 before layout, so the X shift
        // is then 0.
        if (degrees == 270) {
            waveRv.setGravity(Gravity.END);
            waveRv.setTranslationX(waveRv.getHeight() * 2);
            waveRv.setTranslationY(SizeUtils.dp2Px(WAVE_LAND_PORT_MOVE_Y));
        } else if (degrees == 90) {
            waveRv.setGravity(Gravity.START);
            waveRv.setTranslationX(-(waveRv.getHeight() * 2));
            waveRv.setTranslationY(SizeUtils.dp2Px(WAVE_LAND_PORT_MOVE_Y));
        } else if (degrees == 0 || degrees == 180) {
            waveRv.setGravity(Gravity.CENTER_HORIZONTAL);
            waveRv.setTranslationX(0);
            waveRv.setTranslationY(0);
        } else {
            SmartLog.d(TAG, "[waveViewSwitchLandPort] No Action");
        }
    }
}
