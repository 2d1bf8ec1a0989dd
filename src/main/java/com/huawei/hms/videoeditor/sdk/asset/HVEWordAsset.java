package com.huawei.hms.videoeditor.sdk.asset;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CallbackRunnable;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEMaterialInfo;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.BubbleState;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextTemplateConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextTemplateParser;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.word.HarmonyLocaleResolver;
import com.huawei.hms.videoeditor.sdk.engine.word.StringHelper;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVisibleAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.render.AnimationEffect;
import com.huawei.hms.videoeditor.sdk.render.EffectConfigParser;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TextEffectFactory;
import com.huawei.hms.videoeditor.sdk.render.TextRenderer;
import com.huawei.hms.videoeditor.sdk.render.TextTemplateRenderer;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.render.QuadrangleGeometry;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HVEWordAsset extends HVEVisibleAsset {

    private static final String TAG = "HVEWordAsset";

    private String wordText;

    /**
     * Also chooses layout: NORMAL_TEMPLATE uses a template renderer, AUTO and AUTO_MUSIC get
     * special position and resize rules.
     */
    private HVEWordAssetType wordAssetType;

    private HVEWordRecognizeType recognizeType;

    /**
     * Guards the renderers and animation fields between the editing calls and the render thread.
     */
    private final Object lock = new Object();

    // The effect of bubbles in a text template.
    private HVEMaterialInfo bubbleMaterial = new HVEMaterialInfo();

    // The effect of flower in a text template.
    private HVEMaterialInfo flowerMaterial = new HVEMaterialInfo();

    // Text Template
    private HVEMaterialInfo templateMaterial = new HVEMaterialInfo();

    // styles for text
    private HVEWordStyle wordStyle = new HVEWordStyle();

    // Animation effects of text templates.
    public HVETextAnimation enterAnimation;

    public HVETextAnimation leaveAnimation;

    public HVETextAnimation loopAnimation;

    // speaker type of  voice asset
    private int speakerType = -1;

    private String parasiticWordUuid;

    private String parasiticVideoUuid;

    private TypesettingParams typesettingParams = new TypesettingParams();

    private HVEWordTemplateCompactBoxesCallback compactBoxesCallback = null;

    private HarmonyLocaleResolver.LocaleInfo textEncoder = new HarmonyLocaleResolver.LocaleInfo("", "");

    private float verticalOffset;

    /**
     * This enumeration class is used to distinguish word  voice assets based on their types.
     */
    @KeepOriginalForApp
    public enum HVEWordRecognizeType {
        /**
         * Video and audio assets
         */
        AUTO_ALL,

        /**
         * Video  assets
         */
        AUTO_VIDEO,

        /**
         * Audio  assets
         */
        AUTO_AUDIO
    }

    /**
     * This enumeration class is used to distinguish between different types of word assets.
     */
    @KeepOriginalForApp
    public enum HVEWordAssetType {
        /**
         * Normal type
         */
        NORMAL,

        /**
         * Auto type
         */
        AUTO,

        /**
         * Auto music type
         */
        AUTO_MUSIC,

        /**
         * template
         */
        NORMAL_TEMPLATE
    }

    @KeepOriginal
    public interface HVEWordTemplateCompactBoxesCallback {
        void onUpdate(List<List<HVEPosition2D>> compactBoxes);
    }

    private int lastDrawId = 100;

    private TextRenderer textRenderer;

    private TextTemplateRenderer templateRenderer;

    /**
     * List of text
     */
    private ArrayList templateTexts = new ArrayList();

    /**
     * Constructor, used to create a HVEWordAsset object from a text template.
     *
     * @param templatePath Local path of the text template material.
     * @param cloudId      Cloud ID of the text template material.
     */
    public HVEWordAsset(WeakReference<HuaweiVideoEditor> editor, String templatePath, String cloudId) {
        this(editor, templatePath, cloudId, true, 0, 0);
    }

    /**
     * Constructor, used to create a HVEWordAsset object (recommended).
     *
     * @param path Initial text of the asset, also kept as the asset path.
     */
    public HVEWordAsset(WeakReference<HuaweiVideoEditor> editor, String path) {
        this(editor, path, null, false, 0, 0);
    }

    /**
     * Constructor, used to create a HVEWordAsset object (recommended).
     *
     * @param width,height initial width and height of the asset
     * @param path        Initial text of the asset, also kept as the asset path.
     */
    public HVEWordAsset(WeakReference<HuaweiVideoEditor> editor, String path, int width, int height) {
        this(editor, path, null, false, width, height);
    }

    /**
     * Every constructor stores the path, converted to the internal encoding, as the text. The
     * default duration is 3000 ms. A width or height of 0 or less means the size is measured by
     * initSize.
     */
    private HVEWordAsset(WeakReference<HuaweiVideoEditor> editor, String path, String templateId, boolean isTemplate, int width, int height) {
        super(editor, path);
        textEncoder = HarmonyLocaleResolver.detectLocale();
        assetType = HVEAssetType.WORD;
        this.wordText = convertEncoding(path, 0);
        startTime = 0;
        endTime = 3000L;
        originLength = Integer.MAX_VALUE;
        trimIn = 2147480647L;
        trimOut = 2147480647L;
        if (isTemplate) {
            this.path = path;
            templateMaterial.localPath = path;
            templateMaterial.cloudId = templateId;
            wordAssetType = HVEWordAssetType.NORMAL_TEMPLATE;
        }
        if (width <= 0 || height <= 0) {
            initSize();
        } else {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Switches the typesetting to canvas mode and sets the typesetting canvas size.
     *
     * @param width  Width of the typesetting canvas.
     * @param height Height of the typesetting canvas.
     */
    public final void setCanvasSize(int width, int height) {
        // Mode 1 is canvas typesetting; resize and resizeForCanvas treat AUTO and AUTO_MUSIC text
        // differently in this mode.
        typesettingParams.setTypesettingMode(1);
        typesettingParams.setCanvasSize(width, height);
        synchronized (lock) {
            if (textRenderer != null) {
                textRenderer.setTypesettingParams(typesettingParams);
                // The canvas can change line breaking, so the size is taken again from the
                // renderer.
                syncSizeFromRenderer();
            }
        }
    }

    /**
     * Releases the renderers of the asset.
     *
     * @return always true
     */
    @Override
    public final boolean needsRefresh(boolean force) {
        // onPrepare releases the renderers; onReset rebuilds them on the next preparation.
        onPrepare();
        return true;
    }

    /**
     * Resizes the asset; AUTO and AUTO_MUSIC assets in canvas typesetting mode are rescaled to the new canvas.
     *
     * @param init passed on to the base class
     */
    @Override
    public final void resize(boolean init) {
        if (!prepared2) {
            SmartLog.w(TAG, "resize failed, word asset is not prepared");
            return;
        }
        HVESize oldSize = getSize();
        // Despite the name, this covers both AUTO and AUTO_MUSIC, and only in canvas typesetting
        // mode (mode 1). All other cases use the base resize only.
        boolean isAutoMusic = (wordAssetType == HVEWordAssetType.AUTO || wordAssetType == HVEWordAssetType.AUTO_MUSIC) && typesettingParams.getTypesettingMode() == 1;
        if (!isAutoMusic || oldSize == null) {
            super.resize(init);
            return;
        }
        float oldWidth = oldSize.width;
        // The canvas size is read before super.resize so the old and new canvas can be compared
        // afterwards.
        int oldCanvasWidth = editAbility.getCanvasWidth();
        int oldCanvasHeight = editAbility.getCanvasHeight();
        super.resize(init);
        resizeForCanvas(oldWidth, oldCanvasWidth, oldCanvasHeight, editAbility.getCanvasWidth(), editAbility.getCanvasHeight());
    }

    /**
     * Set the ratio of text asset
     *
     * @param rational {@link HVERational} Width to height ratio.
     * @param init     passed on to the base class
     */
    @Override
    public final void resizeByRation(HVERational rational, boolean init) {
        if (!prepared2) {
            SmartLog.w(TAG, "resizeByRation failed, word asset is not prepared");
            return;
        }
        HVESize oldSize = getSize();
        // A missing size falls back to width 1 so the value is defined; that path stops below
        // before any rescale.
        float oldWidth = oldSize != null ? oldSize.width : 1.0F;
        int oldCanvasWidth = editAbility.getCanvasWidth();
        int oldCanvasHeight = editAbility.getCanvasHeight();
        super.resizeByRation(rational, init);
        // Template assets keep whatever the base class produced; text sizing below applies only to
        // plain text.
        if (wordAssetType == HVEWordAssetType.NORMAL_TEMPLATE) {
            return;
        }
        // Tail text gets its font size derived again from the new project size and is recentred,
        // rather than scaled.
        if (isTail()) {
            adjustTailFontSize();
            synchronized (lock) {
                if (textRenderer != null) {
                    textRenderer.setWordStyle(wordStyle);
                    this.width = textRenderer.getWidth();
                    this.height = textRenderer.getHeight();
                    updateSize(width, height);
                }
            }
            updatePositionForCommon();
        } else {
            if (oldSize == null) {
                SmartLog.w(TAG, "resizeByRation for auto/normal type failed");
                return;
            }
            resizeForCanvas(oldWidth, oldCanvasWidth, oldCanvasHeight, editAbility.getCanvasWidth(), editAbility.getCanvasHeight());
        }
    }

    @Override
    public final void onRelease() {
        BuilderUtil.appendLabel(StringBuilders.create("pause: "), this.wordText, "HVEWordAsset");
    }

    /**
     * Creates the renderers and lays out the asset if it is not prepared yet.
     */
    @Override
    public final void onReset() {
        // Held for the whole preparation so drawing never sees half-built renderers.
        synchronized (lock) {
            if (prepared2) {
                return;
            }
            if (textRenderer == null && templateRenderer == null) {
                SmartLog.i(TAG, new StringBuilder("prepareVisible init size for "
                    ).append(wordAssetType == HVEWordAssetType.NORMAL_TEMPLATE ? path : wordText
                    ).append(this).toString());
                // Renderers are built only when none exist; existing ones are kept and just laid
                // out again.
                initSize();
            }
            RenderManager renderManager = EditorInnerUtils.getRenderManager(this.editorRef);
            // Without a render manager the asset stays unprepared, and a later call retries.
            if (renderManager == null) {
                SmartLog.w(TAG, "prepareVisible failed , renderManager is null");
                return;
            }
            SmartLog.i(TAG, "prepare: " + wordText);
            layoutForCanvas(renderManager.getWidth(), renderManager.getHeight());
            travelKeyFrames();
            HVESize size = getSize();
            HVEPosition2D position2D = getPosition();
            if (templateRenderer != null && size != null && position2D != null) {
                // The renderer's y axis starts at the bottom, so the edit position (which starts
                // at the top) is flipped against the project height.
                templateRenderer.setPosition(position2D.xPos, renderManager.getHeight() - position2D.yPos);
                int tw = templateRenderer.getCanvasWidth();
                if (tw > 0) {
                    // The ratio is the displayed width over the renderer's own canvas width. For
                    // example, 300 / 600 draws at half size.
                    templateRenderer.setRatio(size.width / tw);
                }
            }
            prepared2 = true;
        }
    }

    /**
     * Releases the renderers and clears the prepared status of the text asset.
     */
    @Override
    public final void onPrepare() {
        synchronized (lock) {
            if (!prepared2) {
                return;
            }
            SmartLog.i(TAG, "releaseVisible: " + wordText);
            // The flag is cleared before detaching, so draw and update calls bail out from here
            // on.
            prepared2 = false;
            if (textRenderer != null || templateRenderer != null) {
                detachRenderers();
            }
        }
    }

    private void layoutForCanvas(int prjWidth, int prjHeight) {
        float newWidth = width;
        float newHeight = height;
        if (wordAssetType != HVEWordAssetType.AUTO && wordAssetType != HVEWordAssetType.AUTO_MUSIC) {
            if (isTail()) {
                if (wordAssetType == HVEWordAssetType.NORMAL_TEMPLATE) {
                    float[] ret = ImageUtil.correctionWH(prjWidth, prjHeight, (float) width, (float) height);
                    newWidth = ret[0];
                    newHeight = ret[1];
                }
            } else if ((prjHeight / 2 < height) || (prjWidth / 2 < width)) {
                int maxWidth = prjWidth / 2;
                int maxHeight = prjHeight / 2;
                // Text larger than half the project in either direction is fitted into a half-size
                // box, keeping its aspect ratio. Example: project 1920x1080 and text 1200x200 has
                // aspect 6 > 1.78, so it becomes 960 wide and 200*960/1200 = 160 high.
                if ((float) width / (float) height > (float) prjWidth / (float) prjHeight) {
                    newWidth = maxWidth;
                    newHeight = height * maxWidth / (float) width;
                } else {
                    newWidth = width * maxHeight / (float) height;
                    newHeight = maxHeight;
                }
            }
        }

        // The default position is set only when no position or rectangle exists yet, so a
        // placement already made by the user or loaded from a draft is kept.
        if (editAbility.getPosition() == null && editAbility.getBasePosRation() == null) {
            editAbility.setCanvasProperty(prjWidth, prjHeight);
            float posX = BigDecimalUtil.div(prjWidth, 2.0f);
            float posY = BigDecimalUtil.div(prjHeight, 2.0f);
            // A NORMAL tail asset is moved down by half its height from the centre.
            if (isTail() && wordAssetType == HVEWordAssetType.NORMAL) {
                posY = posY + height / 2f;
            } else if (wordAssetType == HVEWordAssetType.AUTO) {
                // AUTO text is placed near the bottom. Example: 1080 / 1.15 ≈ 939.1, plus the
                // value set by setPositionVerticalOffset.
                float scaler = 1.15F;
                posY = prjHeight / scaler + verticalOffset;
            }
            editAbility.setPosition(posX, posY);
            editAbility.setBasePosRation(posX / prjWidth, posY / prjHeight);
        }
        // The size and base ratio are seeded only once; a cached or base size already present
        // wins.
        if (editAbility.getSize() == null && editAbility.getBaseSize() == null) {
            editAbility.setCanvasProperty(prjWidth, prjHeight);
            editAbility.setSize(newWidth, newHeight);
            editAbility.setBaseSize(newWidth, newHeight);
            editAbility.setBaseRation(newWidth / (float) prjWidth, newHeight / (float) prjHeight);
        }
    }

    /**
     * Builds the render data for the frame; the flag is not used.
     *
     * @param timestamp time of the frame
     */
    @Override
    public final UpdateParams buildRenderDataWithFlag(long timestamp, boolean needsTransform, List<HVEEffect> infos) {
        // needsTransform is not used; the result is always null.
        buildRenderData(timestamp, infos);
        return null;
    }

    /**
     * Updates position, scale, rotation and animations of the renderer for the frame.
     *
     * @param timestamp time of the frame
     * @return always null
     */
    @Override
    public final UpdateParams buildRenderData(long timestamp, List<HVEEffect> visible) {
        if (!prepared2) {
            SmartLog.w(TAG, "update: asset is not ready");
            return null;
        }
        LogUtils.logDebugLong("update: ", timestamp, TAG);
        synchronized (lock) {
            // Key frames are applied first so the position and size read below are those of this
            // timestamp.
            refreshKeyFrames(timestamp);
            RenderManager renderManager = EditorInnerUtils.getRenderManager(this.editorRef);
            if (renderManager == null) {
                SmartLog.w(TAG, "update renderManager is null");
                return null;
            }
            // A missing position or size is laid out again from the current project size.
            if (getPosition() == null || getSize() == null) {
                layoutForCanvas(renderManager.getWidth(), renderManager.getHeight());
                travelKeyFrames();
            }
            HVEPosition2D position2D = getPosition();
            HVESize size = getSize();
            if (position2D == null || size == null) {
                SmartLog.w(TAG, "update getPosition or getSize is null");
                return null;
            }

            if (templateRenderer != null) {
                // Cached template texts are pushed every frame, so texts set before preparation
                // take effect.
                for (int i = 0; i < templateTexts.size(); i++) {
                    if (templateTexts.get(i) != null) {
                        templateRenderer.setTextAt((String) templateTexts.get(i), i);
                    }
                }
                int cw = width;
                if (cw > 0) {
                    templateRenderer.setRatio(size.width / cw);
                }
                templateRenderer.setPosition(position2D.xPos, renderManager.getHeight() - position2D.yPos);
                templateRenderer.setRotation((float) Math.toRadians(getRotation()));
                // Template renderers also receive whether this is tail text.
                templateRenderer.updateLayout(timestamp, lastDrawId, isTail());
                return null;
            }
            if (textRenderer != null) {
                int cw = width;
                if (cw > 0) {
                    textRenderer.setRatio(size.width / cw);
                }
                textRenderer.setPosition(position2D.xPos, renderManager.getHeight() - position2D.yPos);
                textRenderer.setRotation((float) Math.toRadians(getRotation()));
                textRenderer.setAnimations(enterAnimation, leaveAnimation, loopAnimation);
                textRenderer.updateLayout(timestamp, lastDrawId);
                return null;
            }
            SmartLog.d(TAG, "update failed:no render");
        }
        return null;
    }

    /**
     * Render the frame.
     * <p>
     * Nothing is drawn while the text asset is not prepared.
     *
     * @param timestamp The current timestamp.
     * @param visuals   Common animation list.
     * @param context
     */
    @Override
    public final void drawFrame(long timestamp, List<HVEEffect> visuals, RenderContext context) {
        if (!prepared2) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }
        int currentDrawId = context.getDrawId();
        SmartLog.d(TAG, TraceLog.buildTrace("onDrawFrame ", timestamp, " path: ").append(this.wordText).toString());
        HuaweiVideoEditor editor = this.editorRef.get();
        boolean isDefaultTailText = false;
        // While the editor is compiling, a tail asset marked as default tail text is skipped
        // entirely. In normal preview it is drawn.
        if (editor != null && editor.isCompiling()) {
            String isDefaultTag = null;
            if (tail) {
                isDefaultTag = getPropertiesVal("is_default_tail_text");
            }
            if (!StringUtil.isEmpty(isDefaultTag)) {
                isDefaultTailText = isDefaultTag.equals("true");
            }
            if (isDefaultTailText) {
                return;
            }
        }
        RenderManager renderManager = EditorInnerUtils.getRenderManager(this.editorRef);
        HVEPosition2D position2D = getPosition();
        if (renderManager == null || position2D == null) {
            SmartLog.w(TAG, "onDrawFrame renderManager or pos is null");
            return;
        }
        synchronized (lock) {
            try {
                if (templateRenderer != null) {
                    Vec2 posNdc = templateRenderer.getPosition();
                    // Layout is rebuilt only when the renderer drifts more than 1 pixel from the
                    // flipped edit position, or when a new draw pass starts (the draw id changed).
                    // Otherwise the layout from buildRenderData is reused.
                    if (Math.abs((posNdc.x - position2D.xPos)) > 1
                        || Math.abs((posNdc.y - (renderManager.getHeight() - position2D.yPos))) > 1
                        || lastDrawId != currentDrawId) {
                        templateRenderer.setPosition(position2D.xPos, renderManager.getHeight() - position2D.yPos);
                        templateRenderer.updateLayout(timestamp, currentDrawId, isTail());
                    }
                    context.setViewport(context.getViewportWidth(), context.getViewportHeight(), context.getViewportScale());
                    templateRenderer.onDrawFrame(timestamp, context);
                    if (compactBoxesCallback != null) {
                        // The callback runs on the drawing thread while lock is held, with the
                        // compact boxes in screen coordinates.
                        compactBoxesCallback.onUpdate(getAllTextCompactBoundInTemplate());
                    }
                } else if (textRenderer != null) {
                    Vec2 posNdc = textRenderer.getPosition();
                    if (Math.abs((posNdc.x - position2D.xPos)) > 1
                        || Math.abs((posNdc.y - (renderManager.getHeight() - position2D.yPos))) > 1
                        || lastDrawId != currentDrawId) {
                        textRenderer.setPosition(position2D.xPos, renderManager.getHeight() - position2D.yPos);
                        textRenderer.updateLayout(timestamp, currentDrawId);
                    }
                    context.setViewport(context.getViewportWidth(), context.getViewportHeight(), context.getViewportScale());
                    textRenderer.onDrawFrame(timestamp, context);
                } else {
                    SmartLog.d(TAG, "onDrawFrame no render");
                }
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "onDrawFrame error:" + e);
            }
        }
        // This is updated after every draw, even when drawing threw, so the next frame compares
        // against the pass just attempted.
        lastDrawId = currentDrawId;
    }

    private void adjustTailFontSize() {
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.e(TAG, "prepareVisibleForCommon can not adjust font size for tail word");
            return;
        }
        final float defaultWidth = 500.0F;
        final float defaultHeight = 500.0F;
        float[] ret = ImageUtil.correctionWH(renderManager.getWidth(), renderManager.getHeight(), defaultWidth, defaultHeight);
        // A 500x500 box is fitted to the project with ImageUtil.correctionWH, and the base font
        // size 25 is scaled by the smaller factor. Example: a 250x250 fit gives scale 0.5 and font
        // size 12, since 12.5 is truncated.
        float scaleX = ret[0] / defaultWidth;
        float scaleY = ret[1] / defaultHeight;
        float scale = Math.min(scaleX, scaleY);
        int fontSize = (int) ((scale) * 25);
        wordStyle.setFontSize(fontSize);
    }

    private HVEWordStyle createStyleForRender() {
        try {
            final int colorMask = 0xff000000;
            final int alphaMask = 0xff;
            final int alphaOff = 24;
            final int castFactor = 0xffffff;

            int fcolor = wordStyle.getFontColor();
            int scolor = wordStyle.getStrokeColor();
            int shadowColor = wordStyle.getShadowColor();
            // Opaque font colours reuse the stored style unchanged. A clone is made only when the
            // alpha has to be changed, so the caller's style is never altered here.
            if ((fcolor & colorMask) != colorMask) {
                HVEWordStyle renderStyle = (HVEWordStyle) wordStyle.clone();
                float ratio = BigDecimalUtil.div((fcolor >> alphaOff) & alphaMask, 0xff);
                // Stroke and shadow alpha are multiplied by the font alpha, and their RGB bits are
                // kept. Example: font alpha 0x80 gives ratio 128/255 ≈ 0.502, so a stroke alpha of
                // 0xFF becomes 128 (0x80). The mask after the shift keeps only the alpha byte.
                renderStyle.setStrokeColor((((int) (((scolor >> alphaOff) & alphaMask) * ratio) << alphaOff) & colorMask) | (castFactor & scolor));
                renderStyle.setShadowColor((((int) (((shadowColor >> alphaOff) & alphaMask) * ratio) << alphaOff) & colorMask) | (castFactor & shadowColor));
                return renderStyle;
            }
        } catch (CloneNotSupportedException e) {
            SmartLog.e(TAG, "createStyleForRender error " + e);
        }
        return wordStyle;
    }

    /**
     * initialize the size of new text asset
     */
    private void initSize() {
        detachRenderers();

        SmartLog.i(TAG, StringBuilders.create(
            "init size for "
        ).append(wordAssetType == HVEWordAssetType.NORMAL_TEMPLATE ? path : wordText).append(this).toString());
        if (!TextUtils.isEmpty(templateMaterial.localPath)) {
            String templateDir = templateMaterial.localPath;
            HVEEffect.Options options = new HVEEffect.Options("", "", templateDir);
            templateRenderer = new TextTemplateRenderer(editorRef, options);
            templateRenderer.setStartTime(startTime);
            templateRenderer.setEndTime(endTime);

            // A template's size is its own canvas size.
            width = templateRenderer.getCanvasWidth();
            height = templateRenderer.getCanvasHeight();
        } else {
            textRenderer = new TextRenderer(editorRef);
            textRenderer.setStartTime(startTime);
            textRenderer.setEndTime(endTime);
            if (isTail()) {
                adjustTailFontSize();
            }
            if (textRenderer != null) {
                textRenderer.setTypesettingParams(typesettingParams);
            }
            if (!TextUtils.isEmpty(flowerMaterial.localPath)) {
                textRenderer.setFlowerEffect(TextTemplateParser.loadFlowerWordStyle(flowerMaterial.localPath));
            }
            textRenderer.setWordStyle(createStyleForRender());
            if (!TextUtils.isEmpty(bubbleMaterial.localPath)) {
                textRenderer.setBubbleState(TextTemplateParser.loadTextBubble(bubbleMaterial.localPath));
            }
            textRenderer.setText(wordText);
            float scale = 1.0F;
            // Non-empty text always takes its measured size. Empty text keeps the size given by
            // the caller unless that size is zero.
            if (!wordText.equals("") || width == 0 || height == 0) {
                width = textRenderer.getWidth();
                height = textRenderer.getHeight();
            }
            HVESize size = getSize();
            // An existing displayed size is kept by scaling the renderer to it.
            if (size != null && width != 0) {
                scale = size.width / (float) width;
                textRenderer.setRatio(scale);
            }
            SmartLog.d(TAG, StringBuilders.create("initForCommon: "
                ).append(width).append(" ").append(height).append(" ").append(scale).toString());
        }
        // These are fallbacks when measuring gave nothing: the size from the template's
        // config.json, or 500x500 if that has none, or 100x100 for plain text.
        if (width <= 0 || height <= 0) {
            if (!TextUtils.isEmpty(templateMaterial.localPath)) {
                HVESize rtsize = null;
                TextTemplateConfig config = EffectConfigParser.parseJson(FileUtil.readJsonFile(templateMaterial.localPath + "/config.json"), TextTemplateConfig.class);
                if (config != null && config.size != null) {
                    rtsize = new HVESize(config.size.x, config.size.y);
                }
                if (rtsize != null) {
                    width = (int) rtsize.width;
                    height = (int) rtsize.height;
                } else {
                    width = 500;
                    height = 500;
                }
            } else {
                width = 100;
                height = 100;
            }
        }
    }

    /**
     * Static entry point that releases a given pair of renderers of this asset under its lock.
     */
    public static void releaseRenderersOf(HVEWordAsset asset, TextTemplateRenderer templateRenderer, TextRenderer textRenderer) {
        asset.releaseRenderers(templateRenderer, textRenderer);
    }

    private void releaseRenderers(TextTemplateRenderer templateRenderer, TextRenderer textRenderer) {
        // Release runs under the same lock as drawing and layout, so it cannot overlap a frame
        // that uses these renderers.
        synchronized (lock) {
            if (templateRenderer != null) {
                templateRenderer.release();
            }
            if (textRenderer != null) {
                textRenderer.release();
            }
        }
    }

    private void detachRenderers() {
        // The fields are cleared before posting, so no later call on this asset reaches the old
        // renderers. Their release happens on the render handler.
        TextTemplateRenderer curTemplateRenderer = templateRenderer;
        templateRenderer = null;
        TextRenderer curTextRenderer = textRenderer;
        textRenderer = null;
        postToRenderHandler(new CallbackRunnable(this, curTemplateRenderer, curTextRenderer, 2));
    }

    private void updatePositionForCommon() {
        RenderManager renderManager = EditorInnerUtils.getRenderManager(this.editorRef);
        if (renderManager == null) {
            SmartLog.e(TAG, "updatePositionForTail failed, renderManager is null");
            return;
        }
        int prjWidth = renderManager.getWidth();
        int prjHeight = renderManager.getHeight();
        float x = BigDecimalUtil.div(prjWidth, 2.0f);
        float y = BigDecimalUtil.div(prjHeight, 2.0f);
        y = y + (this.height / 2f);
        this.editAbility.setPosition(x, y);
        this.editAbility.setBasePosRation((x / prjWidth), (y / prjHeight));
    }

    private void updateSize(float width, float height) {
        HVERelativeSize baseRate = editAbility.getRelativeSize();
        HVESize baseSize = editAbility.getBaseSize();
        if (baseRate == null || baseSize == null) {
            SmartLog.d(TAG, "updateSize error " + baseRate + "," + baseSize);
            return;
        }
        // The base ratio scales by the same factor as the size. Example: base width 200 at ratio
        // 0.1, new width 300, gives ratio 0.15. Without a relative size or base size this does
        // nothing.
        float xScale = width / baseSize.width * baseRate.xRation;
        float yScale = height / baseSize.height * baseRate.yRation;
        editAbility.setSize(width, height);
        editAbility.setBaseSize(width, height);
        editAbility.setBaseRation(xScale, yScale);
    }

    @Override
    @KeepOriginal
    public HVEWordAsset copy() {
        HVEWordAsset asset;
        // The copy keeps this asset's measured size, so its constructor skips measuring.
        if (!TextUtils.isEmpty(templateMaterial.localPath)) {
            asset = new HVEWordAsset(editorRef, templateMaterial.localPath, templateMaterial.cloudId, true, width, height);
        } else {
            asset = new HVEWordAsset(editorRef, path, null, false, width, height);
        }
        copyTo(asset);
        asset.wordText = this.wordText;
        asset.wordAssetType = this.wordAssetType;
        asset.recognizeType = this.recognizeType;
        asset.wordStyle.copyFrom(this.wordStyle);
        try {
            asset.wordStyle = (HVEWordStyle) wordStyle.clone();
        } catch (CloneNotSupportedException e) {
            SmartLog.e(TAG, "CloneNotSupportedException");
        }
        asset.bubbleMaterial = this.bubbleMaterial.copy();
        asset.flowerMaterial = this.flowerMaterial.copy();
        if (enterAnimation != null) {
            // Animations are loaded again from their paths, so the copy shares no animation object
            // with this asset.
            asset.enterAnimation = TextTemplateParser.loadTextAnimation(enterAnimation.getMaterialInfo().localPath);
            asset.enterAnimation.getMaterialInfo().cloudId = enterAnimation.getMaterialInfo().cloudId;
            asset.enterAnimation.setDuration(enterAnimation.getDuration());
        }
        if (leaveAnimation != null) {
            asset.leaveAnimation = TextTemplateParser.loadTextAnimation(leaveAnimation.getMaterialInfo().localPath);
            asset.leaveAnimation.getMaterialInfo().cloudId = leaveAnimation.getMaterialInfo().cloudId;
            asset.leaveAnimation.setDuration(leaveAnimation.getDuration());
        }
        if (loopAnimation != null) {
            asset.loopAnimation = TextTemplateParser.loadTextAnimation(loopAnimation.getMaterialInfo().localPath);
            asset.loopAnimation.getMaterialInfo().cloudId = loopAnimation.getMaterialInfo().cloudId;
            asset.loopAnimation.setLoopDuration(loopAnimation.getLoopDuration());
            asset.loopAnimation.setDuration(loopAnimation.getDuration());
        }
        if (templateTexts != null) {
            // The text cache is copied into a new list, so later edits to either asset do not
            // affect the other.
            asset.templateTexts = new ArrayList<>();
            asset.templateTexts.addAll(templateTexts);
        }
        asset.typesettingParams.copyFrom(this.typesettingParams);
        return asset;
    }

    /**
     * Obtain the animation of the given type.
     *
     * @param type Animation type. {@link HVETextAnimation.Type}
     * @return HVETextAnimation object, or null if none is set.
     */
    @KeepOriginal
    public HVETextAnimation getAnimation(HVETextAnimation.Type type) {
        HVETextAnimation animation = null;
        switch (type) {
            case ENTER:
                animation = enterAnimation;
                break;
            case LEAVE:
                animation = leaveAnimation;
                break;
            case LOOP:
                animation = loopAnimation;
                break;
            default:
                break;
        }
        return animation;
    }

    /**
     * Get the list of the set enter, leave and loop animations.
     *
     * @return The animations that are set, in that order.
     */
    public final List<HVETextAnimation> getTextAnimations() {
        ArrayList<HVETextAnimation> animations = new ArrayList<HVETextAnimation>();
        if (enterAnimation != null) {
            animations.add(enterAnimation);
        }
        if (leaveAnimation != null) {
            animations.add(leaveAnimation);
        }
        if (loopAnimation != null) {
            animations.add(loopAnimation);
        }
        return animations;
    }

    private void syncSizeFromRenderer() {
        // Callers must have checked textRenderer for null. The displayed size is the renderer's
        // unscaled size times its scale, rounded to whole pixels.
        width = textRenderer.getWidth();
        height = textRenderer.getHeight();

        float mScale = textRenderer.getScale();

        int newWidth = Math.round(width * mScale);
        int newHeight = Math.round(height * mScale);

        updateSize(newWidth, newHeight);
    }

    /**
     * Obtain the type of the text asset.
     *
     * @return the HVEWordAssetType of the word text.
     */
    @KeepOriginalForApp
    public HVEWordAssetType getWordAssetType() {
        return wordAssetType;
    }

    /**
     * Obtain the recognize type of the text asset.
     *
     * @return the HVEWordRecognizeType of the word text.
     */
    @KeepOriginalForApp
    public HVEWordRecognizeType getWordRecognizeType() {
        return recognizeType;
    }

    private void resizeForCanvas(float oldWidth, int oldCanvasWidth, int oldCanvasHeight, int newCanvasWidth, int newCanvasHeight) {
        // A zero old canvas would divide by zero, and an unchanged canvas needs no rescale; both
        // leave the size as it is.
        if (oldCanvasWidth == 0 || oldCanvasHeight == 0) {
            SmartLog.w(TAG, "resizeForCommon failed,old canvas width=" + oldCanvasWidth + ",height=" + oldCanvasHeight);
            return;
        }
        if (oldCanvasWidth == newCanvasWidth && oldCanvasHeight == newCanvasHeight) {
            return;
        }
        HVESize oldSize = getSize();
        float oldSizeWidth = oldSize != null ? oldSize.width : 1.0f;
        float oldSizeHeight = oldSize != null ? oldSize.height : 1.0f;
        float newWidth;
        float newHeight;
        boolean isAutoMusic = (wordAssetType == HVEWordAssetType.AUTO || wordAssetType == HVEWordAssetType.AUTO_MUSIC) && typesettingParams.getTypesettingMode() == 1;
        if (isAutoMusic) {
            // In canvas typesetting mode, the typesetting canvas is fitted into 80% of the old and
            // of the new project canvas, and the width scales by the ratio of the two fitted
            // widths.
            float[] ratio1 = ImageUtil.correctionWH(oldCanvasWidth * 0.8F, oldCanvasHeight * 0.8F, (float) typesettingParams.getCanvasWidth(), (float) typesettingParams.getCanvasHeight());
            float[] ratio2 = ImageUtil.correctionWH(newCanvasWidth * 0.8F, newCanvasHeight * 0.8F, (float) typesettingParams.getCanvasWidth(), (float) typesettingParams.getCanvasHeight());
            newWidth = oldWidth * ratio2[0] / ratio1[0];
            newHeight = this.height * newWidth / this.width;
        } else {
            // Otherwise the width scales linearly with the canvas width. Example: 400 wide on a
            // 1080-wide canvas becomes 400*720/1080 ≈ 266.7 on a 720-wide one. In both branches
            // the height then follows the asset's own width/height aspect.
            newWidth = oldWidth * newCanvasWidth / oldCanvasWidth;
            newHeight = this.height * newWidth / this.width;
        }
        updateSize(newWidth, newHeight);
        HVESize newSize = getSize();
        if (oldSize == null || newSize == null) {
            SmartLog.w(TAG, "resizeForCommon before applying to key frame,oldSize=" + oldSize + ",newSize=" + newSize);
            return;
        }
        KeyFrameHolder animator = keyFrameHolder;
        if (animator == null) {
            return;
        }
        List<HVEKeyFrame> keyframes = animator.getAllKeyFrame();
        // Every visible key frame is scaled by the same new/old size factors, so animated sizes
        // stay consistent with the base size.
        for (HVEKeyFrame keyframe : keyframes) {
            if (!(keyframe instanceof HVEVisibleAssetKeyFrame)) {
                continue;
            }
            HVEVisibleAssetKeyFrame visibleAssetKeyFrame = (HVEVisibleAssetKeyFrame) keyframe;
            visibleAssetKeyFrame.resizeEditAbility(newSize.width / oldSizeWidth, newSize.height / oldSizeHeight);
        }
    }

    /**
     * Add a cycle animation to the text asset. Enter and leave animations are cleared.
     *
     * @param options            Effect options, including effect ID and effect path.
     * @param animationTimeRange The animation time range, corresponding to the total playback duration of the cycle animation.
     * @return The object of the specified cycle animation.
     */
    @KeepOriginal
    @Override
    public HVEEffect appendCycleAnimationEffect(HVEEffect.Options options, long animationTimeRange) {
        if (options == null) {
            return null;
        }
        AnimationEffect cycleEffect = new AnimationEffect(editorRef, options);
        cycleEffect.setStringVal("animation_type", "cycle_animation");
        cycleEffect.setBooleanVal("CYCLE_TYPE", true);
        String path = options.getEffectPath();
        String id = options.getEffectId();
        // The order matters: the animation must be set before its duration, because
        // setAnimationDuration does nothing while the field is null.
        setAnimation("", "", HVETextAnimation.Type.ENTER);
        setAnimation("", "", HVETextAnimation.Type.LEAVE);
        setAnimation(path, id, HVETextAnimation.Type.LOOP);
        setAnimationDuration(animationTimeRange, HVETextAnimation.Type.LOOP);
        if (setAnimationEffect("cycle_animation", cycleEffect, animationTimeRange)) {
            return cycleEffect;
        }
        return null;
    }

    /**
     * Clears the enter animation after the base class has removed it.
     */
    @Override
    public final void removeEnterAnimations() {
        super.removeEnterAnimations();
        enterAnimation = null;
    }

    /**
     * Clears the leave animation after the base class has removed it.
     */
    @Override
    public final void removeLeaveAnimations() {
        super.removeLeaveAnimations();
        leaveAnimation = null;
    }

    /**
     * Add an enter animation to the text asset. The cycle animation is cleared.
     *
     * @param options            Effect options, including effect ID and effect path.
     * @param animationTimeRange The animation time range, corresponding to the enter animation playback duration.
     * @return The Effect object of the specified enter animation.
     */
    @KeepOriginal
    @Override
    public HVEEffect appendEnterAnimationEffect(HVEEffect.Options options, long animationTimeRange) {
        if (options == null) {
            return null;
        }
        AnimationEffect enterEffect = new AnimationEffect(editorRef, options);
        enterEffect.setStringVal("animation_type", "enter_animation");
        enterEffect.setBooleanVal("CYCLE_TYPE", false);
        String path = options.getEffectPath();
        String id = options.getEffectId();
        // This clears the loop animation, and any enter or leave animation stays in place.
        setAnimation("", "", HVETextAnimation.Type.LOOP);
        setAnimation(path, id, HVETextAnimation.Type.ENTER);
        setAnimationDuration(animationTimeRange, HVETextAnimation.Type.ENTER);
        if (setAnimationEffect("enter_animation", enterEffect, animationTimeRange)) {
            return enterEffect;
        }
        return null;
    }

    /**
     * Add an exit animation to the text asset. The cycle animation is cleared.
     *
     * @param options            Effect options, including effect ID and effect path.
     * @param animationTimeRange The animation time range, corresponding to the exit animation playback duration.
     * @return The object of the specified exit animation.
     */
    @KeepOriginal
    @Override
    public HVEEffect appendLeaveAnimationEffect(HVEEffect.Options options, long animationTimeRange) {
        if (options == null) {
            return null;
        }
        AnimationEffect leaveEffect = new AnimationEffect(editorRef, options);
        leaveEffect.setStringVal("animation_type", "leave_animation");
        leaveEffect.setBooleanVal("CYCLE_TYPE", false);
        String path = options.getEffectPath();
        String id = options.getEffectId();
        setAnimation("", "", HVETextAnimation.Type.LOOP);
        setAnimation(path, id, HVETextAnimation.Type.LEAVE);
        setAnimationDuration(animationTimeRange, HVETextAnimation.Type.LEAVE);
        if (setAnimationEffect("leave_animation", leaveEffect, animationTimeRange)) {
            return leaveEffect;
        }
        return null;
    }

    /**
     * Delete the cycle animation of the text asset.
     *
     * @return If the animation effect is successfully deleted, true is returned. Otherwise, false is returned.
     */
    @KeepOriginal
    @Override
    public boolean removeCycleAnimationEffect() {
        // The field is cleared even when removing the effect fails.
        loopAnimation = null;
        return removeAnimationEffect("cycle_animation");
    }

    /**
     * Delete the enter animation of the text asset.
     *
     * @return If the animation effect is successfully deleted, true is returned. Otherwise, false is returned.
     */
    @KeepOriginal
    @Override
    public boolean removeEnterAnimationEffect() {
        enterAnimation = null;
        return removeAnimationEffect("enter_animation");
    }

    /**
     * Delete the leave animation of the text asset.
     *
     * @return If the animation effect is successfully deleted, true is returned. Otherwise, false is returned.
     */
    @KeepOriginal
    @Override
    public boolean removeLeaveAnimationEffect() {
        leaveAnimation = null;
        return removeAnimationEffect("leave_animation");
    }

    /**
     * Adjust the duration of the cycle animation in the text asset.
     *
     * @param animationTimeRange Duration of the animation.
     * @return If the animation duration is successfully adjusted, true is returned. Otherwise, false is returned.
     */
    @KeepOriginal
    @Override
    public boolean setCycleAnimationDuration(long animationTimeRange) {
        // With no effects at all, false is returned and the text animation's duration is not
        // touched either.
        if (effects.isEmpty()) {
            SmartLog.d(TAG, "setCycleAnimationDuration return , mEffects is empty");
            return false;
        }
        setAnimationDuration(animationTimeRange, HVETextAnimation.Type.LOOP);
        return setAnimationDuration("cycle_animation", animationTimeRange);
    }

    /**
     * Adjust the duration of the enter animation in the text asset.
     *
     * @param animationTimeRange Duration of the animation.
     * @return If the animation duration is successfully adjusted, true is returned. Otherwise, false is returned.
     */
    @KeepOriginal
    @Override
    public boolean setEnterAnimationDuration(long animationTimeRange) {
        if (effects.isEmpty()) {
            SmartLog.d(TAG, "setEnterAnimationDuration return , mEffects is empty");
            return false;
        }
        setAnimationDuration(animationTimeRange, HVETextAnimation.Type.ENTER);
        return setAnimationDuration("enter_animation", animationTimeRange);
    }

    /**
     * Adjust the duration of the exit animation in the text asset.
     *
     * @param animationTimeRange Duration of the animation.
     * @return If the animation duration is successfully adjusted, true is returned. Otherwise, false is returned.
     */
    @KeepOriginal
    @Override
    public boolean setLeaveAnimationDuration(long animationTimeRange) {
        if (effects.isEmpty()) {
            SmartLog.d(TAG, "setLeaveAnimationDuration return , mEffects is empty");
            return false;
        }
        setAnimationDuration(animationTimeRange, HVETextAnimation.Type.LEAVE);
        return setAnimationDuration("leave_animation", animationTimeRange);
    }

    /**
     * Update animation; shortens the enter and leave animations so that they fit into the asset duration.
     *
     * @param starTime The start timestamp of the asset.
     * @param endTime  The end timestamp of the asset.
     */
    @Override
    public final void updateAnimation(long starTime, long endTime) {
        super.updateAnimation(starTime, endTime);

        final int maxTime = 1;
        int enterE = enterAnimation != null ? maxTime : 0;
        int leaveE = leaveAnimation != null ? maxTime : 0;
        if (enterE != 0 && leaveE == 0) {
            long duration = enterAnimation.getDuration();
            // A single enter or leave animation is cut to the asset duration when it is longer.
            long durationDiff = getDuration();
            if (duration > durationDiff) {
                setAnimationDuration(durationDiff, HVETextAnimation.Type.ENTER);
            }
        }

        if (enterE == 0 && leaveE != 0) {
            long duration = leaveAnimation.getDuration();
            long durationDiff = getDuration();
            if (duration > durationDiff) {
                setAnimationDuration(durationDiff, HVETextAnimation.Type.LEAVE);
            }
        }

        if (enterE != 0 && leaveE != 0) {
            long enterDuration = enterAnimation.getDuration();
            long leaveDuration = leaveAnimation.getDuration();
            long duration = enterDuration + leaveDuration;
            long durationDiff = getDuration();
            if (duration > durationDiff && duration > 0) {
                // When enter plus leave is longer than the asset, both are shrunk in proportion
                // and their sum then equals the asset duration. Example: enter 1000 ms, leave 3000
                // ms, asset 2000 ms gives enter 1000*2000/4000 = 500 and leave 1500. The duration
                // > 0 check above keeps this division from being by zero.
                int enterCurD = (int) (enterDuration * durationDiff / duration);
                setAnimationDuration(enterCurD, HVETextAnimation.Type.ENTER);
                setAnimationDuration(durationDiff - enterCurD, HVETextAnimation.Type.LEAVE);
            }
        }
        return;
    }

    @Override
    public final void shiftTime(long offset) {
        super.shiftTime(offset);
        // The renderers keep their own time range, so they must move with the asset; setStartTime
        // and setEndTime below do the same.
        if (templateRenderer != null) {
            templateRenderer.movePosition(offset);
        }
        if (textRenderer != null) {
            textRenderer.movePosition(offset);
        }
    }

    @Override
    public final boolean hasEnterAnimation() {
        return enterAnimation != null;
    }

    @Override
    public final boolean hasLeaveAnimation() {
        return leaveAnimation != null;
    }

    /**
     * Get the bounds of all text boxes in the template, in screen coordinates.
     *
     * @return List of text box corner points, empty if there is no template renderer.
     */
    @KeepOriginalForApp
    public List<List<HVEPosition2D>> getAllTextBoundInTemplate() {
        // The asset is prepared first so the template renderer exists; a plain text asset still
        // gets the empty list.
        onReset();
        if (templateRenderer == null) {
            return Collections.EMPTY_LIST;
        }
        List<List<HVEPosition2D>> rect = templateRenderer.getTextBoxPositions();
        if (adjustPositionsToRenderer(rect) == 0) {
            return rect;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Get the compact text rectangles of the template, in screen coordinates.
     *
     * @return List of text data
     */
    @KeepOriginalForApp
    public List<List<HVEPosition2D>> getAllTextCompactBoundInTemplate() {
        if (templateRenderer == null) {
            return Collections.EMPTY_LIST;
        }
        List<List<HVEPosition2D>> rect = templateRenderer.getRendererPositions();
        if (adjustPositionsToRenderer(rect) == 0) {
            return rect;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Rewrites the points in place from renderer to screen coordinates, so the lists the renderer
     * returned are changed too. It returns -1 and leaves them untouched when there is no render
     * manager.
     */
    private int adjustPositionsToRenderer(List<List<HVEPosition2D>> rect) {
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            return -1;
        }
        int prjHeight = renderManager.getHeight();
        int offsetX = renderManager.getOffsetX();
        int offsetY = renderManager.getOffsetY();
        for (List<HVEPosition2D> line : rect) {
            for (HVEPosition2D pt : line) {
                float x = pt.xPos;
                float y = pt.yPos;
                // Flip y from a lower-left origin to an upper-left origin
                float cvtY = prjHeight - y;
                pt.xPos = x + offsetX;
                pt.yPos = cvtY + offsetY;
            }
        }
        return 0;
    }

    /**
     * Return the coordinates of the asset in the canvas, preparing the asset first.
     *
     * @return {@link List<HVEPosition2D>}
     */
    @Override
    @KeepOriginal
    public List<HVEPosition2D> getRect() {
        onReset();
        return super.getRect();
    }

    /**
     * Find the subscript of the text area touched by the finger in the template. The subscript starts from 0.
     * If the subscript is -1, no matching text is found.
     *
     * @param x,y
     */
    @KeepOriginalForApp
    public int getTextIndexInTemplate(float x, float y) {
        onReset();
        if (templateRenderer == null) {
            return -1;
        }
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            return -1;
        }
        int prjHeight = renderManager.getHeight();
        int offsetX = renderManager.getOffsetX();
        int offsetY = renderManager.getOffsetY();
        // Screen coordinates are turned into renderer coordinates here, the inverse of
        // adjustPositionsToRenderer: the offset is removed and y is flipped.
        x = x - offsetX;
        y = prjHeight - (y - offsetY);
        int index = 0;
        List<List<HVEPosition2D>> rects = templateRenderer.getRendererPositions();
        for (List<HVEPosition2D> rect : rects) {
            // Entries with fewer than four corners are skipped but still counted, so the returned
            // index stays aligned with the template's text order. The first quadrangle that
            // contains the point wins.
            if (rect.size() < 4 || !QuadrangleGeometry.isPointInQuadrangle(rect.get(0), rect.get(1), rect.get(2), rect.get(3), new HVEPosition2D(x, y))) {
                index++;
                continue;
            }
            return index;
        }
        return -1;
    }

    /**
     * Obtain the template style of the bubble in a text template.
     *
     * @return Template style of the bubble. {@link HVEMaterialInfo}
     */
    @KeepOriginal
    public HVEMaterialInfo getBubbleMaterialInfo() {
        return bubbleMaterial;
    }

    /**
     * Setting the template style of the bubble in a text template.
     *
     * @param localPath String path of the speech bubble effect. An empty path removes the bubble.
     * @param cloudId   Cloud ID of the speech bubble effect.
     */
    @KeepOriginal
    public void setBubblePath(String localPath, String cloudId) {
        // The change is skipped only when both path and cloud ID equal the stored ones and are
        // non-null; a null cloud ID always reapplies.
        if (bubbleMaterial.localPath != null && bubbleMaterial.localPath.equals(localPath) &&
            bubbleMaterial.cloudId != null && bubbleMaterial.cloudId.equals(cloudId)) {
            // The configuration is not changed.
            return;
        }
        // The material is stored even when there is no renderer yet, so it is applied when
        // initSize next builds one.
        bubbleMaterial.localPath = localPath;
        bubbleMaterial.cloudId = cloudId;
        synchronized (lock) {
            if (textRenderer == null) {
                SmartLog.e(TAG, "setBubblePathImpl failed, textRenderer is null");
                return;
            }
            if (!TextUtils.isEmpty(localPath)) {
                // Loading a bubble can change the renderer scale, so the previous scale is
                // restored afterwards.
                float scale = textRenderer.getScale();
                textRenderer.setBubbleState(TextTemplateParser.loadTextBubble(localPath));
                textRenderer.setRatio(scale);
            } else {
                textRenderer.setBubbleState((BubbleState) null);
                HVEWordStyle style = createStyleForRender();
                textRenderer.setWordStyle(style);
                if (textRenderer != null) {
                    textRenderer.setTypesettingParams(typesettingParams);
                }
            }
            // A bubble changes the text box, so the asset size is resynced from the renderer.
            syncSizeFromRenderer();
        }
    }

    /**
     * Obtain the floral template style in a text template  file.
     *
     * @return Template style of the floral. {@link HVEMaterialInfo}
     */
    @KeepOriginal
    public HVEMaterialInfo getFlowerMaterialInfo() {
        return flowerMaterial;
    }

    /**
     * Setting the floral template style in a text template  file.
     *
     * @param localPath String path of the template style of the floral. An empty path removes the floral style.
     * @param cloudId   Cloud ID of the template style of the floral.
     */
    @KeepOriginal
    public void setFlowerPath(String localPath, String cloudId) {
        if (flowerMaterial.localPath != null && flowerMaterial.localPath.equals(localPath) &&
            flowerMaterial.cloudId != null && flowerMaterial.cloudId.equals(cloudId)) {
            // The configuration is not changed.
            return;
        }
        flowerMaterial.localPath = localPath;
        flowerMaterial.cloudId = cloudId;
        synchronized (lock) {
            if (textRenderer == null) {
                SmartLog.e(TAG, "setFlowerPathImpl failed, textRenderer is null");
                return;
            }
            // Unlike the bubble, a flower style change does not resync the asset size.
            if (!TextUtils.isEmpty(flowerMaterial.localPath)) {
                textRenderer.setFlowerEffect(TextTemplateParser.loadFlowerWordStyle(flowerMaterial.localPath));
            } else {
                textRenderer.setFlowerEffect((TextEffectFactory) null);
                HVEWordStyle style = createStyleForRender();
                textRenderer.setWordStyle(style);
            }
        }
    }

    /**
     * Obtain the text template material.
     *
     * @return Text template material. {@link HVEMaterialInfo}
     */
    @KeepOriginal
    public HVEMaterialInfo getTemplateMaterialInfo() {
        return templateMaterial;
    }

    /**
     * Setting the template style in a text template  file.
     *
     * @param localPath String path of the text template. A non-empty path makes the asset a template asset, an empty one a normal asset.
     * @param cloudId   Cloud ID of the text template.
     */
    @KeepOriginal
    public void setTemplatePath(String localPath, String cloudId) {
        // Only the material and type change here; the renderer is rebuilt from them when initSize
        // next runs.
        templateMaterial.localPath = localPath;
        templateMaterial.cloudId = cloudId;
        if (!TextUtils.isEmpty(localPath)) {
            wordAssetType = HVEWordAssetType.NORMAL_TEMPLATE;
        } else {
            wordAssetType = HVEWordAssetType.NORMAL;
        }
    }


    /**
     * Obtain all the text in a text template.
     *
     * @return text list{@link List<String>}
     */
    @KeepOriginalForApp
    public List<String> getAllTextInTemplate() {
        synchronized (lock) {
            // Texts cached by setTextInTemplate replace the template's defaults and are converted
            // back for display. Cached entries beyond the template's text count are ignored.
            List<String> result = TextTemplateParser.parseText(templateMaterial.localPath);

            for (int i = 0; i < templateTexts.size() && i < result.size(); i++) {
                if (templateTexts.get(i) != null) {
                    result.set(i, convertEncoding((String) templateTexts.get(i), 1));
                }
            }
            return result;
        }
    }

    /**
     * Specify the text of a text asset.
     * <p>
     * You can obtain text styles used in the current text template using the specified index.
     *
     * @param text  Text to be replaced of a template text. This parameter cannot be null.
     * @param index Subscript of the text to be replaced.
     *              You can query the total number of texts used in the text template using the {@link #getAllTextInTemplate()} method.
     * @return -1 if the text is null or there is no template renderer, otherwise the result of the template renderer (0 if not prepared)
     */
    @KeepOriginalForApp
    public int setTextInTemplate(String text, int index) {
        if (text == null) {
            SmartLog.e(TAG, "setText invalid text");
            return -1;
        }
        String newText = convertEncoding(text, 0);

        int ret = 0;
        synchronized (lock) {
            boolean needCacheText = true;
            // Before preparation the text is only cached; buildRenderData pushes cached texts to
            // the template renderer on each frame.
            if (!prepared2) {
                needCacheText = true;
            } else if (templateRenderer == null) {
                SmartLog.w(TAG, "setText invalid textTemplateRenderer");
                // A prepared asset without a template renderer is a plain text asset, so template
                // text cannot be set.
                return -1;
            } else {
                ret = templateRenderer.setTextAt(newText, index);
                // A non-zero result from the renderer leaves the cache unchanged for this index.
                if (ret != 0) {
                    needCacheText = false;
                }
            }
            if (needCacheText) {
                // The cache is padded with nulls so that set(index) is in range. Example: size 1
                // and index 3 adds three nulls. The index must not be negative.
                int count = templateTexts.size();
                if (count <= index) {
                    for (int i = 0; i < index - count + 1; i++) {
                        templateTexts.add(null);
                    }
                }
                templateTexts.set(index, newText);
            }
        }
        return ret;
    }

    /**
     * Settings of text styles.
     *
     * @param wordStyle All text styles. {@link HVEWordStyle}
     */
    @KeepOriginal
    public synchronized void setWordStyle(HVEWordStyle wordStyle) {
        if (wordStyle == null) {
            SmartLog.e(TAG, "setWordStyle invalid wordStyle");
            return;
        }
        // The style is copied into the existing object, so the instance returned by getWordStyle
        // stays the same. The method locks this object and then lock, in that order.
        this.wordStyle.copyFrom(wordStyle);

        synchronized (lock) {
            if (textRenderer == null) {
                SmartLog.e(TAG, "setWordStyleImpl failed, textRenderer is null");
                return;
            }
            HVEWordStyle renderStyle = createStyleForRender();
            textRenderer.setWordStyle(renderStyle);
            // The size is resynced only when the renderer has no box positions.
            if (textRenderer.getBoxPositions() == null) {
                syncSizeFromRenderer();
            }
        }
    }

    /**
     * Obtain the styles of specified text for a text asset.
     *
     * @return wordStyle All text styles.{@link HVEWordStyle}
     */
    @KeepOriginal
    public synchronized HVEWordStyle getWordStyle() {
        return wordStyle;
    }

    /**
     * Obtain the text of the text asset.
     *
     * @return Text if the text asset.
     */
    @KeepOriginal
    public synchronized String getText() {
        return convertEncoding(wordText, 1);
    }

    /**
     * Specify the text of a text asset.<br>
     *
     * @param text Text to be replaced. This parameter cannot be null.
     * @return count of text length
     */
    @KeepOriginal
    public int setText(String text) {
        if (text == null) {
            SmartLog.e(TAG, "setText invalid text");
            return -1;
        }
        // The stored text is kept in the internal encoding. The returned length is that of the
        // converted text, which may differ from the input's length.
        this.wordText = convertEncoding(text, 0);
        synchronized (lock) {
            if (textRenderer == null) {
                SmartLog.e(TAG, "setTextImpl failed, textRenderer is null");
                return this.wordText.length();
            }
            textRenderer.setText(this.wordText);
            if (textRenderer.getBoxPositions() == null) {
                syncSizeFromRenderer();
            }
            // A NORMAL tail asset is recentred because its height may have changed.
            if (isTail() && wordAssetType == HVEWordAssetType.NORMAL) {
                updatePositionForCommon();
            }
        }
        return this.wordText.length();
    }

    public final void setWordAssetType(HVEWordAssetType wordAssetType) {
        this.wordAssetType = wordAssetType;
    }

    /**
     * Set the parallel video identification of text assets
     *
     * @param parasiticVideoUuid
     */
    @KeepOriginal
    public void setParasiticVideoUuid(String parasiticVideoUuid) {
        this.parasiticVideoUuid = parasiticVideoUuid;
    }

    /**
     * Obtains the parallel identification in which the text asset is placed.
     *
     * @return uuid of video/audio asset attached
     */
    @KeepOriginal
    public String getParasiticWordUuid() {
        return parasiticWordUuid;
    }

    public final void setWordRecognizeType(HVEWordRecognizeType recognizeType) {
        this.recognizeType = recognizeType;
    }

    public final void setAnimation(String localPath, String cloudId, HVETextAnimation.Type type) {
        synchronized (lock) {
            switch (type) {
                case ENTER:
                    // An empty path clears only this type. Setting an ENTER or LEAVE animation
                    // clears the loop animation, and setting a LOOP clears both the others, so
                    // loop never coexists with enter or leave.
                    if (TextUtils.isEmpty(localPath)) {
                        enterAnimation = null;
                    } else {
                        // The loaded animation, with its duration, is reused when the path is the
                        // same; only the cloud ID is refreshed.
                        if (needsReload(enterAnimation, localPath)) {
                            enterAnimation = TextTemplateParser.loadTextAnimation(localPath);
                        }
                        enterAnimation.getMaterialInfo().cloudId = cloudId;
                        loopAnimation = null;
                    }
                    break;
                case LEAVE:
                    if (TextUtils.isEmpty(localPath)) {
                        leaveAnimation = null;
                    } else {
                        if (needsReload(leaveAnimation, localPath)) {
                            leaveAnimation = TextTemplateParser.loadTextAnimation(localPath);
                        }
                        leaveAnimation.getMaterialInfo().cloudId = cloudId;
                        loopAnimation = null;
                    }
                    break;
                case LOOP:
                    if (TextUtils.isEmpty(localPath)) {
                        loopAnimation = null;
                    } else {
                        if (needsReload(loopAnimation, localPath)) {
                            loopAnimation = TextTemplateParser.loadTextAnimation(localPath);
                        }
                        loopAnimation.getMaterialInfo().cloudId = cloudId;
                        enterAnimation = null;
                        leaveAnimation = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads when there is no animation, when its stored path is empty, or when the path differs.
     */
    private boolean needsReload(HVETextAnimation animation, String localPath) {
        if (animation == null) {
            return true;
        }
        String path = animation.getMaterialInfo().localPath;
        if (!TextUtils.isEmpty(path)) {
            return !path.equals(localPath);
        }
        return true;
    }

    public final void setAnimationDuration(long animationTimeRange, HVETextAnimation.Type type) {
        synchronized (lock) {
            switch (type) {
                case ENTER:
                    if (enterAnimation != null) {
                        // The changed flag is raised only for a real change, so setting the same
                        // value again leaves it as it was.
                        if (animationTimeRange != enterAnimation.getDuration()) {
                            enterAnimation.setDuration(animationTimeRange);
                            enterAnimation.setDurationChanged(true);
                        }
                    }
                    break;
                case LEAVE:
                    if (leaveAnimation != null) {
                        if (animationTimeRange != leaveAnimation.getDuration()) {
                            leaveAnimation.setDuration(animationTimeRange);
                            leaveAnimation.setDurationChanged(true);
                        }
                    }
                    break;
                case LOOP:
                    // LOOP stores the loop duration, not the plain duration, matching what copy
                    // and convertToDraft read back.
                    if (loopAnimation != null) {
                        if (animationTimeRange != loopAnimation.getLoopDuration()) {
                            loopAnimation.setLoopDuration(animationTimeRange);
                            loopAnimation.setDurationChanged(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void setStartTime(long start) {
        super.setStartTime(start);
        if (templateRenderer != null) {
            templateRenderer.setStartTime(start);
        }
        if (textRenderer != null) {
            textRenderer.setStartTime(start);
        }
    }

    @Override
    public final void setEndTime(long end) {
        super.setEndTime(end);
        if (templateRenderer != null) {
            templateRenderer.setEndTime(end);
        }
        if (textRenderer != null) {
            textRenderer.setEndTime(end);
        }
    }

    @Override
    @KeepOriginal
    public void setSize(float expectWidth, float expectHeight) {
        // When the renderer reports that applySize changed nothing, the method returns before
        // super.setSize, so the stored size is not updated either.
        if (textRenderer != null) {
            boolean scaleChanged = textRenderer.applySize((int) expectWidth, (int) expectHeight);
            if (!scaleChanged) {
                return;
            }
            if (width > 0) {
                // The renderer ratio is the requested width over the unscaled width. Example: 600
                // requested on a 400-wide text gives 1.5.
                float scale = expectWidth / width;
                textRenderer.setRatio(scale);
            }
        }
        super.setSize(expectWidth, expectHeight);
    }

    @Override
    public final HVEDataAsset convertToDraft() {
        HVEDataAsset draftAsset = new HVEDataAsset();
        saveToDraft(draftAsset);
        // The loop animation is saved with its loop duration, the others with their plain
        // duration.
        draftAsset.setType(105);
        draftAsset.setWordText(wordText);
        draftAsset.setStyle(wordStyle);
        draftAsset.setTail(isTail());
        draftAsset.setWordAssetType(getWordAssetType());
        draftAsset.setWordRecognizeType(getWordRecognizeType());
        //bubble
        draftAsset.setBubblePath(bubbleMaterial.localPath);
        draftAsset.setBubbleCloudId(bubbleMaterial.cloudId);
        // flower
        draftAsset.setFlowerPath(flowerMaterial.localPath);
        draftAsset.setFlowerCloudId(flowerMaterial.cloudId);
        // template
        draftAsset.setTemplatePath(templateMaterial.localPath);
        draftAsset.setTemplateCloudId(templateMaterial.cloudId);
        // texts
        draftAsset.setTemplateTextList(templateTexts);
        draftAsset.setSpeakerType(speakerType);
        draftAsset.setOldUUID(uuid);
        // animation
        if (enterAnimation != null) {
            draftAsset.setEnterAnimationPath(enterAnimation.getMaterialInfo().localPath);
            draftAsset.setEnterAnimationCloudId(enterAnimation.getMaterialInfo().cloudId);
            draftAsset.setEnterAnimationDuration(enterAnimation.getDuration());
        }
        if (leaveAnimation != null) {
            draftAsset.setLeaveAnimationPath(leaveAnimation.getMaterialInfo().localPath);
            draftAsset.setLeaveAnimationCloudId(leaveAnimation.getMaterialInfo().cloudId);
            draftAsset.setLeaveAnimationDuration(leaveAnimation.getDuration());
        }
        if (loopAnimation != null) {
            draftAsset.setLoopAnimationPath(loopAnimation.getMaterialInfo().localPath);
            draftAsset.setLoopAnimationCloudId(loopAnimation.getMaterialInfo().cloudId);
            draftAsset.setLoopAnimationDuration(loopAnimation.getLoopDuration());
        }
        draftAsset.setParasiticVideoUuid(parasiticVideoUuid);
        draftAsset.setParasiticWordUuid(parasiticWordUuid);
        draftAsset.setTypesettingParams(typesettingParams);
        return draftAsset;
    }

    @Override
    public final void updateFromData(HVEDataAsset dataAsset) {
        super.updateFromData(dataAsset);
        loadFromDraft(dataAsset);
        // Unlike restoreFromDraft, this rebuilds the renderers and size from the loaded data.
        initSize();
    }

    @Override
    public final void restoreFromDraft(HVEDataAsset dataAsset) {
        super.restoreFromDraft(dataAsset);
        loadFromDraft(dataAsset);
    }

    @Override
    public final void loadFromDraft(HVEDataAsset dataAsset) {
        // The style object from the draft is taken as is, not copied.
        wordText = dataAsset.getWordText();
        tail = dataAsset.isTail();
        wordStyle = dataAsset.getStyle();
        wordAssetType = dataAsset.getWordAssetType();
        recognizeType = dataAsset.getWordRecognizeType();
        bubbleMaterial.localPath = dataAsset.getBubblePath();
        bubbleMaterial.cloudId = dataAsset.getBubbleCloudId();
        flowerMaterial.localPath = dataAsset.getFlowerPath();
        flowerMaterial.cloudId = dataAsset.getFlowerCloudId();
        templateMaterial.localPath = dataAsset.getTemplatePath();
        templateMaterial.cloudId = dataAsset.getTemplateCloudId();
        if (ArrayUtil.isEmpty(dataAsset.getTemplateTextList())) {
            templateTexts = new ArrayList<>();
        } else {
            templateTexts = new ArrayList<>(dataAsset.getTemplateTextList());
        }
        if (!TextUtils.isEmpty(dataAsset.getOldUUID())) {
            uuid = dataAsset.getOldUUID();
        }
        speakerType = dataAsset.getSpeakerType();
        // An animation is replaced only when the draft has a path for it; otherwise any animation
        // already on the asset stays.
        if (!TextUtils.isEmpty(dataAsset.getEnterAnimationPath())) {
            enterAnimation = TextTemplateParser.loadTextAnimation(dataAsset.getEnterAnimationPath());
            enterAnimation.getMaterialInfo().cloudId = dataAsset.getEnterAnimationCloudId();
            enterAnimation.setDuration(dataAsset.getEnterAnimationDuration());
        }
        if (!TextUtils.isEmpty(dataAsset.getLeaveAnimationPath())) {
            leaveAnimation = TextTemplateParser.loadTextAnimation(dataAsset.getLeaveAnimationPath());
            leaveAnimation.getMaterialInfo().cloudId = dataAsset.getLeaveAnimationCloudId();
            leaveAnimation.setDuration(dataAsset.getLeaveAnimationDuration());
        }
        if (!TextUtils.isEmpty(dataAsset.getLoopAnimationPath())) {
            loopAnimation = TextTemplateParser.loadTextAnimation(dataAsset.getLoopAnimationPath());
            loopAnimation.getMaterialInfo().cloudId = dataAsset.getLoopAnimationCloudId();
            loopAnimation.setLoopDuration(dataAsset.getLoopAnimationDuration());
        }
        parasiticVideoUuid = dataAsset.getParasiticVideoUuid();
        parasiticWordUuid = dataAsset.getParasiticWordUuid();
        TypesettingParams tParam = dataAsset.getTypesettingParams();
        // A draft without typesetting parameters keeps the current ones.
        if (tParam != null) {
            typesettingParams.setTypesettingMode(tParam.getTypesettingMode());
            typesettingParams.setCanvasSize(tParam.getCanvasWidth(), tParam.getCanvasHeight());
        }
    }

    public final String convertEncoding(String text, int toCode) {
        // For the "Qaag" script, 0 converts Zawgyi to Unicode, other values convert Unicode to Zawgyi
        if (textEncoder.script.equals("Qaag")) {
            if (toCode == 0) {
                text = StringHelper.zawgyiToUnicode(text);
            } else {
                text = StringHelper.unicodeToZawgyi(text);
            }
        }
        return text;
    }

    @KeepOriginalForApp
    public void setSpeakerType(int type) {
        speakerType = type;
    }

    @KeepOriginalForApp
    public int getSpeakerType() {
        return speakerType;
    }

    /**
     * Set the callback that receives the compact rectangles of the template texts.
     * It is called each time a template frame is drawn, with the result of getAllTextCompactBoundInTemplate().
     * <p>
     * Note:If this callback is not required, you can set this callback to null.
     *
     * @param callback see {@link HVEWordTemplateCompactBoxesCallback}
     */
    @KeepOriginalForApp
    public void setCompactBoxesCallback(HVEWordTemplateCompactBoxesCallback callback) {
        synchronized (lock) {
            compactBoxesCallback = callback;
        }
    }

    /**
     * Set whether the text asset is in edit mode.
     *
     * @param isEditMode: indicates whether the text asset is in edit mode.
     */
    @KeepOriginal
    public void setEditStatus(boolean isEditMode) {
        // Affects only renderers that exist; a renderer built later does not receive it.
        synchronized (lock) {
            if (textRenderer != null) {
                textRenderer.setEnabled(isEditMode);
            }
            if (templateRenderer != null) {
                templateRenderer.setEnabled(isEditMode);
            }
        }
    }

    /**
     * Marks whether a tail text asset shows the default tail text. Such text is not drawn while the editor is compiling.
     * Has no effect on assets that are not tail assets.
     *
     * @param isDefaultTailText: true/false; indicates whether the current text is the default tail text.
     */
    @KeepOriginalForApp
    public void setIsDefaultTailText(boolean isDefaultTailText) {
        // Ignored for assets that are not tail assets.
        if (!tail) {
            return;
        }
        setPropertiesVal("is_default_tail_text", isDefaultTailText ? "true" : "false");
    }

    /**
     * Set the offset added to the default vertical position of AUTO text assets.
     *
     * @param offset: indicates the offset based on the vertical position.
     */
    @KeepOriginal
    public void setPositionVerticalOffset(float offset) {
        // Used only when the default position of an AUTO asset is computed, so it must be set
        // before the asset is first laid out.
        this.verticalOffset = offset;
    }
}
