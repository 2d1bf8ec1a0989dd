/*
 * Describes a layered text style read from JSON. Each layer names a material file, vertex and
 * fragment shader files and image resources, all relative to the style directory, plus offset,
 * opacity and stroke values; TextTemplateParser.loadFlowerWordStyle builds one renderer per layer
 * from them.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ImageResourceConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;

import java.util.ArrayList;

@KeepOriginal
public class FlowerWordStyleConfig {
    public ArrayList<TextLayerConfig> textLayers;

    @KeepOriginal
    public static class TextLayerConfig {
        public String materialPath;

        public String fragmentShaderPath;

        public String vertexShaderPath;

        public int strokeFineness;

        public Vec2 offset;

        public float glyphOpacity;

        public float strokeOpacity;

        public ArrayList<ImageResourceConfig> imageConfigs;


        public TextLayerConfig() {
        }

    }


}
