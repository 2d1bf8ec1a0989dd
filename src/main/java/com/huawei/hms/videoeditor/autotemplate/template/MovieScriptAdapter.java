/*
 * Builds an editable project on an editor timeline from an auto template and a list of media
 * materials. generateAutoTemplate first calls generateTemplate, which picks the template and fills
 * it with the materials through adaptFromMaterials, and sets its music. It then sizes the canvas
 * and calls generateVideo, which clears the editor and runs addTemplateInfo2VideoEditor. That step
 * adds text, the video lane and its background blur, then each segment with transition-compensated
 * trims, speed and key-frame or blur motions, and finally transitions, filter and looping audio.
 * Segment helpers share instance state: the current lanes, the canvas size, mAssetIndex and a
 * scratch effect lane used only to probe transition types. Static helpers turn file paths or
 * gallery data into Material objects with optional highlight clips.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.util.JsonUtil;
import com.huawei.hms.videoeditor.apk.util.StringConcat;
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
import com.huawei.hms.videoeditor.sdk.curve.SpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcMediaExtractor;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVisibleAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.tools.EditorRuntimeException;
import com.huawei.hms.videoeditor.ui.common.utils.SafeSecureRandom;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.template.constant.DefaultSetMaterialsConstantsManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Movie Script adapter
 *
 */
public class MovieScriptAdapter {
    public static final String TAG = "MovieScriptAdapter";

    public static final int MUSIC_NAME_INDEX = 2;

    /**
     * Per-video cap, in microseconds, that estimateDuration adds for each video material.
     */
    public static final long VID_EST_LEN = 5000000; // 5s

    /**
     * Per-image contribution, in microseconds, in estimateDuration; it is also the fallback image
     * length in addImageSegment and is multiplied by four for a single image in
     * handleSingleMaterial.
     */
    public static final long IMG_EST_LEN = 1000000; // 1s

    /**
     * Filled once in the static block with ten templates; unlike generateAutoTemplatesList it
     * holds neither NONE nor CUSTOM.
     */
    public static final List<AutoTemplate> AUTO_TEMPLATES_LIST = new ArrayList<>();

    /**
     * Keyed by template path; generateTemplate looks the music up here, so a template whose path
     * is missing gets null music.
     */
    public static final HashMap<String, Music> MUSIC_MAP = new HashMap<>();

    /**
     * Divides transition durations in microseconds down to milliseconds, and builds the 4 s floor
     * in estimateDuration (4 * 1000 * 1000 = 4,000,000 µs).
     */
    public static final int ONE_SECOND_MS =1000;

    /**
     * Microseconds per millisecond: microsecond durations from the template are divided by it
     * before lane calls, and millisecond timestamps are multiplied by it to become microseconds.
     */
    public static final int ONE_MS_US =1000;

    /**
     * Set in addTemplateInfo2VideoEditor before any segment is added; every segment, speed, filter
     * and audio helper reads it.
     */
    public HVEVideoLane mVideoLane;

    /**
     * Set just before addAudio, which appends the music here.
     */
    public HVEAudioLane mAudioLane;

    /**
     * Set by generateTemplate and read later by addFilter, so generateTemplate must run first.
     */
    public AutoTemplate mAutoTemplate;

    /**
     * Reset to -1 in generateVideo and incremented only after a successful append, so it holds the
     * lane index of the most recently added asset; cutAsset, addSpeed and the blur start
     * calculation rely on that.
     */
    public int mAssetIndex;

    /**
     * Width and height of the display area computed in calculateDisplayWH; every scale and
     * base-size calculation divides by or compares against them.
     */
    public int mCanvasWidth;

    public int mCanvasHeight;

    /**
     * Timeline whose EFFECT lanes receive the blur effects; set in generateVideo.
     */
    public HVETimeLine mTimeLine;

    /**
     * Scratch lane created at the start of generateAutoTemplate and cleared to null at its end;
     * getTransitionEffect uses it only to learn an effect's type, so transition probing works only
     * during that window.
     */
    public HVEEffectLane mEffectLane;

    /**
     * Used for localized effect names and the screen-size fallback in calculateDisplayWH.
     */
    public Context mContext;

    /**
     * Filter name to strength; addFilter applies the value only to names listed here, and other
     * filters keep their default strength.
     */
    public static final HashMap<String, Float> FILTER_MAP = new HashMap<>();

    static {
        // Clearing first keeps the list at exactly these ten entries in this order if the block
        // runs again for a new class load.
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
        FILTER_MAP.put("海洋", 0.7f);
        FILTER_MAP.put("奶茶", 0.7f);
        FILTER_MAP.put("暖阳", 0.7f);

        FILTER_MAP.put("清晨", 0.6f);
        FILTER_MAP.put("青苔", 0.6f);
        FILTER_MAP.put("摩登", 0.3f);
    }

    /**
     * Only stores the context; all other instance state is filled during generateAutoTemplate.
     */
    public MovieScriptAdapter(Context context) {
        mContext = context;
    }

    /**
     * Resolves the transition's effect name to a material path, appends it on the scratch lane at
     * the transition position with its duration divided by 1000, then removes the effect at index
     * 0 of that lane again. The returned object is only used by the caller to read its type.
     * Returns null when the name has no path or the append yields null.
     */
    private HVEEffect getTransitionEffect(Transition transition) {
        HVEEffect effect = null;
        String transitionName = transition.getEffect().getName();
        String transitionPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(transitionName);
        SmartLog.d(TAG, "getTranstionEffect  effectName：" + transitionName);
        if (transitionPath != null) {
            HVEEffect.Options options = new HVEEffect.Options(transitionName, "transition" + transition.getPosition(), transitionPath);
            effect = mEffectLane.appendEffect(options, transition.getPosition(), transition.getDuration() / ONE_SECOND_MS);
            SmartLog.d(TAG, "getTranstionEffect  effect type：" + (effect == null ? " null" : effect.getEffectType()));
            mEffectLane.removeEffect(0);
        }
        return effect;
    }

    /**
     * Linear search returning the first transition whose position equals the index, or null;
     * position i stands for the gap between segment i and segment i + 1, as the trim offset
     * methods use it.
     */
    private Transition getTransitionByPosition(List<Transition> transitions, int index) {
        for (Transition transition : transitions) {
            if (transition.getPosition() == index) {
                return transition;
            }
        }
        return null;
    }

    /**
     * Yields the template's transition duration only when the effect resolves and is of TRANSITION
     * type; a missing transition, an unknown name or any other effect type gives 0, so no overlap
     * is compensated.
     */
    private long getTransitionEffectDuration(List<Transition> transitions, int index) {
        Transition transition = getTransitionByPosition(transitions, index);
        if (transition == null) {
            return 0L;
        }
        HVEEffect effect = getTransitionEffect(transition);
        if (effect == null) {
            return 0L;
        }
        return effect.getEffectType() == HVEEffect.HVEEffectType.TRANSITION ? transition.getDuration() : 0L;
    }

    /**
     * Extra source time to take before segment index so the incoming transition has material to
     * overlap. The duration is clamped to half of the previous segment's last clip and half of
     * this segment's first clip, then raised to at least 100 ms, and scaled by this segment's
     * first-clip speed and halved. Example: transition 800,000 µs, previous last clip 1,000,000,
     * first clip 2,000,000, speed 1.0: min(800,000, 500,000, 1,000,000) = 500,000, result 250,000
     * µs. The first segment gets 0.
     */
    private long getFrontTrimOffsetWithSpeed(List<Segment> segments, List<Transition> transitions, int index) {
        if (index == 0) {
            return 0L;
        }
        long transitionDuration = getTransitionEffectDuration(transitions, index - 1);
        if (transitionDuration > 0L) {
            long lastSplitDuration = getSegmentWithLastSplitDuration(segments.get(index - 1));
            long firstSplitDuration = getSegmentWithFirstSplitDuration(segments.get(index));
            long halfTransitionDuration = transitionDuration;
            if (halfTransitionDuration > lastSplitDuration / 2) {
                halfTransitionDuration = lastSplitDuration / 2;
            }
            if (halfTransitionDuration > firstSplitDuration / 2) {
                halfTransitionDuration = firstSplitDuration / 2;
            }
            // The 100 ms floor (100,000 µs) is applied after the halving clamps, so a very short
            // or empty neighbouring clip still yields 100 ms.
            if (halfTransitionDuration < 100 * ONE_MS_US) {
                halfTransitionDuration = 100 * ONE_MS_US;
            }
            float speed = segments.get(index).getClips().get(0).getSpeed();
            return (long) ((halfTransitionDuration * speed) / 2);
        }
        return 0L;
    }

    /**
     * Mirror of the front offset for the transition after segment index, using this segment's last
     * clip speed. It also writes the clamped duration back into the Transition, so addTransition
     * later binds the shortened value. Example: transition 800,000 µs, last clip 600,000, next
     * first clip 3,000,000, speed 2.0: clamp to 300,000, result 300,000 * 2 / 2 = 300,000 µs. The
     * last segment gets 0.
     */
    private long getBackTrimOffsetWithSpeed(List<Segment> segments, List<Transition> transitions, int index) {
        if (index == segments.size() - 1) {
            return 0L;
        }
        long transitionDuration = getTransitionEffectDuration(transitions, index);
        if (transitionDuration > 0L) {
            long lastSplitDuration = getSegmentWithLastSplitDuration(segments.get(index));
            long firstSplitDuration = getSegmentWithFirstSplitDuration(segments.get(index + 1));
            long halfTransitionDuration = transitionDuration;
            if (halfTransitionDuration > firstSplitDuration / 2) {
                halfTransitionDuration = firstSplitDuration / 2;
            }
            if (halfTransitionDuration > lastSplitDuration / 2) {
                halfTransitionDuration = lastSplitDuration / 2;
            }
            if (halfTransitionDuration < 100 * ONE_MS_US) {
                halfTransitionDuration = 100 * ONE_MS_US;
            }
            Transition preTransition = getTransitionByPosition(transitions, index);
            if (preTransition != null) {
                preTransition.setDuration(halfTransitionDuration);
            }
            List<Clip> clips = segments.get(index).getClips();
            float speed = clips.get(clips.size() - 1).getSpeed();
            return (long) ((halfTransitionDuration * speed) / 2);
        }
        return 0L;
    }

    /**
     * get segment first split video duration
     *
     * @param segment target Segment
     * @return first split video duration
     */
    private long getSegmentWithFirstSplitDuration(Segment segment) {
        List<Clip> clips = segment.getClips();
        // An empty or null clip list gives 0, which drives the callers' half-duration clamp to 0
        // and then up to the 100 ms floor.
        if (clips == null || clips.isEmpty()) {
            return 0L;
        }
        return clips.get(0).getDuration();
    }

    /**
     * get segment last split video duration
     *
     * @param segment target Segment
     * @return last split video duration
     */
    private long getSegmentWithLastSplitDuration(Segment segment) {
        List<Clip> clips = segment.getClips();
        // Same empty-list rule as the first-clip variant.
        if (clips == null || clips.isEmpty()) {
            return 0L;
        }
        return clips.get(clips.size() - 1).getDuration();
    }

    /**
     * Maps a scene code to one or more candidate templates; codes not listed fall to LANDSCAPE.
     */
    public static AutoTemplate getAutoTemplatesByScene(int scene) {
        int randomIndex = 0;
        List<AutoTemplate> autoTemplateList = new ArrayList<>();
        switch (scene) {
            case 2000:
                autoTemplateList.add(AutoTemplate.FOOD);
                autoTemplateList.add(AutoTemplate.PARTY);
                autoTemplateList.add(AutoTemplate.FAMILY);
                break;
            case 3000:
                autoTemplateList.add(AutoTemplate.PARTY);
                autoTemplateList.add(AutoTemplate.FOOD);
                break;
            case 4000:
                autoTemplateList.add(AutoTemplate.CULTURE);
                break;
            case 5000:
                autoTemplateList.add(AutoTemplate.TRAVEL);
                autoTemplateList.add(AutoTemplate.NIGHT);
                break;
            case 6000:
                autoTemplateList.add(AutoTemplate.SPORT);
                break;
            case 7000:
                autoTemplateList.add(AutoTemplate.LANDSCAPE);
                autoTemplateList.add(AutoTemplate.TRAVEL);
                break;
            case 8000:
                autoTemplateList.add(AutoTemplate.PARTY);
                autoTemplateList.add(AutoTemplate.CULTURE);
                break;
            default:
                autoTemplateList.add(AutoTemplate.LANDSCAPE);
                break;
        }
        if (autoTemplateList.isEmpty()) {
            autoTemplateList.add(AutoTemplate.LANDSCAPE);
        }
        if (autoTemplateList.size() > 1) {
            // Only lists with several candidates call the random source; a single candidate keeps
            // index 0.
            randomIndex = SafeSecureRandom.nextInt(autoTemplateList.size());
            SmartLog.i("AutoPreviewActivity", "random value:" + randomIndex);
        }
        return autoTemplateList.get(randomIndex);
    }

    /**
     * Fills the audio lane with the background music, repeated until it covers the video lane.
     *
     * @param audioPath path of the music file
     * @param musicName name shown for the music
     */
    private void addAudio(String audioPath, String musicName) {
        // Appends the music repeatedly at the running end position until it reaches the video
        // lane's length; the piece that overruns has its end time cut to the video duration.
        // Example: video 25 s, music 10 s: pieces start at 0, 10 and 20 s, and the third is cut to
        // end at 25 s. A null append stops the loop, which otherwise would never advance, and a
        // zero-length video adds nothing.
        long videoDuration = mVideoLane.getDuration();
        long currentLength = 0;
        while (currentLength < videoDuration) {
            HVEAudioAsset audioAsset = mAudioLane.appendAudioAsset(audioPath, currentLength);
            if (audioAsset != null) {
                currentLength = currentLength + audioAsset.getDuration();
                audioAsset.setAudioName(musicName);
                if (currentLength > videoDuration) {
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
     * Logs long JSON in chunks of 4000 characters; a 9000-character string is logged as 4000, 4000
     * and 1000 characters, and an empty string logs only the prefix.
     */
    private void printJson(String msgPrefix, String json) {
        String split = json;
        while (split.length() > 4000) {
            String val = split.substring(0, 4000);
            SmartLog.d(TAG, msgPrefix + val);
            split = split.substring(4000);
        }
        SmartLog.d(TAG, msgPrefix + split);
    }

    /**
     * Adds the template's filter as one effect covering the whole video lane on a new ADJUST lane.
     */
    private void addFilter(HVETimeLine hveTimeLine, String filterName) {
        if (TextUtils.isEmpty(filterName)) {
            return;
        }
        // The lane is appended before the path lookup, so a name with no material path leaves an
        // empty ADJUST lane.
        HVEEffectLane hveFilterLane = hveTimeLine.appendEffectLane(HVEEffectLane.HVEEffectLaneType.ADJUST);
        String filterPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(filterName);
        SmartLog.d(TAG, "addFilter  effectName：" + filterName);
        if (filterPath != null) {
            HVEEffect.Options options = new HVEEffect.Options(mContext.getString(R.string.first_menu_filter),
                    "filter" + 0, filterPath);
            // The span is the lane duration plus one, starting at the lane start, so the effect
            // reaches past the final frame.
            HVEEffect effect = hveFilterLane.appendEffect(options, mVideoLane.getStartTime(),mVideoLane.getDuration() + 1);
            if (effect != null) {
                Float value = FILTER_MAP.get(filterName);
                if (value != null) {
                    effect.setFloatVal("FILTER_STRENTH_KEY", value);
                }
            }
        }
    }

    /**
     * Fits a rectangle of the project aspect ratio inside the surface, falling back to the screen
     * size when the surface reports no size. The ratio comes from the editor's rational, or from
     * the first material when the rational is missing or has a zero part. Example: surface
     * 1080x1920, ratio 16/9: 1920 * 1.78 exceeds 1080, so the height becomes 1080 / 1.78 ≈ 607,
     * giving 1080x607.
     */
    private void calculateDisplayWH(HuaweiVideoEditor editor, Material material) {
        mCanvasWidth = editor.getSurfaceWidth();
        mCanvasHeight = editor.getSurfaceHeight();

        if (mCanvasWidth <= 0 || mCanvasHeight <= 0) {
            mCanvasWidth = (int) SizeUtils.screenWidth(mContext);
            mCanvasHeight = (int) SizeUtils.screenHeight(mContext);
        }
        float ratio;
        HVERational rational = editor.getRational();
        if (rational == null|| rational.dem == 0 || rational.num == 0) {
            ratio = (float) material.getWidth() / (float) material.getHeight();
        } else {
            ratio = (float) rational.num / (float) rational.dem;
        }
        if (mCanvasHeight * ratio <= mCanvasWidth) {
            mCanvasWidth = (int) (mCanvasHeight * ratio);
        } else {
            mCanvasHeight = (int) (mCanvasWidth / ratio);
        }
    }

    /**
     * Factor that enlarges the fitted base size until it covers the canvas in both directions.
     * Example: canvas 1080x607, portrait material 1080x1920: base size ≈ 341x607, width scale ≈
     * 3.16, height scale 1.0, result ≈ 3.16.
     */
    private float getBaseScale(float materialWidth, float materialHeight) {
        HVESize baseSize = getBaseSize(materialWidth, materialHeight);
        float scaleWidth = (float) mCanvasWidth / baseSize.width;
        float scaleHeight = (float) mCanvasHeight / baseSize.height;
        return Math.max(scaleWidth, scaleHeight);
    }

    /**
     * Largest size with the material's aspect ratio that fits inside the canvas: height-bound when
     * the width-bound height would overflow, otherwise width-bound.
     */
    private HVESize getBaseSize(float materialWidth, float materialHeight) {
        float ratio = materialHeight / materialWidth;
        if (mCanvasWidth * ratio > mCanvasHeight) {
            float width = mCanvasHeight / ratio;
            float height = mCanvasHeight;
            return new HVESize(width, height);
        } else {
            float width = mCanvasWidth;
            float height = mCanvasWidth * ratio;
            return new HVESize(width, height);
        }
    }

    /**
     * Static placement without key frames: centered, base ratio and size set to the cover scale so
     * the asset fills the canvas. Used when there is no motion or only a blur motion.
     */
    private void setAssetEditAbilityInitial(HVEVisibleAsset assetZero, float width, float height) {
        EditAbility editAbility = assetZero.getEditable();
        editAbility.setRelativePosition(0.5f, 0.5f);
        editAbility.setBasePosRation(0.5f, 0.5f);

        float baseScale = getBaseScale(width, height);
        editAbility.setBaseRation(baseScale, baseScale);

        HVESize initialSize = getBaseSize(width, height);
        editAbility.setBaseSize((int) (initialSize.width * baseScale), (int) (initialSize.height * baseScale));
        editAbility.setSize((int) (initialSize.width * baseScale), (int) (initialSize.height * baseScale));

        SmartLog.d(TAG, "setAssetEditAbilityInitial index:" + mAssetIndex + " + scale:" + baseScale + " size:" + initialSize);
    }

    /**
     * Adds two key frames for zoom step index, at key-frame slots 2*index and 2*index+1, at
     * addTime and one millisecond before the step ends. The magnifications are the absolute start
     * and end values times the cover scale, centered. The values array therefore needs two entries
     * per step.
     */
    private void addAssetZoomMotion(HVEVisibleAsset asset, Motion motion, Material material, int index, long addTime, long durationMs) {
        float motionScale = getBaseScale(material.getWidth(), material.getHeight());
        addAssetKeyFrame(asset, material,
                new Motion2KeyFrameBean(index * 2, addTime, Math.abs(motion.values[index * 2]) * motionScale, 0.5f, 0.5f));
        addAssetKeyFrame(asset, material,
                new Motion2KeyFrameBean(index * 2 + 1, addTime + durationMs - 1, Math.abs(motion.values[index * 2 + 1])
                        * motionScale, 0.5f, 0.5f));
    }

    /**
     * Video assets get key frames through createKeyFrame and others through
     * createKeyFrameWithTimelineTime; the callers pass times to match, using the source trim point
     * for video and the lane position for images. Each key frame is centered, takes the bean's
     * base position and magnification, scales the fitted size by it and is fully opaque before
     * insertion at the bean's slot.
     */
    private void addAssetKeyFrame(HVEVisibleAsset asset, Material material, Motion2KeyFrameBean bean) {
        HVEKeyFrame hveKeyFrame;
        if (asset instanceof HVEVideoAsset) {
            hveKeyFrame = asset.createKeyFrame(bean.getTime());
        } else {
            hveKeyFrame = asset.createKeyFrameWithTimelineTime(bean.getTime());
        }
        if (hveKeyFrame instanceof HVEVisibleAssetKeyFrame) {
            HVEVisibleAssetKeyFrame hveVisibleAssetKeyFrame = (HVEVisibleAssetKeyFrame) hveKeyFrame;
            EditAbility editAbility = hveVisibleAssetKeyFrame.getEditAbility();
            editAbility.setRelativePosition(0.5f, 0.5f);

            editAbility.setBasePosRation(bean.getBaseX(), bean.getBaseY());
            editAbility.setBaseRation(bean.getMagnification(), bean.getMagnification());

            HVESize initialSize = getBaseSize(material.getWidth(), material.getHeight());
            editAbility.setBaseSize(initialSize.width * bean.getMagnification(), initialSize.height * bean.getMagnification());

            editAbility.setSize(initialSize.width * bean.getMagnification(),
                initialSize.height * bean.getMagnification());

            hveVisibleAssetKeyFrame.setOpacityValue(1.0f);
        }
        asset.getKeyFrameHolder().insertKeyFrame(hveKeyFrame, bean.getIndex());
    }

    /**
     * The effect id includes the start time, which keeps ids distinct for blur effects on the same
     * lane.
     */
    private void appendBlurEffect(HVEEffectLane currentLaneBlur, String blurEffectName, long addTime, long durationMs) {
        String blurPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(blurEffectName);
        HVEEffect.Options options = new HVEEffect.Options(blurEffectName, "effect_blur" + addTime, blurPath);
        HVEEffect blurEffect = currentLaneBlur.appendEffect(options, addTime, durationMs);

        SmartLog.d(TAG, "====== appendBlurEffect effect " + blurEffect);
    }

    /**
     * Turns the segment's motion list into key frames or blur effects for an asset that has just
     * been appended to the video lane.
     */
    private void addAssetMotion(List<Transition> transitions, HVEVisibleAsset asset, Segment segment, long addTime) {
        if (asset == null) {
            SmartLog.e(TAG, "addAssetMotion Asset null return");
            return;
        }
        List<Motion> motionList;
        if (asset instanceof HVEVideoAsset) {
            motionList = segment.getVideoMotions();
        } else {
            motionList = segment.getImageMotions();
        }
        if(motionList == null){
            motionList = new ArrayList<>();
        }
        Material material = segment.getMaterial();
        float scale = getBaseScale(material.getWidth(), material.getHeight());

        boolean haveMoveMotion = false;
        // When the cover scale is 1.8 or more, the material's aspect differs strongly from the
        // canvas, so the template motions are replaced by a slow pan along the overflowing axis; a
        // blur motion is kept. A list holding only a blur motion is left alone.
        if (scale >= 1.8 && !(motionList.size() == 1 && "blur".equals(motionList.get(0).type))) {
            Motion blurMotion = null;
            for (Motion motion : motionList) {
                if ("blur".equals(motion.type)) {
                    blurMotion = motion;
                    break;
                }
            }
            motionList.clear();
            haveMoveMotion = true;
            HVESize baseSize = getBaseSize(material.getWidth(), material.getHeight());
            // A smaller width scale means the cover scale is height-driven and the asset overflows
            // horizontally, so the pan runs in x; otherwise it runs in y.
            if ((float) mCanvasWidth / (float) baseSize.width < (float) mCanvasHeight / (float) baseSize.height) {
                motionList.add(new Motion(new float[]{1.0f}, new float[]{-0.1f, 0.0f}, "move"));
            } else {
                motionList.add(new Motion(new float[]{1.0f}, new float[]{0.0f, -0.1f}, "move"));
            }
            if (blurMotion != null) {
                motionList.add(blurMotion);
            }
        }
        // No motion at all: place the asset statically to cover the canvas.
        if (motionList.isEmpty()) {
            setAssetEditAbilityInitial(asset, material.getWidth(), material.getHeight());
            return;
        }
        // Blur-only lists still need the static cover placement, because blur adds lane effects
        // rather than key frames.
        if (motionList.size() == 1 && "blur".equals(motionList.get(0).type)) {
            setAssetEditAbilityInitial(asset, material.getWidth(), material.getHeight());
        }
        // Makes sure the asset has a key-frame holder before addAssetKeyFrame inserts into it.
        getKeyFrameHolder(asset);
        for (Motion motion : motionList) {
            if (motion.values == null || motion.values.length == 0) {
                SmartLog.e(TAG, "no motion values");
                continue;
            }
            // A template pan enlarges the asset by 1 + 2 * max offset so it stays covered while
            // moving. Example: values (-0.1, 0), scale 1.0: scale 1.2, base x from 0.55 to 0.45. A
            // synthesized pan keeps the plain cover scale, which already overflows. Two values are
            // read, so a move needs both.
            if ("move".equals(motion.type)) {
                float scaleValue;
                float absX = Math.abs(motion.values[0]);
                float absY = Math.abs(motion.values[1]);
                float moveValueMax = Math.max(absX, absY);
                if (!haveMoveMotion) {
                    scaleValue = scale * (1 + 2 * moveValueMax);
                } else {
                    scaleValue = scale;
                }
                float startX = BigDecimalUtil.sub(0.5f, BigDecimalUtil.div(motion.values[0], 2.0f));
                float startY = BigDecimalUtil.sub(0.5f, BigDecimalUtil.div(motion.values[1], 2.0f));
                addAssetKeyFrame(asset, material, new Motion2KeyFrameBean(0, addTime, scaleValue, startX, startY));
                addAssetKeyFrame(asset, material, new Motion2KeyFrameBean(1, addTime + asset.getDuration() - 1, scaleValue, (1 - startX), (1 - startY)));
            } else if ("zoom".equals(motion.type)) {
                for (int i = 0; i < motion.times.length; i++) {
                    long durationMs = motion.times[i] / ONE_MS_US;
                    addAssetZoomMotion(asset, motion, material, i, addTime, durationMs);
                    addTime = addTime + durationMs + 10;
                }
            } else if ("blur".equals(motion.type)) {
                // Each blur step needs a start and end value; more steps than value pairs is
                // rejected.
                if (motion.times.length > motion.values.length / 2) {
                    SmartLog.e(TAG, "addAssetMotion add blur template error ！");
                    continue;
                }
                // The asset is the last one on the lane, so lane duration minus its duration is
                // its start. The start is then moved earlier by each transition ahead of this
                // asset (indices 0 to mAssetIndex - 1), converted to ms, since transitions are
                // bound only after all segments exist.
                long startTime = mVideoLane.getDuration() - asset.getDuration();
                for (int i = 0; i < mAssetIndex; i++) {
                    long blurDuration = getTransitionEffectDuration(transitions, i) / ONE_MS_US;
                    startTime -= blurDuration;
                }
                HVEEffectLane currentLaneBlur;
                // Blur effects share the first EFFECT lane, creating one only when none exists.
                List<HVEEffectLane> effectLanes = mTimeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT);
                if (effectLanes.size() == 0) {
                    currentLaneBlur = mTimeLine.appendEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT);
                } else {
                    currentLaneBlur = mTimeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT).get(0);
                }
                // Per step, rising values (e.g. 0 to 10) add blur_end and falling values add
                // blur_start; equal values add nothing but still advance the start time, and
                // zero-length steps are skipped.
                for (int i = 0; i < motion.times.length; i++) {
                    long blurDuration = motion.times[i] / ONE_MS_US;
                    if (blurDuration == 0) {
                        continue;
                    }
                    int valueStart = (int) motion.values[i * 2];
                    int valueEnd = (int) motion.values[i * 2 + 1];
                    if (valueStart < valueEnd) {
                        appendBlurEffect(currentLaneBlur, "blur_end", startTime, blurDuration);
                    } else if (valueStart > valueEnd) {
                        appendBlurEffect(currentLaneBlur, "blur_start", startTime, blurDuration);
                    }
                    startTime = startTime + motion.times[i] / ONE_MS_US;
                }
            } else {
                SmartLog.e(TAG, "unknown motion type" + motion.type);
            }
        }
    }

    /**
     * When the asset has no holder, adding, selecting and removing one key frame makes the asset
     * create it, and the holder is read again.
     */
    private KeyFrameHolder getKeyFrameHolder(HVEVisibleAsset imgAsset) {
        KeyFrameHolder keyFrameHolder = imgAsset.getKeyFrameHolder();
        if (keyFrameHolder == null) {
            imgAsset.addKeyFrame();
            imgAsset.selectKeyFrame(0);
            imgAsset.removeKeyFrame();
            keyFrameHolder = imgAsset.getKeyFrameHolder();
        }
        return keyFrameHolder;
    }

    /**
     * Adds the text template on a new sticker lane and fills each text into the template slot of
     * the same index; a null info, empty path or empty text list adds nothing.
     */
    private void addTextTemplate(HVETimeLine timeLine, TextTemplateInfo info) {
        if (info == null) {
            SmartLog.i(TAG, "addTextTemplate textInfo null return");
            return;
        }
        if(TextUtils.isEmpty(info.getTemplatePath())){
            SmartLog.w(TAG, "addTextTemplate textInfo TemplatePath null return");
            return;
        }
        if(info.getTextList() == null || info.getTextList().size() < 1){
            SmartLog.w(TAG, "addTextTemplate textInfo TextList empty return");
            return;
        }
        HVEWordAsset wordAsset = timeLine.appendStickerLane().appendWordFromTemplate(
            info.getTemplatePath(), null, info.getStartTime(), info.getDuration());
        for (int i = 0; i < info.getTextList().size(); i++) {
            wordAsset.setTextInTemplate(info.getTextList().get(i), i);
        }
    }

    /**
     * Sets a blurred canvas on the video lane, which fills the area an asset leaves uncovered.
     */
    private void addBackgroundBlur() {
        HVEBlur blur = new HVEBlur(2.0f, 100.0f, 100.0f);
        HVECanvas hveCanvas = new HVECanvas(blur);
        mVideoLane.setLaneCanvas(hveCanvas);
    }

    /**
     * Applies the segment's speed to the asset at index. One speed entry sets a constant speed;
     * several build a stepped curve from the clips, with positions relative to the cut window.
     * Each clip boundary gets two points at the same position, the old and the new speed. Example:
     * trimIn 0, duration 4,000,000, clips at 0 (1.0) and 2,000,000 (2.0) give (0,1.0), (0.5,1.0),
     * (0.5,2.0), (1,2.0). No speed entries leave the asset unchanged.
     */
    private void addSpeed(int index, Segment segment, long trimIn, long duration) {
        List<SpeedInfo> speedInfos = segment.getSpeed();
        List<Clip> clipList = segment.getClips();
        if (!speedInfos.isEmpty()) {
            if (speedInfos.size() > 1) {
                SmartLog.d(TAG, "addSpeed  CurvePoint:-------------------- duration：" + duration + "  index:"+ index);
                List<SpeedCurvePoint> curvePointList = new ArrayList<>();
                float preSpeed = 1.0f;
                for (Clip clip : clipList) {
                    float position = (float) (clip.getTrimIn() - trimIn) / (float) duration;
                    if(curvePointList.size() == 0){
                        curvePointList.add(new SpeedCurvePoint(0.0f, clip.getSpeed()));
                        SmartLog.d(TAG, "addSpeed  CurvePoint:" + 0.0f + " " +  clip.getSpeed());
                    }  else {
                        curvePointList.add(new SpeedCurvePoint(position, preSpeed));
                        SmartLog.d(TAG, "addSpeed  CurvePoint:" + position + " " + preSpeed);
                        curvePointList.add(new SpeedCurvePoint(position, clip.getSpeed()));
                        SmartLog.d(TAG, "addSpeed  CurvePoint:" + position + " " + clip.getSpeed());
                    }
                    preSpeed = clip.getSpeed();
                }
                curvePointList.add(new SpeedCurvePoint(1.0f, preSpeed));
                SmartLog.d(TAG, "addSpeed  CurvePoint:" + 1.0f + " " + preSpeed);
                // With no clips the list holds only the closing point, and a one-point curve is
                // not applied.
                if (curvePointList.size() > 1) {
                    mVideoLane.changeAssetJumpSpeed(index, mContext.getString(R.string.custom), curvePointList);
                }
            } else {
                mVideoLane.changeAssetSpeed(index, speedInfos.get(0).getSpeed());
            }
        }
    }

    /**
     * Appends one image at the end of the lane. Its length is the first clip's duration, else the
     * material duration, else the 1 s estimate, in ms. It is extended by the front and back
     * transition offsets so the overlap does not consume its visible time. addTime is the lane
     * position before the append, used for timeline key frames.
     */
    private void addImageSegment(int index, List<Transition> transitions, List<Segment> segments, long addTime, boolean isLast) {
        Segment segment = segments.get(index);
        List<Clip> clips = segment.getClips();
        Material material = segment.getMaterial();
        long durationMs;
        if (clips != null && clips.size() > 0) {
            durationMs = clips.get(0).getDuration() / ONE_MS_US;
        } else {
            if (material.getDuration() == 0) {
                durationMs = IMG_EST_LEN / ONE_MS_US;
            } else {
                durationMs = material.getDuration() / ONE_MS_US;
            }
        }
        if (index > 0) {
            durationMs += getFrontTrimOffsetWithSpeed(segments, transitions, index) / ONE_MS_US;
        }
        if (!isLast) {
            durationMs += getBackTrimOffsetWithSpeed(segments, transitions,index) / ONE_MS_US;
        }
        HVEImageAsset imgAsset = mVideoLane.appendImageAsset(material.getId(), durationMs, material.getWidth(), material.getHeight());
        if (imgAsset == null) {
            SmartLog.e(TAG, "addImageSegment append Asset null ");
            return;
        } else {
            // Incremented only on success, so a failed image leaves mAssetIndex pointing at the
            // previous asset.
            mAssetIndex++;
        }
        addAssetMotion(transitions, imgAsset, segment, addTime);
    }

    /**
     * Appends the whole video, then trims it to the span its clips cover, widened for transitions
     * and kept inside the material. Speed and motions follow the trimmed window.
     */
    private void addVideoSegment(List<Segment> segments, int index, List<Transition> transitions, boolean isLast) {
        Segment segment = segments.get(index);
        List<Clip> clips = segment.getClips();
        Material material = segment.getMaterial();
        // -1 marks "not yet set", so the first clip always seeds the earliest trim-in and the
        // latest trim-out.
        long preTrimIn = -1L;
        long preTrimOut = -1L;
        for(Clip clip : clips){
            long duration = clip.getDuration();
            if (preTrimIn < 0 || preTrimIn > clip.getTrimIn()) {
                preTrimIn = clip.getTrimIn();
            }
            if (preTrimOut < 0 || preTrimOut < clip.getTrimOut()) {
                preTrimOut = clip.getTrimOut();
            }
        }
        long videoSegmentTime = System.currentTimeMillis();
        // The asset is appended at the full material length in ms and trimmed afterwards with
        // cutAsset.
        long durationMs = material.getDuration() / ONE_MS_US;
         HVEVideoAsset videoAsset = mVideoLane.appendVideoAsset(material.getId(), durationMs, material.getWidth(), material.getHeight());
        SmartLog.d(TAG, "spend time appendVideoAsset:" + (System.currentTimeMillis() - videoSegmentTime));

        long compensateTransitionTime = System.currentTimeMillis();
        if (videoAsset == null) {
            SmartLog.e(TAG, "addVideoSegment append Asset null ");
            return;
        } else {
            mAssetIndex++;
            // The source sound is muted; audio comes only from the music added to the audio lane.
            videoAsset.setMuteState(true);
            videoAsset.setOpacityValue(1.0f);
        }
        // Widens the window by the transition overlaps on each side, in source microseconds.
        if (index > 0) {
            preTrimIn -= getFrontTrimOffsetWithSpeed(segments, transitions, index);
        }
        if (!isLast) {
            preTrimOut += getBackTrimOffsetWithSpeed(segments, transitions, index);
        }
        // A window that starts before 0 slides forward and keeps its length. Example: trimIn
        // 100,000 with a 300,000 front offset gives -200,000, so trimIn becomes 0 and trimOut
        // grows by 200,000.
        if (preTrimIn < 0) {
            preTrimOut = preTrimOut - preTrimIn;
            preTrimIn = 0;
        }
        long realDuration = material.getDuration();
        // A window ending past the material slides earlier by the overflow when trimIn allows,
        // otherwise by trimIn, which leaves the rest of the overflow. Example: material
        // 10,000,000, trimIn 500,000, trimOut 10,800,000: overflow 800,000 exceeds 500,000, so the
        // window becomes 0 to 10,300,000.
        if ((preTrimOut - realDuration) > 0) {
            if (preTrimIn > 0) {
                if (preTrimIn >= (preTrimOut - realDuration)) {
                    preTrimIn = preTrimIn - (preTrimOut - realDuration);
                    preTrimOut = preTrimOut - (preTrimOut - realDuration);
                } else {
                    preTrimOut = preTrimOut - preTrimIn;
                    preTrimIn = 0;
                }
            }
        }
        SmartLog.d(TAG, "spend time compensate transition time:"+(System.currentTimeMillis() - compensateTransitionTime));

        long cutTime = System.currentTimeMillis();
        long trimIn = preTrimIn;
        if (material.getHeight() >= 2160 && material.getWidth() >= 2160) {
            // for 4K sources, move the trim-in point back to the preceding sync frame
            HmcMediaExtractor hmcMediaExtractor = new HmcMediaExtractor();
            try {
                hmcMediaExtractor.setDataSource(material.getId());
                CodecUtil.getMediaFormat(hmcMediaExtractor, "video/", true);
                hmcMediaExtractor.seekTo(trimIn, 0);
                long syncTime = hmcMediaExtractor.getSampleTime();
                SmartLog.d(TAG, " SYNC  time:" + syncTime + "  trimIn:" + trimIn);
                // The shift to the sync frame moves trimOut by the same amount, keeping the window
                // length, and every clip is shifted too so addSpeed's positions still line up. A
                // sync time after trimIn gives a negative shift, which lengthens the window and
                // leaves the clips unchanged.
                long differ = trimIn - syncTime;
                preTrimOut = preTrimOut - differ;
                trimIn = syncTime;

                if (differ > 0) {
                    for (Clip clip : clips) {
                         clip.setTrimIn(clip.getTrimIn() - differ);
                         clip.setTrimOut(clip.getTrimOut() - differ);
                    }
                }
            } catch (IOException iox) {
                // On a read failure the trim-in point stays as computed, and the extractor is
                // released in every case.
                SmartLog.e(TAG, "" + iox.getMessage());
            } finally {
                hmcMediaExtractor.release();
            }
            SmartLog.d(TAG, "spend time seek SYNC:"+(System.currentTimeMillis() - cutTime));
            cutTime = System.currentTimeMillis();
        }
        // Both cuts are amounts in ms removed from each end of this asset. Example: material
        // 10,000,000 µs, window 2,000,000 to 6,000,000: 2000 ms cut at the start, 4000 ms at the
        // end.
        mVideoLane.cutAsset(mAssetIndex, trimIn / ONE_MS_US, HVELane.HVETrimType.TRIM_IN);
        mVideoLane.cutAsset(mAssetIndex,(material.getDuration() - preTrimOut) / ONE_MS_US, HVELane.HVETrimType.TRIM_OUT);
        SmartLog.d(TAG, "spend time VideoAsset  cut:" + (System.currentTimeMillis() - cutTime));

        long addSpeedTime = System.currentTimeMillis();
        addSpeed(mAssetIndex, segment, trimIn, preTrimOut - trimIn);
        SmartLog.d(TAG, "spend time VideoAsset  addSpeed:" + (System.currentTimeMillis() - addSpeedTime));

        long addMotionTime = System.currentTimeMillis();
        // Video key frames use source time in ms, one past the trim-in point, matching the
        // createKeyFrame branch in addAssetKeyFrame.
        addAssetMotion(transitions, videoAsset, segment, trimIn / ONE_MS_US + 1);
        SmartLog.d(TAG, "spend time VideoAsset  addAssetMotion:" + (System.currentTimeMillis() - addMotionTime));

        SmartLog.d(TAG, "spend time VideoAsset  duration:" + videoAsset.getDuration());
    }

    /**
     * Runs after all segments exist so each transition can bind between assets at its position.
     * The duration, possibly shortened by getBackTrimOffsetWithSpeed, is divided by 1000. Names
     * with no material path are skipped, and a failed bind is only logged.
     */
    private void addTransition(Template template) {
        List<Transition> transitions = template.getTransitions();
        for (int i = 0; i < transitions.size(); i++) {
            Transition transition = transitions.get(i);
            String transitionName = transition.getEffect().getName();
            String transitionPath = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(transitionName);
            if (transitionPath != null) {
                HVEEffect.Options options = new HVEEffect.Options(mContext.getString(R.string.trans_title), "transition" + transition.getPosition(), transitionPath);
                HVEEffect effect = mVideoLane.bindTransitionEffect(options, transition.getPosition(), transition.getDuration() / ONE_SECOND_MS);
                if (effect == null) {
                    SmartLog.e(TAG, "addTransition failed！");
                }
            }
        }
    }

    /**
     * Any type other than "video" is added as an image; after each segment the lane duration
     * becomes the next image's start position.
     */
    private void addSegment(Template template) {
        List<Segment> segments = template.getSegments();
        List<Transition> transitions = template.getTransitions();
        long currentPosition = 0;                                                 // 当前Asset放置的起始位置
        for (int i = 0; i < segments.size(); i++) {
            Material material = segments.get(i).getMaterial();
            String mediaType = material.getType();
            if ("video".equals(mediaType)) {
                addVideoSegment(template.getSegments(), i, transitions,i == segments.size() - 1);
            } else {
                addImageSegment(i, transitions, template.getSegments(), currentPosition, i == segments.size() - 1);
            }
            currentPosition = mVideoLane.getDuration();
        }
    }

    /**
     * The order matters: transitions need the assets, the filter spans the lane length known only
     * after segments, and the audio loops to that same length. mAutoTemplate must already be set
     * by generateTemplate.
     */
    private void addTemplateInfo2VideoEditor(Template templateFill, HVETimeLine timeLine,  TextTemplateInfo textInfo) {
        if (templateFill == null) {
            SmartLog.e(TAG, "addTemplateInfo2VideoEditor  templateFill null return");
            return;
        }
        long start;

        start = System.currentTimeMillis();
        addTextTemplate(timeLine, textInfo);
        SmartLog.d(TAG, "spend time addTextTemplate:" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        if (timeLine.getAllVideoLane().size() > 0) {
            // The first existing video lane is reused, otherwise a new one is appended.
            mVideoLane = timeLine.getAllVideoLane().get(0);
        } else {
            mVideoLane = timeLine.appendVideoLane();
        }
        SmartLog.d(TAG, "spend time set mVideoLane:" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        addBackgroundBlur();
        SmartLog.d(TAG, "spend time addBackgroundBlur:" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        addSegment(templateFill);
        SmartLog.d(TAG, "spend time addSegment:" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        addTransition(templateFill);
        SmartLog.d(TAG, "spend time addTransition:" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        addFilter(timeLine, mAutoTemplate.getTemplateFilter());
        SmartLog.d(TAG, "spend time addFilter:" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        // The first existing audio lane is reused, otherwise a new one is appended.
        if (timeLine.getAllAudioLane().size() > 0) {
            mAudioLane = timeLine.getAllAudioLane().get(0);
        } else {
            mAudioLane = timeLine.appendAudioLane();
        }

        Music music = templateFill.getMusic();
        String path = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath().get(music.getName());
        addAudio(path, music.getName());
        SmartLog.d(TAG, "spend time addAudio:" + (System.currentTimeMillis() - start));
    }

    private void generateVideo(Template templateFill, HuaweiVideoEditor editor,  TextTemplateInfo textInfo) {
        long start;

        start = System.currentTimeMillis();
        // Clearing the editor and resetting mAssetIndex to -1 makes the first appended asset index
        // 0.
        editor.removeAllResource();
        mAssetIndex = -1;

        SmartLog.i(TAG, "spend time generateVideo removeAllResource " + (System.currentTimeMillis() - start) + "ms");
        start = System.currentTimeMillis();
        mTimeLine = editor.getTimeLine();
        addTemplateInfo2VideoEditor(templateFill, editor.getTimeLine(), textInfo);
        SmartLog.i(TAG, "spend time addTemplateInfo2VideoEditor " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * generateMovieScript
     *
     * @param template source template
     * @param materials materials to fill in
     * @return generated template
     */
    public static Template generateMovieScript(Template template, List<Material> materials) {
        SmartLog.d(TAG, "generate template generateMovieScript");
        // Builds a director with forced order, automatic duration and a highlight limit of 1, and
        // returns what it generates.
        MovieDirector movieDirector = new MovieDirector();
        movieDirector.setForceOrder(true);
        movieDirector.setAutoDuration(true);
        movieDirector.setMaxHighlight(1);
        return movieDirector.generate(template, materials);
    }

    /**
     * Adapts the template to the given materials.
     *
     * @param srcTemplate source template
     * @param materials materials to fill in
     * @return adapted template, or null when there are no materials
     */
    public static Template adaptFromMaterials(Template srcTemplate, List<Material> materials) {
        // Empty materials give null, which generateAutoTemplate treats as failure. A single image
        // fills srcTemplate in place; any other set, including a single video, gets a duration
        // estimate and is replaced by the director's output.
        if (materials.isEmpty()) {
            return null;                                                                // empty
        } else if (materials.size() == 1 && materials.get(0).getType().equals("image")) {
            // only one image
            handleSingleMaterial(srcTemplate, materials.get(0));
        } else {
            // adapt mode
            long est_len = estimateDuration(materials, srcTemplate);
            SmartLog.d(TAG, "generate template adapt duration:"+ est_len);
            TemplateUtils.adjustTemplateDuration(srcTemplate, materials, est_len);
            srcTemplate = generateMovieScript(srcTemplate, materials);                                  // generate movie template
        }
        SmartLog.d(TAG, StringConcat.begin("DURATION").append(srcTemplate.getDuration()).toString());
        return srcTemplate;
    }

    /**
     * estimate duration deduced by materials
     *
     * @param medias
     * @param template
     */
    public static long estimateDuration(List<Material> medias, Template template) {
        // Sums 1 s per image and at most 5 s per video, in microseconds. Example: three images
        // plus an 8 s video give 3,000,000 + 5,000,000 = 8,000,000.
        long estLen = 0;
        for (Material media : medias) {
            if ("image".equals(media.getType())) {
                estLen += IMG_EST_LEN;
            } else {									// video
                long duration = media.getDuration();
                estLen += Math.min(duration, VID_EST_LEN);
            }
        }

        // The break point is an index; adding one gives the count of segments up to and including
        // it, compared with the material count.
        int breakPoint = template.getBreakPoint() + 1;
        long templateDuration = TemplateUtils.getDurationToIndex(template, template.getBreakPoint());		// estimate with template
        // Up to six materials: raise to 4 s, cap at the template length up to the break point, and
        // never go below the template length needed for one segment per material. Example:
        // 8,000,000 with a 6,000,000 cap becomes 6,000,000, then 7,000,000 if four segments need
        // that much.
        if (medias.size() <= 6) {								// less than 6
            if (estLen <= 4 * ONE_SECOND_MS * ONE_MS_US) {						// less than 4s
                estLen = 4 * ONE_SECOND_MS * ONE_MS_US;
            } else if (estLen > templateDuration) {
                estLen = templateDuration;
            }
            return Math.max(estLen, TemplateUtils.getDurationToIndex(template, medias.size() - 1));
        } else if (medias.size() <= breakPoint) {
            if (estLen <= 4 * ONE_SECOND_MS * ONE_MS_US) {                                      // less than 4s
                estLen = 4 * ONE_SECOND_MS * ONE_MS_US;
            } else if(estLen<=templateDuration) {
                estLen = TemplateUtils.getDurationToIndex(template, medias.size() - 1);                           // full materials
            } else {
                estLen =  templateDuration;
            }
        } else {                                                                                // over breakPoint
            // Past the break point the estimate is the template length up to the last material's
            // index.
            estLen = TemplateUtils.getDurationToIndex(template, medias.size() - 1);
        }
        return estLen;
    }

    /**
     * single material template
     *
     */
    public static Template handleSingleMaterial(Template tpl, Material media) {
        // A video uses the shorter of its length and half the template; an image uses 4 s. The
        // length is divided into whole template units, truncating. Example: 4,000,000 µs with a
        // 500,000 unit gives 8 units. The template's segments are replaced by this single segment,
        // which carries a random animation.
        long estLen = tpl.getDuration() / 2;
        if ("video".equals(media.getType())) {
            estLen = Math.min(media.getDuration(), estLen);
        } else {
            estLen = IMG_EST_LEN * 4;
        }
        int unitCount = (int) (estLen / tpl.getUnit());
        PhotoAnimation photoAnimation = getRandomAnimation();

        Segment segment = new Segment(unitCount).setMaterial(media)
                .addImageMotion(new Motion(new float[]{unitCount}, photoAnimation.params, photoAnimation.type));
        segment.updateDuration(tpl.getUnit());                                              // key

        TemplateUtils.setClips(segment, 0, estLen);
        tpl.getSegments().clear();
        tpl.getSegments().add(segment);
        tpl.updateDurations();                                                              // key
        return tpl;
    }

    public static PhotoAnimation getRandomAnimation() {
        // The random value modulo the six constants picks the animation; for example 47 % 6 = 5
        // selects SLOW_SMALL.
        int ii =  SafeSecureRandom.nextInt(100);
        return PhotoAnimation.values()[ii % PhotoAnimation.values().length];
    }

    /**
     * Returns false when no filled template is produced, which also covers an empty material list
     * before its first element is read, or when the timeline is null. The scratch effect lane
     * exists only while generateVideo runs and is cleared afterwards. Failures of single assets
     * are logged and still return true.
     */
    public boolean generateAutoTemplate(HuaweiVideoEditor editor, AutoTemplate autoTemplate, List<Material> originalMediaData, TextTemplateInfo textInfo) {
        long startTime = System.currentTimeMillis();
        Template templateFill = generateTemplate(autoTemplate, originalMediaData);
        if (templateFill == null) {
            SmartLog.e(TAG, "generate Template failed return !");
            return false;
        }
        SmartLog.i(TAG, "spend time generateAutoTemplate load template spend " + (System.currentTimeMillis() - startTime) + "ms");

        calculateDisplayWH(editor, originalMediaData.get(0));
        SmartLog.i(TAG, "generateAutoTemplate mCanvasWidth:" + mCanvasWidth + "  mCanvasHeight:" + mCanvasHeight);
        if (editor.getTimeLine() == null) {
            SmartLog.e(TAG, "TimeLine null return !");
            return false;
        }
        mEffectLane = new HVEEffectLane(new WeakReference<HuaweiVideoEditor>(editor), 1000000000);
        SmartLog.i(TAG, "spend time generateAutoTemplate load surface wh " + (System.currentTimeMillis() - startTime) + "ms");
        startTime = System.currentTimeMillis();
        generateVideo(templateFill, editor, textInfo);
        SmartLog.i(TAG, "spend time generateAutoTemplate load assets spend " + (System.currentTimeMillis() - startTime) + "ms");
        mEffectLane = null;
        return true;

    }

    /**
     * Replaces the material's highlight clips with one clip per interval, converting ms timestamps
     * to microseconds at speed 1.0. Example: 2000 to 5000 ms gives trimIn 2,000,000, trimOut
     * 5,000,000, duration 3,000,000. A null or empty list leaves the material unchanged.
     */
    public static void setHighClipsByIntervals(Material mediaData,ArrayList<VideoTimeInterval>videoTimeIntervalList) {
        if (videoTimeIntervalList == null || videoTimeIntervalList.size() <= 0) {
            return;
        }

        List<Clip> clips = new ArrayList<>();
        for(VideoTimeInterval videoTimeInterval : videoTimeIntervalList) {
            Clip clip = new Clip(0,0);
            clip.setTrimIn(videoTimeInterval.getBeginTimeStamp() * ONE_MS_US);
            clip.setTrimOut(videoTimeInterval.getEndTimeStamp() * ONE_MS_US);
            clip.setSpeed(1.0f);
            clip.setDuration((videoTimeInterval.getEndTimeStamp() - videoTimeInterval.getBeginTimeStamp())* ONE_MS_US);
            clips.add(clip);
        }
        mediaData.setHighlightClips(clips);
    }

    /**
     * A null label info leaves the highlights unchanged.
     */
    public static void setHighClipsByLabelInfo(Material mediaData, GalleryLabelInfo galleryLabelInfo) {
        if(galleryLabelInfo != null) {
            ArrayList<VideoTimeInterval> videoTimeIntervalList = galleryLabelInfo.getVideoTimeIntervals();
            setHighClipsByIntervals(mediaData, videoTimeIntervalList);
        }

    }

    /**
     * Returns a new list on each call: NONE and CUSTOM first, then the same ten templates as
     * AUTO_TEMPLATES_LIST.
     */
    public static List<AutoTemplate> generateAutoTemplatesList() {
        List<AutoTemplate> autoTemplatesList = new ArrayList<>();
        autoTemplatesList.add(AutoTemplate.NONE);
        autoTemplatesList.add(AutoTemplate.CUSTOM);
        autoTemplatesList.add(AutoTemplate.LANDSCAPE);
        autoTemplatesList.add(AutoTemplate.TRAVEL);
        autoTemplatesList.add(AutoTemplate.SPORT);
        autoTemplatesList.add(AutoTemplate.CITY);
        autoTemplatesList.add(AutoTemplate.FAMILY);
        autoTemplatesList.add(AutoTemplate.FOOD);
        autoTemplatesList.add(AutoTemplate.CULTURE);
        autoTemplatesList.add(AutoTemplate.NIGHT);
        autoTemplatesList.add(AutoTemplate.PARTY);
        autoTemplatesList.add(AutoTemplate.VINTAGE);
        return autoTemplatesList;
    }

    public static List<AutoTemplate> getAutoTemplatesList() {
        return generateAutoTemplatesList();
    }

    /**
     * Finds the template by its name resource id and falls back to LANDSCAPE when none matches.
     */
    public static AutoTemplate getAutoTemplatesByNameId(int id) {
        List<AutoTemplate> autoTemplatesList = generateAutoTemplatesList();
        for (AutoTemplate tpl : autoTemplatesList) {
            if(tpl.getNameResourceId() == id){
                return tpl;
            }
        }
        return AutoTemplate.LANDSCAPE;
    }

    /**
     * Sets mAutoTemplate before anything else, because addFilter reads it later. The template is
     * logged as JSON before and after filling, since adaptFromMaterials may change it in place.
     * The music is attached only to a non-null result.
     */
    private Template generateTemplate(AutoTemplate autoTemplate, List<Material> originalMediaData) {
        mAutoTemplate = autoTemplate;
        long startTime = System.currentTimeMillis();
        Template template = mAutoTemplate.getTemplate();
        if (template == null) {
            return null;
        }

        SmartLog.i(TAG, "spend time generateTemplate load Template" + (System.currentTimeMillis() - startTime) + "ms");
        printJson(" template :", new JsonUtil().toJson(template));
        Template templateFill = MovieScriptAdapter.adaptFromMaterials(template, originalMediaData);
        printJson(" templateFill :", new JsonUtil().toJson(templateFill));
        if (templateFill != null) {
            templateFill.setMusic(MUSIC_MAP.get(autoTemplate.getTemplatePath()));
        }
        return templateFill;
    }

    /**
     * random photo animation type
     *
     */
    private enum PhotoAnimation {
        /**
         * Each constant's two numbers become Motion values: for move they are x and y offsets that
         * addAssetMotion turns into a start of 0.5 - v/2 and an end of 0.5 + v/2, and for zoom
         * they are the start and end magnification, multiplied by the cover scale.
         */
        SLOW_LEFT("move", -0.1f, 0.0f),

        SLOW_RIGHT("move", 0.1f, 0.0f),

        SLOW_UP("move", 0.0f, 0.1f),

        SLOW_DOWN("move", 0.0f, -0.1f),

        SLOW_BIG("zoom", 1.0f, 1.1f),

        SLOW_SMALL("zoom", 1.1f, 1.0f);

        public final String type;

        public final float[] params;

        PhotoAnimation(String type, float start, float end) {
            this.type = type;
            this.params = new float[] {start, end};
        }
    }

    /**
     * Builds materials from file paths, scanning images and videos differently. A null scan result
     * or an EditorRuntimeException skips that path. Highlights come from the label map keyed by
     * the same path. A null path list gives an empty list.
     */
    public static List<Material> getMaterialsFromPaths(List<String> pathList, Map<String, GalleryLabelInfo> galleryLabelInfoMap) {
        List<Material> mediaDataList = new ArrayList<>();
        if (pathList != null) {
            SmartLog.d(TAG, StringConcat.begin("spend time pathList size:").append(pathList.size()).toString());
            for (String str : pathList) {
                try {
                    Material mediaData;
                    if (HVEUtil.isLegalImage(str)) {
                        mediaData = TemplateUtils.scanImageFile(null, str);
                    } else {
                        mediaData = TemplateUtils.scanVideoFile(str);
                    }
                    if (mediaData == null) {
                        continue;
                    }
                    mediaDataList.add(mediaData);
                    if (galleryLabelInfoMap != null && galleryLabelInfoMap.get(str) != null) {
                        setHighClipsByLabelInfo(mediaData, galleryLabelInfoMap.get(str));
                    }


                } catch (EditorRuntimeException e) {
                    SmartLog.e(TAG,StringConcat.begin("isVideo: ").append(e.getMessage()).toString());
                }
            }
            for (Material mediaData : mediaDataList) {
                SmartLog.d(TAG, StringConcat.begin(" Material :").append(new JsonUtil().toJson(mediaData)).toString());
            }
        }
        return mediaDataList;
    }

    /**
     * Builds materials directly from gallery data without scanning: type 1 becomes a video whose
     * ms duration is converted to microseconds, and every other type becomes an image without a
     * duration. A null input returns an immutable empty list, unlike the path-based variant.
     */
    public static List<Material> getMaterialsFromMediaData(List<MediaData> pathList, Map<String, GalleryLabelInfo> galleryLabelInfoMap) {
        List<Material> mediaDataList = new ArrayList<>();
        if (pathList == null) {
            return Collections.emptyList();
        }
        SmartLog.d(TAG, StringConcat.begin("spend time pathList size:").append(pathList.size()).toString());
        for (MediaData mediaData : pathList) {
            String path = mediaData.getPath();
            try {
                Material mediaSource;
                if (mediaData.getType() == 1) {
                    mediaSource =  new Material(path);
                    mediaSource.setWidth(mediaData.getWidth());
                    mediaSource.setHeight(mediaData.getHeight());
                    mediaSource.setDuration(mediaData.getDuration() * ONE_MS_US);
                    mediaSource.setType("video");
                } else {
                    mediaSource =  new Material(path);
                    mediaSource.setWidth(mediaData.getWidth());
                    mediaSource.setHeight(mediaData.getHeight());
                    mediaSource.setType("image");
                }
                mediaDataList.add(mediaSource);
                if (galleryLabelInfoMap != null && galleryLabelInfoMap.get(path) != null) {
                    setHighClipsByLabelInfo(mediaSource, galleryLabelInfoMap.get(path));
                }
            } catch (EditorRuntimeException e) {
                SmartLog.e(TAG, StringConcat.begin("isVideo: ").append(e.getMessage()).toString());
            }
        }
        for (Material mediaData : mediaDataList) {
            SmartLog.d(TAG, StringConcat.begin(" Material :").append(new JsonUtil().toJson(mediaData)).toString());
        }
        return mediaDataList;
    }
}
