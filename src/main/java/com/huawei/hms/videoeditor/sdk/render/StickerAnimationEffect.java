/*
 * Runs a scripted sticker animation. The script loads on first use, and each frame reads the
 * texture bound to the current output framebuffer. That texture, the size, position, rotation and
 * loop duration go to the script as entities. The parent then draws into the spare framebuffer,
 * and the previous output is restored afterwards.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;

import java.lang.ref.WeakReference;

public final class StickerAnimationEffect extends ScriptableEffect {
    public StickerAnimationEffect(WeakReference<HuaweiVideoEditor> weakEditor, HVEEffect.Options options) {
        super(weakEditor, options, HVEEffect.HVEEffectType.STICKER_ANIMATION);
    }

    @Override
    public void onDrawFrame(long timeUs, RenderContext ctx) {
        if (this.scriptEnvironment == null) {
            // Loads lazily, so the first frame pays the load cost.
            loadResource();
        }
        int spareFramebuffer = ctx.getSpareFramebuffer();
        // Look up the texture attached to the current output framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ctx.getOutputFramebuffer());
        int[] values = new int[1];
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, values, 0);
        // Binds framebuffer 0 after the query, so no framebuffer stays bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        putEntity("StickerWidth", ctx.getWidth());
        // The height is passed negated, while the width is not.
        putEntity("StickerHeight", -ctx.getHeight());
        putEntity("StickerPositionX", getFloatVal("startX"));
        putEntity("StickerPositionY", getFloatVal("startY"));
        putEntity("loopDuration", getDuration());
        putEntity("StickerRotation", getFloatVal("rotation"));
        putEntity("StickerTextureId", values[0]);
        int prevBuffer = ctx.getOutputFramebuffer();
        int prevWidth = ctx.getOutputWidth();
        int prevHeight = ctx.getOutputHeight();
        // Render into the spare framebuffer, then restore the previous output.
        ctx.setOutput(spareFramebuffer, ctx.getSpareWidth(), ctx.getSpareHeight());
        super.onDrawFrame(timeUs, ctx);
        // Restores the saved buffer and size, so effects drawn later target the original output
        // again.
        ctx.setOutput(prevBuffer, prevWidth, prevHeight);
    }
}
