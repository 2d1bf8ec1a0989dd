/*
 * Blends an image or animated sticker over the current frame. Loading reads the two shaders and
 * the effect config, then gets a frame source from StickerEngineManager and prepares it. update
 * copies the source frame at the effect-relative time into a pixel buffer in the layer params.
 * onDrawFrame hands those params to a BlendFilter drawn into the context's FBO. update does
 * nothing until onDrawFrame has stored a nonzero FBO id, and release frees the filter and engine
 * on the render thread.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.v1.bean.ShaderBean;
import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The image blend effect.
 */
public final class BlendEffect extends HVEEffect implements ReleasableEffect {

    private String vertexShader;

    private String fragmentShader;

    /**
     * Created on the first drawn frame with that frame's FBO id and reused afterwards.
     */
    private BlendFilter renderer;

    private Bitmap blendBitmap;

    private String imagePath;

    /**
     * Stays null when loading fails, which turns onDrawFrame into a no-op.
     */
    private LayerParams blendParams;

    /**
     * FBO id from the last onDrawFrame; while zero it also blocks update.
     */
    private int fboId;

    private int width;

    private int height;

    /**
     * Frame source of the blend image.
     */
    public FrameProvider source;

    /**
     * constructor method
     *
     * @param options                option
     * @param weakReferenceWeakReference
     */
    public BlendEffect(WeakReference<HuaweiVideoEditor> weakReferenceWeakReference, HVEEffect.Options options) {
        super(weakReferenceWeakReference, options, HVEEffectType.NORMAL);
        loadResources(options.getEffectPath());
    }

    @Override
    public void onDrawFrame(long actualTime, RenderContext context) {
        SmartLog.d("BlendEffect", "onDrawFrame: " + actualTime + " fboId: " + fboId);
        this.fboId = context.getFboId();
        if (fboId == 0 || blendParams == null) {
            return;
        }
        this.width = context.getWidth();
        this.height = context.getHeight();
        // The render width and height are stored in the opacity and scale fields of the params.
        this.blendParams.opacity = width;
        this.blendParams.scale = height;
        if (renderer == null) {
            renderer = new BlendFilter(fboId, blendParams, vertexShader, fragmentShader);
        }
        renderer.drawBlend(width, height);
    }

    @Override
    public void release(RenderThread.RenderHandler handler) {
        if (handler == null) {
            return;
        }
        SmartLog.d("BlendEffect", "release");
        // Posted to the render handler so the filter is released on the render thread; a null
        // handler releases nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }
                if (source != null) {
                    StickerEngineManager.getInstance().releaseEngine(imagePath);
                    source = null;
                }
            }
        });
    }

    @Override
    public void update(long actualTime, UpdateParams updateParams) {
        StringBuilderUtil2.appendIndented(TraceLog.buildTrace("update: ", actualTime, " fboId: "), fboId, "BlendEffect");
        if (fboId == 0 || source == null) {
            return;
        }
        // Frame time is relative to the effect start; a missing or recycled bitmap leaves the
        // previous buffer in place.
        blendBitmap = source.getFrameAtTime(actualTime - getStartTime());
        if (blendBitmap == null || blendBitmap.isRecycled()) {
            return;
        }
        // Source width and height go into the startTime and endTime fields.
        this.blendParams.startTime = source.getWidth();
        this.blendParams.endTime = source.getHeight();
        int width = blendBitmap.getWidth();
        int height = blendBitmap.getHeight();
        // Sized at 4 bytes per pixel; flip makes the copied bytes readable from position 0.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        blendBitmap.copyPixelsToBuffer(buffer);
        ((Buffer) buffer).flip();
        this.blendParams.setBuffer(buffer);
    }

    private void loadResources(String path) {
        HuaweiVideoEditor editor = weakEditor.get();
        // A cleared editor reference skips all loading, leaving shaders and params null.
        if (editor == null) {
            return;
        }
        vertexShader = AssetShaderReader.readAssetText(editor.getContext(), "shader/vertex_common.glsl");
        fragmentShader = AssetShaderReader.readAssetText(editor.getContext(), "shader/fragment_blend.glsl");
        ShaderBean mShaderBean = EffectMaterialAnalyzer.create(path).getShaderBean();
        ConfigItemBean cb = mShaderBean.getConfigs();
        String exactSpeedon = mShaderBean.getImagePath();
        this.imagePath = exactSpeedon;
        this.source = StickerEngineManager.getInstance().getEngine(exactSpeedon, cb.getImgType());
        if (source == null) {
            SmartLog.e("BlendEffect", "BlendEffect loadResoure failed");
            return;
        }
        StickerEngineManager.getInstance().prepareEngine(imagePath);
        this.blendParams = new LayerParams();
        blendParams.setBlendMode(cb.getBlendMode());
        // Fill mode defaults to center when the config gives no alignment.
        this.blendParams.setFillMode(cb.getBlendAlign() == null ? "center" : cb.getBlendAlign());
    }
}
