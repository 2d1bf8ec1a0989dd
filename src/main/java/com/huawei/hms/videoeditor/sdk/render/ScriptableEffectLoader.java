/*
 * Loads a scriptable effect's resources from a directory into an EntityStore and removes them
 * again, keyed by names from the effect configuration. register and unregister are the listener
 * hooks that call addEffectResources and removeEffectResources, and getScript returns the
 * decrypted script through getScriptSource. Loading adds shader passes, images, sprite scenes,
 * default entities and text scenes in that order, and removal walks the same categories by the
 * same keys. Each config path is joined to the effect directory with a slash, and a null directory
 * or config turns every method into a no-op or an empty-string result.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.EntityStore;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ImageResourceConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffectConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ShaderPassConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.SpriteSceneConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.TextScriptLoader;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ImageAnimatorEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ShaderPassEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.SpriteSceneEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.TextSceneEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextScene;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * The ScriptableEffectLoader is used to load script and its resources in a effect.
 */
public final class ScriptableEffectLoader implements RenderListener, TextScriptLoader {
    /**
     * Base directory; each relative path in the config is resolved against it by string
     * concatenation.
     */
    private String effectDir;
    /**
     * Names the shader passes, images, sprite files, default entities and text scenes, plus the
     * script path.
     */
    private ScriptableEffectConfig config;

    /**
     * Construct a ScriptableEffectLoader.
     *
     * @param effectDir Effect directory.
     * @param config    Effect configuration.
     */
    public ScriptableEffectLoader(String effectDir, ScriptableEffectConfig config) {
        this.effectDir = effectDir;
        this.config = config;
    }

    /**
     * Put default entities which do not need to be loaded to the entity store.
     *
     * @param entityStore Entity store of a scriptable effect.
     */
    public final void addDefaultEntities(EntityStore entityStore) {
        // With no directory or config there is nothing to add; the same guard opens every public
        // method.
        if (effectDir == null || config == null) {
            return;
        }
        // Values are stored as given, under their config keys.
        if (config.defaultEntities != null) {
            for (Map.Entry<String, Object> entry : config.defaultEntities.entrySet()) {
                entityStore.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Put effect resources to the entity store.
     *
     * @param entityStore Entity store of a scriptable effect.
     */
    public final void addEffectResources(EntityStore entityStore) {
        if (effectDir == null || config == null) {
            return;
        }
        if (config.shaderPassConfigs != null) {
            for (ShaderPassConfig shaderPassConfig : config.shaderPassConfigs) {
                String vertexShaderPath = effectDir + "/" + shaderPassConfig.vertexShaderPath;
                String fragmentShaderPath = effectDir + "/" + shaderPassConfig.fragmentShaderPath;
                String materialPath = effectDir + "/" + shaderPassConfig.materialPath;
                String meshPath = effectDir + "/" + shaderPassConfig.meshPath;
                // Shader sources go through decryptFile, while material and mesh JSON go through
                // readJsonFile.
                String vertexShader = FileUtil.decryptFile(vertexShaderPath);
                String fragmentShader = FileUtil.decryptFile(fragmentShaderPath);
                // An empty or null fragment shader becomes the empty string, so neither the
                // replace below nor RenderPass sees null.
                if (TextUtils.isEmpty(fragmentShader)) {
                    fragmentShader = "";
                } else {
                    // Swaps an opaque blend line for an over-composite: when both alphas are
                    // non-zero, the output alpha is a + b - a*b and RGB is divided by it, so a =
                    // 0.5 and b = 0.5 give 0.75. The guard avoids a division by zero, and a shader
                    // without this exact line passes through unchanged.
                    fragmentShader = fragmentShader
                            .replace("resultColor=vec4(blendFunc(baseColor.rgb, imageColor.rgb, imageColor.a), 1.);",
                                    "if (resultColor.a * imageColor.a > 0.0) {"
                                            + "   resultColor.rgb = blendFunc(baseColor.rgb * resultColor.a, imageColor.rgb, imageColor.a);"
                                            + "   resultColor.a = resultColor.a + imageColor.a - resultColor.a * imageColor.a;"
                                            + "   resultColor.rgb = resultColor.rgb / resultColor.a;"
                                            + "}");
                }
                Material2 material = Material2.fromJson(FileUtil.readJsonFile(materialPath));
                MeshData meshData = MeshData.fromJson(FileUtil.readJsonFile(meshPath));
                // One RenderPass per config entry, stored under the pass name.
                RenderPass renderPass = new RenderPass(vertexShader, fragmentShader, material, meshData);
                entityStore.put(shaderPassConfig.name, new ShaderPassEntity(renderPass));
            }
        }

        if (config.imageConfigs != null) {
            // Load textures.
            for (ImageResourceConfig imageConfig : config.imageConfigs) {
                String path = effectDir + "/" + imageConfig.path;
                // Images are not decoded here; the frame source is built from the path and the
                // configured type.
                VideoFrameSource videoFrameSource = new VideoFrameSource(path, imageConfig.type);
                entityStore.put(imageConfig.name, new ImageAnimatorEntity(videoFrameSource));
            }
        }

        if (config.spriteSceneConfigs != null) {
            // Load sprite scenes.
            for (String spriteSceneFilename : config.spriteSceneConfigs) {
                // The config lists only sprite filenames, so each JSON is read and parsed to learn
                // the scene name and atlas path; a file that does not parse is skipped.
                String spriteSceneConfigJson = FileUtil
                        .readJsonFile(effectDir + "/" + spriteSceneFilename);
                SpriteSceneConfig spriteSceneConfig = EffectConfigParser
                        .parseJson(spriteSceneConfigJson, SpriteSceneConfig.class);
                if (spriteSceneConfig == null) {
                    continue;
                }
                Bitmap atlasBitmap = BitmapDecodeUtils
                        .decodeFile(effectDir + "/" + spriteSceneConfig.atlasPath);
                // gl_Position is the raw attribute, so sprite vertex positions must already be in
                // clip space.
                String vertexShaderSource = "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "attribute float aOpacity\n"
                        + ";varying vec2 textureCoordinate;\n"
                        + "varying float opacity;\n"
                        + "void main() {\n"
                        + "gl_Position = aPosition;\n"
                        + "textureCoordinate = aTextureCoord.xy;\n"
                        + "opacity = aOpacity;\n"
                        + "}\n";
                // Divides RGB by alpha, which reverses a premultiplied colour, then scales alpha
                // by the per-vertex opacity.
                String fragmentShaderSource = "precision highp float;\n"
                        + "uniform sampler2D atlas;"
                        + "varying vec2 textureCoordinate;\n"
                        + "varying float opacity;\n"
                        + "void main() {\n"
                        + "gl_FragColor = texture2D(atlas, textureCoordinate);\n"
                        + "gl_FragColor.rgb = gl_FragColor.rgb / gl_FragColor.a;\n"
                        + "gl_FragColor.a *= opacity;\n"
                        + "}\n";
                SpriteScene spriteScene = new SpriteScene(
                        atlasBitmap, spriteSceneConfig.textureLocations,
                        vertexShaderSource, fragmentShaderSource);
                entityStore.put(spriteSceneConfig.name, new SpriteSceneEntity(spriteScene));
            }
        }

        // Add default entities.
        addDefaultEntities(entityStore);

        // Default entities were added just before this, after the sprite scenes. Each text-scene
        // entry only has to be non-null, since requireNonNull throws on a null one; it adds a new
        // TextScene under the same fixed key, and no field of the entry is read.
        if (config.textSceneConfigs != null) {
            // Load text scenes.
            for (TextSceneConfig textSceneConfig : config.textSceneConfigs) {
                Objects.requireNonNull(textSceneConfig);
                TextScene textScene = new TextScene();
                entityStore.put("", new TextSceneEntity(textScene));
            }
        }
    }

    /**
     * Remove effect resources from the entity store.
     *
     * @param entityStore Entity store of a scriptable effect.
     */
    public final void removeEffectResources(EntityStore entityStore) {
        // Removes entities by the same keys addEffectResources used.
        if (effectDir == null || config == null) {
            return;
        }

        if (config.shaderPassConfigs != null) {
            for (ShaderPassConfig shaderPassConfig : config.shaderPassConfigs) {
                entityStore.removeEntity(shaderPassConfig.name);
            }
        }

        if (config.imageConfigs != null) {
            for (ImageResourceConfig imageConfig : config.imageConfigs) {
                entityStore.removeEntity(imageConfig.name);
            }
        }

        // Sprite files are read and parsed again because their scene names exist only inside the
        // JSON; a file that fails to parse is skipped.
        if (config.spriteSceneConfigs != null) {
            for (String spriteSceneFilename : config.spriteSceneConfigs) {
                String spriteSceneConfigJson = FileUtil
                        .readJsonFile(effectDir + "/" + spriteSceneFilename);
                SpriteSceneConfig spriteSceneConfig = EffectConfigParser
                        .parseJson(spriteSceneConfigJson, SpriteSceneConfig.class);
                if (spriteSceneConfig == null) {
                    continue;
                }
                entityStore.removeEntity(spriteSceneConfig.name);
            }
        }

        if (config.defaultEntities != null) {
            for (Map.Entry<String, Object> entry : config.defaultEntities.entrySet()) {
                entityStore.removeEntity(entry.getKey());
            }
        }

        // Removes the fixed text-scene key once per entry; a null entry throws before anything is
        // removed.
        if (config.textSceneConfigs != null) {
            for (TextSceneConfig textSceneConfig : config.textSceneConfigs) {
                Objects.requireNonNull(textSceneConfig);
                entityStore.removeEntity("");
            }
        }
    }

    /**
     * Returns the decrypted file at scriptPath, or an empty string when the loader has no
     * directory or config.
     */
    public final String getScriptSource() {
        if (effectDir == null || config == null) {
            return "";
        } else {
            return FileUtil.decryptFile(effectDir + "/" + config.scriptPath);
        }
    }



    /**
     * Registration loads every resource into the store; unregister removes them by the same keys.
     */
    @Override
    public final void register(EntityStore entityStore) {
        addEffectResources(entityStore);
    }

    @Override
    public final void unregister(EntityStore entityStore) {
        removeEffectResources(entityStore);
    }

    /**
     * Delegates to getScriptSource, so each call decrypts the script file again.
     */
    @Override
    public final String getScript() {
        return getScriptSource();
    }
}
