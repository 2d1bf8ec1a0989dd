/*
 * Represents a sticker on the timeline whose frames come from a sticker engine shared by file
 * path, and draws them through a GL overlay. onReset prepares the asset: it fetches the engine
 * from StickerEngineManager under the class-wide lock, builds the framebuffer texture and overlay
 * renderer on the render thread, then fits size and position to the canvas. onPrepare undoes this
 * by releasing the engine and posting GL cleanup. For each frame, buildRenderData picks the engine
 * bitmap for the time and hands it to the layer transform, and drawFrame positions that transform
 * and draws the overlay and any animation effects; both check prepared2 first.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;
import android.opengl.GLES31;
import android.os.Handler;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.FrameProvider;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.HdrParams;
import com.huawei.hms.videoeditor.sdk.render.LayerTransform;
import com.huawei.hms.videoeditor.sdk.render.OverlayRenderer;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.RenderContextUtil;
import com.huawei.hms.videoeditor.sdk.render.StickerEngine;
import com.huawei.hms.videoeditor.sdk.render.StickerEngineManager;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileTypeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HVEStickerAsset extends HVEVisibleAsset {
    @KeepOriginalForApp
    public static final int STICKER_TYPE = 100;

    private static final String TAG = "HVEStickerAsset";

    /**
     * Static, so one lock serializes engine access, sizing and frame fetching across every sticker
     * asset, since engines are shared by file path through StickerEngineManager.
     */
    private static final Object sLock = new Object();

    private int stickerType;

    private String thumbImageUrl;

    private String filePath;

    private String fileType;

    /**
     * Reused by each drawFrame call that leaves the context in render mode 1; its fields are set
     * again before every use.
     */
    private HdrParams animParams = new HdrParams();

    private OverlayRenderer stickerRenderer;

    /**
     * Holds the current frame bitmap and the translation, scale and rotation that drawFrame sets;
     * it is created together with stickerRenderer on the render thread.
     */
    private LayerTransform renderer;

    /**
     * Texture attached to the framebuffer made in onReset; drawFrame hands it to the render
     * context and the posted cleanup in onPrepare deletes it.
     */
    private int textureId;

    private FrameProvider stickerEngine;

    /**
     * Identity of the last bitmap sent to renderer, so buildRenderData pushes a bitmap only when
     * the engine returns a different object.
     */
    private Bitmap lastBitmap;

    public HVEStickerAsset(WeakReference<HuaweiVideoEditor> weakReferenceEditor, String initId) {
        super(weakReferenceEditor, initId);
        assetType = HVEAssetType.STICKER;
        this.path = initId;
        // The length is unbounded and the default span runs from 0 to 3000, with trimIn and
        // trimOut both 3000 below the maximum.
        this.originLength = Integer.MAX_VALUE;
        this.startTime = 0;
        this.endTime = 3000;
        this.trimIn = Integer.MAX_VALUE - 3000;
        this.trimOut = Integer.MAX_VALUE - 3000;

        String filePath = null;
        String fileType = null;
        // A plain file path is used directly, with its type taken from the file; a directory is
        // read as an asset bundle that supplies the path and type. These locals shadow the fields,
        // which stay null if either value is missing, so later engine lookups receive null
        // arguments.
        if (!FileUtil.isDirectoryPath(initId)) {
            fileType = FileTypeUtil.getFileType(initId);
            filePath = initId;
        } else {
            AssetBeanAnalyer stickerAsset = AssetBeanAnalyer.create(initId);
            if (null != stickerAsset) {
                filePath = stickerAsset.getAssetPath();
                fileType = stickerAsset.getType();
            }
            SmartLog.d(TAG, "stickerType: " + fileType + " stickerPath:" + filePath);
        }
        if (filePath == null || fileType == null) {
            return;
        }
        this.filePath = filePath;
        this.fileType = fileType;
    }

    @Override
    public final boolean needsRefresh(boolean shouldCache) {
        // Calls onPrepare, which releases the engine and GL objects, ignores shouldCache and
        // returns true on every call.
        onPrepare();
        SmartLog.d(TAG, "unLoadVisible: " + filePath);
        return true;
    }

    @Override
    public final void onRelease() {
        // Only logs; the engine and GL teardown happen in onPrepare.
        BuilderUtil.appendLabel(StringBuilders.create("pause: "), this.path, TAG);
    }

    @Override
    public final synchronized void onPrepare() {
        // The early return makes repeated calls harmless. onReset relies on it by setting
        // prepared2 to true before calling here after a timeout, so its partial setup is still
        // torn down.
        synchronized (sLock) {
            if (!prepared2) {
                return;
            }
            SmartLog.d(TAG, "release: " + path);
            StickerEngineManager.getInstance().releaseEngine(filePath);
            if (stickerEngine != null) {
                stickerEngine = null;
            }
            prepared2 = false;
        }
        // GL objects and effect resources are freed on the render thread, where the GL context is
        // current. This is posted after prepared2 is cleared.
        postToRenderHandler(new Runnable() {
            @Override
            public void run() {
                BuilderUtil.appendLabel(StringBuilders.create("releaseVisible: "), HVEStickerAsset.this.path, TAG);
                // Effects that hold their own resources are given the render handler so they can
                // free them on that thread.
                for (HVEEffect effect : effects) {
                    if (effect instanceof ReleasableEffect) {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
                    }
                }
                GlUtil.deleteFramebufferAndTexture(textureId);
                // Nulled after release so that drawFrame's null check skips drawing until onReset
                // builds a new renderer.
                if (stickerRenderer != null) {
                    stickerRenderer.release();
                    stickerRenderer = null;
                }
            }
        });
    }

    /**
     * A second call is a no-op once prepared. The texture is built on the render thread with a
     * wait of up to 500 ms. prepared2 becomes true only if that task finishes in time; otherwise
     * a later call tries again.
     */
    @Override
    public final synchronized void onReset() {
        if (prepared2) {
            return;
        }
        SmartLog.d(TAG, "prepareVisible: " + path);
        synchronized (sLock) {
            // The engine is fetched and its size read under sLock because engines are shared
            // between assets with the same file path. width and height must be set here, before
            // the render task reads them to size the texture.
            stickerEngine = StickerEngineManager.getInstance().getEngine(filePath, fileType);
            if (stickerEngine == null) {
                SmartLog.e(TAG, "getStickerEngine failed");
                return;
            }
            StickerEngineManager.getInstance().prepareEngine(filePath);
            this.width = stickerEngine.getWidth();
            this.height = stickerEngine.getHeight();
        }
        Handler engineHandler = EditorInnerUtils.getRenderHandler(editorRef);
        if (engineHandler == null) {
            SmartLog.e(TAG, "prepareVisible failed, renderHandler is null");
            return;
        }
        // The latch lets this thread block until the render thread has created the framebuffer
        // texture and the renderers.
        final CountDownLatch latch = new CountDownLatch(1);
        engineHandler.post(() -> {
            int imageWidth = HVEStickerAsset.this.getWidth();
            int imageHeight = HVEStickerAsset.this.getHeight();
            renderer = new LayerTransform();
            textureId = GlUtil.createFramebufferWithTexture(imageWidth, imageHeight, GLES31.GL_RGBA8);
            stickerRenderer = new OverlayRenderer(textureId, imageWidth, imageHeight, renderer);

            latch.countDown();
        });
        try {
            if (!latch.await(500, TimeUnit.MILLISECONDS)) {
                SmartLog.w(TAG, "Await Failed.");
                // prepared2 is set first so that onPrepare does not return early. It then releases
                // the engine, posts the GL cleanup and sets prepared2 back to false, so a later
                // call can retry.
                prepared2 = true;
                onPrepare();
                return;
            }
            prepared2 = true;
        } catch (InterruptedException e) {
            SmartLog.e(TAG, "prepare buildTexture failed");
            return;
        }

        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.w(TAG, "renderManager is null");
            return;
        }
        synchronized (sLock) {
            adjustToCanvas(renderManager.getWidth(), renderManager.getHeight());
        }
        travelKeyFrames();
    }

    @KeepOriginal
    @Override
    public List<HVEPosition2D> getRect() {
        SmartLog.d(TAG, "getRect: " + filePath);
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        if (renderManager == null) {
            SmartLog.e(TAG, "getRect renderManager is null");
            return Collections.emptyList();
        }
        int canvasWidth = renderManager.getWidth();
        int canvasHeight = renderManager.getHeight();
        if (canvasWidth == 0 || canvasHeight == 0) {
            SmartLog.e(TAG, "getRect canvas not ready");
            return Collections.emptyList();
        }

        synchronized (sLock) {
            // Missing dimensions, size or position are filled from a temporary engine that is
            // prepared only to read the sticker size and is then released. The shared engine in
            // the stickerEngine field is not touched.
            if (width == 0 || height == 0 || getSize() == null || getPosition() == null) {
                StickerEngine stickerEngine = new StickerEngine(filePath, fileType);
                stickerEngine.prepare();
                this.width = stickerEngine.getWidth();
                this.height = stickerEngine.getHeight();
                SmartLog.w(TAG, "getRect mWidth: " + width + " mHeight: " + height);
                adjustToCanvas(canvasWidth, canvasHeight);

                stickerEngine.release();
            }
        }

        return super.getRect();
    }

    @KeepOriginal
    public Bitmap getThumbNail() {
        // Prepares the asset if needed; if that fails or times out, prepared2 is false and null is
        // returned.
        onReset();
        synchronized (sLock) {
            if (!prepared2) {
                SmartLog.w(TAG, "getThumbNail failed, sticker asset is not prepared");
                return null;
            }
            if (stickerEngine == null) {
                SmartLog.e(TAG, "Sticker engine is null");
                return null;
            }
            SmartLog.d(TAG, "getThumbNail: " + path);
            Bitmap bitmap = stickerEngine.getCurrentFrame();
            if (bitmap == null) {
                SmartLog.d(TAG, "getThumbNail null bitmap");
                return null;
            }

            // Returns an immutable ARGB_8888 copy, so the caller gets a bitmap separate from the
            // frame the engine keeps.
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    @Override
    public final HVEDataAsset convertToDraft() {
        HVEDataAsset ret = new HVEDataAsset();
        saveToDraft(ret);
        ret.setType(103);

        ret.setStickerType(stickerType);
        ret.setUuid(getUuid());
        ret.setThumbImageUrl(thumbImageUrl);
        return ret;
    }

    @KeepOriginalForApp
    public int getStickerType() {
        return stickerType;
    }

    @KeepOriginal
    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    @KeepOriginalForApp
    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    @KeepOriginal
    public void setThumbImageUrl(String thumbUrl) {
        this.thumbImageUrl = thumbUrl;
    }

    @Override
    public final void loadFromDraft(HVEDataAsset customAsset) {
        this.stickerType = customAsset.getStickerType();
        this.thumbImageUrl = customAsset.getThumbImageUrl();
    }

    @Override
    public final void restoreFromDraft(HVEDataAsset customAsset) {
        // Sticker fields are read first, then the base class restores the shared asset state.
        loadFromDraft(customAsset);
        super.restoreFromDraft(customAsset);
    }

    @KeepOriginal
    @Override
    public HVEStickerAsset copy() {
        HVEStickerAsset copyAsset;
        // The copy is built from the original path, so it resolves the same sticker file; copyTo
        // then carries over the base-class state.
        copyAsset = new HVEStickerAsset(editorRef, this.path);
        copyAsset.setStickerType(this.stickerType);
        copyAsset.setThumbImageUrl(this.thumbImageUrl);
        copyTo(copyAsset);
        return copyAsset;
    }

    @Override
    public final UpdateParams buildRenderData(long timeUs, List<HVEEffect> effects) {
        synchronized (sLock) {
            if (!prepared2) {
                SmartLog.w(TAG, "update: asset is not ready");
                return null;
            }
            SmartLog.d(TAG, "update: " + timeUs + " path: " + path);
            if (stickerEngine == null) {
                SmartLog.e(TAG, "updateVisible mStickerEngine == null");
                return null;
            }
            RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
            if (renderManager == null) {
                SmartLog.w(TAG, "updateVisible fail, renderManager is null");
                return null;
            }
            // If sizing was skipped in onReset, for example because the render manager was
            // missing, it is done here before the keyframes are applied.
            if (getSize() == null) {
                adjustToCanvas(renderManager.getWidth(), renderManager.getHeight());
                travelKeyFrames();
            }
            refreshKeyFrames(timeUs);
            UpdateParams updateParams = new UpdateParams();
            if (stickerEngine == null) {
                SmartLog.e(TAG, "updateVisible mStickerEngine is null");
                return null;
            }
            // Frame time is relative to the asset's start: with startTime 1000 and timeUs 2500 the
            // engine is asked for 1500.
            Bitmap bitMap = stickerEngine.getFrameAtTime(timeUs - startTime);
            if (bitMap == null || bitMap.isRecycled()) {
                SmartLog.e(TAG, "updateVisible failed, mStickerEngine update bitMap is null");
                return null;
            }
            if (renderer == null) {
                return null;
            }
            // A bitmap is sent only when the engine returns a different object or the renderer has
            // none; otherwise updateParams carries no bitmap and only effect data is updated.
            if (bitMap != lastBitmap || renderer.getBitmap() == null) {
                lastBitmap = bitMap;
                updateParams.setBitmap(bitMap);
                updateParams.setWidth(lastBitmap.getWidth());
                updateParams.setHeight(lastBitmap.getHeight());
                renderer.setBitmap(lastBitmap);
            }
            updateEffectsWithKeyFrame(timeUs, updateParams);
            return updateParams;
        }
    }

    /**
     * Fits the sticker within half the canvas in each direction, keeping its aspect ratio, and
     * centres it, writing only values that are still unset. For an 800x400 sticker on a 1080x1920
     * canvas the limits are 540 and 960; 800 exceeds 540 and the ratio 2.0 is above 0.5625, so the
     * size becomes 540x270. The base ratio is then 0.5 by 270/1920, and integer division truncates
     * the scaled side.
     */
    private void adjustToCanvas(int canvasWidth, int canvasHeight) {
        int getHeight = getHeight();
        int getWidth = getWidth();
        int canvasHalfWidth = canvasWidth / 2;
        int canvasHalfHeight = canvasHeight / 2;
        // The ratio test picks the limiting side: a sticker wider than the canvas shape is capped
        // by half the width, otherwise by half the height.
        if (getHeight() > canvasHalfHeight || getWidth() > canvasHalfWidth) {
            float downStep1 = (float) width / getHeight();
            float downStep2 = (float) canvasWidth / canvasHeight;
            if (downStep1 > downStep2) {
                getHeight = getHeight() * canvasHalfWidth / width;
                getWidth = canvasHalfWidth;
            } else {
                getWidth = width * canvasHalfHeight / getHeight();
                getHeight = canvasHalfHeight;
            }
        }
        // Position is centred only if neither a position nor a base ratio exists, so an existing
        // position is kept.
        if (this.editAbility.getPosition() == null && this.editAbility.getBasePosRation() == null) {
            this.editAbility.setCanvasProperty(canvasWidth, canvasHeight);
            float positionX = BigDecimalUtil.div((float) canvasWidth, 2.0f);
            float positionY = BigDecimalUtil.div((float) canvasHeight, 2.0f);
            this.editAbility.setPosition(positionX, positionY);
            this.editAbility.setBasePosRation(positionX / canvasWidth, positionY / canvasHeight);
        }
        // An existing size or base size is never overwritten, and in that case no refitting
        // happens.
        if (this.editAbility.getSize() != null || this.editAbility.getBaseSize() != null) {
            return;
        }
        this.editAbility.setCanvasProperty(canvasWidth, canvasHeight);
        this.editAbility.setSize((float) getWidth, (float) getHeight);
        this.editAbility.setBaseSize((float) getWidth, (float) getHeight);
        this.editAbility.setBaseRation(getWidth / (float)canvasWidth, getHeight / (float)canvasHeight);
    }

    @Override
    public final UpdateParams buildRenderDataWithFlag(long timeUs, boolean isPipeline, List<HVEEffect> effects) {
        // The pipeline flag has no effect for stickers.
        return buildRenderData(timeUs, effects);
    }

    @Override
    public final void updateFromData(HVEDataAsset dataAsset) {
        this.stickerType = dataAsset.getStickerType();
        this.thumbImageUrl = dataAsset.getThumbImageUrl();
        super.updateFromData(dataAsset);
    }

    @Override
    public final void drawFrame(long timeUs, List<HVEEffect> effects, RenderContext renderContext) {
        boolean hasAnim = false;
        if (!prepared2) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }
        if (renderer == null || stickerRenderer == null) {
            SmartLog.w(TAG, "onDrawFrame: property or renderer is null");
            return;
        }
        SmartLog.d(TAG, TraceLog.buildTrace("onDrawFrame: ", timeUs, " path: ").append(path).toString());
        HVEPosition2D position2D = getPosition();
        HVESize size = getSize();
        if (position2D == null || size == null) {
            SmartLog.w(TAG, "onDrawFrame fail, position or size is null");
            return;
        }
        float factor = renderContext.getScale();
        // Position is scaled into the context, and Y is mirrored against the context height.
        renderer.setTranslation(position2D.xPos * factor, renderContext.getHeight() - position2D.yPos * factor);
        // Scale holds half the displayed size: a 540x270 size at factor 0.5 gives 135 and 67.5.
        renderer.setScale(BigDecimalUtil.div(size.width * factor, 2.0f), BigDecimalUtil.div(size.height * factor, 2.0f));
        renderer.setRotation(getRotation());
        // The mirror flags are passed as 1.0 or 0.0 through the transform's alpha and opacity
        // fields.
        renderer.alpha = getHorizontalMirrorState() ? 1.0f : 0.0f;
        renderer.opacity = getVerticalMirrorState() ? 1.0f : 0.0f;
        // Before the overlay pass, the context is switched to the sticker's own texture and size
        // and to render mode 0.
        renderContext.setTextureInfo(textureId, width, height);
        renderContext.setWidth(width);
        renderContext.setHeight(height);
        renderContext.setRenderMode(0);

        try {
            stickerRenderer.drawOverlay(renderContext.getWidth(), renderContext.getHeight(), renderContext);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "onDrawFrame failed");
            return;
        }

        // When the overlay pass leaves render mode 1, the framebuffer texture is processed again
        // with fixed HdrParams, using its real size read from GL, and mode 1 is set again
        // afterwards.
        if (renderContext.getRenderMode() == 1) {
            int fboId = renderContext.getFramebufferId();
            int tex = GlUtil.getFramebufferTexture(fboId);
            int[] texSize = new int[2];
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, tex);
            GLES31.glGetTexLevelParameteriv(GLES31.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_WIDTH, texSize, 0);
            GLES31.glGetTexLevelParameteriv(GLES31.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_HEIGHT, texSize, 1);
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, GLES31.GL_NONE);

            this.animParams.setSourceType(1);
            this.animParams.setSourceTransfer(3);
            this.animParams.setTargetType(6);
            this.animParams.setTargetTransfer(100);

            this.animParams.setMaxPq(100.0f);
            this.animParams.setReferenceWhite(1000.0f);

            RenderContextUtil.renderToContext(
                    this.animParams,
                    tex,
                    texSize[0],
                    texSize[1],
                    fboId,
                    texSize[0],
                    texSize[1]);

            renderContext.setRenderMode(1);
        }

        // Each animation effect starts from the transform's current translation and rotation, with
        // the rotation converted from degrees to radians.
        List<HVEEffect> animationEffects = getAnimationEffects(timeUs);
        for (HVEEffect effect : animationEffects) {
            long newTimeUs;
            effect.setFloatVal("startX", renderer.translateX);
            effect.setFloatVal("startY", renderer.translateY);
            effect.setFloatVal("rotation", (float) Math.toRadians(renderer.rotation));
            if (effect.getEffectType() == HVEEffect.HVEEffectType.STICKER_ANIMATION) {
                hasAnim = true;
            }

            try {
                // Cycling effects wrap time within their duration: start 1000, duration 500 and
                // timeUs 2300 give 1300 % 500 = 300, so the effect draws at 1300. A zero duration
                // throws ArithmeticException, which the catch below turns into an early return.
                if (effect.getBooleanVal("CYCLE_TYPE")) {
                    long durationTime = (timeUs - getStartTime()) % effect.getDuration();
                    newTimeUs = getStartTime() + durationTime;
                } else {
                    newTimeUs = timeUs;
                }
                // Width and height are rebuilt from the half scale; the cast applies before the
                // doubling, so a scaleY of 67.5 gives 134.
                renderContext.setHeight((int) renderer.scaleY * 2);
                renderContext.setWidth((int) renderer.scaleX * 2);
                drawEffectFrame(effect, newTimeUs, renderContext);
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "onDrawFrame failed " + e);
                return;
            }
        }

        // The static frame is drawn only when no STICKER_ANIMATION effect is active at this time;
        // other effect types do not suppress it.
        if (!hasAnim) {
            RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
            if (renderManager == null) {
                SmartLog.w(TAG, "renderManager is null");
                return;
            }
            stickerRenderer.drawFrame(renderContext);
        }
    }
}
