/*
 * Turns frames from a FrameProvider, looked up by local path, into GL textures on request by time
 * or by progress. In mode 1 each frame is first rendered through applyFilter into an RGBA16F
 * texture. Every texture handed out is recorded in textureFlags with the mode it was made in, so
 * the ...At methods can refill a matching texture in place and release can delete them all.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.opengl.GLUtils;

import java.util.HashMap;
import java.util.Iterator;

public final class VideoFrameSource implements ParamHandle, Releasable {
    /**
     * Key under which the engine was obtained, reused to release it.
     */
    private final String cacheKey;

    private final FrameProvider source;

    private int mode = 0;

    /**
     * Maps each texture id handed out, as a boxed Integer, to the mode it was created in.
     */
    private final HashMap textureFlags = new HashMap();

    private HdrParams filterConfig = new HdrParams();

    public VideoFrameSource(String localPath, String originPath) {
        this.cacheKey = localPath;
        this.source = StickerEngineManager.getInstance().getEngine(localPath, originPath);
        // The provider is prepared once here, before any frame is requested.
        this.source.prepare();
    }

    @Override
    public final int getLongValue(long timeMicros) {
        Bitmap bmp = this.source.getFrameAtTime(timeMicros);
        int tex = GlUtil.createTextureFromBitmap(bmp);
        // In mode 1 the unfiltered texture is deleted and only the filtered copy is kept and
        // recorded.
        if (this.mode == 1) {
            int eotf = applyFilter(tex);
            GlUtil.deleteTexture(tex);
            tex = eotf;
        }

        this.textureFlags.put(tex, this.mode);
        return tex;
    }

    @Override
    public final int getCount() {
        return this.source.getHeight();
    }

    @Override
    public final void release() {
        // The engine is released first; then every tracked id is deleted in one call and the map
        // emptied.
        StickerEngineManager.getInstance().releaseEngine(this.cacheKey);
        if (!this.textureFlags.isEmpty()) {
            int[] textures = new int[this.textureFlags.size()];
            int i = 0;
            Iterator iterator = this.textureFlags.keySet().iterator();
            while (iterator.hasNext()) {
                int texture = ((Integer) iterator.next()).intValue();
                textures[i++] = texture;
            }

            GlUtil.deleteTextures(textures);
            this.textureFlags.clear();
        }
    }

    private int applyFilter(int tex) {
        // The size is read before the tex > 0 check; for tex <= 0 the id is returned unchanged.
        int[] size = GlUtil.getTextureSize(tex);
        if (tex > 0) {
            int fbo = GlUtil.createFramebufferWithTexture(size[0], size[1], GLES31.GL_RGBA16F);
            // The same fixed settings are written into the shared filterConfig on every call.
            this.filterConfig.setSourceType(1);
            this.filterConfig.setSourceTransfer(3);
            this.filterConfig.setTargetType(6);
            this.filterConfig.setTargetTransfer(100);
            this.filterConfig.setMaxPq(100.0f);
            this.filterConfig.setReferenceWhite(1000.0f);
            RenderContextUtil.renderToContext(this.filterConfig, tex, size[0], size[1], fbo, size[0], size[1]);
            // The framebuffer's texture becomes the result, so only the framebuffer object is
            // deleted.
            tex = GlUtil.getFramebufferTexture(fbo);
            GlUtil.deleteFramebuffer(fbo);
        }
        return tex;
    }

    @Override
    public final int getFloatValue(float progress) {
        Bitmap bmp = this.source.getFrameAtProgress(progress);
        int tex = GlUtil.createTextureFromBitmap(bmp);
        if (this.mode == 1) {
            int eotf = applyFilter(tex);
            GlUtil.deleteTexture(tex);
            tex = eotf;
        }

        this.textureFlags.put(tex, this.mode);
        return tex;
    }

    @Override
    public final int getLongValueAt(long timeMicros, int textureId) {
        int target;
        // Prefers the given id when tracked, otherwise the first key in HashMap order, otherwise
        // -1, which leads to a fresh texture.
        if (this.textureFlags.containsKey(new Integer(textureId))) {
            target = textureId;
        } else {
            Iterator iterator = this.textureFlags.keySet().iterator();
            if (iterator.hasNext()) {
                target = ((Integer) iterator.next()).intValue();
            } else {
                target = -1;
            }
        }
        if (target <= 0) {
            return getLongValue(timeMicros);
        }
        int lastMode = ((Integer) this.textureFlags.get(target)).intValue();
        // Refills in place only when the texture was made in the current mode and that mode is not
        // 1, since a refill would bypass applyFilter; texSubImage2D writes into existing storage,
        // so the new bitmap must fit it.
        if (lastMode == this.mode && this.mode != 1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, target);
            Bitmap bmp = this.source.getFrameAtTime(timeMicros);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp);
            GlUtil.checkGlError("getTextureAtTimeReuse");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return target;
        }
        // Otherwise the old texture is deleted and dropped from the map before a new one is made,
        // so the map holds no deleted ids.
        GlUtil.deleteTexture(target);
        this.textureFlags.remove(new Integer(target));
        return getLongValue(timeMicros);
    }

    @Override
    public final int getFloatValueAt(float progress, int textureId) {
        int target;
        // Same selection and reuse rules as getLongValueAt, with progress in place of time.
        if (this.textureFlags.containsKey(new Integer(textureId))) {
            target = textureId;
        } else {
            Iterator iterator = this.textureFlags.keySet().iterator();
            if (iterator.hasNext()) {
                target = ((Integer) iterator.next()).intValue();
            } else {
                target = -1;
            }
        }
        if (target <= 0) {
            return getFloatValue(progress);
        }
        int lastMode = ((Integer) this.textureFlags.get(target)).intValue();
        if (lastMode == this.mode && this.mode != 1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, target);
            Bitmap bmp = this.source.getFrameAtProgress(progress);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bmp);
            GlUtil.checkGlError("getTextureAtProgressReuse");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return target;
        }
        GlUtil.deleteTexture(target);
        this.textureFlags.remove(new Integer(target));
        return getFloatValue(progress);
    }

    @Override
    public final int getValue() {
        return this.source.getWidth();
    }

    /**
     * Affects only textures made after this; the ...At methods replace any tracked texture whose
     * recorded mode differs.
     */
    @Override
    public final void setValue(int value) {
        this.mode = value;
    }

    public final void setLooping(boolean looping) {
        if (this.source != null) {
            this.source.setLooping(looping);
        }
    }
}
