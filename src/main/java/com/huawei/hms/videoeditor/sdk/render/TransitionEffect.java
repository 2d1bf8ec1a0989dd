/*
 * Scriptable transition effect that blends two input textures, which the script sees as the
 * entities "from" and "to". Each draw deletes both inputs, so setTextures must supply new textures
 * before every draw.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

import java.lang.ref.WeakReference;

public final class TransitionEffect extends ScriptableEffect {
    private int textureFrom;
    private int textureTo;

    public TransitionEffect(WeakReference<HuaweiVideoEditor> weakReference, HVEEffect.Options options) {
        super(weakReference, options, HVEEffect.HVEEffectType.TRANSITION);
    }

    /**
     * The ids are kept so that onDrawFrame can delete them, which means this effect takes
     * ownership of both textures.
     */
    public final void setTextures(int textureFrom, int textureTo) {
        this.textureFrom = textureFrom;
        this.textureTo = textureTo;
        putEntity("from", textureFrom);
        putEntity("to", textureTo);
    }

    @Override
    public final void release(RenderThread.RenderHandler handler) {
        super.release(handler);
    }

    @Override
    public final void onDrawFrame(long j, RenderContext renderContext) {
        super.onDrawFrame(j, renderContext);
        // The input textures are no longer needed once the transition has been drawn.
        int[] iArr = {this.textureFrom};
        GLES20.glDeleteTextures(1, iArr, 0);
        iArr[0] = this.textureTo;
        GLES20.glDeleteTextures(1, iArr, 0);
        int d = renderContext.getFramebufferId();
        // Force the target's alpha channel to opaque, then restore the previous clear color.
        float[] fArr = {0.0f, 0.0f, 0.0f, 0.0f};
        // The current clear color is saved so it can be restored afterwards.
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, fArr, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, d);
        // Masking writes to alpha only means the clear to white sets alpha to 1 and leaves RGB
        // untouched.
        GLES20.glColorMask(false, false, false, true);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glColorMask(true, true, true, true);
        // Leaves the default framebuffer bound afterwards, whatever was bound before the call.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(fArr[0], fArr[1], fArr[2], fArr[3]);
    }
}
