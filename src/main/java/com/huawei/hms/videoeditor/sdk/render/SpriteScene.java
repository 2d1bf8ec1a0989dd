/*
 * Each draw builds vertex arrays for all sprites in insertion order, six vertices (two triangles)
 * per sprite. It turns pixel positions into clip space by dividing by half the canvas size and
 * draws them in one glDrawArrays call with alpha blending. render keeps its own output
 * framebuffer, made again when the canvas size changes, and draws into it; draw itself can target
 * any framebuffer. The atlas bitmap is uploaded on the next draw and then dropped. Subclasses hook
 * in through prepareDraw and finishDraw.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws a set of sprites as textured quads from one atlas texture. A sprite is a MotionParams whose
 * anchor is its center and whose position is its size, both in pixels from the canvas center with y
 * up, turned by its rotation (radians). Its texture rect is the atlas entry of its tag (or of its
 * id), else the whole texture. The shader sources name aPosition, aTextureCoord, aOpacity and the
 * sampler atlas.
 */
public class SpriteScene implements Releasable {
    private static final String DEFAULT_VERTEX_SHADER = "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n" + "attribute float aOpacity;\n" + "varying vec2 textureCoordinate;\n"
        + "varying float opacity;\n" + "void main() {\n" + "gl_Position = aPosition;\n"
        + "textureCoordinate = aTextureCoord.xy;\n" + "opacity = aOpacity;\n" + "}\n";

    private static final String DEFAULT_FRAGMENT_SHADER = "precision highp float;\n" + "uniform sampler2D atlas;"
        + "varying vec2 textureCoordinate;\n" + "varying float opacity;\n" + "void main() {\n"
        + "gl_FragColor = texture2D(atlas, textureCoordinate);\n" + "gl_FragColor.a *= opacity;\n" + "}\n";

    /**
     * Insertion order is draw order, so later sprites blend over earlier ones; replacing an id
     * keeps its original place.
     */
    public final Map<String, MotionParams> sprites = new LinkedHashMap<>();

    /**
     * Texture-coordinate rects by tag or id; the given map is used as is, or an empty one when
     * none is given.
     */
    public final Map<String, FloatRect> atlas;

    /**
     * Made on the first draw, when a GL context is current.
     */
    public ShaderProgram program;

    public int atlasTexture;

    public int format;

    /**
     * Sent to a colorMode uniform only when the shader declares one.
     */
    public int colorMode;

    private final String vertexShader;

    private final String fragmentShader;

    /**
     * Pending upload; non-null only until the next draw turns it into atlasTexture.
     */
    private Bitmap atlasBitmap;

    // a texture handed in from outside (useSingleTexture / setTextureId); not deleted here
    private int textureId;

    /**
     * Pixel space for sprite positions; when 0, draw falls back to its target's size.
     */
    private int canvasWidth;

    private int canvasHeight;

    /**
     * 0 until the first render; outputWidth and outputHeight record the size it was made at, so a
     * size change can be detected.
     */
    private int outputFramebuffer;

    private int outputWidth;

    private int outputHeight;

    public SpriteScene() {
        this(null, null, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public SpriteScene(Bitmap atlasBitmap, Map<String, FloatRect> textureLocations, String vertexShader,
        String fragmentShader) {
        this.atlasBitmap = atlasBitmap;
        this.atlas = textureLocations == null ? new HashMap<>() : textureLocations;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * An existing sprite of the id is replaced by a new one.
     */
    public final MotionParams createSprite(String id) {
        // The tag starts as the id, so the atlas rect of the id is found unless the tag is changed
        // later.
        MotionParams sprite = new BasicMotionParams();
        sprite.setTag(id);
        this.sprites.put(id, sprite);
        return sprite;
    }

    public final void deleteSprite(String id) {
        this.sprites.remove(id);
    }

    public final void clearSprites() {
        this.sprites.clear();
    }

    public final MotionParams getSprite(String id) {
        return this.sprites.get(id);
    }

    /**
     * A nonzero id is drawn in place of the atlas texture; 0 goes back to the atlas.
     */
    public final void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public final void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * Draws into the scene's own framebuffer at the canvas size; getOutputTexture returns its texture.
     */
    public final void render() {
        if (this.canvasWidth <= 0 || this.canvasHeight <= 0) {
            SmartLog.e("SpriteScene", "render error, invalid canvas size");
            return;
        }
        // Example: a canvas going from 1920x1080 to 1280x720 deletes the old target and makes a
        // new RGBA8 one at the new size.
        if (this.outputFramebuffer == 0 || this.outputWidth != this.canvasWidth
            || this.outputHeight != this.canvasHeight) {
            if (this.outputFramebuffer != 0) {
                GlUtil.deleteFramebufferAndTexture(this.outputFramebuffer);
            }
            this.outputFramebuffer = GlUtil.createFramebuffer(this.canvasWidth, this.canvasHeight, GLES30.GL_RGBA8);
            this.outputWidth = this.canvasWidth;
            this.outputHeight = this.canvasHeight;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffer);
        // Cleared to transparent, so nothing of the previous frame shows through.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(this.outputFramebuffer, this.canvasWidth, this.canvasHeight);
    }

    public final int getOutputTexture() {
        return GlUtil.getFramebufferTexture(this.outputFramebuffer);
    }

    /**
     * Called with the program in use and the sprite attributes set, before the sprites are drawn.
     */
    public void prepareDraw() {
    }

    /**
     * Called after the sprites are drawn.
     */
    public void finishDraw() {
    }

    public synchronized void draw(int framebuffer, int width, int height) {
        // Returns before binding anything, so no GL state is touched for an empty scene or a
        // zero-sized target.
        if (this.sprites.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        if (this.program == null) {
            this.program = new ShaderProgram(this.vertexShader, this.fragmentShader);
        }
        // A prior atlas texture is deleted before the new upload.
        if (this.atlasBitmap != null) {
            if (this.atlasTexture != 0) {
                GlUtil.deleteTexture(this.atlasTexture);
            }
            this.atlasTexture = GlUtil.createTextureFromBitmap(this.atlasBitmap);
            this.atlasBitmap = null;
        }
        int texture = this.textureId != 0 ? this.textureId : this.atlasTexture;
        // Example: a 1080-wide canvas gives halfWidth 540, so a sprite centred at x 270 lands at
        // clip x 0.5.
        float halfWidth = (this.canvasWidth > 0 ? this.canvasWidth : width) / 2.0f;
        float halfHeight = (this.canvasHeight > 0 ? this.canvasHeight : height) / 2.0f;
        int count = this.sprites.size();
        // Twelve floats per sprite are six vertices with two components each; opacity needs one
        // float per vertex.
        float[] positions = new float[count * 12];
        float[] texCoords = new float[count * 12];
        float[] opacities = new float[count * 6];
        int index = 0;
        for (Map.Entry<String, MotionParams> entry : this.sprites.entrySet()) {
            MotionParams sprite = entry.getValue();
            // Lookup order is the sprite's tag, then its map key, then the whole texture.
            FloatRect rect = sprite.getTag() == null ? null : this.atlas.get(sprite.getTag());
            if (rect == null) {
                rect = this.atlas.get(entry.getKey());
            }
            if (rect == null) {
                rect = new FloatRect(0.0f, 1.0f, 1.0f, 0.0f);
            }
            float cos = (float) Math.cos(sprite.rotation);
            float sin = (float) Math.sin(sprite.rotation);
            // Position holds the size, so halving gives corner offsets. A 200x100 sprite gives
            // corners at x plus or minus 100 and y plus or minus 50 before rotation.
            float hw = sprite.positionX / 2.0f;
            float hh = sprite.positionY / 2.0f;
            float cx = sprite.anchorX;
            float cy = sprite.anchorY;
            // two triangles: top-left, top-right, bottom-left, then top-right, bottom-right, bottom-left
            float[][] corners = {{-hw, hh}, {hw, hh}, {-hw, -hh}, {hw, hh}, {hw, -hh}, {-hw, -hh}};
            float[][] uvs = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.left, rect.bottom},
                {rect.right, rect.top}, {rect.right, rect.bottom}, {rect.left, rect.bottom}};
            for (int i = 0; i < 6; i++) {
                // Each corner is rotated about the sprite centre by the rotation's cos and sin,
                // then moved to the anchor.
                float x = TransformUtils.rotateX(corners[i][0], corners[i][1], cos, sin) + cx;
                float y = TransformUtils.rotateY(corners[i][0], corners[i][1], cos, sin) + cy;
                // Sprite index times 12 selects the sprite's block and i times 2 the vertex within
                // it; opacities use a stride of 6.
                positions[index * 12 + i * 2] = x / halfWidth;
                positions[index * 12 + i * 2 + 1] = y / halfHeight;
                texCoords[index * 12 + i * 2] = uvs[i][0];
                texCoords[index * 12 + i * 2 + 1] = uvs[i][1];
                opacities[index * 6 + i] = sprite.opacity;
            }
            index++;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source-alpha blending, so the per-vertex opacity the default shader multiplies into
        // alpha fades a sprite.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(this.program.programId);
        int atlasLocation = GLES20.glGetUniformLocation(this.program.programId, "atlas");
        if (atlasLocation >= 0) {
            // The texture goes on unit 0 only when the shader has an atlas sampler.
            GlUtil.bindTextureToUnit(atlasLocation, texture, 0);
        }
        int colorModeLocation = GLES20.glGetUniformLocation(this.program.programId, "colorMode");
        if (colorModeLocation >= 0) {
            GLES20.glUniform1i(colorModeLocation, this.colorMode);
        }
        int positionLocation = enableAttribute("aPosition", 2, positions);
        int texCoordLocation = enableAttribute("aTextureCoord", 2, texCoords);
        int opacityLocation = enableAttribute("aOpacity", 1, opacities);
        prepareDraw();
        // One call draws every sprite: count times 6 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 6);
        finishDraw();
        // Disabled afterwards so later draws with other programs do not read these client-side
        // arrays.
        for (int location : new int[] {positionLocation, texCoordLocation, opacityLocation}) {
            if (location >= 0) {
                GLES20.glDisableVertexAttribArray(location);
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
        // Default program and framebuffer restored for the next pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Returns -1 and enables nothing when the shader lacks the attribute. The stride of size times
     * 4 bytes means tightly packed floats.
     */
    private int enableAttribute(String name, int size, float[] values) {
        int location = this.program.getAttribLocation(name);
        if (location >= 0) {
            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, size * 4,
                GlUtil.createFloatBuffer(values));
        }
        return location;
    }

    @Override
    public void release() {
        // The program, atlas texture and output framebuffer are freed and zeroed, and the sprites
        // are cleared; an external texture id is left alone.
        if (this.program != null) {
            this.program.release();
            this.program = null;
        }
        if (this.atlasTexture != 0) {
            GlUtil.deleteTexture(this.atlasTexture);
            this.atlasTexture = 0;
        }
        if (this.outputFramebuffer != 0) {
            GlUtil.deleteFramebufferAndTexture(this.outputFramebuffer);
            this.outputFramebuffer = 0;
        }
        this.sprites.clear();
    }
}
