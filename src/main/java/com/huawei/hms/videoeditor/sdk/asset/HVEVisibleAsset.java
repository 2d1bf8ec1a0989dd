/*
 * Base class for visible timeline items such as images, videos, stickers and text: it holds their
 * geometry, crop, opacity, blend mode, mirror flags, background canvas and effect list. Geometry
 * lives in an EditAbility and the crop in a CutAbility built over that EditAbility. The public
 * setters for position, size and rotation all go through applyEditTransform, which changes the
 * EditAbility and records a key frame when rotation, size or position moved by more than 0.1. Key
 * frames store a copy of the EditAbility, the opacity, and the first mask, filter, adjust and
 * chroma-key effects, and are restored into them by interpolation. Effects are added through
 * helpers that replace an existing entry of the same kind in place and renumber the list, or else
 * append. Drafts are written by saveToDraft and read back by loadSelfProperty, restoreFromDraft
 * and updateFromData, which afterwards reattach key-frame holders and correct mask parameters.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.BeautyInitTask;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.BeautyEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ScriptableMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SegmentationEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.BeautyEngine;
import com.huawei.hms.videoeditor.sdk.engine.ai.BodySegmentationEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVisibleAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.AssetSizeUtils;
import com.huawei.hms.videoeditor.sdk.render.CanvasRenderer;
import com.huawei.hms.videoeditor.sdk.render.CutAbility;
import com.huawei.hms.videoeditor.sdk.render.ChromaKeyEffect;
import com.huawei.hms.videoeditor.sdk.render.DualTextureRenderer;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameAware;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RegionState;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.VisibleAssetKeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply preparation, per-frame render data, refresh checks, release, reset and frame
 * drawing through the abstract hooks. Effect list, key-frame holder, path and timing fields come
 * from the key-frame base class.
 */
public abstract class HVEVisibleAsset extends HVEKeyFrameAbilityAsset {
    private static final String TAG = "HVEVisibleAsset";

    /**
     * Static, so every instance shares it: the bitmap last decoded for a canvas image, paired with
     * the path in cachedCanvasImagePath. Both are set together only after a decode succeeds.
     */
    private static Bitmap cachedCanvasBitmap;
    private static String cachedCanvasImagePath = "";

    // asset width
    public int width = 0;

    // asset height
    public int height = 0;

    // origin asset width
    public int originalWidth = 0;

    // origin asset height
    public int originalHeight = 0;

    // asset prepared or not
    public volatile boolean prepared2 = false;

    /**
     * Volatile flag read by isEnabled; no code in this class writes it.
     */
    public volatile boolean enabled = true;

    // opacity
    public float opacity = 1.0f;

    // blend mode
    public int blendMode = 0x0;

    // asset horizontalMirror
    public boolean horizontalMirror = false;

    /**
     * Private, unlike horizontalMirror; it is written through setVerticalMirror or
     * setVerticalMirrorState, and loadSelfProperty sets it directly.
     */
    private boolean verticalMirror = false;

    /**
     * Default background is a COLOR canvas in black. drawCanvas replaces the canvas with black
     * again whenever its type has no usable data.
     */
    public HVECanvas canvas = new HVECanvas(new HVEColor(0f, 0f, 0f, 255.0f));

    /**
     * Owns the current crop. The class dereferences it without a null check in getHVECut,
     * setHVECutImpl, setCut and the cut delegates, so it must be assigned before these run on
     * asset types other than word and sticker.
     */
    public CutAbility cutHolder;

    /**
     * When true, setPosition returns before any change; setPositionImpl and applyEditTransform do
     * not check it.
     */
    private boolean lockedPosition;

    /**
     * When true, setSize returns early; setSizeImpl and the cut-driven size changes do not check
     * it.
     */
    private boolean lockedSize;

    /**
     * When true, setRotation returns early; setRationImpl and setHVECut still change the rotation.
     */
    private boolean lockedRotation;

    /**
     * Only stored, copied into drafts and read back; nothing in this class changes its behaviour
     * by it.
     */
    private boolean lockedSelected;

    /**
     * Live geometry: position, size, rotation and the base ratios relative to the canvas. Key
     * frames keep copies of it.
     */
    public EditAbility editAbility;

    /**
     * -1 means "not set": saveToDraft then writes the current width instead. loadSelfProperty
     * fills it from the draft.
     */
    public int draftWidth = -1;

    public int draftHeight = -1;

    /**
     * Used in place of width by getEffectiveWidth only while usedByCanvasSize is true and this
     * value is non-zero.
     */
    public int assetCanvasWidth;

    public int assetCanvasHeight;

    /**
     * Set by markCutAdjustNeeded; adjustCut does its work only while it is true and clears it once
     * a cut has been applied.
     */
    public boolean cutAdjustNeeded = false;

    public boolean longClick = false;

    public boolean usedByCanvasSize = false;

    /**
     * Created lazily by initBodySegmentation or appendBodySegmentationEffect. The code stops it
     * and sets it back to null after a cache hit, after the effect is appended, on interrupt and
     * on removal.
     */
    private BodySegmentationEngine bodySegmentationEngine;

    /**
     * Only the EditAbility is built here; cutHolder stays null until loadSelfProperty or other
     * code assigns it.
     */
    public HVEVisibleAsset(WeakReference<HuaweiVideoEditor> editor, String type) {
        super(editor, type);
        editAbility = new EditAbility(editor);
    }

    /**
     * Keeps the cut's proportion of its maximum when the asset is resized. Example: a cut 500 wide
     * with widthMax 1000 gives wRatio 0.5; after the asset becomes 800 wide, widthMax is set to
     * 800 / 0.5 = 1600 and width to 800. A zero max or zero ratio leaves that max as it is, which
     * also avoids dividing by zero.
     */
    private void updateCutSize() {
        HVECut hveCut = getHVECut();
        if (hveCut == null) {
            return;
        }
        HVESize size = getSize();
        if (size == null) {
            SmartLog.w(TAG, "asset size is not been initialized");
            return;
        }
        if (Float.compare(hveCut.getWidthMax(), 0.0F) != 0) {
            float wRatio = hveCut.getWidth() / hveCut.getWidthMax();
            if (Float.compare(wRatio, 0.0F) != 0) {
                hveCut.setWidthMax(size.width / wRatio);
            }
        }
        if (Float.compare(hveCut.getHeightMax(), 0.0F) != 0) {
            float hRatio = hveCut.getHeight() / hveCut.getHeightMax();
            if (Float.compare(hRatio, 0.0F) != 0) {
                hveCut.setHeightMax(size.height / hRatio);
            }
        }
        hveCut.setWidth(size.width);
        hveCut.setHeight(size.height);
    }

    /**
     * Static bridge that lets other classes read the private engine field.
     */
    public static BodySegmentationEngine getBodySegmentationEngine(HVEVisibleAsset asset) {
        return asset.bodySegmentationEngine;
    }

    /**
     * Drops the reference only; it does not stop the engine.
     */
    public static void clearBodySegmentationEngine(HVEVisibleAsset asset) {
        asset.bodySegmentationEngine = null;
    }

    /**
     * Recomputes the first MASK effect's parameters for the texture size the mask will actually be
     * drawn on. Assets without a live editor or without a mask are skipped. Other effect types and
     * any further masks are not touched.
     */
    private void correctMaskParameters() {
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            return;
        }

        final List<HVEEffect> maskEffects = getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        if (maskEffects.isEmpty()) {
            return;
        }

        final HVEEffect maskEffect = maskEffects.get(0);
        if (maskEffect instanceof ScriptableMaskEffect) {
            ScriptableMaskEffect mask = (ScriptableMaskEffect) maskEffect;

            int texWidth = getWidth();
            int texHeight = getHeight();
            final HVECut hveCut = getHVECut();

            final boolean needScale;
            // Image assets in mode 1 are never scaled down here; their texture size is adjusted
            // only by the cut below.
            if (this instanceof HVEImageAsset && ((HVEImageAsset) this).getAssetMode() == 1) {
                needScale = false;
            } else {
                // A region covering 0..1 on both axes stands for "no crop", so isCutChanged
                // reports whether the asset's cut differs from the full image.
                RegionState fullRegion = new RegionState(0);
                fullRegion.setTransform(0.0F, 0.0F, 1.0F, 1.0F);
                final boolean cutChanged = AssetSizeUtils.isCutChanged(getHVECut(), fullRegion);
                // check should scale
                needScale = !cutChanged && !getHorizontalMirrorState()
                    && !getVerticalMirrorState() && (texWidth > 1920 || texHeight > 1920);
            }

            // Large textures are shrunk only when they are neither cropped nor mirrored and either
            // side exceeds 1920. Otherwise the size is narrowed to the cut: a 1000-pixel-wide
            // texture with a cut from 0.25 to 0.75 gives round(1000 × 0.5) = 500, with a floor of
            // 1.
            if (needScale) {
                int[] targetSize = DualTextureRenderer.scaleSize(texWidth, texHeight);
                texWidth = targetSize[0];
                texHeight = targetSize[1];
            } else if (hveCut != null) {
                texWidth = Math.max(1, Math.round(texWidth * (hveCut.getGlRightTopX() - hveCut.getGlLeftBottomX())));
                texHeight = Math.max(1, Math.round(texHeight * (hveCut.getGlRightTopY() - hveCut.getGlLeftBottomY())));
            }

            mask.correctParameter(texWidth, texHeight);
        }
    }

    /**
     * Word and sticker assets have no crop, so getHVECut returns null for them and setHVECut,
     * setHVECutImpl and setCut refuse.
     */
    private boolean supportsCut() {
        final HVEAssetType type = getType();
        return type != HVEAssetType.WORD && type != HVEAssetType.STICKER;
    }

    /**
     * Asks the holder to walk its key frames, passing 0; assets without a holder do nothing.
     */
    public final void travelKeyFrames() {
        if (keyFrameHolder != null) {
            keyFrameHolder.requestTravelKeyFrame(0);
        }
    }

    /**
     * Loads the canvas background image into the canvas only when the canvas is of IMAGE type, has
     * no bitmap yet, and names an existing file. A non-null bitmap is kept, so callers must clear
     * it to force a reload, as loadSelfProperty does.
     */
    public final void updateCanvasBitmap() {
        if (canvas == null) {
            SmartLog.w(TAG, "updateCanvasBitmap mCanvas is null");
            return;
        }

        if (canvas.getType() != HVECanvas.Type.IMAGE) {
            return;
        }

        if (canvas.getBitmap() != null) {
            return;
        }

        String imagePath = canvas.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        SmartLog.i(TAG, "canvas image path :" + FileUtil.getPrintableFileSignature(imagePath));

        File file = new File(imagePath);
        if (!file.exists()) {
            SmartLog.e(TAG, "image file not exist");
            return;
        }

        // A hit on the static cache gives this canvas the same Bitmap object already held by any
        // other canvas with that path, so no second decode happens.
        if (cachedCanvasImagePath.equals(imagePath)) {
            SmartLog.i(TAG, "use cached canvas image");
            canvas.setBitmap(cachedCanvasBitmap);
        } else {
            SmartLog.i(TAG, "decode canvas image");
            Bitmap imageBitmap = BitmapDecodeUtils.decodeFile(imagePath);
            // On a failed decode the cache keeps its previous entry and the canvas stays without a
            // bitmap; drawCanvas then logs and skips drawing the IMAGE canvas.
            if (imageBitmap != null) {
                canvas.setBitmap(imageBitmap);
                cachedCanvasImagePath = imagePath;
                cachedCanvasBitmap = imageBitmap;
            } else {
                SmartLog.e(TAG, "updateCanvasBitmap decode bitmap error");
            }
        }
    }

    /**
     * appendBeautyEffect
     *
     * @param beautyEngine beautyEngine
     * @param isNeedInit isNeedInit
     * @param setEffect setEffect
     * @return boolean
     */
    @KeepOriginal
    public boolean appendBeautyEffect(BeautyEngine beautyEngine, boolean isNeedInit, BeautyEffect setEffect) {
        // With isNeedInit a fresh "beauty" effect comes from the factory; otherwise existing
        // BEAUTY entries are removed by index and a copy of setEffect is appended. The path is set
        // on BeautyEffect instances, and the method returns true on every path.
        FrameworkDrmFactory.logInfoBoolean("enter appendBeautyEffect first ", isNeedInit, "HVEVisibleAsset");
        HVEEffect effect;
        if (isNeedInit) {
            // Create an effect.
            HVEEffect.Options options = new HVEEffect.Options("beauty", "", "");
            // Create Beauty.
            effect = EffectFactory.createEffect(editorRef, options);
        } else {
            for (int i = 0; i < effects.size(); i++)
            {
                if(effects.get(i).getEffectType() == HVEEffect.HVEEffectType.BEAUTY) {
                    removeEffect(effects.get(i).getIndex());
                }
            }
            effect = setEffect.copy();
        }
        if (effect instanceof BeautyEffect) {
            ((BeautyEffect) effect).setPath(path);
        }
        effects.add(effect);
        // Refresh the index, which is sequentially increased.
        refreshIndices();
        // Engine initialization runs on the render thread by posting a task, and only for the
        // fresh-effect case when the engine reports it is not yet initialized. Without a render
        // handler nothing is posted.
        if (isNeedInit && !beautyEngine.isInit()) {
            Handler renderHandler = EditorInnerUtils.getRenderHandler(editorRef);
            if (renderHandler != null) {
                renderHandler.post(new BeautyInitTask(this, beautyEngine, 8));
            }
        }
        return true;
    }

    /**
     * appendBodySegmentationEffect
     *
     * @param hveaiProcessCallback hveaiProcessCallback
     */
    @KeepOriginalForApp
    public void appendBodySegmentationEffect(HVEAIProcessCallback hveaiProcessCallback) {
        // The asset's start and end times are converted at the current speed before being passed
        // to the detector; the local startTime below shadows the field and holds the wall-clock
        // start handed to the listener.
        long startTimeFrame = convertTimeStamp(startTime, getSpeed());
        long endTimeFrame = convertTimeStamp(endTime, getSpeed());
        long startTime = System.currentTimeMillis();
        if (bodySegmentationEngine == null) {
            bodySegmentationEngine = new BodySegmentationEngine();
        }
        // The flag is set to true before each detection; interruptBodySegmentation sets it to
        // false before stopping the engine.
        bodySegmentationEngine.setInterruptSegmentation(true);
        bodySegmentationEngine.segmentationDetect(path, startTimeFrame, endTimeFrame, new SegmentationListener(this, hveaiProcessCallback, startTime));
    }

    /**
     * appendCombineAnimationEffect
     *
     * @param options HVEEffect.Options
     * @param duration long
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect appendCombineAnimationEffect(HVEEffect.Options options, long duration) {
        // Validation shared by the four append-animation methods: options must be non-null and the
        // duration must lie between 0 and the asset length. Example: an asset from 2000 to 5000
        // accepts durations 0..3000 and rejects 3500.
        if (options == null) {
            SmartLog.e(TAG, "appendCombineAnimationEffect options is null");
            return null;
        }
        if (duration < 0 || duration > (endTime - startTime)) {
            SmartLog.e(TAG, "appendCombineAnimationEffect duration is invalid");
            return null;
        }
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect == null) {
            SmartLog.e(TAG, "appendCombineAnimationEffect failed");
            return null;
        }
        // A false CYCLE_TYPE limits the effect to its time window in getAnimationEffects.
        effect.setBooleanVal("CYCLE_TYPE", false);
        // setAnimationEffect removes conflicting animation kinds first and then replaces or
        // appends this one, tagging it with the type and duration.
        if (!setAnimationEffect("combine_animation", effect, duration)) {
            return null;
        }
        return effect;
    }

    /**
     * appendCycleAnimationEffect
     * Set cycle animation type to this asset.
     *
     * @param options HVEEffect.Options
     * @param duration long
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect appendCycleAnimationEffect(HVEEffect.Options options, long duration) {
        if (options == null) {
            SmartLog.e(TAG, "appendCycleAnimationEffect options is null");
            return null;
        }
        if (duration < 0 || duration > (endTime - startTime)) {
            SmartLog.e(TAG, "appendCycleAnimationEffect duration is invalid");
            return null;
        }
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect == null) {
            SmartLog.e(TAG, "appendCycleAnimationEffect failed");
            return null;
        }
        // A true CYCLE_TYPE makes getAnimationEffects bypass the time-window check for the enter
        // and leave cases.
        effect.setBooleanVal("CYCLE_TYPE", true);
        if (!setAnimationEffect("cycle_animation", effect, duration)) {
            return null;
        }
        return effect;
    }

    /**
     * appendEffectUniqueOfType
     *
     * @param options HVEEffect.Options
     * @param type HVEEffectType
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect appendEffectUniqueOfType(HVEEffect.Options options, HVEEffect.HVEEffectType type) {
        // Builds the effect from options and hands it to the effect overload, which enforces that
        // at most one effect of the type remains and returns null on a type mismatch.
        if (options == null) {
            SmartLog.e(TAG, "appendUniqueEffect options is null");
            return null;
        }

        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect == null) {
            SmartLog.e(TAG, "create effect failed");
            return null;
        }
        return appendEffectUniqueOfType(effect, type);
    }

    /**
     * appendEnterAnimationEffect
     *
     * @param options HVEEffect.Options
     * @param duration long
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect appendEnterAnimationEffect(HVEEffect.Options options, long duration) {
        if (options == null) {
            SmartLog.e(TAG, "appendEnterAnimationEffect options is null");
            return null;
        }
        if (duration < 0 || duration > (endTime - startTime)) {
            SmartLog.e(TAG, "appendEnterAnimationEffect duration is invalid");
            return null;
        }
        HVEEffect effect = EffectFactory.createEffect(editorRef, options);
        if (effect == null) {
            SmartLog.e(TAG, "appendEnterAnimationEffect failed");
            return null;
        }
        effect.setBooleanVal("CYCLE_TYPE", false);
        if (!setAnimationEffect("enter_animation", effect, duration)) {
            return null;
        }
        return effect;
    }

    /**
     * appendLeaveAnimationEffect
     *
     * @param options HVEEffect.Options
     * @param duration long
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect appendLeaveAnimationEffect(HVEEffect.Options options, long duration) {
        if (options == null) {
            SmartLog.e(TAG, "appendLeaveAnimationEffect options is null");
            return null;
        }
        if (duration < 0 || duration > (endTime - startTime)) {
            SmartLog.e(TAG, "appendLeaveAnimationEffect duration is invalid");
            return null;
        }
        // The variable is named maskEffect but holds the leave animation built from options.
        HVEEffect maskEffect = EffectFactory.createEffect(editorRef, options);
        if (maskEffect == null) {
            SmartLog.e(TAG, "maskEffect failed");
            return null;
        }
        maskEffect.setBooleanVal("CYCLE_TYPE", false);
        if (!setAnimationEffect("leave_animation", maskEffect, duration)) {
            return null;
        }
        return maskEffect;
    }

    /**
     * Copies this class's attributes after the base attributes. editAbility is duplicated through
     * copy() and the properties map is a new HashMap, but setCanvas stores the same HVECanvas
     * object, so source and destination share one canvas.
     */
    public final void copyTo(HVEVisibleAsset dest) {
        copyAttributesTo(dest);
        dest.propertiesMap = new HashMap<>(this.propertiesMap);
        dest.editAbility = this.editAbility.copy();
        dest.setCanvas(this.canvas);
        dest.setBlendMode(this.blendMode);
        dest.opacity = this.opacity;
        dest.setHorizontalMirrorState(this.horizontalMirror);
        dest.setVerticalMirror(this.verticalMirror);
        dest.usedByCanvasSize = this.usedByCanvasSize;
        dest.assetCanvasWidth = this.assetCanvasWidth;
        dest.assetCanvasHeight = this.assetCanvasHeight;
    }

    public final void setAssetCanvasHeight(int i) {
        assetCanvasHeight = i;
    }

    public final void setAssetCanvasWidth(int i) {
        assetCanvasWidth = i;
    }

    /**
     * faceAppendMosaicEffect
     *
     * @param effect effect
     */
    @KeepOriginalForApp
    public void faceAppendMosaicEffect(HVEEffect effect) {
        SmartLog.i(TAG, "enter faceMosaicEffect");
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getEffectType() == HVEEffect.HVEEffectType.FACMOSAIC) {
                effects.set(i, effect);
                refreshIndices();
            }
        }
        effects.add(effect);
        refreshIndices();
    }

    /**
     * Set facial privacy protection effects.
     *
     * @param effect effect
     */
    @KeepOriginalForApp
    public void faceAppendPrivacyEffect(HVEEffect effect) {
        SmartLog.i(TAG, "enter faceAppendEffect");
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getEffectType() == HVEEffect.HVEEffectType.FACEPRIVACY) {
                effects.set(i, effect);
                refreshIndices();
            }
        }
        effects.add(effect);
        refreshIndices();
    }

    /**
     * getAIEffectTypeList
     *
     * @return List
     */
    @KeepOriginal
    public List<HVEEffect.HVEEffectType> getAIEffectTypeList() {
        // Returns the AI-driven types among the effects, in list order and with repeats kept,
        // picked from a fixed set of eleven types. Null effects and effects with no type are
        // skipped.
        List<HVEEffect.HVEEffectType> list = new ArrayList<>();

        List<HVEEffect.HVEEffectType> pureAIEffectTypeList = new ArrayList<>();
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.HUMANTRACKING);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.FACEPRIVACY);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.FACMOSAIC);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.WATERWALK);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.FACEREENACT);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.SEGMENTATION);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.BEAUTY);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.STEREOALBUM);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.FACE_SMILE);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.STABILIZATION);
        pureAIEffectTypeList.add(HVEEffect.HVEEffectType.OILPAINTING);

        for (HVEEffect effect : effects) {
            if (effect == null) {
                continue;
            }
            HVEEffect.HVEEffectType aiEffectType = effect.getEffectType();
            if (aiEffectType == null) {
                continue;
            }
            if (pureAIEffectTypeList.contains(aiEffectType)) {
                list.add(aiEffectType);
            }
        }
        return list;
    }

    /**
     * getAnimations
     *
     * @return List
     */
    @KeepOriginal
    public List<HVEEffect> getAnimations() {
        // Returns null for an empty effect list but an empty list when effects exist and none is
        // tagged as enter, leave or cycle animation. Combine animations are not collected here.
        if (effects.isEmpty()) {
            return null;
        }
        List<HVEEffect> animations = new ArrayList<>();
        for (int i = 0; i < effects.size(); i++) {
            String type = effects.get(i).getStringVal("animation_type");
            if ("enter_animation".equals(type) || "leave_animation".equals(type)
                    || "cycle_animation".equals(type)) {
                animations.add(effects.get(i));
            }
        }
        return animations;
    }

    /**
     * getAssetResByCut
     *
     * @param hveCut hveCut
     * @return int[] {width, height}
     */
    @KeepOriginal
    public int[] getAssetResByCut(HVECut hveCut) {
        // Returns the pixel size of the cut region, at least 4 on the shorter side, rounded to a
        // multiple of 4. A null cut returns the full width and height unchanged, without rounding.
        int width = this.width;
        int height = this.height;
        int[] maskWH = { width, height };
        if (hveCut == null) {
            return maskWH;
        }

        float assetwidth = width * (hveCut.getGlRightTopX() - hveCut.getGlLeftBottomX());
        float assetheight = height * (hveCut.getGlRightTopY() - hveCut.getGlLeftBottomY());
        SmartLog.i(TAG, "getAssetResByCut hveCut: " + hveCut.getGlRightTopX() + " " + hveCut.getGlLeftBottomX() + " " +
                hveCut.getGlRightTopY() + " " + hveCut.getGlLeftBottomY());

        // sizeRate is height over width and is used to keep the aspect ratio when the shorter side
        // is raised to 4. Example: 100×2 gives sizeRate 0.02, so height becomes 4 and width 4 /
        // 0.02 = 200.
        float sizeRate = BigDecimalUtil.div(assetheight, assetwidth);
        if (assetheight < assetwidth) {
            if (assetheight < 4f) {
                assetheight = 4f;
                assetwidth = assetheight / sizeRate;
            }
        } else if (assetheight > assetwidth) {
            if (assetwidth < 4f) {
                assetwidth = 4f;
                assetheight = assetwidth * sizeRate;
            }
        } else {
            if (assetheight < 4f) {
                assetheight = 4f;
                assetwidth = 4f;
            }
        }

        SmartLog.i(TAG, "getAssetResByCut origin: " + assetwidth + " / " + assetheight);
        int[] alignToFourMulti = new int[2];
        int round_Width = Math.round(assetwidth);
        int round_Height = Math.round(assetheight);
        // Rounds to a multiple of 4: a remainder of 0, 1 or 2 rounds down and a remainder of 3
        // rounds up. Example: 1001 and 1002 become 1000, 1003 becomes 1004, and 7 becomes 8.
        if ((round_Width % 4) < (4 - 1)) {
            alignToFourMulti[0] = round_Width / 4 * 4;
        } else {
            alignToFourMulti[0] = round_Width + (4 - round_Width % 4);
        }
        if ((round_Height % 4) < (4 - 1)) {
            alignToFourMulti[1] = round_Height / 4 * 4;
        } else {
            alignToFourMulti[1] = round_Height + (4 - round_Height % 4);
        }
        SmartLog.i(TAG, "getAssetResByCut alignToFourMulti: " + assetwidth + " / " + assetheight);
        return alignToFourMulti;
    }

    /**
     * getCombineAnimation
     *
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect getCombineAnimation() {
        // The first combine animation found is returned; getCycleAnimation, getEnterAnimation and
        // getLeaveAnimation follow the same first-match rule with their own HVEUtil test.
        if (effects.isEmpty()) {
            return null;
        }
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (HVEUtil.isCombineAnimation(effect)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * getCycleAnimation
     *
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect getCycleAnimation() {
        if (effects.isEmpty()) {
            return null;
        }
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (HVEUtil.isCycleAnimation(effect)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * getEffectTypeList
     *
     * @return List<HVEEffect.HVEEffectType>
     */
    @KeepOriginal
    public List<HVEEffect.HVEEffectType> getEffectTypeList() {
        // Unlike getAIEffectTypeList, every non-null type is returned, with repeats and in list
        // order.
        List<HVEEffect.HVEEffectType> list = new ArrayList<>();
        for (HVEEffect effect : effects) {
            if (effect == null) {
                continue;
            }
            HVEEffect.HVEEffectType aiEffectType = effect.getEffectType();
            if (aiEffectType == null) {
                continue;
            }
            list.add(aiEffectType);
        }
        return list;
    }

    /**
     * getEnterAnimation
     *
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect getEnterAnimation() {
        if (effects.isEmpty()) {
            return null;
        }
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (HVEUtil.isEnterAnimation(effect)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * getHVECut
     *
     * @return HVECut
     */
    @KeepOriginalForApp
    public HVECut getHVECut() {
        // Null for word and sticker assets; for other types it relies on cutHolder being assigned.
        if (!supportsCut()) {
            return null;
        }
        return cutHolder.getCut();
    }

    /**
     * getLeaveAnimation
     *
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect getLeaveAnimation() {
        if (effects.isEmpty()) {
            return null;
        }
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (HVEUtil.isLeaveAnimation(effect)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * getMaskTextureSize
     *
     * @return int[]
     */
    @KeepOriginalForApp
    public int[] getMaskTextureSize() {
        // Without a render manager the raw asset size is returned without applying the cut.
        // Otherwise a base texture size is picked by asset kind and cropped by the cut fraction.
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.w(TAG, "getMaskTextureSize null renderManager");
            return new int[]{width, height};
        }

        int editorWidth = renderManager.getWidth();
        int editorHeight = renderManager.getHeight();
        int[] targetSize;
        if (this instanceof HVEImageAsset) {
            HVEImageAsset asset = (HVEImageAsset) this;
            final boolean hasEffect = AssetSizeUtils.hasCropOrMirror(this);
            // Image assets in mode 2 use the plain texture size unless cropped or mirrored, in
            // which case the canvas-based computed size is used. All other image modes always use
            // the computed size.
            if (asset.getAssetMode() == 2) {
                if (hasEffect) {
                    // use canvas width and height to crop
                    targetSize = AssetSizeUtils.computeAssetSize(asset, editorWidth, editorHeight);
                } else {
                    targetSize = AssetSizeUtils.getTextureSize(asset, editorWidth, editorHeight);
                }
            } else {
                targetSize = AssetSizeUtils.computeAssetSize(asset, editorWidth, editorHeight);
            }
        } else if (this instanceof HVEVideoAsset) {
            HVEVideoAsset asset = (HVEVideoAsset) this;
            final boolean hasCropOrMirror = AssetSizeUtils.hasCropOrMirror(this);
            // Video assets use the computed size only when cropped or mirrored; any other asset
            // type falls back to its own width and height.
            if (hasCropOrMirror) {
                targetSize = AssetSizeUtils.computeAssetSize(asset, editorWidth, editorHeight);
            } else {
                targetSize = AssetSizeUtils.getTextureSize(asset, editorWidth, editorHeight);
            }
        } else {
            SmartLog.w("TextureSizeUtil", "getMaskTextureSize error,asset type=" + getType());
            targetSize = new int[]{getWidth(), getHeight()};
        }

        final HVECut hveCut = getHVECut();
        if (hveCut != null) {
            // Example: a 1080×1920 base with a cut from 0.1 to 0.9 horizontally gives round(1080 ×
            // 0.8) = 864 wide. The floor of 1 keeps a thin cut from producing a zero size.
            int cutWidth = Math.max(1, Math.round(targetSize[0] * (hveCut.getGlRightTopX() - hveCut.getGlLeftBottomX())));
            int cutHeight = Math.max(1, Math.round(targetSize[1] * (hveCut.getGlRightTopY() - hveCut.getGlLeftBottomY())));
            targetSize = new int[]{cutWidth, cutHeight};
        }
        return targetSize;
    }

    /**
     * getPosition
     *
     * @return HVEPosition2D
     */
    @KeepOriginal
    public HVEPosition2D getPosition() {
        // Null when editAbility is null; callers such as setPosition and applyEditTransform treat
        // that as "not ready" and stop.
        if (editAbility == null) {
            return null;
        }
        return editAbility.getPosition();
    }

    /**
     * getSize
     *
     * @return HVESize
     */
    @KeepOriginal
    public HVESize getSize() {
        if (editAbility == null) {
            return null;
        }
        return editAbility.getSize();
    }

    /**
     * getAnimationEffects
     *
     * @param time time
     * @return List
     */
    public final List<HVEEffect> getAnimationEffects(long time) {
        // Collects the animation effects active at time and sets each one's start and end on the
        // timeline. Only ANIMATION and STICKER_ANIMATION types count, and a missing animation_type
        // is treated as enter. The loop's startTime and endTime are the asset's own bounds, read
        // again for each effect.
        List<HVEEffect> animations = new ArrayList<>();
        List<HVEEffect> effects = getEffects();
        for (HVEEffect effect : effects) {
            long dur = effect.getDuration();
            long startTime = getStartTime();
            long endTime = getEndTime();

            if (effect.getEffectType() == HVEEffect.HVEEffectType.ANIMATION
                    || effect.getEffectType() == HVEEffect.HVEEffectType.STICKER_ANIMATION) {
                String type = effect.getStringVal("animation_type");
                if (type == null) {
                    type = "enter_animation";
                }
                boolean isCycleType = effect.getBooleanVal("CYCLE_TYPE");
                // Enter animations occupy the asset's first dur milliseconds. Example: an asset
                // 0..10000 with a 1000 enter at time 9000 is skipped (9000 > 1000) unless
                // CYCLE_TYPE is true.
                if ((time - startTime) <= dur || isCycleType) {
                    if (type.equals("enter_animation")) {
                        effect.setStartTime(startTime);
                        effect.setEndTime(startTime + dur);
                        animations.add(effect);
                    }
                }

                // Leave animations occupy the last dur milliseconds. In the same example a 1500
                // leave is included at time 9000, since 10000 − 9000 = 1000 ≤ 1500, with the
                // window 8500..10000.
                if ((endTime - time) <= dur || isCycleType) {
                    if (type.equals("leave_animation")) {
                        effect.setStartTime(endTime - dur);
                        effect.setEndTime(endTime);
                        animations.add(effect);
                    }
                }
                // Cycle animations are returned at every time, with the window starting at the
                // asset start; combine animations only within the first dur milliseconds.
                if (type.equals("cycle_animation")) {
                    effect.setStartTime(startTime);
                    effect.setEndTime(startTime + dur);
                    animations.add(effect);
                }
                if (type.equals("combine_animation")) {
                    if ((time - startTime) <= dur) {
                        effect.setStartTime(startTime);
                        effect.setEndTime(startTime + dur);
                        animations.add(effect);
                    }
                }
            }
        }
        return animations;
    }

    /**
     * Initialize bodySegmentationEngine.
     *
     * @param isNeedDownload isNeedDownload
     * @param callback HVEAIInitialCallback
     */
    @KeepOriginalForApp
    public void initBodySegmentation(boolean isNeedDownload, HVEAIInitialCallback callback) {
        // If the engine already has cached results for this path and time range, the effect is
        // appended (only when the asset sits on a lane), success is reported and the engine is
        // stopped and dropped. Without a cache hit, initialize is called and may download
        // depending on isNeedDownload.
        if (bodySegmentationEngine == null) {
            bodySegmentationEngine = new BodySegmentationEngine();
        }
        long startTimeFrame = convertTimeStamp(startTime, getSpeed());
        long endTimeFrame = convertTimeStamp(endTime, getSpeed());
        boolean isCacheData = bodySegmentationEngine.getCacheData(path, startTimeFrame, endTimeFrame);
        if (isCacheData) {
            if (getLane() != null) {
                appendSegmentationEffect();
            }
            if (callback != null) {
                callback.onSuccess();
            }
            if (bodySegmentationEngine != null) {
                bodySegmentationEngine.stop();
                bodySegmentationEngine = null;
            }
            return;
        }

        SmartLog.i(TAG, "start download segment");
        bodySegmentationEngine.initialize(isNeedDownload, callback);
    }

    /**
     * interruptBodySegmentation
     */
    @KeepOriginalForApp
    public void interruptBodySegmentation() {
        // Sets the interrupt flag to false, stops the engine and clears it; a later call does
        // nothing until a new engine is created.
        if (bodySegmentationEngine != null) {
            bodySegmentationEngine.setInterruptSegmentation(false);
            bodySegmentationEngine.stop();
            bodySegmentationEngine = null;
        }
    }

    /**
     * isContainBeautyEffect
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean isContainBeautyEffect() {
        // True as soon as any effect has the BEAUTY type.
        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.BEAUTY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only after markCutAdjustNeeded. With an existing cut, its size is re-derived and the
     * cut stored again. Without one, a cut is computed that shows the part of the asset lying
     * under the asset's current size and position. Assets without size or position return early
     * and keep the flag set.
     */
    public final void adjustCut() {
        if (cutAdjustNeeded) {
            HVECut hveCut = getHVECut();
            if (hveCut != null) {
                applyCutSize(hveCut);
                setHVECutImpl(hveCut);
                cutAdjustNeeded = false;
            } else {
                // move size and rotate of asset
                if (getSize() == null || getPosition() == null) {
                    return;
                }

                // allowed size of hveCut
                float allowedWidth = getSize().width;
                float allowedHeight = getSize().height;

                // allowed position of hveCut
                float allowedPosX = getPosition().xPos;
                float allowedPosY = getPosition().yPos;

                // size of asset
                float assetWidth = width;
                float assetHeight = height;

                // When the asset is larger than the allowed rect on both sides, it is shrunk to
                // fit the side that limits it. Example: 2000×2000 into 1000×500: aspect 1 > 0.5,
                // so height becomes 2000 / (2000 / 1000) = 1000 and width 1000.
                if (assetWidth > allowedWidth && assetHeight > allowedHeight) {
                    if ((assetHeight / assetWidth) > (allowedHeight / allowedWidth)) {
                        assetHeight = (assetHeight / (assetWidth / allowedWidth));
                        assetWidth = allowedWidth;
                    } else {
                        assetWidth = assetWidth / (assetHeight / allowedHeight);
                        assetHeight = allowedHeight;
                    }
                }

                // asset is smaller than allowed size
                if (assetWidth < allowedWidth && assetHeight < allowedHeight) {
                    float rate = Math.max(allowedWidth / assetWidth, allowedHeight / assetHeight);
                    assetWidth *= rate;
                    assetHeight *= rate;
                } else if (assetWidth < allowedWidth) {
                    float rate = allowedWidth / assetWidth;
                    assetWidth *= rate;
                    assetHeight *= rate;
                } else if (assetHeight < allowedHeight) {
                    float rate = allowedHeight / assetHeight;
                    assetWidth *= rate;
                    assetHeight *= rate;
                }

                // compute left position of asset relative to allowed rect
                float envRelCutLeft = (allowedPosX - assetWidth / 2);
                // vertical offset of the allowed rect center inside the asset
                float envRelCutBottom = assetHeight / 2 + allowedPosY - allowedPosY;

                // origin point of allowed rect
                float orgPoinitInAsset = (allowedPosX - allowedWidth / 2);
                // The cut edges are offsets of the allowed rect within the asset, as fractions of
                // its size. Continuing the 1000×1000 asset in a 1000×500 rect at (500, 250): left
                // 0, bottom (500 − 250) / 1000 = 0.25, right 1, top (500 + 250) / 1000 = 0.75.
                float moveWidthRate = (orgPoinitInAsset - envRelCutLeft) / assetWidth;
                float moveHeightRate = (envRelCutBottom - allowedHeight / 2) / assetHeight;

                // top point of allowed rect
                float topPoinitInAsset = (allowedPosX + allowedWidth / 2);
                float rightRegAsset = (topPoinitInAsset - envRelCutLeft) / assetWidth;
                float topRegTop = (envRelCutBottom + allowedHeight / 2) / assetHeight;

                // Clamping keeps each edge inside the asset, within 0..1, when the allowed rect
                // reaches past it.
                if (moveWidthRate < 0) {
                    moveWidthRate = 0;
                }
                if (moveHeightRate < 0) {
                    moveHeightRate = 0;
                }
                if (rightRegAsset > 1) {
                    rightRegAsset = 1;
                }
                if (topRegTop > 1) {
                    topRegTop = 1;
                }
                HVECut hveCutTemp = new HVECut(moveWidthRate, moveHeightRate, rightRegAsset, topRegTop);
                SmartLog.d(TAG, "adjustCut: " + hveCutTemp);
                // setCut fills the cut's max and current size before storing it; the flag is
                // cleared only after the cut is set.
                setCut(hveCutTemp);
                cutAdjustNeeded = false;
            }
        }
    }

    /**
     * onTravelKeyFrame
     *
     * @param basicKeyFrame basicKeyFrame
     * @param count count
     */
    @Override
    public final void onTravelKeyFrame(HVEKeyFrame basicKeyFrame, int count) {
        // Key frames of other kinds are ignored. With count 0 only the current canvas width and
        // height are copied into the key frame's EditAbility; any other count is handed to the
        // first effect of each of the four key-framed types.
        if (!(basicKeyFrame instanceof HVEVisibleAssetKeyFrame)) {
            return;
        }
        if (count == 0) {
            ((HVEVisibleAssetKeyFrame) basicKeyFrame).getEditAbility().setCanvasRatio(editAbility.getCanvasWidth(), editAbility.getCanvasHeight());
            return;
        }

        HVEVisibleAssetKeyFrame keyFrame = (HVEVisibleAssetKeyFrame) basicKeyFrame;
        travelEffectKeyFrame(HVEEffect.HVEEffectType.MASK, keyFrame.getMaskEffectKeyFrame(), count);
        travelEffectKeyFrame(HVEEffect.HVEEffectType.FILTER, keyFrame.getFilterEffectKeyFrame(), count);
        travelEffectKeyFrame(HVEEffect.HVEEffectType.ADJUST, keyFrame.getAdjustEffectKeyFrame(), count);
        travelEffectKeyFrame(HVEEffect.HVEEffectType.CHROMAKEY, keyFrame.getChromaKeyEffectKeyFrame(), count);
    }

    /**
     * Builds a segmentation effect on this asset's path lasting to the asset end, writes it over
     * any existing SEGMENTATION entry and appends it, then seeks to the current time. The engine
     * is handed to the effect before this asset stops it and drops its reference. Returns false
     * only when the effect cannot be created.
     */
    public final boolean appendSegmentationEffect() {
        int index = 0;

        HVEEffect.Options segmentationOptions = new HVEEffect.Options("segmentation", "", getPath());
        if (!segmentationOptions.getEffectName().equals("segmentation")) {
            SmartLog.e(TAG, "SegmentationEffect failed");
            return false;
        }

        HVEEffect segmentationEffect = EffectFactory.createEffect(editorRef, segmentationOptions);
        if (segmentationEffect == null) {
            SmartLog.e(TAG, "SegmentationEffect failed");
            return false;
        }
        segmentationEffect.setEndTime(getEndTime());
        while (index < effects.size()) {
            if (effects.get(index).getEffectType() == HVEEffect.HVEEffectType.SEGMENTATION) {
                effects.set(index, segmentationEffect);
                refreshIndices();
            }
            index++;
        }
        effects.add(segmentationEffect);
        refreshIndices();
        if (editorRef != null) {
            HuaweiVideoEditor editor = editorRef.get();
            if (editor != null) {
                long currentTime = editor.getTimeLine().getCurrentTime();
                // Seeking to the same time triggers a redraw of the current frame.
                editor.seekTimeLine(currentTime);
            }
        }
        if (segmentationEffect instanceof SegmentationEffect) {
            ((SegmentationEffect) segmentationEffect).setSegmentationEngine(bodySegmentationEngine);
        }
        if (bodySegmentationEngine != null) {
            bodySegmentationEngine.stop();
            bodySegmentationEngine = null;
        }
        return true;
    }

    /**
     * Remove all beauty effects of the object.
     */
    @KeepOriginal
    public void removeBeautyEffect() {
        // Removal goes through removeEffect by each BEAUTY effect's stored index.
        SmartLog.i(TAG, "enter removeBeautyEffect");
        for (HVEEffect effect : getEffects()) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.BEAUTY) {
                removeEffect(effect.getIndex());
            }
        }
    }

    /**
     * removeBodySegmentationEffect
     */
    @KeepOriginalForApp
    public void removeBodySegmentationEffect() {
        // Effects are removed and the timeline re-seeked only when the asset sits on a lane; the
        // engine is stopped and cleared in every case.
        if (getLane() != null) {
            for (HVEEffect effect : effects) {
                if (effect.getEffectType() == HVEEffect.HVEEffectType.SEGMENTATION) {
                    removeEffect(effect.getIndex());
                    refreshIndices();
                }
            }
            if (editorRef != null) {
                HuaweiVideoEditor editor = editorRef.get();
                if (editor != null) {
                    long currentTime = editor.getTimeLine().getCurrentTime();
                    editor.seekTimeLine(currentTime);
                }
            }
            if (bodySegmentationEngine != null) {
                bodySegmentationEngine.stop();
                bodySegmentationEngine = null;
            }
        }
        if (bodySegmentationEngine != null) {
            bodySegmentationEngine.stop();
            bodySegmentationEngine = null;
        }
    }

    /**
     * removeCombineAnimationEffect
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean removeCombineAnimationEffect() {
        // The four remove-animation methods require a lane and then remove the first effect tagged
        // with the given animation_type.
        if (getLane() == null) {
            SmartLog.e(TAG, "removeCombineAnimationEffect error,videoLane is null");
            return false;
        }
        return removeAnimationEffect("combine_animation");
    }

    /**
     * removeCycleAnimationEffect
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean removeCycleAnimationEffect() {
        if (getLane() == null) {
            SmartLog.e(TAG, "removeEnterAnimationEffect error,videoLane is null");
            return false;
        }
        return removeAnimationEffect("cycle_animation");
    }

    /**
     * removeEnterAnimationEffect
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean removeEnterAnimationEffect() {
        if (getLane() == null) {
            SmartLog.e(TAG, "removeEnterAnimationEffect error,videoLane is null");
            return false;
        }
        return removeAnimationEffect("enter_animation");
    }

    /**
     * removeLeaveAnimationEffect
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean removeLeaveAnimationEffect() {
        if (getLane() == null) {
            SmartLog.e(TAG, "removeLeaveAnimationEffect error,videoLane is null");
            return false;
        }
        return removeAnimationEffect("leave_animation");
    }

    /**
     * resetKeyFrameForTemplate
     *
     * @param dataAsset dataAsset
     */
    @KeepOriginalForApp
    public void resetKeyFrameForTemplate(HVEDataAsset dataAsset) {
        // Pairs the holder's key frames with the draft's key frames by position, so the draft list
        // must have at least as many entries as the holder. Only visible-asset key frames whose
        // draft entry carries visible data are reset.
        if (dataAsset == null) {
            SmartLog.d(TAG, "resetKeyFrameForTemplate dataAsset is null");
            return;
        }
        KeyFrameHolder keyFrameHolder = getKeyFrameHolder();
        List<HVEDataKeyFrame> dataKeyFrames = dataAsset.getKeyFrameList();
        if (keyFrameHolder != null) {
            List<HVEKeyFrame> keyFrames = keyFrameHolder.getAllKeyFrame();
            for (int i = 0; i < keyFrames.size(); i++) {
                HVEKeyFrame keyFrame = keyFrames.get(i);
                HVEDataKeyFrame dataKeyFrame = dataKeyFrames.get(i);
                if (keyFrame instanceof HVEVisibleAssetKeyFrame && dataKeyFrame.getVisibleAssetKeyFrame() != null) {
                    ((HVEVisibleAssetKeyFrame) keyFrame).resetEditAbilityForTemplate(dataKeyFrame.getVisibleAssetKeyFrame());
                }
            }
        }
    }

    /**
     * resizeKeyFrameForTemplate
     *
     * @param oldWidth oldWidth
     * @param oldHeight oldHeight
     * @param newWidth newWidth
     * @param newHeight newHeight
     * @param dataAsset dataAsset
     */
    @KeepOriginalForApp
    public void resizeKeyFrameForTemplate(float oldWidth, float oldHeight, float newWidth, float newHeight, HVEDataAsset dataAsset) {
        // Returns only when all four sizes are below 0.1; one usable value is enough to proceed.
        // Key frames and draft entries are paired by position as in resetKeyFrameForTemplate.
        if (oldWidth < 0.1f && oldHeight < 0.1f && newWidth < 0.1f && newHeight < 0.1f) {
            return;
        }
        if (dataAsset == null) {
            SmartLog.w(TAG, "resizeKeyFrameForTemplate dataAsset is null");
            return;
        }
        KeyFrameHolder keyFrameHolder = getKeyFrameHolder();
        List<HVEDataKeyFrame> dataKeyFrames = dataAsset.getKeyFrameList();
        if (keyFrameHolder != null) {
            List<HVEKeyFrame> keyFrames = keyFrameHolder.getAllKeyFrame();
            for (int i = 0; i < keyFrames.size(); i++) {
                HVEKeyFrame keyFrame = keyFrames.get(i);
                HVEDataKeyFrame dataKeyFrame = dataKeyFrames.get(i);
                if (keyFrame instanceof HVEVisibleAssetKeyFrame && dataKeyFrame.getVisibleAssetKeyFrame() != null) {
                    ((HVEVisibleAssetKeyFrame) keyFrame).resizeEditAbilityForTemplate(oldWidth, oldHeight, newWidth, newHeight, dataKeyFrame.getVisibleAssetKeyFrame());
                }
            }
        }
    }

    @Override
    public final void restoreFromKeyFrame(long timeStamp, HVEKeyFrame preFrame, HVEKeyFrame nextFrame) {
        // Frames of a foreign type abort the restore; null frames are allowed and passed on to the
        // interpolator.
        if ((preFrame != null && !(preFrame instanceof HVEVisibleAssetKeyFrame))
                || (nextFrame != null && !(nextFrame instanceof HVEVisibleAssetKeyFrame))) {
            return;
        }

        HVEVisibleAssetKeyFrame pre = (HVEVisibleAssetKeyFrame) preFrame;
        HVEVisibleAssetKeyFrame next = (HVEVisibleAssetKeyFrame) nextFrame;

        // The interpolated values go into a scratch key frame with timestamp -1 and are then
        // copied field by field into the live EditAbility. Fields that come back null are left as
        // they are, while rotation and opacity are copied on every call.
        HVEVisibleAssetKeyFrame target = new HVEVisibleAssetKeyFrame(-1, editorRef);
        VisibleAssetKeyFrameInterpolator.interpolateAssetData(timeStamp, pre, next, target);

        EditAbility targetAbility = target.getEditAbility();
        EditAbility currentAbility = editAbility;
        if (targetAbility.getBaseRation() != null) {
            currentAbility.setBaseRation(targetAbility.getBaseRation().xRation, targetAbility.getBaseRation().yRation);
        }
        if (targetAbility.getBasePosRation() != null) {
            currentAbility.setBasePosRation(targetAbility.getBasePosRation().xRation, targetAbility.getBasePosRation().yRation);
        }
        if (targetAbility.getRelativeSize() != null) {
            currentAbility.setRelativeSize(targetAbility.getRelativeSize().xRation, targetAbility.getRelativeSize().yRation);
        }
        if (targetAbility.getRelativePosition() != null) {
            currentAbility.setRelativePosition(targetAbility.getRelativePosition().xRation, targetAbility.getRelativePosition().yRation);
        }
        if (targetAbility.getSize() != null) {
            // The interpolated size is rounded to whole pixels before being applied.
            currentAbility.setSize(Math.round(targetAbility.getSize().width), Math.round(targetAbility.getSize().height));
        }
        if (targetAbility.getBaseSize() != null) {
            currentAbility.setBaseSize(targetAbility.getBaseSize().width, targetAbility.getBaseSize().height);
        }
        currentAbility.setRotation(targetAbility.getRotation());
        opacity = target.getOpacityValue();

        // Each key-framed effect type restores from the matching sub-frames of the two neighbours,
        // only for the first effect of that type.
        restoreEffectKeyFrame(HVEEffect.HVEEffectType.MASK, timeStamp, preFrame == null ? null : ((HVEVisibleAssetKeyFrame) preFrame).getMaskEffectKeyFrame(),
                nextFrame == null ? null : ((HVEVisibleAssetKeyFrame) nextFrame).getMaskEffectKeyFrame());
        restoreEffectKeyFrame(HVEEffect.HVEEffectType.FILTER, timeStamp, preFrame == null ? null : ((HVEVisibleAssetKeyFrame) preFrame).getFilterEffectKeyFrame(),
                nextFrame == null ? null : ((HVEVisibleAssetKeyFrame) nextFrame).getFilterEffectKeyFrame());
        restoreEffectKeyFrame(HVEEffect.HVEEffectType.ADJUST, timeStamp, preFrame == null ? null : ((HVEVisibleAssetKeyFrame) preFrame).getAdjustEffectKeyFrame(),
                nextFrame == null ? null : ((HVEVisibleAssetKeyFrame) nextFrame).getAdjustEffectKeyFrame());
        restoreEffectKeyFrame(HVEEffect.HVEEffectType.CHROMAKEY, timeStamp, preFrame == null ? null : ((HVEVisibleAssetKeyFrame) preFrame).getChromaKeyEffectKeyFrame(),
                nextFrame == null ? null : ((HVEVisibleAssetKeyFrame) nextFrame).getChromaKeyEffectKeyFrame());
    }

    public final int getEffectiveWidth() {
        SmartLog.i(TAG, "isUsedByCanvasSize: " + usedByCanvasSize + " mWidth: " + width + " assetCanvasWidth: " + assetCanvasWidth);
        // Example: with usedByCanvasSize true but assetCanvasWidth still 0, the plain width is
        // returned.
        return usedByCanvasSize && assetCanvasWidth != 0 ? assetCanvasWidth : width;
    }

    /**
     * save visible asset attributes to key frame
     *
     * @param basicKeyFrame basic key frame
     */
    @Override
    public void saveToKeyFrame(HVEKeyFrame basicKeyFrame) {
        // Stores editAbility.copy() rather than the live object, plus opacity, and lets the first
        // mask, filter, adjust and chroma-key effects write their own parameters.
        if (!(basicKeyFrame instanceof HVEVisibleAssetKeyFrame)) {
            SmartLog.e(TAG, "saveToKeyFrame error");
            return;
        }
        final HVEVisibleAssetKeyFrame keyFrame = (HVEVisibleAssetKeyFrame) basicKeyFrame;

        keyFrame.setEditAbility(editAbility.copy());
        keyFrame.setOpacityValue(this.opacity);

        saveEffectKeyFrame(HVEEffect.HVEEffectType.MASK, keyFrame.getMaskEffectKeyFrame());
        saveEffectKeyFrame(HVEEffect.HVEEffectType.FILTER, keyFrame.getFilterEffectKeyFrame());
        saveEffectKeyFrame(HVEEffect.HVEEffectType.ADJUST, keyFrame.getAdjustEffectKeyFrame());
        saveEffectKeyFrame(HVEEffect.HVEEffectType.CHROMAKEY, keyFrame.getChromaKeyEffectKeyFrame());
    }

    /**
     * setCombineAnimationDuration
     *
     * @param duration duration
     * @return boolean
     */
    @KeepOriginal
    public boolean setCombineAnimationDuration(long duration) {
        // The set-duration methods require a lane and change only the first effect tagged with the
        // type; unlike the append methods they do not check the duration against the asset length.
        if (getLane() == null) {
            SmartLog.e(TAG, "setCombineAnimationDuration error,videoLane is null");
            return false;
        }
        return setAnimationDuration("combine_animation", duration);
    }

    /**
     * setCycleAnimationDuration
     *
     * @param duration duration
     * @return boolean
     */
    @KeepOriginal
    public boolean setCycleAnimationDuration(long duration) {
        if (getLane() == null) {
            SmartLog.e(TAG, "setEnterAnimationDuration error,videoLane is null");
            return false;
        }
        return setAnimationDuration("cycle_animation", duration);
    }

    /**
     * setEnterAnimationDuration
     *
     * @param duration duration
     * @return boolean
     */
    @KeepOriginal
    public boolean setEnterAnimationDuration(long duration) {
        if (getLane() == null) {
            SmartLog.e(TAG, "setEnterAnimationDuration error,videoLane is null");
            return false;
        }
        return setAnimationDuration("enter_animation", duration);
    }

    /**
     * setHVECut
     *
     * @param hveCut hveCut
     * @param rotation rotation
     * @return boolean
     */
    @KeepOriginal
    public boolean setHVECut(HVECut hveCut, float rotation) {
        // Applies a crop and a rotation. A non-null cut must span at least 0.001 on each GL axis;
        // it is stored and becomes the asset size. A null cut restores the size to the old cut's
        // maximum, if there was one. Returns false for assets without cut support, a missing
        // editor or an unset size.
        if (!supportsCut()) {
            SmartLog.e(TAG, "this asset does not support cut");
            return false;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            SmartLog.e(TAG, "get editor failed");
            return false;
        }

        if (getSize() == null) {
            SmartLog.e(TAG, "visibleAsset getSize return null");
            return false;
        }
        HVECut oldHVECut = getHVECut();
        if (hveCut != null) {
            if (hveCut.getGlRightTopX() - hveCut.getGlLeftBottomX() < 0.001f) {
                SmartLog.e(TAG, "hveCut is invalid");
                return false;
            }
            if (hveCut.getGlRightTopY() - hveCut.getGlLeftBottomY() < 0.001f) {
                SmartLog.e(TAG, "hveCut is invalid");
                return false;
            }
            setCut(hveCut);
            setSizeImpl(hveCut.getWidth(), hveCut.getHeight());
        } else {
            if (oldHVECut != null) {
                setSizeImpl(oldHVECut.getWidthMax(), oldHVECut.getHeightMax());
            }
        }

        // In template mode only the cut and size change; key-frame rescaling and the rotation are
        // applied only outside it.
        if (editor.getMode() != HuaweiVideoEditor.Mode.TEMPLATE) {
            // crop key frame
            if (editorRef != null) {
                HuaweiVideoEditor huaweiVideoEditor = editorRef.get();
                if (huaweiVideoEditor != null) {
                    float[] oldResizeSize = null;
                    float[] newResizeSize = null;
                    int assetWidth = getWidth();
                    int assetHeight = getHeight();
                    // The before and after sizes are the canvas-fitted sizes of the old cut
                    // region, or of the full asset when there was no old cut, and of the new cut
                    // region, or of the full asset when the cut is removed.
                    if (oldHVECut != null && hveCut != null) {
                        int[] oldseSize = getAssetResByCut(oldHVECut);
                        // effective size of the old cut area on the canvas
                        oldResizeSize = ImageUtil.correctionWH(huaweiVideoEditor.getCanvasWidth(), huaweiVideoEditor.getCanvasHeight(), oldseSize[0], oldseSize[1]);
                        int[] nowSize = getAssetResByCut(hveCut);
                        newResizeSize = ImageUtil.correctionWH(huaweiVideoEditor.getCanvasWidth(), huaweiVideoEditor.getCanvasHeight(), nowSize[0], nowSize[1]);
                    } else if (oldHVECut != null) {
                        int[] oldseSize = getAssetResByCut(oldHVECut);
                        // effective size of the old cut area on the canvas
                        oldResizeSize = ImageUtil.correctionWH(huaweiVideoEditor.getCanvasWidth(), huaweiVideoEditor.getCanvasHeight(), oldseSize[0], oldseSize[1]);
                        newResizeSize = ImageUtil.correctionWH(huaweiVideoEditor.getCanvasWidth(), huaweiVideoEditor.getCanvasHeight(), assetWidth, assetHeight);
                    } else if (hveCut != null) {
                        oldResizeSize = ImageUtil.correctionWH(huaweiVideoEditor.getCanvasWidth(), huaweiVideoEditor.getCanvasHeight(), assetWidth, assetHeight);
                        int[] nowSize = getAssetResByCut(hveCut);
                        newResizeSize = ImageUtil.correctionWH(huaweiVideoEditor.getCanvasWidth(), huaweiVideoEditor.getCanvasHeight(), nowSize[0], nowSize[1]);
                    } else {
                        SmartLog.i(TAG, "oldHVECut and currentHveCut are null");
                    }
                    // Key frames are rescaled only when both sizes exist and are positive.
                    // resizeKeyFrames takes the new size first and divides it by the old one.
                    if (oldResizeSize != null && newResizeSize != null && oldResizeSize[0] > 0 && oldResizeSize[1] > 0
                            && newResizeSize[0] > 0 && newResizeSize[1] > 0) {
                        resizeKeyFrames(newResizeSize[0], newResizeSize[1], oldResizeSize[0], oldResizeSize[1]);
                    }
                }
            }
            float oldRotate = getRotation();
            setRationImpl(rotation);
            float newRotate = getRotation();
            // A rotation change above 0.1 degrees records a key frame so the new angle is kept.
            if (Math.abs(oldRotate - newRotate) > 0.1f) {
                final KeyFrameHolder holder = getKeyFrameHolder();
                if (holder != null) {
                    holder.recordKeyFrame();
                }
            }
        }
        return true;
    }

    /**
     * setHVECutImpl
     *
     * @param cut cut
     */
    @KeepOriginalForApp
    public void setHVECutImpl(HVECut cut) {
        // Unlike setCut, the cut is stored as given, without filling its max and current size.
        if (!supportsCut()) {
            return;
        }
        cutHolder.setCut(cut);
    }

    /**
     * setLeaveAnimationDuration
     *
     * @param duration duration
     * @return boolean
     */
    @KeepOriginal
    public boolean setLeaveAnimationDuration(long duration) {
        if (getLane() == null) {
            SmartLog.e(TAG, "setEnterAnimationDuration error,videoLane is null");
            return false;
        }
        return setAnimationDuration("leave_animation", duration);
    }

    /**
     * setOpacityValue
     *
     * @param f float
     */
    @KeepOriginal
    public void setOpacityValue(float f) {
        // No range check is applied; a key frame is recorded only when the value actually changes,
        // as judged by Float.compare.
        SmartLog.d(TAG, "setOpacityValue: " + f);
        float oldValue = opacity;
        opacity = f;
        if (Float.compare(oldValue, opacity) != 0) {
            if (keyFrameHolder != null) {
                keyFrameHolder.recordKeyFrame();
            }
        }
    }

    /**
     * setPosition
     *
     * @param xPos xPos
     * @param yPos yPos
     */
    @KeepOriginal
    public void setPosition(float xPos, float yPos) {
        // The stored scale-rotation property, parsed from its string, decides the scaling mode of
        // the three-argument overload.
        setPosition(xPos, yPos, Boolean.parseBoolean(getPropertiesVal("preview_asset_is_scale_rotation")));
    }

    /**
     * setPositionImpl
     *
     * @param xPos xPos
     * @param yPos yPos
     */
    @KeepOriginalForApp
    public void setPositionImpl(float xPos, float yPos) {
        // Sets the position and its ratio to the render size directly, bypassing the lock and
        // key-frame recording. Example: (540, 960) on a 1080×1920 render gives a base ratio of
        // (0.5, 0.5). Without a render manager nothing changes.
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.w(TAG, "setPositionImpl failed , renderManager is null");
            return;
        }
        float canvasWidth = renderManager.getWidth();
        float canvasHeight = renderManager.getHeight();
        editAbility.setPosition(xPos, yPos);
        editAbility.setBasePosRation(xPos / canvasWidth, yPos / canvasHeight);
    }

    public abstract void onPrepare();

    /**
     * Defers crop recomputation to the next adjustCut call.
     */
    public final void markCutAdjustNeeded() {
        cutAdjustNeeded = true;
    }

    public final void markUsedByCanvasSize() {
        usedByCanvasSize = true;
    }

    public abstract UpdateParams buildRenderData(long timestamp, List<HVEEffect> effects);

    public abstract UpdateParams buildRenderDataWithFlag(long timestamp, boolean flag, List<HVEEffect> effects);

    public abstract boolean needsRefresh(boolean endOfPlay);

    public abstract void onRelease();

    public abstract void onReset();

    /**
     * Delegates to cutHolder, so it needs cutHolder to be assigned.
     */
    @KeepOriginalForApp
    public boolean computeCurrentHVECut(float positionWidth, float positionHeight, boolean isMosaic) {
        return cutHolder.computeCurrentHVECut(positionWidth, positionHeight, isMosaic);
    }

    @Override
    @KeepOriginalForApp
    public HVEKeyFrame createKeyFrame(long timestamp) {
        return new HVEVisibleAssetKeyFrame(timestamp, editorRef);
    }

    /**
     * Attaches the holder only to mask, chroma-key, filter and adjust effects that implement
     * KeyFrameAware; other types are ignored silently.
     */
    private void attachKeyFrameHolder2(HVEEffect effect) {
        if (effect == null) {
            return;
        }

        final HVEEffect.HVEEffectType effectType = effect.getEffectType();
        if (effectType == HVEEffect.HVEEffectType.MASK || effectType == HVEEffect.HVEEffectType.CHROMAKEY
                || effectType == HVEEffect.HVEEffectType.FILTER || effectType == HVEEffect.HVEEffectType.ADJUST) {
            if (effect instanceof KeyFrameAware) {
                ((KeyFrameAware) effect).attachKeyFrameHolder(keyFrameHolder);
            } else {
                SmartLog.d(TAG, "can not attach to key frame holder");
            }
        }
    }

    public final void setDraftHeight(int i) {
        draftHeight = i;
    }

    public final void setDraftWidth(int i) {
        draftWidth = i;
    }

    /**
     * getBlendMode
     *
     * @return int
     */
    @KeepOriginal
    public int getBlendMode() {
        return blendMode;
    }

    /**
     * getCanvas
     *
     * @return HVECanvas
     */
    @KeepOriginal
    public HVECanvas getCanvas() {
        return canvas;
    }

    @KeepOriginal
    public int getDraftHeight() {
        return draftHeight;
    }

    @KeepOriginal
    public int getDraftWidth() {
        return draftWidth;
    }

    /**
     * getEditable
     *
     * @return {@link EditAbility},editable resource instance of HVEVisibleAsset
     */
    @KeepOriginalForApp
    public EditAbility getEditable() {
        return editAbility;
    }

    /**
     * getHeight
     *
     * @return int
     */
    @KeepOriginal
    public int getHeight() {
        return height;
    }

    /**
     * getHorizontalMirrorState
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean getHorizontalMirrorState() {
        return horizontalMirror;
    }

    /**
     * getOpacityValue
     *
     * @return float
     */
    @KeepOriginal
    public float getOpacityValue() {
        return opacity;
    }

    /**
     * getRect
     *
     * @return List
     */
    @KeepOriginal
    public List<HVEPosition2D> getRect() {
        return editAbility.getRectPoints();
    }

    /**
     * getRotation
     *
     * @return float
     */
    @KeepOriginal
    public float getRotation() {
        return editAbility.getRotation();
    }

    /**
     * getVerticalMirrorState
     *
     * @return boolean
     */
    @KeepOriginal
    public boolean getVerticalMirrorState() {
        return verticalMirror;
    }

    /**
     * getWidth
     *
     * @return int
     */
    @KeepOriginal
    public int getWidth() {
        return width;
    }

    /**
     * isLockedPosition
     *
     * @return boolean
     */
    @KeepOriginalForApp
    public boolean isLockedPosition() {
        return lockedPosition;
    }

    /**
     * isLockedRotation
     *
     * @return boolean
     */
    @KeepOriginalForApp
    public boolean isLockedRotation() {
        return lockedRotation;
    }

    /**
     * isLockedSelected
     *
     * @return boolean
     */
    @KeepOriginalForApp
    public boolean isLockedSelected() {
        return lockedSelected;
    }

    /**
     * isLockedSize
     *
     * @return boolean
     */
    @KeepOriginalForApp
    public boolean isLockedSize() {
        return lockedSize;
    }

    public final int getEffectiveHeight() {
        // Same rule as getEffectiveWidth: the canvas height is used only while usedByCanvasSize is
        // set and the value is non-zero.
        return usedByCanvasSize && assetCanvasHeight != 0 ? assetCanvasHeight : height;
    }

    /**
     * setBlendMode
     *
     * @param i int
     */
    @KeepOriginal
    public void setBlendMode(int i) {
        blendMode = i;
    }

    /**
     * setCanvas
     *
     * @param hveCanvas hveCanvas
     */
    @KeepOriginal
    public void setCanvas(HVECanvas hveCanvas) {
        canvas = hveCanvas;
    }

    /**
     * setHorizontalMirrorState
     *
     * @param mirrored boolean
     */
    @KeepOriginal
    public void setHorizontalMirrorState(boolean mirrored) {
        horizontalMirror = mirrored;
    }

    /**
     * setLockedPosition
     *
     * @param locked flag
     */
    @KeepOriginalForApp
    public void setLockedPosition(boolean locked) {
        lockedPosition = locked;
    }

    /**
     * setLockedRotation
     *
     * @param locked flag
     */

    @KeepOriginalForApp
    public void setLockedRotation(boolean locked) {
        lockedRotation = locked;
    }

    /**
     * setLockedSelected
     *
     * @param locked flag
     */
    @KeepOriginalForApp
    public void setLockedSelected(boolean locked) {
        lockedSelected = locked;
    }

    /**
     * setLockedSize
     *
     * @param locked flag
     */
    @KeepOriginalForApp
    public void setLockedSize(boolean locked) {
        lockedSize = locked;
    }

    /**
     * setLongClick
     *
     * @param longClicked longClicked
     */
    @KeepOriginal
    public void setLongClick(boolean longClicked) {
        longClick = longClicked;
    }

    /**
     * setMirrorStateWithAction
     *
     * @param mirrored boolean
     */
    @KeepOriginalForApp
    public void setMirrorStateWithAction(boolean mirrored) {
        // Changes only the horizontal flag and records no key frame.
        setHorizontalMirrorState(mirrored);
    }

    /**
     * setPositionByCut
     *
     * @param hveCutRatio hveCutRatio
     * @param hveCutWidth hveCutWidth
     * @param hveCutHeight hveCutHeight
     * @param rotation rotation
     * @param isApi is called by api or template
     */
    @KeepOriginalForApp
    public void setPositionByCut(float hveCutRatio, float hveCutWidth, float hveCutHeight, float rotation, boolean isApi) {
        // Delegates to cutHolder, which must be assigned.
        cutHolder.setPositionByCut(hveCutRatio, hveCutWidth, hveCutHeight, rotation, isApi);
    }

    /**
     * setRationImpl
     *
     * @param rotation rotation
     */
    @KeepOriginalForApp
    public void setRationImpl(float rotation) {
        // Sets the rotation directly, ignoring lockedRotation and recording no key frame;
        // applyEditTransform and setHVECut build on it.
        editAbility.setRotation(rotation);
    }

    /**
     * setVerticalMirror
     *
     * @param mirrored boolean
     */
    @KeepOriginal
    public void setVerticalMirror(boolean mirrored) {
        verticalMirror = mirrored;
    }

    /**
     * setVerticalMirrorState
     *
     * @param mirrored boolean
     */
    @KeepOriginal
    public void setVerticalMirrorState(boolean mirrored) {
        setVerticalMirror(mirrored);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isUsedByCanvasSize() {
        return usedByCanvasSize;
    }

    public final boolean isPrepared2() {
        return prepared2;
    }

    /**
     * Applies the ratio-based resize to the live EditAbility, re-derives the cut size from the new
     * size, and applies the same resize to every visible-asset key frame so the animation keeps
     * the new proportions.
     */
    public void resize(boolean aspectRatio) {
        if (!prepared2) {
            SmartLog.w(TAG, "resize failed , the asset is not prepared");
            return;
        }

        editAbility.resizeByRation(aspectRatio);
        updateCutSize();
        KeyFrameHolder holder = keyFrameHolder;
        if (holder != null) {
            List<HVEKeyFrame> keyFrames = holder.getAllKeyFrame();
            for (HVEKeyFrame keyFrame : keyFrames) {
                if (!(keyFrame instanceof HVEVisibleAssetKeyFrame)) {
                    continue;
                }
                HVEVisibleAssetKeyFrame visibleAssetKeyFrame = (HVEVisibleAssetKeyFrame) keyFrame;
                visibleAssetKeyFrame.getEditAbility().resizeByRation(aspectRatio);
            }
        }
    }

    /**
     * restoreFromDraft
     *
     * @param dataAsset HVEDataAsset
     */
    public void restoreFromDraft(HVEDataAsset dataAsset) {
        // Order matters: properties first, because loadSelfProperty replaces editAbility and
        // cutHolder; then effects built from the draft (those the factory cannot build are
        // dropped); then key frames; then holder attachment, which reads the keyFrameHolder that
        // loadKeyFrames sets up.
        loadSelfProperty(dataAsset);
        List<HVEDataEffect> dataEffects = dataAsset.getEffectList();
        for (HVEDataEffect dataEffect : dataEffects) {
            HVEEffect effect = EffectFactory.createEffect(editorRef, dataEffect.getOptions());
            if (effect != null) {
                effect.loadFromDraft(dataEffect);
                effects.add(effect);
            }
        }
        super.loadKeyFrames(dataAsset);
        for (HVEEffect effect : effects) {
            // attach key frame holder
            attachKeyFrameHolder2(effect);
        }
        // After restoration, the mask parameters need to be corrected to prevent the situation that the aspect ratio and size are inconsistent.
        correctMaskParameters();

        // Modify the chroma key type and remove value.
        List<HVEEffect> chromaKeyEffects = getEffectsWithType(HVEEffect.HVEEffectType.CHROMAKEY);
        if (!chromaKeyEffects.isEmpty()) {
            // The first CHROMAKEY effect is cast to ChromaKeyEffect, so that type must be the only
            // class reported as CHROMAKEY.
            final ChromaKeyEffect chromaKeyEffect = (ChromaKeyEffect) chromaKeyEffects.get(0);
            chromaKeyEffect.reviseChromaKeyVersion();
        }
    }

    /**
     * Copies draft fields into this asset. If the editor reference is gone, it returns after the
     * locks and canvas, leaving opacity, blend mode, draft size, editAbility and cutHolder at
     * their previous values.
     */
    public final void loadSelfProperty(HVEDataAsset dataAsset) {
        if (!TextUtils.isEmpty(dataAsset.getOldUUID())) {
            uuid = dataAsset.getOldUUID();
        }
        path = dataAsset.getUri();
        startTime = dataAsset.getStartTime();
        endTime = dataAsset.getEndTime();
        trimIn = dataAsset.getTrimIn();
        trimOut = dataAsset.getTrimOut();
        cloudId = dataAsset.getCloudId();

        horizontalMirror = dataAsset.isMirror();
        verticalMirror = dataAsset.isVerticalMirror();
        if (dataAsset.getCanvas() != null) {
            canvas = dataAsset.getCanvas();
        }
        propertiesMap.clear();
        if (dataAsset.getPropertiesMap() != null) {
            propertiesMap.putAll(dataAsset.getPropertiesMap());
        }
        // The bitmap is cleared so updateCanvasBitmap decodes or reuses the cached image again,
        // since it skips canvases that already have one.
        if (canvas != null && canvas.getBitmap() != null) {
            canvas.setBitmap(null); // not deep clone
        }
        tail = dataAsset.isTail();
        usedByCanvasSize = dataAsset.isUsedByCanvasSize();
        assetCanvasWidth = dataAsset.getAssetCanvasWidth();
        assetCanvasHeight = dataAsset.getAssetCanvasHeight();
        lockedPosition = dataAsset.isLockedPosition();
        lockedSize = dataAsset.isLockedSize();
        lockedRotation = dataAsset.isLockedRotation();
        lockedSelected = dataAsset.isLockedSelected();

        if (canvas != null && canvas.getType() == HVECanvas.Type.IMAGE) {
            if (!TextUtils.isEmpty(canvas.getImagePath())) {
                File packageFile = new File(canvas.getImagePath());
                // A directory path is resolved to the image file inside it; if no file is found,
                // the directory path stays in place.
                if (packageFile.isDirectory()) {
                    AssetBeanAnalyer analyer = new AssetBeanAnalyer(canvas.getImagePath());
                    String image = analyer.getAssetPath();
                    if (!TextUtils.isEmpty(image)) {
                        canvas.setImagePath(image);
                    }
                }
            }
        }
        HuaweiVideoEditor editor = editorRef != null ? editorRef.get() : null;
        if (editor == null) {
            SmartLog.e(TAG, "loadSelfProperty editor is null");
            return;
        }
        opacity = dataAsset.getOpacity();
        blendMode = dataAsset.getBlendMode();
        draftWidth = dataAsset.getWidth();
        draftHeight = dataAsset.getHeight();
        HVEDataEditAbility dataEditAbility = dataAsset.getEditAbility();
        EditAbility editAbilityLoaded = new EditAbility(editorRef);
        editAbilityLoaded.loadFromDraft(dataEditAbility);
        editAbility = editAbilityLoaded;
        // A new CutAbility is built over the freshly loaded EditAbility so both refer to the same
        // geometry.
        cutHolder = new CutAbility(editAbilityLoaded, editorRef);
        cutHolder.setCut(dataAsset.getHVECut());
    }

    /**
     * setRotation
     *
     * @param rotation rotation
     */
    @KeepOriginal
    public void setRotation(float rotation) {
        // Calls the two-argument overload with scaling off, so the size is kept as it is while
        // rotating.
        setRotation(rotation, false);
    }

    /**
     * setSize
     *
     * @param width width
     * @param height height
     */
    @KeepOriginal
    public void setSize(float width, float height) {
        setSize(width, height, Boolean.parseBoolean(getPropertiesVal("preview_asset_is_scale_rotation")));
    }

    /**
     * setSizeByCut
     *
     * @param hveCutRatio hveCutRatio
     * @param hveCutWidth hveCutWidth
     * @param hveCutHeight hveCutHeight
     * @param isMosaic isMosaic
     * @param isApi is called by api
     */
    @KeepOriginalForApp
    public void setSizeByCut(float hveCutRatio, float hveCutWidth, float hveCutHeight, float isMosaic, boolean isApi) {
        List<HVEEffect> segmentationEffects = getEffectsWithType(HVEEffect.HVEEffectType.SEGMENTATION);
        // The cut holder's last flag is true only for API calls on assets with no segmentation
        // effect and no segmentation engine.
        boolean isNeedRot = !isApi || !segmentationEffects.isEmpty() || bodySegmentationEngine != null;
        cutHolder.setSizeByCut(hveCutRatio, hveCutWidth, hveCutHeight, isMosaic, !isNeedRot);
    }

    /**
     * setSizeImpl
     *
     * @param width width
     * @param height height
     */
    @KeepOriginalForApp
    public void setSizeImpl(float width, float height) {
        // Sets size and base size and scales the base ratio by the change in base size. Example:
        // base 1000×500 with ratio (0.5, 0.25) set to 2000×500 gives ratio (1.0, 0.25). Nothing
        // happens when the ratio or base size is missing or zero.
        HVERelativeSize oldRelativeSize = editAbility.getBaseRation();
        HVESize oldBaseSize = editAbility.getBaseSize();
        if (oldRelativeSize == null || oldBaseSize == null) {
            return;
        }
        if (oldBaseSize.width == 0 || oldBaseSize.height == 0) {
            return;
        }
        float xRatio = width / oldBaseSize.width * oldRelativeSize.xRation;
        float yRatio = height / oldBaseSize.height * oldRelativeSize.yRation;
        editAbility.setSize(width, height);
        editAbility.setBaseSize(width, height);
        editAbility.setBaseRation(xRatio, yRatio);
        updateCutSize();
    }

    /**
     * getLane
     *
     * @return HVELane
     */
    public final HVELane getLane() {
        // Sticker and word assets are looked up among sticker lanes and all others among video
        // lanes, both by this asset's lane index; any missing link returns null.
        if (editorRef == null) {
            SmartLog.e(TAG, "getVideoLane error,weakEditor is null");
            return null;
        }
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            SmartLog.e(TAG, "getVideoLane error,editor is null");
            return null;
        }

        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            SmartLog.e(TAG, "getVideoLane error,timeLine is null");
            return null;
        }

        HVELane lane;

        if (this instanceof HVEStickerAsset || this instanceof HVEWordAsset) {
            lane = timeline.getStickerLane(getLaneIndex());
        } else {
            lane = timeline.getVideoLane(getLaneIndex());
        }

        return lane;
    }

    /**
     * Applies rotation, then position, then size, and records one key frame if any of them moved
     * by more than 0.1. Returns false only when the current size or position is missing; position
     * and size must be non-null.
     */
    public final boolean applyEditTransform(float rotate, HVEPosition2D position, HVESize size, boolean isScaleRotation) {
        HVEPosition2D oldPosition = getPosition();
        HVESize oldSize = getSize();
        float oldRotation = getRotation();

        if (oldPosition == null || oldSize == null) {
            SmartLog.w(TAG, "editAsset failed, getSize or getPosition is null");
            return false;
        }

        // The old values are copied into new objects before any change, so the comparison below
        // uses the numbers from before the edit even if the getters return the objects the setters
        // then change.
        HVESize oldSizeCopy = new HVESize(oldSize.width, oldSize.height);
        HVEPosition2D oldPositionCopy = new HVEPosition2D(oldPosition.xPos, oldPosition.yPos);

        setRationImpl(rotate);

        setPositionImpl(position.xPos, position.yPos);

        if (isScaleRotation) {
            boolean isScaleRotationEnable = Boolean.parseBoolean(getPropertiesVal("preview_asset_is_scale_rotation"));
            // Flips the stored flag by writing its opposite as the string "true" or "false".
            setPropertiesVal("preview_asset_is_scale_rotation", "" + !isScaleRotationEnable);
        }

        // setSizeImpl runs only for a real change, so an unchanged size does not rewrite the base
        // size and ratio.
        if (!MathUtils.isEqual(size.width, oldSizeCopy.width) || !MathUtils.isEqual(size.height, oldSizeCopy.height)) {
            SmartLog.i("EditAbility", "setSizeImpl: " + size.width + "/" + size.height);
            setSizeImpl(size.width, size.height);
        }

        float newSizeWidth = oldSizeCopy.width;
        float newSizeHeight = oldSizeCopy.height;
        HVESize newSize = getSize();
        if (newSize != null) {
            newSizeWidth = newSize.width;
            newSizeHeight = newSize.height;
        }

        float newPositionX = oldPositionCopy.xPos;
        float newPositionY = oldPositionCopy.yPos;
        HVEPosition2D newPosition = getPosition();
        if (newPosition != null) {
            newPositionX = newPosition.xPos;
            newPositionY = newPosition.yPos;
        }

        float newRotation = getRotation();

        KeyFrameHolder holder = getKeyFrameHolder();
        if (holder != null && (Math.abs(oldRotation - newRotation) > 0.1F
                || Math.abs(oldSizeCopy.width - newSizeWidth) > 0.1F
                || Math.abs(oldSizeCopy.height - newSizeHeight) > 0.1F
                || Math.abs(oldPositionCopy.xPos - newPositionX) > 0.1F
                || Math.abs(oldPositionCopy.yPos - newPositionY) > 0.1F)) {
            holder.recordKeyFrame();
        }
        return true;
    }

    /**
     * setPosition
     *
     * @param xPos xPos
     * @param yPos yPos
     * @param isScaleRotation is scale rotation or not
     */
    @KeepOriginal
    public void setPosition(float xPos, float yPos, boolean isScaleRotation) {
        // isForceScale is true only when scaling is requested and the stored flag is still false;
        // applyEditTransform then flips the flag to true, so only the first scaling request
        // toggles it.
        if (isLockedPosition()) {
            SmartLog.i(TAG, "setPosition locked");
            return;
        }

        HVEPosition2D position = new HVEPosition2D(xPos, yPos);
        if (getSize() != null && getPosition() != null) {
            boolean isScaled = Boolean.parseBoolean(getPropertiesVal("preview_asset_is_scale_rotation"));
            boolean isForceScale = false;
            // asset is not scaled when first scale
            if (isScaleRotation && !isScaled) {
                isForceScale = true;
            }
            HVESize newSize = new HVESize(getSize().width, getSize().height);
            applyEditTransform(getRotation(), position, newSize, isForceScale);
        } else {
            SmartLog.w(TAG, "setPosition failed, getSize or getPosition is null");
        }
    }

    /**
     * setRotation
     *
     * @param rotation rotation
     * @param isScaleRotation is scale rotation or not
     */
    @KeepOriginal
    public void setRotation(float rotation, boolean isScaleRotation) {
        // With scaling requested, main-lane assets whose flag is still false get a size fitted to
        // the canvas. Width and height are swapped before and after the fit at 90 or 270 degrees,
        // so the fit uses the rotated outline. The stored flag itself is not toggled here.
        if (isLockedRotation()) {
            SmartLog.i(TAG, "setRotation locked");
            return;
        }

        if (getPosition() != null && getSize() != null) {
            HVESize newSize = getSize();
            if (isScaleRotation) {
                boolean isScaled = Boolean.parseBoolean(getPropertiesVal("preview_asset_is_scale_rotation"));
                HVELane lane = getLane();
                boolean isMainLane = false;
                if (lane instanceof HVEVideoLane) {
                    HVEVideoLane videoLane = (HVEVideoLane) lane;
                    isMainLane = videoLane.isMainLane();
                }
                // asset is not scaled when rotate
                if (!isScaled && isMainLane) {
                    RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
                    if (renderManager == null) {
                        SmartLog.w(TAG, "getResizeHVESize failed , renderManager is null");
                    } else {
                        float canvasWidth = renderManager.getWidth();
                        float canvasHeight = renderManager.getHeight();

                        float assetWidth = newSize.width;
                        float assetHeight = newSize.height;

                        if (MathUtils.isEqual(rotation, 90.0f) || MathUtils.isEqual(rotation, 270.0f)) {
                            float temp = assetWidth;
                            assetWidth = assetHeight;
                            assetHeight = temp;
                        }
                        float[] resizeSize = ImageUtil.correctionWH(canvasWidth, canvasHeight, assetWidth, assetHeight);

                        assetWidth = resizeSize[0];
                        assetHeight = resizeSize[1];
                        if (MathUtils.isEqual(rotation, 90.0f) || MathUtils.isEqual(rotation, 270.0f)) {
                            float temp = assetWidth;
                            assetWidth = assetHeight;
                            assetHeight = temp;
                        }
                        newSize = new HVESize(assetWidth, assetHeight);
                    }
                }
            }

            applyEditTransform(rotation, getPosition(), newSize, false);
        }
    }

    /**
     * setSize
     *
     * @param width width
     * @param height height
     * @param isScaleRotation is scale rotation or not
     */
    @KeepOriginal
    public void setSize(float width, float height, boolean isScaleRotation) {
        // Same flag logic as setPosition, keeping the current position and rotation while setting
        // the new size.
        if (isLockedSize()) {
            SmartLog.i(TAG, "setSize locked");
            return;
        }

        SmartLog.i(TAG, "setSize: " + width + "/" + height);
        HVESize newSize = new HVESize(width, height);

        if (getPosition() != null && getSize() != null) {
            boolean isScaled = Boolean.parseBoolean(getPropertiesVal("preview_asset_is_scale_rotation"));
            boolean isForceScale = false;
            // asset is not scaled when first scale
            if (isScaleRotation && !isScaled) {
                isForceScale = true;
            }

            HVEPosition2D newPosition = new HVEPosition2D(getPosition().xPos, getPosition().yPos);

            applyEditTransform(getRotation(), newPosition, newSize, isForceScale);
        } else {
            SmartLog.w(TAG, "setSize failed, getSize or getPosition is null");
        }
    }

    public abstract void drawFrame(long timestamp, List<HVEEffect> effects, RenderContext renderContext);

    /**
     * appendEffectUniqueOfType
     *
     * @param effect HVEEffect
     * @param type HVEEffectType
     * @return HVEEffect
     */
    @KeepOriginal
    public HVEEffect appendEffectUniqueOfType(HVEEffect effect, HVEEffect.HVEEffectType type) {
        // Keeps at most one effect of type among the effects this method adds. A null effect or a
        // type mismatch returns null. An existing effect of that type is released and replaced in
        // its slot; otherwise the effect is appended.
        SmartLog.i(TAG, "appendEffectUniqueOfType: " + type);
        HVEEffect newEffect = effect;
        boolean isExit = true;
        if (newEffect == null || newEffect.getEffectType() != type) {
            SmartLog.e(TAG, "effect type not match");
            isExit = false;
        } else {
            for (int i = 0; i < effects.size(); i++) {
                if (effects.get(i).getEffectType() == type) {
                    HVEEffect oldEffect = effects.get(i);
                    if (oldEffect instanceof ReleasableEffect) {
                        ((ReleasableEffect) oldEffect).release(EditorInnerUtils.getRenderHandler(editorRef));
                    }
                    effects.set(i, newEffect);
                    refreshIndices();
                    // Switching one scriptable mask for another carries over the old mask's
                    // parameters and key-frame binding; other replacements only attach the holder.
                    if (newEffect.getEffectType() == HVEEffect.HVEEffectType.MASK && newEffect instanceof ScriptableMaskEffect
                            && oldEffect instanceof ScriptableMaskEffect) {
                        ScriptableMaskEffect newMask = (ScriptableMaskEffect) newEffect;
                        ScriptableMaskEffect oldMask = (ScriptableMaskEffect) oldEffect;
                        newMask.inheritParameter(oldMask);
                        newMask.attachKeyFrameHolderOnSwitch(keyFrameHolder, oldMask);
                    } else {
                        attachKeyFrameHolder2(effect);
                    }
                    return newEffect;
                }
            }
            effects.add(newEffect);
            refreshIndices();

            // record mask parameters for key frame
            boolean needToRecordKeyFrame = false;
            // A new mask is sized to the mask texture; the size is stored as CUTWIDTH and
            // CUTHEIGHT and initializes the mask. A key frame is recorded only when the holder
            // already holds any.
            if (newEffect instanceof ScriptableMaskEffect) {
                int[] maskTextureSize = getMaskTextureSize();
                newEffect.setFloatVal("CUTWIDTH", maskTextureSize[0]);
                newEffect.setFloatVal("CUTHEIGHT", maskTextureSize[1]);
                ((ScriptableMaskEffect) newEffect).initParameter(maskTextureSize[0], maskTextureSize[1]);
                if (keyFrameHolder != null) {
                    needToRecordKeyFrame = !keyFrameHolder.getAllKeyFrame().isEmpty();
                }
            }
            attachKeyFrameHolder2(effect);
            if (needToRecordKeyFrame) {
                keyFrameHolder.recordKeyFrame();
            }
        }
        return isExit ? newEffect : null;
    }

    /**
     * applyCutSize must run before the cut is stored, because it reads the old cut through
     * getHVECut to keep its max size; storing first would make it read the new cut instead.
     */
    public final void setCut(HVECut hveCut) {
        if (!supportsCut()) {
            SmartLog.e(TAG, "this asset does not support cut");
            return;
        }
        applyCutSize(hveCut);
        cutHolder.setCut(hveCut);
    }

    /**
     * Release the effect and remove it from the effect list.
     *
     * @param effect effect
     */
    private void removeEffectInternal(HVEEffect effect) {
        // Releases render resources before removal; it does not renumber, so callers call
        // refreshIndices.
        if (effects.isEmpty()) {
            return;
        }
        if (effect instanceof ReleasableEffect) {
            ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
        }
        effects.remove(effect);
    }

    /**
     * saveToDraft
     *
     * @param dataAsset dataAsset
     */
    public void saveToDraft(HVEDataAsset dataAsset) {
        // Writes everything loadSelfProperty reads back. Draft width and height fall back to the
        // live size while they are still -1.
        dataAsset.setOldUUID(uuid);
        dataAsset.setUri(path);
        dataAsset.setStartTime(startTime);
        dataAsset.setEndTime(endTime);
        dataAsset.setTrimIn(trimIn);
        dataAsset.setTrimOut(trimOut);
        dataAsset.setOpacity(opacity);
        dataAsset.setUsedByCanvasSize(usedByCanvasSize);
        dataAsset.setAssetCanvasWidth(assetCanvasWidth);
        dataAsset.setAssetCanvasHeight(assetCanvasHeight);
        dataAsset.setBlendMode(blendMode);
        dataAsset.setCanvas(canvas);
        dataAsset.setCloudId(cloudId);
        dataAsset.setMirror(horizontalMirror);
        dataAsset.setVerticalMirror(verticalMirror);
        dataAsset.setPropertiesMap(propertiesMap);
        if (draftWidth == -1) {
            dataAsset.setWidth(width);
        } else {
            dataAsset.setWidth(draftWidth);
        }
        if (draftHeight == -1) {
            dataAsset.setHeight(height);
        } else {
            dataAsset.setHeight(draftHeight);
        }
        dataAsset.setTail(tail);
        dataAsset.setLockedPosition(lockedPosition);
        dataAsset.setLockedSize(lockedSize);
        dataAsset.setLockedRotation(lockedRotation);
        dataAsset.setLockedSelected(lockedSelected);
        dataAsset.setUuid(getUuid());
        dataAsset.setEditAbility(editAbility.convertToDraft());
        // The rotation is cast to int, which truncates toward zero: 45.9 is stored as 45 and −0.5
        // as 0.
        dataAsset.setRotation((int) getRotation());
        if (cutHolder != null) {
            dataAsset.setHVECut(cutHolder.getCut());
        }
        // duplicate list to decouple it from the raw list
        List<HVEDataEffect> dataEffects = new ArrayList<>();
        // Effects whose conversion returns null are left out of the draft.
        for (HVEEffect effect : effects) {
            final HVEDataEffect newDataEffect = effect.convertToDraft();
            if (newDataEffect != null) {
                dataEffects.add(newDataEffect);
            }
        }
        dataAsset.setEffectList(dataEffects);

        // Key frames are written only by the asset that owns the holder.
        if (keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
            List<HVEDataKeyFrame> dataKeyFrames = keyFrameHolder.convertToDraft();
            dataAsset.setKeyFrameList(dataKeyFrames);
        }
    }

    /**
     * getAssetResByCut of the current cut
     *
     * @return int[] {width, height}
     */
    @KeepOriginal
    public int[] getAssetResByCut() {
        return getAssetResByCut(getHVECut());
    }

    /**
     * removeAnimationEffect
     *
     * @param type type
     * @return boolean
     */
    public final boolean removeAnimationEffect(String type) {
        // Removes only the first effect with the matching animation_type and returns right after
        // it; false when none matches or the type is empty.
        if (effects.isEmpty() || TextUtils.isEmpty(type)) {
            SmartLog.d(TAG, "removeAnimationEffect return , mEffects or type is empty");
            return false;
        } else {
            for (HVEEffect effect : effects) {
                if (type.equals(effect.getStringVal("animation_type"))) {
                    removeEffectInternal(effect);
                    refreshIndices();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Check whether the position lies in the asset rect.
     *
     * @param position position
     * @return boolean
     */
    public final boolean applyPosition(HVEPosition2D position) {
        // Hit test against the asset's rectangle; unprepared assets never match.
        if (!prepared2 ) {
            return false;
        }

        return editAbility.isMatchRect(position);
    }

    /**
     * Same flow as resize, using an explicit ratio for the live EditAbility and for every
     * visible-asset key frame.
     */
    public void resizeByRation(HVERational rational, boolean aspectRatio) {
        if (!prepared2) {
            SmartLog.w(TAG, "resizeByRation failed , the asset is not prepared");
            return;
        }

        editAbility.resizeByRationImpl(rational, aspectRatio);
        updateCutSize();
        KeyFrameHolder holder = keyFrameHolder;
        if (holder != null) {
            for (HVEKeyFrame keyFrame : holder.getAllKeyFrame()) {
                if (keyFrame instanceof HVEVisibleAssetKeyFrame) {
                    ((HVEVisibleAssetKeyFrame) keyFrame).getEditAbility().resizeByRationImpl(rational, aspectRatio);
                }
            }
        }
    }

    /**
     * The max size comes from the old cut if one exists, else from the current size; the cut's own
     * size is the aligned cut resolution fitted into that max by correctionWH.
     */
    public final void applyCutSize(HVECut hveCut) {
        if (hveCut == null) {
            return;
        }
        HVESize size = getSize();
        if (size == null) {
            SmartLog.w(TAG, "asset size is not been initialized");
            return;
        }
        HVECut oldCut = getHVECut();
        if (oldCut == null) {
            hveCut.setWidthMax(size.width);
            hveCut.setHeightMax(size.height);
        } else {
            hveCut.setWidthMax(oldCut.getWidthMax());
            hveCut.setHeightMax(oldCut.getHeightMax());
        }
        int[] assetResByCut = getAssetResByCut(hveCut);
        float[] resizeSize = ImageUtil.correctionWH(hveCut.getWidthMax(), hveCut.getHeightMax(), assetResByCut[0], assetResByCut[1]);
        hveCut.setWidth(resizeSize[0]);
        hveCut.setHeight(resizeSize[1]);
    }

    /**
     * updateFromData
     *
     * @param hveAsset hveAsset
     */
    @Override
    public void updateFromData(HVEDataAsset hveAsset) {
        // Effects are reused when the draft has the same count and the same effect_uuid in each
        // position; any difference rebuilds the whole list. Every draft entry must carry an
        // effect_uuid for this check.
        loadSelfProperty(hveAsset);
        final List<HVEDataEffect> dataEffects = hveAsset.getEffectList();

        boolean needCreateEffect = true;
        if (effects.size() == dataEffects.size()) {
            needCreateEffect = false;
            for (int i = 0; i < dataEffects.size(); i++) {
                final HVEDataEffect newEffect = dataEffects.get(i);
                final HVEEffect oldEffect = effects.get(i);
                if (!newEffect.getStringMap().get("effect_uuid").equals(oldEffect.getUuid())) {
                    needCreateEffect = true;
                    break;
                }
            }
        }

        if (needCreateEffect) {
            // Word assets drop their three animation kinds through the public remove methods
            // before all effects are cleared.
            if (this instanceof HVEWordAsset) {
                HVEWordAsset wordAsset = (HVEWordAsset) this;
                wordAsset.removeEnterAnimationEffect();
                wordAsset.removeLeaveAnimationEffect();
                wordAsset.removeCycleAnimationEffect();
            }

            removeAllEffects();
            for (HVEDataEffect dataEffect : dataEffects) {
                HVEEffect effect = EffectFactory.createEffect(editorRef, dataEffect.getOptions());
                if (effect != null) {
                    effect.loadFromDraft(dataEffect);
                    effects.add(effect);
                }
            }
        } else {
            for (int i = 0; i < effects.size(); i++) {
                if (effects.get(i) != null && dataEffects.get(i) != null) {
                    effects.get(i).loadFromDraft(dataEffects.get(i));
                }
            }
        }

        // The base class update runs before key-frame holders are reattached, since attachment
        // reads the holder field.
        super.updateFromData(hveAsset);

        for (HVEEffect effect : effects) {
            // attach key frame holder
            attachKeyFrameHolder2(effect);
        }
        // After restoration, the mask parameters need to be corrected to prevent the situation that the aspect ratio and size are inconsistent.
        correctMaskParameters();

        // Modify the chroma key type and remove value.
        List<HVEEffect> chromaKeyEffects = getEffectsWithType(HVEEffect.HVEEffectType.CHROMAKEY);
        if (!chromaKeyEffects.isEmpty()) {
            final ChromaKeyEffect chromaKeyEffect = (ChromaKeyEffect) chromaKeyEffects.get(0);
            chromaKeyEffect.reviseChromaKeyVersion();
        }
    }

    /**
     * setEditAbility
     *
     * @param editAbility editAbility
     */
    public final void setEditAbility(EditAbility editAbility) {
        this.editAbility = editAbility;
    }

    /**
     * drawEffectFrame
     *
     * @param effect effect
     * @param drawTime drawTime
     * @param renderContext renderContext
     */
    public final void drawEffectFrame(HVEEffect effect, long drawTime, RenderContext renderContext) {
        // Only effects implementing ReleasableEffect draw; others are skipped.
        if (!(effect instanceof ReleasableEffect)) {
            return;
        }
        ((ReleasableEffect) effect).onDrawFrame(drawTime, renderContext);
    }

    /**
     * Filter and adjust effects are stretched to the asset's full time span before updating. The
     * chroma key is updated with the update's own timestamp instead of the passed start time.
     */
    public final void updateEffectsWithKeyFrame(long startTime, UpdateParams updateParams) {
        if (updateParams == null) {
            return;
        }
        for (HVEEffect effect : effects) {
            HVEEffect.HVEEffectType type = effect.getEffectType();
            if (type == HVEEffect.HVEEffectType.FILTER || type == HVEEffect.HVEEffectType.ADJUST) {
                effect.setStartTime(getStartTime());
                effect.setEndTime(getEndTime());
            }
            if (type == HVEEffect.HVEEffectType.CHROMAKEY) {
                startTime = updateParams.getTimestamp();
            }
            updateEffectKeyFrame(effect, startTime, updateParams);
        }
    }

    /**
     * updateEffectKeyFrame
     *
     * @param effect effect
     * @param startTime startTime
     * @param updateParams updateParams
     */
    public final void updateEffectKeyFrame(HVEEffect effect, long startTime, UpdateParams updateParams) {
        // Non-releasable effects and a missing update are skipped.
        if (!(effect instanceof ReleasableEffect)) {
            return;
        }
        if (updateParams == null) {
            return;
        }
        ((ReleasableEffect) effect).update(startTime, updateParams);
    }

    /**
     * setAnimationEffect
     *
     * @param type type
     * @param effect effect
     * @param duration duration
     * @return boolean
     */
    public final boolean setAnimationEffect(String type, HVEEffect effect, long duration) {
        // Accepts only the four animation kinds. Cycle and combine exclude each other and both
        // exclude enter and leave; enter or leave remove the first cycle or combine found. A
        // same-kind entry is then released and replaced in its slot; otherwise the effect is
        // tagged, timed and appended.
        if (!"enter_animation".equals(type) && !"leave_animation".equals(type)
                && !"cycle_animation".equals(type) && !"combine_animation".equals(type)) {
            return false;
        }

        // Remove mutually exclusive animation effects.
        Iterator<HVEEffect> iterator = effects.iterator();
        if ("cycle_animation".equals(type)) {
            while (iterator.hasNext()) {
                final HVEEffect effectItem = iterator.next();
                if (HVEUtil.isCombineAnimation(effectItem)) {
                    removeEffectInternal(effectItem);
                    break;
                } else if (HVEUtil.isEnterOrLeaveAnimation(effectItem)) {
                    removeEffectInternal(effectItem);
                }
            }
        } else if ("combine_animation".equals(type)) {
            while (iterator.hasNext()) {
                final HVEEffect effectItem = iterator.next();
                if (HVEUtil.isCycleAnimation(effectItem)) {
                    removeEffectInternal(effectItem);
                    break;
                } else if (HVEUtil.isEnterOrLeaveAnimation(effectItem)) {
                    removeEffectInternal(effectItem);
                }
            }
        } else {
            // enter, leave animation
            while (iterator.hasNext()) {
                final HVEEffect effectItem = iterator.next();
                if (HVEUtil.isCycleAnimation(effectItem)) {
                    removeEffectInternal(effectItem);
                    break;
                } else if (HVEUtil.isCombineAnimation(effectItem)) {
                    removeEffectInternal(effectItem);
                    break;
                }
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            String typeItem = effects.get(i).getStringVal("animation_type");
            if (type.equals(typeItem)) {
                HVEEffect oldEffect = effects.get(i);
                if (oldEffect instanceof ReleasableEffect) {
                    ((ReleasableEffect) oldEffect).release(EditorInnerUtils.getRenderHandler(editorRef));
                }
                effect.setStringVal("animation_type", type);
                effect.setDuration(duration);
                effects.set(i, effect);
                refreshIndices();
                return true;
            }
        }

        effect.setStringVal("animation_type", type);
        effect.setDuration(duration);
        effects.add(effect);
        refreshIndices();
        return true;
    }

    /**
     * Set the duration for animation effects
     *
     * @param type type
     * @param duration duration
     * @return boolean
     */
    public final boolean setAnimationDuration(String type, long duration) {
        if (effects.isEmpty() || TextUtils.isEmpty(type)) {
            SmartLog.d(TAG, "setAnimationDurationImpl return , mEffects or type is empty");
            return false;
        } else {
            for (int i = 0; i < effects.size(); i++) {
                String aniType = effects.get(i).getStringVal("animation_type");
                if (type.equals(aniType)) {
                    HVEEffect effect = effects.get(i);
                    if (effect != null) {
                        effect.setDuration(duration);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Writes the current mask texture size into the update so masks render at the size returned by
     * getMaskTextureSize.
     */
    public final void applyMaskTextureSize(UpdateParams updateParams) {
        if (updateParams == null) {
            return;
        }
        int[] maskTextureSize = getMaskTextureSize();
        updateParams.setMaskWidth(maskTextureSize[0]);
        updateParams.setMaskHeight(maskTextureSize[1]);
    }

    private void initBeauty(BeautyEngine beautyEngine) {
        // The engine is sized from the asset's own width and height, which must be known before
        // this runs.
        beautyEngine.init(width, height);
    }

    public static void initBeautyEngine(HVEVisibleAsset hveVisibleAsset, BeautyEngine beautyEngine) {
        hveVisibleAsset.initBeauty(beautyEngine);
    }

    /**
     * Only the first effect of each type takes part in key frames; restoreEffectKeyFrame and
     * travelEffectKeyFrame follow the same rule.
     */
    private void saveEffectKeyFrame(HVEEffect.HVEEffectType type, EffectKeyFrame effectKeyFrame) {
        final List<HVEEffect> effects = getEffectsWithType(type);
        if (!effects.isEmpty()) {
            final HVEEffect effect = effects.get(0);
            if (effect instanceof KeyFrameAware) {
                ((KeyFrameAware) effect).saveToKeyFrame(effectKeyFrame);
            }
        }
    }

    private void restoreEffectKeyFrame(HVEEffect.HVEEffectType type, long timeStamp, EffectKeyFrame preFrame, EffectKeyFrame nextFrame) {
        final List<HVEEffect> effects = getEffectsWithType(type);
        if (!effects.isEmpty()) {
            final HVEEffect effect = effects.get(0);
            if (effect instanceof KeyFrameAware) {
                ((KeyFrameAware) effect).restoreFromKeyFrame(timeStamp, preFrame, nextFrame);
            }
        }
    }

    private void travelEffectKeyFrame(HVEEffect.HVEEffectType type, EffectKeyFrame keyFrame, int count) {
        final List<HVEEffect> effects = getEffectsWithType(type);
        if (!effects.isEmpty()) {
            final HVEEffect effect = effects.get(0);
            if (effect instanceof KeyFrameAware) {
                ((KeyFrameAware) effect).onTravelKeyFrame(keyFrame, count);
            }
        }
    }

    /**
     * Draws the background canvas behind main-lane assets only (lane index 0), returning early for
     * a missing render manager or canvas. Color and blur canvases use the asset's size as the
     * texture size, image canvases the bitmap's size.
     */
    public final void drawCanvas(RenderContext renderContext, CanvasRenderer canvasRenderer, int texture, List<HVEEffect> effects, long drawTime) {
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        List<HVEEffect> allEffects = new ArrayList<>();
        if (renderManager == null) {
            SmartLog.w(TAG, "renderManager is null");
            return;
        }

        final int laneIdx = getLaneIndex();
        if (laneIdx != 0) {
            SmartLog.w(TAG, "drawCanvas failed, current lane is not mainLane");
            return;
        }

        HVECanvas hveCanvas = getCanvas();
        if (hveCanvas == null) {
            SmartLog.w(TAG, "drawCanvas failed, canvas is null");
            return;
        }

        // When the canvas type is invalid, restore to the default color: black.
        final boolean invalid = hveCanvas.getType() == HVECanvas.Type.COLOR ? hveCanvas.getColor() == null
                : hveCanvas.getType() == HVECanvas.Type.IMAGE ? TextUtils.isEmpty(hveCanvas.getImagePath())
                : hveCanvas.getBlur() == null;
        // An unusable canvas (COLOR without a color, IMAGE without a path, otherwise no blur) is
        // replaced and stored as black.
        if (invalid) {
            hveCanvas = new HVECanvas(new HVEColor(0.0F, 0.0F, 0.0F, 1.0F));
            setCanvas(hveCanvas);
        }

        int textureWidth = (int) getEditable().getSize().width;
        int textureHeight = (int) getEditable().getSize().height;

        if (hveCanvas.getType() == HVECanvas.Type.COLOR) {
            HVEColor hveColor = getCanvas().getColor();
            if (hveColor != null) {
                // A fully transparent color draws nothing.
                if (hveColor.alpha == 0) {
                    return;
                }
                canvasRenderer.setType(HVECanvas.Type.COLOR);
                canvasRenderer.setColor(hveColor.red, hveColor.green, hveColor.blue, hveColor.alpha);
            }
        } else if (hveCanvas.getType() == HVECanvas.Type.IMAGE) {
            Bitmap canvasBitmap = hveCanvas.getBitmap();
            if (canvasBitmap == null) {
                SmartLog.e(TAG, "drawCanvas no bitmap, path:" + FileUtil.getPrintableFileSignature(hveCanvas.getImagePath()));
                return;
            }
            textureWidth = canvasBitmap.getWidth();
            textureHeight = canvasBitmap.getHeight();
            canvasRenderer.setType(HVECanvas.Type.IMAGE);
            canvasRenderer.setBitmap(canvasBitmap);
        } else {
            // The blur canvas samples the given texture, and the filter and adjust effects from
            // both this asset's list and the passed list are applied to it.
            canvasRenderer.setType(HVECanvas.Type.FUZZ);
            canvasRenderer.setBlurRadius(hveCanvas.getBlur().BLURSIZE);
            canvasRenderer.setHeight(hveCanvas.getBlur().HEIGHT);
            canvasRenderer.setWidth(hveCanvas.getBlur().WIDTH);
            canvasRenderer.setColorFboId(texture);
            for (HVEEffect effect : this.effects) {
                HVEEffect.HVEEffectType effectType = effect.getEffectType();
                if (effectType == HVEEffect.HVEEffectType.FILTER || effectType == HVEEffect.HVEEffectType.ADJUST) {
                    allEffects.add(effect);
                }
            }
            for (HVEEffect effect : effects) {
                HVEEffect.HVEEffectType effectType = effect.getEffectType();
                if (effectType == HVEEffect.HVEEffectType.FILTER || effectType == HVEEffect.HVEEffectType.ADJUST) {
                    allEffects.add(effect);
                }
            }
        }

        renderContext.setTextureWidth(textureWidth);
        renderContext.setTextureHeight(textureHeight);

        canvasRenderer.render(renderContext, allEffects);
    }

    /**
     * Scales every visible-asset key frame by new over old. Example: 540×960 from 1080×1920 gives
     * (0.5, 0.5). A zero old side, or a change under 0.1 on both sides, leaves the key frames as
     * they are.
     */
    public final void resizeKeyFrames(float newWidth, float newHeight, float oldWidth, float oldHeight) {
        if (oldWidth == 0 || oldHeight == 0) {
            SmartLog.i(TAG, "resizeKeyFrame failed oldWidth=" + oldWidth + ",oldHeight=" + oldHeight);
            return;
        }
        if (Math.abs(newWidth - oldWidth) < 0.1F && Math.abs(newHeight - oldHeight) < 0.1F) {
            return;
        }
        KeyFrameHolder keyFrameHolder = getKeyFrameHolder();
        if (keyFrameHolder != null) {
            float xRatio = newWidth / oldWidth;
            float yRatio = newHeight / oldHeight;
            for (HVEKeyFrame keyFrame : keyFrameHolder.getAllKeyFrame()) {
                if (!(keyFrame instanceof HVEVisibleAssetKeyFrame)) {
                    continue;
                }
                HVEVisibleAssetKeyFrame visibleAssetKeyFrame = (HVEVisibleAssetKeyFrame) keyFrame;
                visibleAssetKeyFrame.resizeEditAbility(xRatio, yRatio);
            }
        }
    }
}
