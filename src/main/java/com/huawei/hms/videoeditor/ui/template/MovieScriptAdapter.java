/*
 * Builds an automatically edited video from a themed template and a set of user photos and videos.
 * Static helpers turn media records or file paths into materials, with highlight clips taken from
 * gallery label intervals. They also fit a template's duration and segments to those materials and
 * pick a template by scene key or name. An instance then writes the adapted template into a
 * HuaweiVideoEditor: generateAutoTemplate calls generateTemplate, then generateVideo, which adds
 * text, segments, transitions, filter and music in a fixed order. Canvas size, lanes, asset index
 * and the current AutoTemplate are instance state shared by these steps; template and clip times
 * are in microseconds and are divided by 1000 for the lane calls.
 */
package com.huawei.hms.videoeditor.ui.template;

import android.content.Context;
import android.media.MediaExtractor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SafeRandom;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEBlur;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVisibleAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.tools.EditorRuntimeException;
import com.huawei.hms.videoeditor.ui.template.constant.DefaultSetMaterialsConstantsManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MovieScriptAdapter {

    private static final String TAG = "MovieScriptAdapter";

    /**
     * Extra scale on top of the fitted size: zoom keyframes multiply their values by it, and
     * assets without motion get it as their base ratio.
     */
    private static final float BASE_SCALE = 1.1f;

    /**
     * Estimated contribution of one image to the ideal duration, in microseconds (1 s); a lone
     * image is given four times this (4 s).
     */
    private static final long IMG_EST_LEN = 1000000L;

    /**
     * Upper bound on a single video's contribution to the estimated duration (5 s in
     * microseconds).
     */
    private static final long VID_EST_LEN = 5000000L;

    /**
     * Number of segments added before the prepare callback fires; addSegmentSecond starts from
     * this index.
     */
    private static final int PREPARE_SEGMENT_NUM = 2;

    /**
     * Divisor converting microsecond template times to the millisecond values passed to lane and
     * keyframe calls.
     */
    private static final int ONE_MS_US = 1000;

    /**
     * Multiplier for gallery interval timestamps and the 1000 ms default length of an image that
     * has no clips and no duration.
     */
    private static final int ONE_SECOND_MS = 1000;

    /**
     * Filled once by the static initializer with the ten themed templates, leaving out NONE and
     * CUSTOM.
     */
    private static final List<AutoTemplate> AUTO_TEMPLATES_LIST =
        new ArrayList<>();

    /**
     * Music for each themed template, keyed by template path; generateTemplate looks up here, so
     * NONE and CUSTOM get no music.
     */
    private static final HashMap<String, Music> MUSIC_MAP =
        new HashMap<>();

    private Context mContext;

    private PrepareCallback mPrepareCallback;

    /**
     * Display width in pixels set by calculateDisplayWH; getBaseSize and getBaseScale fit
     * materials against this and the height.
     */
    private int mCanvasWidth;

    private int mCanvasHeight;

    /**
     * Index of the latest asset appended to mVideoLane. generateVideo resets it to -1, and each
     * successful append increments it, so it addresses that asset in cutAsset and the speed calls
     * and counts earlier transitions when placing blur.
     */
    private int mAssetIndex;

    /**
     * Filter strength by filter name; addFilter applies it only when the template's filter name
     * has an entry.
     */
    private static final HashMap<String, Float> FILTER_MAP = new HashMap<>();

    private HVETimeLine mTimeLine;

    private HVEVideoLane mVideoLane;

    private HVEEffectLane mEffectLane;

    private HVEAudioLane mAudioLane;

    /**
     * Set by generateTemplate and read by addTemplateInfo2VideoEditor for the filter name, so
     * generateTemplate must run before generateVideo.
     */
    private AutoTemplate mAutoTemplate;

    /**
     * Interface for callback functions.
     *
     */
    public interface PrepareCallback {
        /**
         * This function is called when the first segments are prepared.
         *
         */
        void onPrepared();
    }

    /**
     * Pan and zoom presets for a single image. addAssetMotion reads a move's two params as x and y
     * offsets and a zoom's two params as start and end scale, each multiplied by BASE_SCALE, so
     * SLOW_BIG goes from 1.1 to 1.21.
     */
    public enum PhotoAnimation {
        /**
         * slow, left
         */
        SLOW_LEFT("move", -0.1F, 0.0F),
        /**
         * slow, right
         */
        SLOW_RIGHT("move", 0.1F, 0.0F),
        /**
         * slow, up
         */
        SLOW_UP("move", 0.0F, 0.1F),
        /**
         * slow, down
         */
        SLOW_DOWN("move", 0.0F, -0.1F),
        /**
         * slow, big
         */
        SLOW_BIG("zoom", 1.0F, 1.1F),
        /**
         * slow, small
         */
        SLOW_SMALL("zoom", 1.1F, 1.0F);

        PhotoAnimation(String type, float... param) {
            this.type = type;
            this.params = param;
        }

        /**
         * move,zoom
         */
        public final String type;

        /**
         * animation parameter
         */
        public final float[] params;
    }

    /**
     * Construction method
     *
     */
    public MovieScriptAdapter(Context context, PrepareCallback prepareCallback) {
        this.mContext = context;
        this.mPrepareCallback = prepareCallback;
    }

    /**
     * Returns null for an empty list, and otherwise fills in and returns the passed template. A
     * single image becomes one animated segment. Every other set has its duration fitted to
     * estimateDuration before MovieDirector spreads the materials over the segments.
     */
    public static Template adaptFromMaterials(Template template,
        List<Material> materials) {
        if (materials.isEmpty()) {
            return null;
        }
        if (materials.size() == 1 && materials.get(0).getType().equals("image")) {
            template = handleSingleMaterial(template, materials.get(0));
        } else {
            long idealLength = estimateDuration(materials, template);
            LogUtils.logDebugLong("generate template adapt duration:",
                idealLength, TAG);
            TemplateUtils.adjustTemplateDuration(template, materials, idealLength);
            template = generateMovieScript(template, materials);
        }
        SmartLog.d(TAG, CommonUtils.newBuilder("DURATION").append(template.getDuration()).toString());
        return template;
    }

    /**
     * Configures MovieDirector to keep material order, derive durations itself and allow a
     * highlight limit of 1, then lets it assign materials to the template's segments.
     */
    private static Template generateMovieScript(Template template,
        List<Material> materials) {
        SmartLog.d(TAG, "generate template generateMovieScript");
        MovieDirector movieDirector = new MovieDirector();
        movieDirector.setForceOrder(true);
        movieDirector.setAutoDuration(true);
        movieDirector.setMaxHighlight(1);
        return movieDirector.generate(template, materials);
    }

    /**
     * Replaces all template segments with one segment for the material. A video lasts the shorter
     * of its length and half the template; an image lasts 4 s. For example, a 20 s template and a
     * 15 s video give min(15 s, 10 s) = 10 s. The clips span 0 to that duration, and the segment
     * gets one random preset motion.
     */
    private static Template handleSingleMaterial(Template template,
        Material material) {
        PhotoAnimation animation;
        long duration = 0L;
        /*
         * If a single video, the duration is the smaller of the original duration and half the template duration.
         * If a single image, the duration is 4s.
         */
        long halfTemplateDuration = template.getDuration() / 2;
        if ("video".equals(material.getType())) {
            duration = Math.min(material.getDuration(), halfTemplateDuration);
        } else {
            duration = IMG_EST_LEN * 4;
        }
        // Integer division truncates; a 4 000 000 µs image with a 500 000 µs unit repeats 8 units,
        // and any remainder below one unit is dropped.
        int repeat = (int)(duration / template.getUnit());
        animation = getRandomAnimation();
        Segment segment = new Segment(repeat)
            .setMaterial(material)
            .addImageMotion(
                new Motion(new float[] {repeat}, animation.params, animation.type)
            );
        segment.updateDuration(template.getUnit());
        TemplateUtils.setClips(segment, 0, duration);
        template.getSegments().clear();
        template.getSegments().add(segment);
        template.updateDurations();
        return template;
    }

    /**
     * Picks 0–99 and folds it onto the six presets, so the first four presets get 17 chances each
     * and the last two get 16.
     */
    private static PhotoAnimation getRandomAnimation() {
        int photoIndex = SafeRandom.nextInt(100);
        return PhotoAnimation.values()[photoIndex % PhotoAnimation.values().length];
    }

    /**
     * Sums 1 s per image and at most 5 s per video, then bounds the sum by the template. For
     * example, three images and an 8 s video sum to 3 s + 5 s = 8 s. breakTime is the template
     * duration up to the break-point segment.
     */
    private static long estimateDuration(List<Material> materials,
        Template template) {
        // Estimate the ideal duration from the materials.
        long idealLength = 0;
        for (Material material : materials) {
            if ("image".equals(material.getType())) {
                idealLength += IMG_EST_LEN;
            } else {
                idealLength += Math.min(material.getDuration(), VID_EST_LEN);
            }
        }

        int breakPoint = template.getBreakPoint();
        long breakTime = TemplateUtils.getDurationToIndex(template, breakPoint);

        // Up to six materials: floor at 4 s, cap at breakTime, then raise to the length through
        // segment n-1 so each material gets a segment.
        if (materials.size() <= 6) {
            // At least 4 s, and at most the duration up to the break point.
            if (idealLength <= 4000000) {
                idealLength = 4000000;
            } else if (idealLength > breakTime) {
                idealLength = breakTime;
            }
            // Cover at least one segment per material.
            idealLength = Math.max(idealLength, TemplateUtils.getDurationToIndex(template, materials.size() - 1));
        } else if (materials.size() <= breakPoint + 1) {
            if (idealLength <= 4000000) {
                idealLength = 4000000L;
            } else if (idealLength <= breakTime) {
                idealLength = TemplateUtils.getDurationToIndex(template, materials.size() - 1);
            } else {
                idealLength = breakTime;
            }
        } else {
            // More materials than segments before the break point: the duration is whatever it
            // takes to reach segment n-1.
            idealLength = TemplateUtils.getDurationToIndex(template, materials.size() - 1);
        }
        return idealLength;
    }

    /**
     * Builds a new list on each call, NONE and CUSTOM first and then the ten themed templates, so
     * callers can change it without affecting others.
     */
    private static List<AutoTemplate> generateAutoTemplatesList() {
        List<AutoTemplate> autoTemplates = new ArrayList<>();
        autoTemplates.add(AutoTemplate.NONE);
        autoTemplates.add(AutoTemplate.CUSTOM);
        autoTemplates.add(AutoTemplate.LANDSCAPE);
        autoTemplates.add(AutoTemplate.TRAVEL);
        autoTemplates.add(AutoTemplate.SPORT);
        autoTemplates.add(AutoTemplate.CITY);
        autoTemplates.add(AutoTemplate.FAMILY);
        autoTemplates.add(AutoTemplate.FOOD);
        autoTemplates.add(AutoTemplate.CULTURE);
        autoTemplates.add(AutoTemplate.NIGHT);
        autoTemplates.add(AutoTemplate.PARTY);
        autoTemplates.add(AutoTemplate.VINTAGE);
        return autoTemplates;
    }

    /**
     * Replaces the material's highlight clips with one full-speed clip per interval; null or empty
     * intervals leave any existing highlights in place. An interval from 2 to 5 becomes trimIn
     * 2000, trimOut 5000, duration 3000.
     */
    private static void setHighClipsByIntervals(Material material,
        ArrayList<VideoTimeInterval> intervals) {
        if (intervals == null || intervals.size() <= 0) {
            return;
        }
        // Set the highlight area.
        List<Clip> clipList = new ArrayList<Clip>();
        for (VideoTimeInterval interval : intervals) {
            long start = interval.getBeginTimeStamp() * ONE_SECOND_MS;
            long end = interval.getEndTimeStamp() * ONE_SECOND_MS;
            Clip highLight = new Clip();
            highLight.setTrimIn(start);
            highLight.setTrimOut(end);
            highLight.setSpeed(1f);
            highLight.setDuration(end - start);
            clipList.add(highLight);
        }
        material.setHighlightClips(clipList);
    }

    /**
     * A material without label info keeps its highlight clips unchanged.
     */
    private static void setHighClipsByLabelInfo(Material material,
        GalleryLabelInfo labelInfo) {
        if (labelInfo == null) {
            return;
        }
        ArrayList<VideoTimeInterval> intervals = labelInfo.getVideoTimeIntervals();
        setHighClipsByIntervals(material, intervals);
    }

    /**
     * Null input gives an immutable empty list; otherwise each record becomes a material in input
     * order. Records of type 1 are treated as videos built from the record's size and duration,
     * and the rest are scanned as image files. Records that throw EditorRuntimeException are
     * logged and left out. Highlight clips come from the label map entry for the same path.
     */
    public static List<Material> getMaterialsFromMediaData(
        List<MediaData> mediaDataArrayList,
        Map<String, GalleryLabelInfo> galleryLabelInfoMap) {
        List<Material> materials = new ArrayList<>();
        if (mediaDataArrayList == null) {
            return Collections.emptyList();
        }
        SmartLog.d(TAG,
            CommonUtils.newBuilder("spend time pathList size:").append(mediaDataArrayList.size()).toString());
        for (MediaData mediaData : mediaDataArrayList) {
            String filePath = mediaData.getPath();
            try {
                Material material;
                if (mediaData.getType() == 1) {
                    material = new Material(filePath);
                    material.setWidth(mediaData.getWidth());
                    material.setHeight(mediaData.getHeight());
                    // The stored duration is the record's duration multiplied by 1000.
                    long milleSecond = mediaData.getDuration() * 1000L;
                    material.setDuration(milleSecond);
                    material.setType("video");
                } else {
                    material = TemplateUtils.scanImageFile(filePath);
                }
                materials.add(material);
                if (galleryLabelInfoMap != null && galleryLabelInfoMap.get(
                    filePath) != null) {
                    setHighClipsByLabelInfo(material,
                        galleryLabelInfoMap.get(filePath));
                }
            } catch (EditorRuntimeException runtimeException) {
                SmartLog.e(TAG, CommonUtils.newBuilder("isVideo: ")
                    .append(runtimeException.getMessage()).toString());
            }
        }
        return materials;
    }

    /**
     * Files that HVEUtil does not accept as images are scanned as videos. Scans returning null and
     * those throwing EditorRuntimeException are skipped, so the list can be shorter than the
     * paths. Null input returns an empty mutable list. Highlights are attached from the label map
     * by path.
     */
    public static List<Material> getMaterialsFromPaths(List<String> pathList,
        Map<String, GalleryLabelInfo> galleryLabelInfoMap) {
        List<Material> materials = new ArrayList<>();
        if (pathList != null) {
            SmartLog.d(TAG,
                CommonUtils.newBuilder("spend time pathList size:").append(pathList.size()).toString());
            for (String filePath : pathList) {
                try {
                    Material material;
                    if (!HVEUtil.isLegalImage(filePath)) {
                        material = TemplateUtils.scanVideoFile(filePath);
                    } else {
                        material = TemplateUtils.scanImageFile(filePath);
                    }
                    if (material == null) {
                        continue;
                    }
                    materials.add(material);
                    if (galleryLabelInfoMap != null && galleryLabelInfoMap.get(
                        filePath) != null) {
                        setHighClipsByLabelInfo(material,
                            galleryLabelInfoMap.get(filePath));
                    }
                } catch (EditorRuntimeException runtimeException) {
                    SmartLog.e(TAG, CommonUtils.newBuilder("isVideo: ")
                        .append(runtimeException.getMessage()).toString());
                }
            }
            // Debug logging only: each material is serialized to JSON with a new Gson instance.
            for (Material material : materials) {
                SmartLog.d(TAG, CommonUtils.newBuilder(" Material :")
                    .append(new Gson().toJson(material)).toString());
            }
        }
        return materials;
    }

    static {
        // Runs once at class load; the clear calls make each table start empty before its entries
        // are added.
        AUTO_TEMPLATES_LIST.clear();
        AUTO_TEMPLATES_LIST.add(AutoTemplate.LANDSCAPE);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.TRAVEL);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.SPORT);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.CITY);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.FAMILY);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.FOOD);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.CULTURE);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.NIGHT);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.PARTY);
        AUTO_TEMPLATES_LIST.add(AutoTemplate.VINTAGE);

        MUSIC_MAP.clear();
        MUSIC_MAP.put(AutoTemplate.LANDSCAPE.getTemplatePath(), Music.LANDSCAPE);
        MUSIC_MAP.put(AutoTemplate.TRAVEL.getTemplatePath(), Music.TRAVEL);
        MUSIC_MAP.put(AutoTemplate.SPORT.getTemplatePath(), Music.SPORT);
        MUSIC_MAP.put(AutoTemplate.CITY.getTemplatePath(), Music.CITY);
        MUSIC_MAP.put(AutoTemplate.FAMILY.getTemplatePath(), Music.FAMILY);
        MUSIC_MAP.put(AutoTemplate.FOOD.getTemplatePath(), Music.FOOD);
        MUSIC_MAP.put(AutoTemplate.CULTURE.getTemplatePath(), Music.CULTURE);
        MUSIC_MAP.put(AutoTemplate.NIGHT.getTemplatePath(), Music.NIGHT);
        MUSIC_MAP.put(AutoTemplate.PARTY.getTemplatePath(), Music.PARTY);
        MUSIC_MAP.put(AutoTemplate.VINTAGE.getTemplatePath(), Music.VINTAGE);

        FILTER_MAP.clear();
        // Keys are filter names as returned by getTemplateFilter; values are the strengths given
        // to the filter effect.
        FILTER_MAP.put("海洋", 0.7F);
        FILTER_MAP.put("奶茶", 0.7F);
        FILTER_MAP.put("暖阳", 0.7F);
        FILTER_MAP.put("清晨", 0.6F);
        FILTER_MAP.put("青苔", 0.6F);
        FILTER_MAP.put("摩登", 0.3F);
    }

    /**
     * Uses the surface size (or the screen size as fallback) as the display area and shrinks it
     * to the aspect ratio of the canvas, or of the material when the canvas has none.
     *
     */
    private void calculateDisplayWH(HuaweiVideoEditor editor, Material material) {
        HVERational canvasRational = null;
        if(editor != null){
            mCanvasWidth = editor.getSurfaceWidth();
            mCanvasHeight = editor.getSurfaceHeight();
            canvasRational = editor.getCanvasRational();
        }
        // Falls back to the screen size when no editor is given or the surface has not been
        // measured yet.
        if (mCanvasWidth <= 0 || mCanvasHeight <= 0) {
            mCanvasWidth = ScreenBuilderUtil.getScreenWidth(mContext);
            mCanvasHeight = ScreenBuilderUtil.getScreenHeight(mContext);
        }

        // Width-to-height ratio of the canvas, or of the material when the canvas ratio is missing
        // or has a zero term.
        float fileRatio = canvasRational == null || canvasRational.dem == 0 || canvasRational.num == 0 ? material.getWidth() / (float) material.getHeight()
            : canvasRational.num * 1.0f / canvasRational.dem;
        float surfaceRatio = mCanvasHeight * fileRatio;
        // Keeps the largest box of that ratio inside the area. For example, a 1080x2000 surface
        // with 16:9 gives 2000*1.778 = 3556 > 1080, so the height becomes 1080/1.778 ≈ 607.
        if (surfaceRatio <= mCanvasWidth) {
            mCanvasWidth = (int)(mCanvasHeight * fileRatio);
        } else {
            mCanvasHeight = (int)(mCanvasWidth / fileRatio);
        }
    }

    /**
     * Returns false if materials are empty, the template cannot be made or the editor has no
     * timeline. Otherwise the editor's current content is replaced by the generated video. The
     * first material's size sets the canvas ratio when the editor has none, and display size is
     * computed from that ratio.
     */
    public boolean generateAutoTemplate(HuaweiVideoEditor editor,
        AutoTemplate template, List<Material> materials, TextTemplateInfo textTemplateInfo) {
        if (materials == null || materials.isEmpty()) {
            SmartLog.e(TAG, "generate Template materials invalid return !");
            return false;
        }
        long generateTime = System.currentTimeMillis();

        Template magicTemplate = generateTemplate(template, materials);
        if (magicTemplate == null) {
            SmartLog.e(TAG, "generate Template failed return !");
            return false;
        } else {
            SmartLog.i(TAG, CommonUtils.newBuilder("spend time generateAutoTemplate load template spend ")
                .append(System.currentTimeMillis() - generateTime).append("ms").toString());
            // Set the ratio before calculateDisplayWH, which reads it back from the editor.
            HVERational canvasRational = editor.getCanvasRational();
            if (canvasRational == null || canvasRational.dem == 0
                || canvasRational.num == 0) {
                HVERational rational = new HVERational(materials.get(0).getWidth(),
                    materials.get(0).getHeight());
                editor.setRationalImpl(rational);
            }
            calculateDisplayWH(editor, materials.get(0));
            SmartLog.i(TAG, CommonUtils.newBuilder("generateAutoTemplate mCanvasWidth:").append(mCanvasWidth)
                .append("  mCanvasHeight:").append(mCanvasHeight).toString());

            HVETimeLine timeLine = editor.getTimeLine();
            if (timeLine == null) {
                SmartLog.e(TAG, "TimeLine null return !");
                return false;
            }
            // Scratch effect lane, holding the editor through a WeakReference, that exists only
            // while generateVideo runs; getTransitionEffect appends and removes effects on it to
            // learn their types.
            mEffectLane = new HVEEffectLane(new WeakReference<>(editor), 1000000000L);
            SmartLog.i(TAG, CommonUtils.newBuilder("spend time generateAutoTemplate load surface wh ")
                .append(System.currentTimeMillis() - generateTime).append("ms").toString());
            long generateAssetsTime = System.currentTimeMillis();
            generateVideo(magicTemplate, editor, textTemplateInfo);

            SmartLog.i(TAG, CommonUtils.newBuilder("spend time generateAutoTemplate load assets spend ")
                .append(System.currentTimeMillis() - generateAssetsTime).append("ms").toString());
            // Drops the scratch lane so getTransitionEffect is not used outside generation.
            mEffectLane = null;
            return true;
        }
    }

    /**
     * Maps a scene key to candidate templates and picks one at random when several match; unknown
     * keys give LANDSCAPE. Key 5000, for example, returns TRAVEL or NIGHT depending on nextInt(2).
     */
    public static AutoTemplate getAutoTemplatesByScene(int key) {
        List<AutoTemplate> recommendList = new ArrayList<>();
        switch (key) {
            case 2000:
                recommendList.add(AutoTemplate.FOOD);
                recommendList.add(AutoTemplate.PARTY);
                recommendList.add(AutoTemplate.FAMILY);
                break;
            case 3000:
                recommendList.add(AutoTemplate.PARTY);
                recommendList.add(AutoTemplate.FOOD);
                break;
            case 4000:
                recommendList.add(AutoTemplate.CULTURE);
                break;
            case 5000:
                recommendList.add(AutoTemplate.TRAVEL);
                recommendList.add(AutoTemplate.NIGHT);
                break;
            case 6000:
                recommendList.add(AutoTemplate.SPORT);
                break;
            case 7000:
                recommendList.add(AutoTemplate.LANDSCAPE);
                recommendList.add(AutoTemplate.TRAVEL);
                break;
            case 8000:
                recommendList.add(AutoTemplate.PARTY);
                recommendList.add(AutoTemplate.CULTURE);
                break;
            default:
                recommendList.add(AutoTemplate.LANDSCAPE);
        }
        if (recommendList.isEmpty()) {
            recommendList.add(AutoTemplate.LANDSCAPE);
        }
        if (recommendList.size() > 1) {
            int randomIndex = SafeRandom.nextInt(recommendList.size());
            SmartLog.i("AutoPreviewActivity", "random value:" + randomIndex);
            return recommendList.get(randomIndex);
        }

        return recommendList.get(0);
    }

    /**
     * Returns the first template, NONE and CUSTOM included, whose name resource matches; LANDSCAPE
     * when none does.
     */
    public static AutoTemplate getAutoTemplatesByNameId(int nameId) {
        List<AutoTemplate> templates = generateAutoTemplatesList();
        for (AutoTemplate template : templates) {
            if (template.getNameResourceId() == nameId) {
                return template;
            }
        }
        return AutoTemplate.LANDSCAPE;
    }

    /**
     * Returns a new list on each call.
     */
    public static List<AutoTemplate> getAutoTemplatesList() {
        return generateAutoTemplatesList();
    }

    /**
     * Make template, read template, and create segments.
     */
    public Template generateTemplate(AutoTemplate autoTemplate,
        List<Material> materials) {
        // Stored before any check, so a later generateVideo reads the filter of the template most
        // recently requested.
        this.mAutoTemplate = autoTemplate;
        long startTime = System.currentTimeMillis();
        Template template = autoTemplate.getTemplate();
        if (template == null) {
            SmartLog.e(TAG, "template init error !");
            return null;
        }
        List<Segment> segments = template.getSegments();
        // A null segment list passes this check; only an empty one stops generation.
        if ( segments != null && segments.isEmpty()) {
            SmartLog.e(TAG, "template segments init error !");
            return null;
        }
        SmartLog.i(TAG, CommonUtils.newBuilder("spend time generateTemplate load Template ")
            .append(System.currentTimeMillis() - startTime).append("ms").toString());
        Template magicTemplate = adaptFromMaterials(template, materials);
        if (magicTemplate != null) {
            // Music is attached by template path and stays null for templates missing from
            // MUSIC_MAP.
            Music music = MUSIC_MAP.get(autoTemplate.getTemplatePath());
            magicTemplate.setMusic(music);
        }
        return magicTemplate;
    }

    /**
     * Clears all editor resources and resets the asset index so the first appended asset gets
     * index 0. It keeps the timeline so addAssetMotion can reach its effect lanes.
     */
    private void generateVideo(Template template, HuaweiVideoEditor editor, TextTemplateInfo textTemplateInfo) {
        long removeTime = System.currentTimeMillis();
        editor.removeAllResource();
        mAssetIndex = -1;
        SmartLog.i(TAG, CommonUtils.newBuilder("spend time generateVideo removeAllResource ")
            .append(System.currentTimeMillis() - removeTime).append("ms").toString());
        long addTime = System.currentTimeMillis();

        mTimeLine = editor.getTimeLine();
        addTemplateInfo2VideoEditor(template, editor, textTemplateInfo);
        SmartLog.i(TAG, CommonUtils.newBuilder("spend time addTemplateInfo2VideoEditor ")
            .append(System.currentTimeMillis() - addTime).append("ms").toString());
    }

    /**
     * Fills the timeline in a fixed order. The text sticker goes first, then the video lane, its
     * blurred canvas and the first two segments. The prepare callback fires next, then the
     * remaining segments. Transitions, filter and music come after every asset, because they refer
     * to asset positions or to the lane's full duration.
     */
    private void addTemplateInfo2VideoEditor(Template templateFill, HuaweiVideoEditor editor, TextTemplateInfo textTemplateInfo) {
        HVETimeLine timeLine = editor.getTimeLine();
        if (templateFill == null || timeLine == null) {
            SmartLog.e(TAG, "addTemplateInfo2VideoEditor  templateFill null return");
            return;
        }

        long addTextTemplaetTime = System.currentTimeMillis();
        addTextTemplate(timeLine, textTemplateInfo);
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time addTextTemplate:")
            .append(System.currentTimeMillis() - addTextTemplaetTime).toString());
        long setVideoLaneTime = System.currentTimeMillis();
        // Reuses the first existing video lane; otherwise a new one is appended.
        if (timeLine.getAllVideoLane().size() > 0) {
            mVideoLane = timeLine.getAllVideoLane().get(0);
        } else {
            mVideoLane = timeLine.appendVideoLane();
        }
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time set mVideoLane:")
            .append(System.currentTimeMillis() - setVideoLaneTime).toString());
        long addBackBlurTime = System.currentTimeMillis();
        addBackgroundBlur();
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time addBackgroundBlur:")
            .append(System.currentTimeMillis() - addBackBlurTime).toString());

        long addSegmentFirstTime = System.currentTimeMillis();
        addSegmentFirst(templateFill);
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time addSegmentFirst:")
            .append(System.currentTimeMillis() - addSegmentFirstTime).toString());

        // Notify that the first segments are prepared.
        long regressTime = System.currentTimeMillis();

        // Local copy so the null check and the call use the same callback.
        PrepareCallback prepareCallback = mPrepareCallback;
        if (prepareCallback != null) {
            prepareCallback.onPrepared();
        }
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time prepareVisibleAt:")
            .append(System.currentTimeMillis() - regressTime).toString());

        long addSegmentTime = System.currentTimeMillis();
        addSegmentSecond(templateFill);
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time addSegment:")
            .append(System.currentTimeMillis() - addSegmentTime)
            .append(" size:").append(templateFill.getSegments().size()).toString());

        long addTransitionTime = System.currentTimeMillis();
        addTransition(templateFill);
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time addTransition:")
            .append(System.currentTimeMillis() - addTransitionTime).toString());
        long addFilterTime = System.currentTimeMillis();
        // Needs mAutoTemplate set by generateTemplate.
        addFilter(timeLine, mAutoTemplate.getTemplateFilter());
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time addFilter:")
            .append(System.currentTimeMillis() - addFilterTime).toString());
        long addAudioTime = System.currentTimeMillis();
        // Reuses the first audio lane when one exists.
        if (timeLine.getAllAudioLane().size() > 0) {
            mAudioLane = timeLine.getAllAudioLane().get(0);
        } else {
            mAudioLane = timeLine.appendAudioLane();
        }
        // The music file path is looked up by music name in the template materials path map.
        Music music = templateFill.getMusic();
        String audioPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(music.getName());
        addAudio(audioPath, music.getName());
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time addAudio:")
            .append(System.currentTimeMillis() - addAudioTime).toString());
    }

    /**
     * @param templateFill Template information. About the material, path, and position information.
     */
    private void addSegmentFirst(Template templateFill) {
        // Adds at most the first two segments, min(size, 2). An image starts where the lane
        // currently ends, which is after the asset added just before it. Passing false for the
        // last flag is harmless here, because getBackTrimOffsetWithSpeed returns 0 for the final
        // index.
        int preSize = templateFill.getSegments().size() > PREPARE_SEGMENT_NUM ? PREPARE_SEGMENT_NUM : templateFill.getSegments().size();
        List<Transition> transitions = templateFill.getTransitions();
        long startTime = 0;
        for (int i = 0; i < preSize; i++) {
            Material material = templateFill.getSegments().get(i).getMaterial();
            if ("video".equals(material.getType())) {
                addVideoSegment(templateFill.getSegments(), i, transitions, false);
            } else {
                addImageSegment(i, transitions, templateFill.getSegments(), startTime, false);
            }
            startTime = mVideoLane.getDuration();
        }
    }

    /**
     * Adds segments from index 2 onward, flagging only the final one as last so it gets no
     * trailing transition extension.
     */
    private void addSegmentSecond(Template templateFill) {
        int size = templateFill.getSegments().size();
        List<Transition> transitions = templateFill.getTransitions();
        // Continue after the segments added by addSegmentFirst.
        long startTime = mVideoLane.getDuration();
        for (int i = PREPARE_SEGMENT_NUM; i < size; i++) {
            Material material = templateFill.getSegments().get(i).getMaterial();
            if ("video".equals(material.getType())) {
                addVideoSegment(templateFill.getSegments(), i, transitions, i == size - 1);
            } else {
                addImageSegment(i, transitions, templateFill.getSegments(), startTime, i == size - 1);
            }
            startTime = mVideoLane.getDuration();
        }
    }

    /**
     * Half of the incoming transition's length in source time, which is how far a segment's start
     * is pulled earlier. The transition at index-1 is capped at half the previous segment's last
     * clip and half this segment's first clip, then floored at 100 000 µs and scaled by the first
     * clip's speed. Example: 1 000 000 capped to 600 000 by a 1 200 000 clip, times speed 2 gives
     * 1 200 000, so the offset is 600 000.
     */
    private long getFrontTrimOffsetWithSpeed(List<Segment> segments, List<Transition> transitions, int index) {
        long framesTimeLen;
        long offset = 0;
        if (index == 0) {
            return offset;
        }

        long transFrameTime;
        long transmillSec = getTransitionEffectDuration(transitions, index - 1);
        if (transmillSec > 0) {
            long lastSplitDuration = getSegmentWithLastSplitDuration(segments.get(index -1));
            long firstSplitDuration = getSegmentWithFirstSplitDuration(segments.get(index));
            long half = firstSplitDuration / 2;
            if (transmillSec > lastSplitDuration / 2) {
                transmillSec = lastSplitDuration / 2;
            }
            if (transmillSec > half) {
                transmillSec = half;
            }
            // The floor is applied after the caps, so it wins even when a neighbouring clip is
            // shorter than 0.2 s.
            if (transmillSec < 100000) {
                transmillSec = 100000;
            }
            transFrameTime = transmillSec;

            List<Clip> clips = segments.get(index).getClips();
            Clip headClip = clips.get(0);
            float speed = headClip.getSpeed();
            framesTimeLen = (long) (transFrameTime * speed);
            offset = framesTimeLen / 2;
        }
        return offset;
    }

    /**
     * 0 when the segment has no clips.
     */
    private long getSegmentWithFirstSplitDuration(Segment segment) {
        List<Clip> clips = segment.getClips();
        if (clips == null || clips.isEmpty()) {
            return 0;
        }
        return clips.get(0).getDuration();
    }

    /**
     * 0 when the segment has no clips.
     */
    private long getSegmentWithLastSplitDuration(Segment segment) {
        List<Clip> clips = segment.getClips();
        if (clips == null || clips.isEmpty()) {
            return 0;
        }
        int size = clips.size() - 1;
        return clips.get(size).getDuration();
    }

    /**
     * Mirror of the front offset for the transition after this segment, using the next segment's
     * first clip and this segment's last clip speed. The final segment gives 0. When clamping
     * changes the length, it is written back to the Transition. addTransition later binds that
     * clamped length, and getTransitionEffectDuration returns it for the next segment.
     */
    private long getBackTrimOffsetWithSpeed(List<Segment> segments, List<Transition> transitions, int index) {
        long offset;
        long framesTimeLen;
        if (index == segments.size() - 1) {
            return 0;
        }
        long transmillSec = getTransitionEffectDuration(transitions, index);
        if (transmillSec > 0) {
            long firstSplitDuration = getSegmentWithFirstSplitDuration(segments.get(index + 1));
            long lastSplitDuration = getSegmentWithLastSplitDuration(segments.get(index));
            long half = firstSplitDuration / 2;
            boolean timeRefreshed = false;
            if (transmillSec > half) {
                timeRefreshed = true;
                transmillSec = half;
            }
            if (transmillSec > lastSplitDuration / 2) {
                timeRefreshed = true;
                transmillSec = lastSplitDuration / 2;
            }
            if (transmillSec < 100000) { // Minimum transition effect duration
                timeRefreshed = true;
                transmillSec = 100000;
            }
            if (timeRefreshed) {
                Transition transition = getTransitionByPosition(transitions, index);
                if (transition != null) transition.setDuration(transmillSec);
            }
            long transFrameTime = transmillSec;
            List<Clip> clips = segments.get(index).getClips();
            Clip tailClip = clips.get(clips.size() - 1);
            float speed = tailClip.getSpeed();
            framesTimeLen = (long) (transFrameTime * speed);
            offset = framesTimeLen / 2;
        } else {
            offset = 0;
        }
        return offset;
    }

    /**
     * First transition whose position equals the index, or null; a position names the asset the
     * transition follows.
     */
    private Transition getTransitionByPosition(List<Transition> transitions, int index) {
        Transition targetTransition = null;
        for (Transition transition : transitions) {
            if (transition.getPosition() == index) {
                targetTransition = transition;
                break;
            }
        }
        return targetTransition;
    }

    /**
     * Appends an image whose length in ms is its first clip's duration, or the material duration,
     * or 1000 ms when both are missing. It is lengthened by half of each adjacent transition.
     * Example: 2 000 000 µs clip plus a 300 000 µs front offset gives 2300 ms. startTime is the
     * timeline position used for its keyframes.
     */
    private void addImageSegment(int index, List<Transition> transitions, List<Segment> segments, long startTime, boolean isLast) {
        long duration;
        Segment segment = segments.get(index);
        List<Clip> clips = segment.getClips();
        Material material = segment.getMaterial();
        // Clip and material durations are in microseconds, so both are divided by 1000 for the
        // lane call.
        if (clips != null && clips.size() > 0) {
            duration = clips.get(0).getDuration() / ONE_MS_US;
        } else {
            if (material.getDuration() == 0) {
                duration = 1 * ONE_SECOND_MS;
            } else {
                duration = material.getDuration() / ONE_MS_US;
            }
        }

        if (index > 0) {
            duration += getFrontTrimOffsetWithSpeed(segments, transitions, index) / ONE_MS_US;
        }

        if (!isLast) {
            duration += getBackTrimOffsetWithSpeed(segments, transitions, index) / ONE_MS_US;
        }

        // The index advances only on a successful append, so mAssetIndex keeps pointing at real
        // assets.
        HVEImageAsset asset = mVideoLane.appendImageAsset(material.getId(),
            duration, material.getWidth(), material.getHeight());
        if (asset != null) {
            mAssetIndex++;
            addAssetMotion(transitions, asset, segment, startTime);
        } else {
            SmartLog.e(TAG, "addImageSegment append Asset null ");
        }
    }

    /**
     * Appends the whole video, then trims it to the span of its clips widened by half of each
     * adjacent transition. The window is slid to stay inside the file, and on 2160x2160 or larger
     * sources its start is moved near a sync frame. It then applies speed and motion. Example: 10
     * s file, clips at 9.0–9.8 s, back offset 0.5 s gives 9.0–10.3 s, which slides back to
     * 8.7–10.0 s.
     */
    private void addVideoSegment(List<Segment> segments, int index, List<Transition> transitions, boolean isLast) {
        long offset;
        Segment segment = segments.get(index);
        List<Clip> clips = segment.getClips();
        Material material = segment.getMaterial();
        // -1 marks "not set yet" so the first clip always initialises both bounds.
        long shorestTrimIn = -1;
        long longestTrimOut = -1;
        for (Clip clip : clips) {
            clip.getDuration();
            if (shorestTrimIn < 0 || shorestTrimIn > clip.getTrimIn()) {
                shorestTrimIn = clip.getTrimIn();
            }

            if (longestTrimOut < 0 || longestTrimOut < clip.getTrimOut()) {
                longestTrimOut = clip.getTrimOut();
            }
        }
        long startTime = System.currentTimeMillis();
        HVEVideoAsset asset = mVideoLane.appendVideoAsset(material.getId(),
            material.getDuration() / ONE_MS_US, material.getWidth(), material.getHeight());
        SmartLog.d(TAG, CommonUtils.newBuilder("spend time appendVideoAsset:")
            .append(System.currentTimeMillis() - startTime).toString());
        long trimStartTime = System.currentTimeMillis();
        if (asset != null) {
            mAssetIndex++;
            // Video sound is muted; the template music added later is the only audio.
            asset.setMuteState(true);
            asset.setOpacityValue(1f);
            if (index > 0) {
                offset = getFrontTrimOffsetWithSpeed(segments, transitions, index);
                shorestTrimIn -= offset;
            }
            if (!isLast) {
                offset = getBackTrimOffsetWithSpeed(segments, transitions, index);
                longestTrimOut += offset;
            }
            // A start before 0 shifts the whole window right, keeping its length; a front offset
            // of 500 000 at trimIn 200 000 moves the window to 0 and extends trimOut by 300 000.
            if (shorestTrimIn < 0) {
                longestTrimOut -= shorestTrimIn;
                shorestTrimIn = 0;
            }
            // An end past the file slides the window left by the overflow, but no further than
            // trimIn allows, so the start never goes below 0.
            long durationDiff = longestTrimOut - material.getDuration();
            if (durationDiff > 0 && shorestTrimIn > 0) {
                if (shorestTrimIn >= durationDiff) {
                    shorestTrimIn -= durationDiff;
                    longestTrimOut -= durationDiff;
                } else {
                    longestTrimOut -= shorestTrimIn;
                    shorestTrimIn = 0;
                }
            }
            SmartLog.d(TAG, CommonUtils.newBuilder("spend time compensate transition time:")
                .append(System.currentTimeMillis() - trimStartTime).toString());
            long beforeSeekTime = System.currentTimeMillis();
            // Only large sources are probed with an extractor; smaller ones are cut at the
            // computed trimIn directly.
            if (material.getHeight() >= 2160 && material.getWidth() >= 2160) {
                IHmcExtractor mediaExtractor = HmcExtractorFactory.createExtractor(material.getId());
                try {
                    mediaExtractor.setDataSource(material.getId());
                    CodecUtil.getMediaFormat(mediaExtractor, "video/", true);
                    mediaExtractor.seekTo(shorestTrimIn, MediaExtractor.SEEK_TO_PREVIOUS_SYNC); // Jump to a frame that is before the specified time or at the specified time and associated with a key point.
                    // New start is the sync sample's time plus ONE_SECOND_MS (1000). trimOut moves
                    // by the same delta, so the window keeps its length, and when the start moved
                    // earlier the clips are shifted by the same amount to stay aligned with it.
                    long seekOmxSyncCurrentTime = mediaExtractor.getSampleTime() + 1 * ONE_SECOND_MS;
                    SmartLog.d(TAG, " SYNC  time:" + seekOmxSyncCurrentTime + "  trimIn:" + shorestTrimIn);
                    long trimInOffset = shorestTrimIn - seekOmxSyncCurrentTime;
                    longestTrimOut -= trimInOffset;
                    shorestTrimIn = seekOmxSyncCurrentTime;
                    if (trimInOffset > 0) {
                        for (Clip clip : clips) {
                            clip.setTrimIn(clip.getTrimIn() - trimInOffset);
                            clip.setTrimOut(clip.getTrimOut() - trimInOffset);
                        }
                    }
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage() + "");
                } finally {
                    // Released in finally so the extractor is freed even when setDataSource or
                    // seeking throws.
                    mediaExtractor.release();
                }
                SmartLog.d(TAG, CommonUtils.newBuilder("spend time seek SYNC:")
                    .append(System.currentTimeMillis() - beforeSeekTime).toString());
                beforeSeekTime = System.currentTimeMillis();
            }
            // Head and tail cuts are in ms; the tail cut is the amount after trimOut, measured
            // against the full material duration.
            mVideoLane.cutAsset(mAssetIndex, shorestTrimIn / ONE_MS_US, HVELane.HVETrimType.TRIM_IN);
            mVideoLane.cutAsset(mAssetIndex, (material.getDuration() - longestTrimOut) / 1000,
                HVELane.HVETrimType.TRIM_OUT);
            SmartLog.d(TAG, "spend time VideoAsset  cut:" + (
                System.currentTimeMillis() - beforeSeekTime));
            long addSpeedTime = System.currentTimeMillis();
            // Speed is laid out over the trimmed window, from trimIn with length trimOut minus
            // trimIn.
            addSpeed(mAssetIndex, segment, shorestTrimIn, longestTrimOut - shorestTrimIn);
            SmartLog.d(TAG, CommonUtils.newBuilder("spend time VideoAsset  addSpeed:")
                .append(System.currentTimeMillis() - addSpeedTime).toString());
            long addMotionTime = System.currentTimeMillis();
            // Video keyframes use asset-relative time, so motion starts 1 ms after the trimmed
            // start rather than at a timeline position.
            addAssetMotion(transitions, asset, segment, (shorestTrimIn / ONE_MS_US) + 1);
            SmartLog.d(TAG, CommonUtils.newBuilder("spend time VideoAsset  addAssetMotion:")
                .append(System.currentTimeMillis() - addMotionTime).toString());
            SmartLog.d(TAG, "spend time VideoAsset  duration:" + asset.getDuration());
        } else {
            SmartLog.e(TAG, "addVideoSegment append Asset null ");
        }
    }

    /**
     * No speed info leaves the asset at its current speed, and one entry applies a constant speed.
     * With several entries a step curve is built from the clips. Each later clip adds two points
     * at its relative start, old speed then new. Example: window starting at 1 s lasting 4 s,
     * clips at 1 s ×1 and 3 s ×2 give (0,1), (0.5,1), (0.5,2), (1,2).
     */
    private void addSpeed(int index, Segment segment, long trimIn, long duration) {
        List<SpeedInfo> speedInfos = segment.getSpeed();
        List<Clip> clips = segment.getClips();
        if (speedInfos.isEmpty()) {
            return;
        }
        if (speedInfos.size() > 1) {
            SmartLog.d(TAG, "addSpeed  CurvePoint:-------------------- duration：" + duration + "  index:" + index);
            List<HVESpeedCurvePoint> points = new ArrayList<>();
            float lastSpeed = 1.0F;
            for (Clip clip : clips) {
                float position = (float) (clip.getTrimIn() - trimIn) / duration;
                if (points.size() == 0) {
                    points.add(new HVESpeedCurvePoint(0.0F, clip.getSpeed()));
                    SmartLog.d(TAG, "addSpeed  CurvePoint:0.0 " + clip.getSpeed());
                } else {
                    points.add(new HVESpeedCurvePoint(position, lastSpeed));
                    SmartLog.d(TAG, "addSpeed  CurvePoint:" + position + " " + lastSpeed);
                    points.add(new HVESpeedCurvePoint(position, clip.getSpeed()));
                    SmartLog.d(TAG, "addSpeed  CurvePoint:" + position + " " + clip.getSpeed());
                }
                lastSpeed = clip.getSpeed();
            }
            points.add(new HVESpeedCurvePoint(1.0F, lastSpeed));
            SmartLog.d(TAG, "addSpeed  CurvePoint:1.0 " + lastSpeed);
            // With no clips only the closing point exists, so no curve is applied.
            if (points.size() > 1) {
                mVideoLane.changeAssetJumpSpeed(index, mContext.getString(R.string.custom), points);
            }
        } else {
            mVideoLane.changeAssetSpeed(index, speedInfos.get(0).getSpeed());
        }
    }

    /**
     * Picks the video or image motions of the segment. With none, the asset just gets a static
     * fill size; a single blur motion also gets that fill first. Move creates two keyframes from
     * offsets, zoom creates a keyframe pair per time entry, and blur adds effects on an EFFECT
     * lane. Motions with no values are logged and skipped.
     */
    private void addAssetMotion(List<Transition> transitions,
        HVEVisibleAsset asset, Segment segment, long startTime) {

        if (asset == null) {
            SmartLog.e(TAG, "addAssetMotion Asset null return");
            return;
        }

        // Obtains the motions of the segment.
        List<Motion> motions;
        if (asset instanceof HVEVideoAsset) {
            motions = segment.getVideoMotions();
        } else {
            motions = segment.getImageMotions();
        }
        if (motions == null) {
            motions = new ArrayList<>();
        }
        Material material = segment.getMaterial();

        if (motions.isEmpty()) {
            setAssetEditAbilityInitial(asset, material.getWidth(),
                material.getHeight());
            return;
        }
        if (motions.size() == 1 && "blur".equals(motions.get(0).type)) {
            setAssetEditAbilityInitial(asset, material.getWidth(),
                material.getHeight());
        }
        long timeStamp = startTime;
        // Makes sure the asset has a keyframe holder before addAssetKeyFrame inserts into it.
        getKeyFrameHolder(asset);
        for (Motion motion : motions) {
            if (motion.values == null || motion.values.length == 0) {
                SmartLog.e(TAG, "no motion values");
                continue;
            }
            long stayTime;
            if ("move".equals(motion.type)) {
                // Scale 1 + 2·max(|dx|,|dy|) and positions mirrored around the centre. For
                // SLOW_LEFT, dx = -0.1 gives scale 1.2 with the centre moving from x 0.55 to 0.45,
                // y staying 0.5.
                float mag =
                    1 + 2 * Math.max(Math.abs(motion.values[0]), Math.abs(motion.values[1]));
                float x = BigDecimalUtil.sub(0.5f, BigDecimalUtil.div(motion.values[0], 2f));
                float y = BigDecimalUtil.sub(0.5f, BigDecimalUtil.div(motion.values[1], 2f));
                addAssetKeyFrame(asset, material, new Motion2KeyFrameBean(0,
                    timeStamp, mag, x, y));
                addAssetKeyFrame(asset, material, new Motion2KeyFrameBean(1,
                    timeStamp + asset.getDuration() - 1, mag, 1 - x, 1 - y));
            } else if ("zoom".equals(motion.type)) {
                // Each time entry gives a keyframe pair lasting stayTime ms; the next pair starts
                // 10 ms after the previous one ends.
                for (int i = 0; i < motion.times.length; i++) {
                    stayTime = motion.times[i] / ONE_MS_US;
                    addAssetZoomMotion(asset, motion, material, i, timeStamp, stayTime);
                    timeStamp += stayTime + 10;
                }
            } else if ("blur".equals(motion.type)) {
                // Each blur period needs a from and to value, so n times need at least 2n values.
                if (motion.times.length > (motion.values.length / 2)) {
                    SmartLog.e(TAG, "addAssetMotion add blur template error ！");
                    continue;
                }
                // Blur effects are placed on the timeline at the start of this asset.
                long blurTime = mVideoLane.getDuration() - asset.getDuration();
                for (int i = 0; i < mAssetIndex; i++) {
                    blurTime = blurTime - (getTransitionEffectDuration(transitions, i) / ONE_MS_US);
                }

                // Reuses the first EFFECT lane when there is one; otherwise one is appended.
                HVEEffectLane effectLane = mTimeLine.getAllEffectLane(
                    HVEEffectLane.HVEEffectLaneType.EFFECT).size() == 0
                    ? mTimeLine.appendEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT)
                    : mTimeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT).get(0);
                for (int i = 0; i < motion.times.length; i++) {
                    stayTime = motion.times[i] / ONE_MS_US;
                    if (stayTime == 0) {
                        continue;
                    }
                    int from = (int)motion.values[i * 2];
                    int to = (int)motion.values[i * 2 + 1];
                    // Rising values add a blur_end effect, falling values add blur_start, and
                    // equal values add nothing but still move the position on.
                    if (from < to) {
                        appendBlurEffect(effectLane, "blur_end", blurTime, stayTime);
                    } else if (from > to) {
                        appendBlurEffect(effectLane, "blur_start", blurTime, stayTime);
                    }
                    blurTime += motion.times[i] / ONE_MS_US;
                }
            } else {
                SmartLog.e(TAG, CommonUtils.newBuilder("unknown motion type").append(motion.type).toString());
            }
        }
    }

    /**
     * Adds keyframes index*2 and index*2+1 at the start and end of one zoom period, both centred,
     * with scale BASE_SCALE times the value. SLOW_SMALL goes from 1.21 to 1.1 over stayTime.
     */
    private void addAssetZoomMotion(HVEVisibleAsset asset, Motion motion,
        Material material, int index, long timeStamp, long stayTime) {
        float mag = BASE_SCALE * Math.abs(motion.values[index * 2]);
        float startPositionX;
        float startPositionY;
        startPositionX = 0.5f;
        startPositionY = 0.5f;
        addAssetKeyFrame(asset, material, new Motion2KeyFrameBean(index * 2, timeStamp,
            mag, startPositionX, startPositionY));
        mag = BASE_SCALE * Math.abs(motion.values[index * 2 + 1]);
        addAssetKeyFrame(asset, material, new Motion2KeyFrameBean(index * 2 + 1,
            timeStamp + stayTime - 1, mag, startPositionX, startPositionY));
    }

    /**
     * Video assets get keyframes at asset-relative time and images at timeline time, matching the
     * startTime each caller passes. A visible keyframe is centred, given the bean's base position
     * and magnification, and sized as the fitted material size times that magnification. It is
     * then inserted into the holder at the bean's index.
     */
    private void addAssetKeyFrame(HVEVisibleAsset visibleAsset,
        Material material, Motion2KeyFrameBean motion2KeyFrameBean) {
        HVEKeyFrame visibleAssetKeyFrame;
        if (visibleAsset instanceof HVEVideoAsset) {
            visibleAssetKeyFrame = visibleAsset.createKeyFrame(motion2KeyFrameBean.getTime());
        } else {
            visibleAssetKeyFrame = visibleAsset.createKeyFrameWithTimelineTime(motion2KeyFrameBean.getTime());
        }

        if (visibleAssetKeyFrame instanceof HVEVisibleAssetKeyFrame) {
            // Sets the position, magnification and size of the keyframe.
            EditAbility editable = ((HVEVisibleAssetKeyFrame)visibleAssetKeyFrame).getEditAbility();
            editable.setRelativePosition(0.5f, 0.5f);
            float startX = motion2KeyFrameBean.getBaseX();
            float endY = motion2KeyFrameBean.getBaseY();
            editable.setBasePosRation(startX, endY);
            editable.setBaseRation(motion2KeyFrameBean.getMagnification(), motion2KeyFrameBean.getMagnification());
            // Sets default position and size.
            HVESize initSize =
                getBaseSize(material.getWidth(), material.getHeight());
            editable.setBaseSize(initSize.width * motion2KeyFrameBean.getMagnification(),
                initSize.height * motion2KeyFrameBean.getMagnification());
            editable.setSize(initSize.width * motion2KeyFrameBean.getMagnification(),
                initSize.height * motion2KeyFrameBean.getMagnification());
            ((HVEVisibleAssetKeyFrame)visibleAssetKeyFrame).setOpacityValue(1.0f);
        }
        KeyFrameHolder keyFrameHolder = visibleAsset.getKeyFrameHolder();
        keyFrameHolder.insertKeyFrame(visibleAssetKeyFrame,
            motion2KeyFrameBean.getIndex());
    }

    /**
     * When the asset has no holder yet, it adds, selects and removes a keyframe and then reads the
     * holder again.
     */
    private KeyFrameHolder getKeyFrameHolder(HVEVisibleAsset asset) {
        KeyFrameHolder keyFrameHolder = asset.getKeyFrameHolder();
        if (keyFrameHolder == null) {
            asset.addKeyFrame();
            asset.selectKeyFrame(0);
            asset.removeKeyFrame();
            keyFrameHolder = asset.getKeyFrameHolder();
        }
        return keyFrameHolder;
    }

    /**
     * Minimum scale to ensure full-screen display.
     *
     */
    private float getBaseScale(float materialWidth, float materialHeight) {
        HVESize initSize = getBaseSize(materialWidth, materialHeight);
        float scaleX = mCanvasWidth / initSize.width;
        float scaleY = mCanvasHeight / initSize.height;
        // The larger scale makes the fitted size cover the canvas in both directions. A 1920x1080
        // material on a 1080x1920 canvas fits to 1080x607.5, so scaleX is 1, scaleY is about 3.16,
        // and 3.16 is returned.
        return Math.max(scaleX, scaleY);
    }

    /**
     * Size that fits the material into the canvas while keeping the material's aspect ratio.
     *
     */
    private HVESize getBaseSize(float materialWidth, float materialHeight) {
        // Height-to-width ratio: fill the canvas width unless that overflows the height, in which
        // case fill the height. For 1920x1080 on 1080x1920, 1080*0.5625 = 607.5 fits, giving
        // 1080x607.5.
        float fileRatio = materialHeight / materialWidth;
        float screenWHRatio = mCanvasWidth * fileRatio;
        HVESize baseSize;
        if (screenWHRatio > mCanvasHeight) {
            baseSize = new HVESize(mCanvasHeight / fileRatio, mCanvasHeight);
        } else {
            baseSize = new HVESize(mCanvasWidth, mCanvasWidth * fileRatio);
        }
        return baseSize;
    }

    /**
     * Centres the asset. Its base ratio is the fixed BASE_SCALE, and its base size and size are
     * the fitted size times the cover scale, truncated to whole pixels.
     */
    private void setAssetEditAbilityInitial(HVEVisibleAsset asset,
        float materialWidth, float materialHeight) {
        EditAbility editable = asset.getEditable();
        editable.setRelativePosition(0.5f, 0.5f);

        // placement on start point
        editable.setBasePosRation(0.5f, 0.5f);
        // Magnification on start point
        float baseScale = getBaseScale(materialWidth, materialHeight);

        editable.setBaseRation(BASE_SCALE, BASE_SCALE);

        // Place width on start point
        HVESize initSize = getBaseSize(materialWidth, materialHeight);
        editable.setBaseSize((int)(initSize.width * baseScale), (int)(initSize.height * baseScale));

        // Place size on start point.
        editable.setSize((int)(initSize.width * baseScale), (int)(initSize.height * baseScale));
        SmartLog.d(TAG, "setAssetEditAbilityInitial index:" + mAssetIndex + " + scale:" + baseScale + " size:" + initSize);
    }

    /**
     * The effect path comes from the template materials map by effect name. The effect id is
     * "effect_blur" joined with the position in ms, and position and duration are in ms.
     */
    private void appendBlurEffect(HVEEffectLane effectLane, String blurEffectName, long position, long duration) {
        String effectRootPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(blurEffectName);
        HVEEffect effect = effectLane.appendEffect(new HVEEffect.Options(blurEffectName,
            EditorUtils.concatWithLong("effect_blur", position), effectRootPath),
            position, duration);
        SmartLog.d(TAG, "====== appendBlurEffect effect " + effect);
    }

    /**
     * Add background blur.
     */
    private void addBackgroundBlur() {
        // One blur setting for the lane canvas, applied to the whole video lane rather than to
        // single assets.
        HVECanvas canvas = new HVECanvas(new HVEBlur(2.0f, 100f, 100f));
        mVideoLane.setLaneCanvas(canvas);
    }

    /**
     * Add transition.
     *
     */
    private void addTransition(Template templateFill) {
        // Binds each transition after the asset at its position, with its possibly clamped
        // duration in ms. Transitions without a known effect path are skipped, and failed binds
        // are logged without stopping the rest.
        List<Transition> transitions = templateFill.getTransitions();
        for (Transition transition : transitions) {
            String effectName = transition.getEffect().getName();
            String effectRootPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath()
                .get(effectName);
            if (effectRootPath == null) {
                continue;
            }
            HVEEffect.Options option = new HVEEffect.Options(
                mContext.getString(R.string.trans_title),
                CommonUtils.newBuilder("transition").append(transition.getPosition()).toString(), effectRootPath);
            if (mVideoLane.bindTransitionEffect(option, transition.getPosition(),
                transition.getDuration() / ONE_MS_US) == null) {
                SmartLog.e(TAG, "addTransition failed！");
            }
        }
    }

    /**
     * Learns an effect's type by appending it to the scratch lane at the transition's position and
     * removing effect 0 again. It needs the lane set up by generateAutoTemplate and returns null
     * when the effect has no path.
     */
    private HVEEffect getTransitionEffect(Transition transition) {
        String effectName = transition.getEffect().getName();
        String effectRootPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(effectName);
        EditorUtils.logDebugConcat("getTranstionEffect  effectName：", effectName, TAG);
        if (effectRootPath == null) {
            return null;
        }
        HVEEffect.Options option = new HVEEffect.Options(effectName,
            CommonUtils.newBuilder("transition").append(transition.getPosition()).toString(), effectRootPath);
        HVEEffect effect = mEffectLane.appendEffect(option, transition.getPosition(),
            transition.getDuration() / ONE_MS_US);
        SmartLog.d(TAG, CommonUtils.newBuilder("getTranstionEffect  effect type：")
            .append(effect == null ? " null" : (Object) effect.getEffectType()).toString());
        mEffectLane.removeEffect(0);
        return effect;
    }

    /**
     * Transition length in µs when a transition sits at the index and its effect is a real
     * transition, otherwise 0. A missing or non-transition effect adds no trim offset or blur
     * shift.
     */
    private long getTransitionEffectDuration(List<Transition> transitions, int index) {
        Transition transition = getTransitionByPosition(transitions, index);
        if (transition != null) {
            HVEEffect hveEffect = getTransitionEffect(transition);
            if (hveEffect != null && hveEffect.getEffectType() == HVEEffect.HVEEffectType.TRANSITION) {
                return transition.getDuration();
            }
        }
        return 0;
    }

    /**
     * Does nothing for an empty name. Otherwise it appends an ADJUST lane and covers the whole
     * video lane, from its start to duration + 1, with the filter. The strength from FILTER_MAP is
     * set when the name has an entry.
     */
    private void addFilter(HVETimeLine timeLine, String filterName) {
        if (TextUtils.isEmpty(filterName)) {
            return;
        }
        HVEEffectLane hveEffectLane = timeLine.appendEffectLane(HVEEffectLane.HVEEffectLaneType.ADJUST);
        String effectRootPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(filterName);
        EditorUtils.logDebugConcat("addFilter  effectName：", filterName, TAG);
        if (effectRootPath == null) {
            return;
        }
        HVEEffect option = hveEffectLane.appendEffect(
            new HVEEffect.Options(mContext.getString(R.string.first_menu_filter),
                "filter0", effectRootPath), mVideoLane.getStartTime(), mVideoLane.getDuration() + 1);
        if (option == null) {
            return;
        }
        Float strength = FILTER_MAP.get(filterName);
        if (strength != null) {
            option.setFloatVal("FILTER_STRENTH_KEY", strength);
        }
    }

    /**
     * Appends the music back to back until it covers the video, trimming the last copy to the
     * video's end, and stops if an append fails. Each copy gets audio type 101 and fades of 500
     * and 1000. Example: 25 000 ms video and 10 000 ms music give copies at 0, 10 000 and 20 000,
     * the last ending at 25 000.
     */
    private void addAudio(String audioPath, String audioName) {
        long audioDuration = 0;
        long videoDuration = mVideoLane.getDuration();
        while (audioDuration < videoDuration) {
            HVEAudioAsset audioAsset = mAudioLane.appendAudioAsset(audioPath, audioDuration);
            if (audioAsset != null) {
                audioDuration += audioAsset.getDuration();
                audioAsset.setAudioName(audioName);
                if (audioDuration > videoDuration) {
                    audioAsset.setEndTime(mVideoLane.getDuration());
                }
                audioAsset.setAudioType(101);
                audioAsset.setFadeEffect(500, 1000);
            } else {
                break;
            }
        }
    }

    /**
     * Skips the text when there is no info, no template path or no text. Otherwise it appends a
     * new sticker lane with one word asset from the template at the given start and duration, and
     * fills the template's text slots in list order.
     */
    private void addTextTemplate(HVETimeLine timeLine,
        TextTemplateInfo templateInfo) {
        if (templateInfo == null) {
            SmartLog.i(TAG, "addTextTemplate textInfo null return");
            return;
        }
        if (TextUtils.isEmpty(templateInfo.getTemplatePath())) {
            SmartLog.w(TAG, "addTextTemplate textInfo TemplatePath null return");
            return;
        }
        if (templateInfo.getTextList() == null || templateInfo.getTextList().size() < 1) {
            SmartLog.w(TAG, "addTextTemplate textInfo TextList empty return");
            return;
        }
        String textTemplatePath = templateInfo.getTemplatePath();
        long startTime = templateInfo.getStartTime();
        long duration = templateInfo.getDuration();
        HVEWordAsset wordAsset = timeLine.appendStickerLane()
            .appendWordFromTemplate(textTemplatePath, null,
                startTime, duration);

        for (int index = 0; index < templateInfo.getTextList().size(); index++) {
            wordAsset.setTextInTemplate(templateInfo.getTextList().get(index),
                index);
        }
    }
}
