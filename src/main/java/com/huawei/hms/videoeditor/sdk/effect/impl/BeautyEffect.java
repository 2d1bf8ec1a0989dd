/*
 * Applies AI beauty adjustments to each rendered frame on the GL thread, driven by six float
 * strengths and a per-time face mask. update() records the current time, and onDrawFrame() then
 * gets the beauty engine from the editor's first video lane and resizes it when the frame size
 * changes. It moves the framebuffer's original texture out as input and runs it through the input
 * filter. It hands the result plus the cached mask to the engine, saves the returned mask, then
 * draws the output filter's texture back into the framebuffer. GL helpers are created lazily and
 * freed by release() on the render handler, and the mask path round-trips through the draft.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.ai.sdk.beauty.AIBeauty;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.ThreadWatcher;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.BeautyEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.render.FrameParams;
import com.huawei.hms.videoeditor.sdk.render.DownScaleFilter;
import com.huawei.hms.videoeditor.sdk.render.DualTextureRenderer;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil2;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An AI effect whose GL helpers are tied to the render thread, so they must be freed through
 * release() rather than directly.
 */
public class BeautyEffect extends HVEEffect implements ReleasableEffect {

    private static final String TAG = "BeautyEffect";
    private DownScaleFilter inputFilter;
    private DownScaleFilter outputFilter;
    private DualTextureRenderer renderer;
    /**
     * Framebuffer of the current render context; the effect's output is drawn back into it.
     */
    private int framebufferId;
    /**
     * Frame size last passed to the engine's resize; a different size on a later frame triggers
     * another resize.
     */
    private int width;
    private int height;
    private BeautyEngine beautyEngine;
    /**
     * Set to curTime just before the mask lookup, and used as the save key when curTime no longer
     * matches.
     */
    private long oldTime;
    /**
     * Frame time taken from UpdateParams in update(); it keys both the mask lookup and the mask
     * save.
     */
    private long curTime;
    /**
     * True once the engine has been resized for the current size; invalidateSize() clears it to
     * force a resize.
     */
    private boolean isInit;

    // length of the face mask buffer expected by the engine
    private int maskLength;

    /**
     * Second key, with the time, for getMask and saveMask on the engine; stored in the draft as
     * the beauty path.
     */
    private String path;
    /**
     * Remembers the thread of its first check, so drawing happens only on that thread.
     */
    private ThreadWatcher threadWatcher;

    /**
     * Construction method
     *
     * @param weakReference Video editor
     * @param options Effect options
     */
    public BeautyEffect(WeakReference<HuaweiVideoEditor> weakReference, Options options) {
        super(weakReference, options, HVEEffectType.BEAUTY);
        this.oldTime = 0L;
        this.curTime = 0L;
        this.isInit = false;
        this.threadWatcher = new ThreadWatcher();
        // All six strengths start at zero, so every key read in onDrawFrame already exists before
        // any setter runs.
        super.setFloatVal("whitening", 0.0f);
        super.setFloatVal("rind", 0.0f);
        super.setFloatVal("bigEye", 0.0f);
        super.setFloatVal("skinnyFace", 0.0f);
        super.setFloatVal("brightEye", 0.0f);
        super.setFloatVal("whiteTeeth", 0.0f);
    }

    /**
     * Frees both filters' framebuffers and clears the renderer's state, nulling each field so the
     * next onDrawFrame recreates them; the null checks make a second call do nothing.
     */
    private void releaseResources() {
        DownScaleFilter downScaleFilter = this.inputFilter;
        if (downScaleFilter != null) {
            downScaleFilter.releaseFramebuffer();
            this.inputFilter = null;
        }
        DownScaleFilter downScaleFilter2 = this.outputFilter;
        if (downScaleFilter2 != null) {
            downScaleFilter2.releaseFramebuffer();
            this.outputFilter = null;
        }
        DualTextureRenderer dualTextureRenderer = this.renderer;
        if (dualTextureRenderer != null) {
            dualTextureRenderer.clearState();
            this.renderer = null;
        }
    }

    /**
     * Static hook used by the lambda that release() posts to the render thread.
     */
    public static void releaseResourcesOf(BeautyEffect effect) {
        effect.releaseResources();
    }

    public final String getPath() {
        return this.path;
    }

    /**
     * Forces an engine resize on the next frame even if the size is unchanged.
     */
    public final void invalidateSize() {
        this.isInit = false;
    }

    @Override
    public final boolean isAiEffect() {
        return true;
    }

    @Override
    public final void onDrawFrame(long timestamp, RenderContext renderContext) {
        // The whole frame is skipped, leaving the framebuffer untouched, when checkThread returns
        // false for this call.
        if (this.threadWatcher.checkThread("BeautyEffect error: A beautyEffect should run in its inital thread!")) {
            SmartLog.d(TAG, StringBuilders.build("onDrawFrame timeStamp: ", timestamp, " isInit ").append(this.isInit)
                    .append(" this ").append(this).toString());
            long currentTimeMillis = System.currentTimeMillis();
            // The engine is fetched once and cached; if the editor is gone or has no lane 0, this
            // frame is skipped and the lookup is retried on the next one.
            if (this.beautyEngine == null) {
                HVETimeLine timeLine;
                HVEVideoLane videoLane = null;
                HuaweiVideoEditor huaweiVideoEditor = this.weakEditor.get();
                if (!(huaweiVideoEditor == null || (timeLine = huaweiVideoEditor.getTimeLine()) == null)) {
                    videoLane = timeLine.getVideoLane(0);
                }
                if (videoLane == null) {
                    SmartLog.w(TAG, "videoLane is null, skip frame");
                    return;
                }
                this.beautyEngine = videoLane.getBeautyEngine();
            }
            // Until the engine reports itself initialized, frames pass through unchanged.
            if (!this.beautyEngine.isInit()) {
                SmartLog.i(TAG, "beautyEngine isInit false ");
                return;
            }
            this.framebufferId = renderContext.getFramebufferId();
            // Id 0 is the default framebuffer, which has no texture attachment to swap, so nothing
            // is drawn.
            if (this.framebufferId == 0) {
                return;
            }
            if (this.inputFilter == null) {
                this.inputFilter = new DownScaleFilter();
            }
            if (this.outputFilter == null) {
                this.outputFilter = new DownScaleFilter();
            }
            if (this.renderer == null) {
                this.renderer = new DualTextureRenderer();
            }
            int l = renderContext.getWidth();
            int k = renderContext.getHeight();
            // Resize happens on the first frame, after invalidateSize(), or on any size change,
            // e.g. 1280x720 followed by 720x1280.
            if (!this.isInit || l != this.width || k != this.height) {
                this.width = l;
                this.height = k;
                SmartLog.d(TAG, "resize imgWidth : " + l + " imgHeight " + k);
                long currentTimeMillis2 = System.currentTimeMillis();
                this.beautyEngine.resize(l, k);
                this.isInit = true;
                LogHelper2.info("resize duration : ", System.currentTimeMillis() - currentTimeMillis2, TAG);
            }
            // Waits for earlier rendering into the framebuffer to finish before its attachment is
            // read and replaced.
            GLES20.glFinish();
            int fbo = this.framebufferId;
            int texWidth = this.width;
            int texHeight = this.height;
            // swap the framebuffer's color attachment for a fresh texture, keeping the original as input
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            int[] previousAttachment = new int[1];
            GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, previousAttachment, 0);
            int[] newTexture = new int[1];
            GLES20.glGenTextures(1, newTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newTexture[0]);
            // Immutable one-level RGBA8 storage at the frame size; this needs an OpenGL ES 3.0
            // context.
            GLES30.glTexStorage2D(GLES20.GL_TEXTURE_2D, 1, GLES30.GL_RGBA8, texWidth, texHeight);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, newTexture[0], 0);
            int[] newAttachment = new int[1];
            GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, newAttachment, 0);
            SmartLog.d(TAG, "fbo attach new texture id: " + newAttachment[0] + " previous one is:" + previousAttachment[0]);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The detached original texture now belongs to this method and is deleted at the end
            // of the frame.
            int originalTexture = previousAttachment[0];
            GLES20.glFinish();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
            GlUtil.checkGlError("glBindFramebuffer");
            GLES20.glViewport(0, 0, this.width, this.height);
            // Clears the freshly attached texture before anything is drawn into it.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Draws the original into the input filter's own framebuffer; that framebuffer's
            // attachment, read back below, is the texture the engine works on.
            this.inputFilter.filterTexture(originalTexture, this.width, this.height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.inputFilter.getFramebufferId());
            int[] filteredAttachment = new int[1];
            GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, filteredAttachment, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glFinish();
            // Read every frame, since the expected mask size can change after a resize.
            this.maskLength = this.beautyEngine.getMaskLength();
            long maskTime = this.curTime;
            this.oldTime = this.curTime;
            byte[] mask = this.beautyEngine.getMask(maskTime, this.path);
            byte[] bytes;
            // With no cached mask a zero-filled buffer of the expected size is used, and a cached
            // mask of the wrong size is replaced the same way, e.g. 100 cached bytes when 200 are
            // expected.
            if (mask == null) {
                int length = this.maskLength;
                bytes = new byte[length];
                TraceLog.log(StringBuilders.newBuilder("new byte curTime: ").append(this.curTime)
                        .append(" bytes.length ").append(length).append(" length "), this.maskLength, TAG);
            } else {
                TraceLog.log(StringBuilders.newBuilder("get byte curTime: ").append(this.curTime)
                        .append(" bytes.length ").append(mask.length).append(" length "), this.maskLength, TAG);
                bytes = mask.length != this.maskLength ? new byte[this.maskLength] : mask;
            }
            float whitening = getFloatVal("whitening");
            float rind = getFloatVal("rind");
            float bigEye = getFloatVal("bigEye");
            float skinnyFace = getFloatVal("skinnyFace");
            float brightEye = getFloatVal("brightEye");
            float whiteTeeth = getFloatVal("whiteTeeth");
            // Passes the filtered texture, the six strengths, curTime narrowed to int and the mask
            // buffer; the engine returns face results.
            List<AIBeauty> beauties = this.beautyEngine.refreshByTextureId(filteredAttachment[0], this.width, this.height, new FrameParams(rind, whitening, skinnyFace, bigEye, brightEye, whiteTeeth), (int) this.curTime, bytes);
            // Only the first result's masks are saved, under curTime, or under oldTime if curTime
            // moved on during the frame.
            if (beauties != null && beauties.size() > 0) {
                byte[] masks = beauties.get(0).masks;
                if (this.curTime == this.oldTime) {
                    this.beautyEngine.saveMask(this.curTime, this.path, masks);
                } else {
                    this.beautyEngine.saveMask(this.oldTime, this.path, masks);
                }
            }
            // Renders the engine's output texture into the output filter's framebuffer. The
            // renderer then copies that into the original framebuffer, which now holds the new
            // texture.
            this.outputFilter.filterTexture(filteredAttachment[0], this.width, this.height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFilter.getFramebufferId());
            int[] outputAttachment = new int[1];
            GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, outputAttachment, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            this.renderer.draw(this.framebufferId, outputAttachment[0], this.width, this.height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The original texture is no longer attached anywhere, so it is deleted to avoid
            // leaking one texture per frame.
            GLES20.glDeleteTextures(1, new int[]{originalTexture}, 0);
            LogHelper2.info("onDrawFrame end duration: ", System.currentTimeMillis() - currentTimeMillis, TAG);
        }
    }

    @Override
    public final void release(RenderThread.RenderHandler renderHandler) {
        // Without a handler nothing is freed and the GL objects stay allocated.
        if (renderHandler == null) {
            SmartLog.w(TAG, "render handler is null, can not release ");
        } else {
            // Posted rather than called, because the framebuffers and renderer state must be freed
            // on the GL thread that owns them.
            renderHandler.post(() -> releaseResourcesOf(this));
        }
    }

    @KeepOriginal
    public void setFloatVal(HashMap<String, Float> values) {
        // Iterates over a copy of the map and forwards each entry to the single-key setter; a null
        // value throws when it is unboxed.
        for (Map.Entry entry : new HashMap<>(values).entrySet()) {
            setFloatVal((String) entry.getKey(), ((Float) entry.getValue()).floatValue());
        }
    }

    public final void setPath(String path) {
        this.path = path;
    }

    @Override
    public final void update(long timestamp, UpdateParams updateParams) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only the time is recorded here; the engine and GL work wait for onDrawFrame.
        this.curTime = updateParams.getCurTime();
        SmartLog.d(TAG, StringBuilders.build("update duration : ", System.currentTimeMillis() - currentTimeMillis, " curTime ")
                .append(this.curTime).append(" oldTime ").append(this.oldTime).toString());
    }

    @Override
    public final HVEDataEffect convertToDraft() {
        HVEDataEffect effect = super.convertToDraft();
        // Adds the mask path to the base draft so it survives a save.
        effect.setBeautyPath(this.path);
        return effect;
    }

    @Override
    public final void loadFromDraft(HVEDataEffect effect) {
        super.loadFromDraft(effect);
        // Restores the mask path after the base fields are loaded.
        this.path = effect.getBeautyPath();
    }
}
