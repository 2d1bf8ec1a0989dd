package com.huawei.hms.videoeditor.sdk.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the renderers that draw a textured quad: the quad's positions (-1..1, as a triangle strip of 4 vertices of
 * 2 floats) and its texture coordinates (0..1), which a renderer narrows to the part of its texture it shows.
 * The buffers go by several names in the renderers; each name is the same buffer.
 */
public abstract class BaseFilter {
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    protected final int vertexCount = 4;

    protected final int vertexStride = 8;

    protected final int stride = 8;

    protected final FloatBuffer vertexBuffer = floatBuffer(POSITIONS);

    protected final FloatBuffer positionBuffer = vertexBuffer;

    protected final FloatBuffer positionOffset = vertexBuffer;

    protected final FloatBuffer vertexOffset = vertexBuffer;

    protected final FloatBuffer texCoordBuffer = floatBuffer(new float[] {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    protected FloatBuffer textureBuffer = texCoordBuffer;

    protected final FloatBuffer textureCoordBuffer = texCoordBuffer;

    protected final FloatBuffer texCoordOffset = texCoordBuffer;

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    protected static boolean isValidSize(int width, int height) {
        return width > 0 && height > 0;
    }

    protected static boolean isSizeValid(int width, int height) {
        return isValidSize(width, height);
    }

    /**
     * Shows the part of the texture from (x, y) of the given width and height, all in 0..1.
     */
    protected void setTextureRegion(float x, float y, float width, float height) {
        texCoordBuffer.position(0);
        texCoordBuffer.put(new float[] {x, y, x + width, y, x, y + height, x + width, y + height});
        texCoordBuffer.position(0);
    }

    protected void updateCropCoords(float x, float y, float width, float height) {
        setTextureRegion(x, y, width, height);
    }

    protected void setTransform(float offsetX, float offsetY, float scaleX, float scaleY) {
        setTextureRegion(offsetX, offsetY, scaleX, scaleY);
    }
}
