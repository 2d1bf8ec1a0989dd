/*
 * Names a sprite scene and its atlas path, with a string-keyed map of FloatRect texture locations
 * inside that atlas.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;

import java.util.Map;

@KeepOriginal
public class SpriteSceneConfig {
    public String name;
    public String atlasPath;
    public Map<String, FloatRect> textureLocations;
}
