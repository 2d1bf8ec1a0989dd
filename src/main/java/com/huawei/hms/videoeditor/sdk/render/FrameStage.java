/*
 * Abstract IntTriple subtype whose subclasses handle one RenderMarker in process.
 */
package com.huawei.hms.videoeditor.sdk.render;

public abstract class FrameStage extends IntTriple {

    public abstract void process(RenderMarker data);
}
