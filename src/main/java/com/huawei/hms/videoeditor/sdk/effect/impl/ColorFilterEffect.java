/*
 * Applies a colour lookup table to each frame. The constructor reads the LUT image path from the
 * filter material at the effect path. The first draw that has a framebuffer decodes that image and
 * builds a LutRenderer, which later draws reuse with the current framebuffer and strength. If the
 * material or the image cannot be read, the path stays or becomes null and every draw returns
 * without touching the frame.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.render.EffectMaterialAnalyzer;
import com.huawei.hms.videoeditor.sdk.render.LutRenderer;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.v1.bean.ColorFilterBean;

import java.lang.ref.WeakReference;

/**
 * A colour filter: the LUT image of a "filter" material (custom filters included), applied to the
 * frame with the strength FILTER_STRENTH_KEY (full strength while it is unset).
 */
public class ColorFilterEffect extends HVEEffect implements ReleasableEffect {
    private static final String TAG = "ColorFilterEffect";

    private String lutPath;

    /**
     * Built lazily on the first usable draw, reused for every later frame, and torn down only
     * through release.
     */
    private LutRenderer renderer;

    public ColorFilterEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options) {
        super(weakEditor, options, HVEEffectType.FILTER);
        EffectMaterialAnalyzer analyzer = EffectMaterialAnalyzer.create(options.getEffectPath());
        ColorFilterBean bean = analyzer == null ? null : analyzer.getColorFilterBean();
        if (bean == null) {
            SmartLog.e(TAG, "no filter material at the effect path");
            return;
        }
        this.lutPath = bean.getLutPath();
    }

    @Override
    public void update(long timeMs, UpdateParams updateParams) {
    }

    @Override
    public void onDrawFrame(long timeMs, RenderContext renderContext) {
        if (lutPath == null || renderContext.getFboId() == 0) {
            return;
        }
        if (renderer == null) {
            Bitmap lut = BitmapDecodeUtils.decodeFile(lutPath);
            if (lut == null) {
                SmartLog.e(TAG, "lut image could not be read");
                // Clearing the path stops later frames from trying to decode the same unreadable
                // file again.
                lutPath = null;
                return;
            }
            renderer = new LutRenderer(renderContext.getFboId(), lut);
            // The bitmap is not kept; a renderer rebuilt after release decodes the file again.
            lut.recycle();
        }
        // Set on every frame, not only at construction, so the renderer follows whatever
        // framebuffer the current context gives.
        renderer.setFramebuffer(renderContext.getFboId());
        // Full strength 1.0 while the key is unset; a stored value such as 0.5 is passed on
        // unchanged.
        renderer.setIntensity(getFloatMap().containsKey(FILTER_STRENTH_KEY) ? getFloatVal(FILTER_STRENTH_KEY) : 1.0f);
        renderer.render(renderContext.getWidth(), renderContext.getHeight(), renderContext);
    }

    @Override
    public void release(RenderThread.RenderHandler renderHandler) {
        if (renderHandler == null) {
            return;
        }
        // The renderer is released on the handler's thread, not the caller's; with a null handler
        // it is kept.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }
            }
        });
    }
}
