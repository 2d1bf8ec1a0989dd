/*
 * Holds plain values that drawing stages read and overwrite as one frame passes through them. The
 * only logic is in the constructor, which copies width and height into the canvas size and turns
 * scalePercent into viewportScale. Many accessors alias a few fields: six getters return
 * framebufferId, five return textureId, three setters fill the input texture, and setOutput and
 * setRenderTarget fill the same output fields. The viewport is the width and height fields
 * themselves, while the canvas size is kept apart, so the two can differ once either is set.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * State of one frame's drawing: the canvas size and scale, the framebuffer being drawn into, the texture that the
 * previous stage left for the next one, and the colour space and mode of both.
 */
public class RenderContext {
    private int width;

    private int height;

    private int scalePercent;

    /**
     * Set only by the constructor; no setter changes it.
     */
    private int offset;

    private int rotation;

    /**
     * Starts equal to width and height, then changes only through its own setters.
     */
    private int canvasWidth;

    private int canvasHeight;

    /**
     * Returned by both getViewportScale and getScale.
     */
    private float viewportScale;

    /**
     * The framebuffer being drawn into, returned under six getter names.
     */
    private int framebufferId;

    private int compositeFramebufferId;

    /**
     * Set together with its size in one call to setSpare; it has no other setter.
     */
    private int spareFramebuffer;

    private int spareWidth;

    private int spareHeight;

    /**
     * setInputTexture, bindOutputTexture and setTextureInfo all set this together with its width
     * and height; the width and height also have setters of their own.
     */
    private int textureId;

    private int textureWidth;

    private int textureHeight;

    /**
     * Not touched by setInputTexture, so it keeps its value while the primary input changes.
     */
    private int secondaryTexture;

    /**
     * Holds whatever setOutput or setRenderTarget gave, a texture or a framebuffer;
     * getOutputTexture and getOutputFramebuffer both return it.
     */
    private int outputTextureId;

    private int outputWidth;

    private int outputHeight;

    private int sourceFrameBuffer;

    private int sourceWidth;

    private int sourceHeight;

    private int sourceType;

    private int assetWidth;

    private int assetHeight;

    private int colorSpace;

    private int targetColorSpace;

    private int colorMode;

    private int textureType;

    private int outputType;

    private int hdrMode;

    private int renderMode;

    /**
     * Written by setLaneIndex and read by both getLayerIndex and getPipIndex.
     */
    private int layerIndex;

    private int drawId;

    /**
     * Set by dropFrame; no method clears it.
     */
    private boolean frameDropped;

    public RenderContext(int width, int height, int scalePercent, int offset, int rotation) {
        this.width = width;
        this.height = height;
        this.scalePercent = scalePercent;
        this.offset = offset;
        this.rotation = rotation;
        this.canvasWidth = width;
        this.canvasHeight = height;
        // Float division turns the percentage into a factor, e.g. 75 gives 0.75.
        this.viewportScale = scalePercent / 100.0f;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    /**
     * The viewport size is the width and height fields, so setWidth and setHeight move it too.
     */
    public int getViewportWidth() {
        return width;
    }

    public int getViewportHeight() {
        return height;
    }

    public float getViewportScale() {
        return viewportScale;
    }

    /**
     * Changes the viewport and its scale but leaves the canvas size as it is.
     */
    public void setViewport(int width, int height, float scale) {
        this.width = width;
        this.height = height;
        this.viewportScale = scale;
    }

    /**
     * Canvas pixels per project pixel.
     */
    public float getScale() {
        return viewportScale;
    }

    public int getOffset() {
        return offset;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public void setFramebufferId(int framebufferId) {
        this.framebufferId = framebufferId;
    }

    public int getFboId() {
        return framebufferId;
    }

    public int getFrameBufferId() {
        return framebufferId;
    }

    public int getFramebuffer() {
        return framebufferId;
    }

    public int getTargetFrameBuffer() {
        return framebufferId;
    }

    /**
     * Returns the output target, not the framebuffer that getFramebufferId returns.
     */
    public int getOutputFramebuffer() {
        return outputTextureId;
    }

    public int getLaneFramebuffer() {
        return framebufferId;
    }

    public int getCompositeFramebufferId() {
        return compositeFramebufferId;
    }

    public void setCompositeFramebufferId(int compositeFramebufferId) {
        this.compositeFramebufferId = compositeFramebufferId;
    }

    public int getSpareFramebuffer() {
        return spareFramebuffer;
    }

    public int getSpareWidth() {
        return spareWidth;
    }

    public int getSpareHeight() {
        return spareHeight;
    }

    public void setSpare(int framebuffer, int width, int height) {
        this.spareFramebuffer = framebuffer;
        this.spareWidth = width;
        this.spareHeight = height;
    }

    /**
     * The texture the last stage drew, which the next stage reads.
     */
    public void setInputTexture(int textureId, int width, int height) {
        this.textureId = textureId;
        this.textureWidth = width;
        this.textureHeight = height;
    }

    /**
     * Writes the input texture, so the texture named here becomes what the next stage reads.
     */
    public void bindOutputTexture(int textureId, int width, int height) {
        setInputTexture(textureId, width, height);
    }

    public void setTextureInfo(int textureId, int width, int height) {
        setInputTexture(textureId, width, height);
    }

    public int getInputTexture() {
        return textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getFrameTextureId() {
        return textureId;
    }

    /**
     * Returns the input texture, like getTextureId; the output target is read with
     * getOutputTexture.
     */
    public int getOutputTextureId() {
        return textureId;
    }

    public int getPrimaryInput() {
        return textureId;
    }

    public int getSecondaryInput() {
        return secondaryTexture;
    }

    public void setSecondaryInput(int secondaryTexture) {
        this.secondaryTexture = secondaryTexture;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    /**
     * The target the next stage draws into.
     */
    public void setOutput(int outputTextureId, int width, int height) {
        this.outputTextureId = outputTextureId;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * The framebuffer the next stage draws its result into, and its size.
     */
    public void setRenderTarget(int framebuffer, int width, int height) {
        setOutput(framebuffer, width, height);
    }

    public int getOutputTexture() {
        return outputTextureId;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getSourceFrameBuffer() {
        return sourceFrameBuffer;
    }

    public void setSourceFrameBuffer(int sourceFrameBuffer) {
        this.sourceFrameBuffer = sourceFrameBuffer;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getAssetWidth() {
        return assetWidth;
    }

    public void setAssetWidth(int assetWidth) {
        this.assetWidth = assetWidth;
    }

    public int getAssetHeight() {
        return assetHeight;
    }

    public void setAssetHeight(int assetHeight) {
        this.assetHeight = assetHeight;
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    public int getTargetColorSpace() {
        return targetColorSpace;
    }

    public void setTargetColorSpace(int targetColorSpace) {
        this.targetColorSpace = targetColorSpace;
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public int getTextureType() {
        return textureType;
    }

    public void setTextureType(int textureType) {
        this.textureType = textureType;
    }

    public int getOutputType() {
        return outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    public int getHdrMode() {
        return hdrMode;
    }

    public void setHdrMode(int hdrMode) {
        this.hdrMode = hdrMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Index of the lane being drawn: 0 is the main lane, others are picture-in-picture.
     */
    public int getLayerIndex() {
        return layerIndex;
    }

    public int getPipIndex() {
        return layerIndex;
    }

    public void setLaneIndex(int laneIndex) {
        this.layerIndex = laneIndex;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public void dropFrame() {
        this.frameDropped = true;
    }

    public boolean isFrameDropped() {
        return frameDropped;
    }
}
