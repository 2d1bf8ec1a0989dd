/*
 * Holds the state and shader sources for karaoke-style lyric drawing. Each glyph fragment takes
 * ktvColor once the sing progress has passed it and color otherwise, with alpha equal to the atlas
 * alpha times the per-vertex opacity. Programs kept in the programs map are released together by
 * release().
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;

import java.util.HashMap;
import java.util.Iterator;

public final class KtvLyricRenderer implements Releasable {

    public float fadeAlpha = 0;

    public float sweepWidth = 0;

    public int layerCount = 0;

    public Vec2 singProgress = new Vec2();

    public Material2 vertexBuffer = new Material2();

    public HashMap programs = new HashMap();

    public String vertexShaderSource = "attribute vec4 aPosition;" +
        "attribute vec4 aTextureCoord;" +
        "attribute float aOpacity;" +
        "attribute vec2 aSingProgress;" +
        "varying vec2 textureCoordinate;" +
        "varying float opacity;" +
        "varying vec2 singProgress;" +
        "void main() {" +
        "gl_Position = aPosition;" +
        "textureCoordinate = aTextureCoord.xy;" +
        "opacity = aOpacity;" +
        "singProgress = aSingProgress;" +
        "}";

    /**
     * A fragment counts as sung when its x is at most singProgress.x or its y is at most
     * singProgress.y. For progress (0.4, 0), a fragment at (0.3, 0.5) gets ktvColor and one at
     * (0.6, 0.5) gets color. On an exact boundary both step terms can be 1, and the two colors
     * add.
     */
    public String fragmentShaderSource =  "precision mediump float;" +
        "uniform sampler2D atlas;" +
        "varying vec2 textureCoordinate;" +
        "varying float opacity;" +
        "varying vec2 singProgress;" +
        "uniform vec4 color;" +
        "uniform vec4 ktvColor;" +
        "void main() {" +
        "vec4 notSangColor = step(singProgress.x, textureCoordinate.x) * step(singProgress.y, textureCoordinate.y) * color;" +
        "vec4 sangColor = max(step(textureCoordinate.x, singProgress.x), step(textureCoordinate.y, singProgress.y)) * ktvColor;" +
        "gl_FragColor = notSangColor + sangColor;" +
        "gl_FragColor.a *= texture2D(atlas, textureCoordinate).a * opacity;" +
        "}";

    public boolean ready = false;

    @Override
    public final void release() {
        // Every value in programs is cast to ParamHandle, so the map must hold only ParamHandle
        // values or this throws ClassCastException. The map is emptied afterwards, so a second
        // call does nothing.
        Iterator it = this.programs.values().iterator();

        while(it.hasNext()) {
            ParamHandle ktvShader2 = (ParamHandle)it.next();
            ktvShader2.release();
        }

        this.programs.clear();
    }
}
