/*
 * Loads text effect resources from a directory whose config.json describes them. A layered flower
 * word style becomes a TextEffectFactory with one renderer per layer, an animation directory
 * becomes an HVETextAnimation, a bubble directory becomes a BubbleState, and a template directory
 * yields the texts of its boxes. Each loader reads config.json, parses it into the matching config
 * class and resolves relative resource paths against the directory. When parsing fails,
 * loadTextBubble returns null and the others return an empty or unconfigured object.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.TextResourceReader;
import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ImageResourceConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffectConfig;
import com.huawei.hms.videoeditor.sdk.render.Material2;
import com.huawei.hms.videoeditor.sdk.render.PathUtil;
import com.huawei.hms.videoeditor.sdk.render.TextEffectFactory;
import com.huawei.hms.videoeditor.sdk.render.EffectConfigParser;
import com.huawei.hms.videoeditor.sdk.render.KtvLyricRenderer;
import com.huawei.hms.videoeditor.sdk.render.ScriptableEffectLoader;
import com.huawei.hms.videoeditor.sdk.render.VideoFrameSource;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextTemplateParser {
    public static TextEffectFactory loadFlowerWordStyle(String dirPath) {
        TextEffectFactory textEffectFactory = new TextEffectFactory();
        // The config is always read from config.json directly inside dirPath.
        String jsonStr = FileUtil.readJsonFile(dirPath + "/config.json");
        FlowerWordStyleConfig config = EffectConfigParser.parseJson(jsonStr, FlowerWordStyleConfig.class);
        // A config that does not parse, or one without layers, yields a factory with no effects,
        // never null.
        if (config == null || config.textLayers == null) {
            return textEffectFactory;
        }
        // Layers become renderers in config order, one each, appended to the factory's effects.
        for (FlowerWordStyleConfig.TextLayerConfig textLayerConfig : config.textLayers) {
            KtvLyricRenderer effectRenderer = new KtvLyricRenderer();
            // Layer values are copied field by field in the fixed pairing below; for example,
            // strokeFineness goes to layerCount and offset goes to singProgress.
            effectRenderer.fadeAlpha = textLayerConfig.glyphOpacity;
            effectRenderer.sweepWidth = textLayerConfig.strokeOpacity;
            effectRenderer.layerCount = textLayerConfig.strokeFineness;
            effectRenderer.singProgress = textLayerConfig.offset;
            // Resource paths are built as dirPath, a slash, then the layer's relative path, so
            // paths in the config must be relative to the style directory.
            effectRenderer.vertexBuffer = Material2.fromJson(TextResourceReader
                    .readTextFileFromResource(new File(PathUtil.joinPath(dirPath, "/")
                            .append(textLayerConfig.materialPath).toString())));
            effectRenderer.vertexShaderSource = TextResourceReader
                    .readTextFileFromResource(new File(PathUtil.joinPath(dirPath, "/")
                            .append(textLayerConfig.vertexShaderPath).toString()));
            effectRenderer.fragmentShaderSource = TextResourceReader
                    .readTextFileFromResource(new File(PathUtil.joinPath(dirPath, "/")
                            .append(textLayerConfig.fragmentShaderPath).toString()));
            // A layer without imageConfigs simply gets no images.
            if (textLayerConfig.imageConfigs != null) {
                for (ImageResourceConfig imageResourceConfig : textLayerConfig.imageConfigs) {
                    String path = PathUtil.joinPath(dirPath, "/").append(imageResourceConfig.path).toString();
                    VideoFrameSource videoFrameSource = new VideoFrameSource(path, imageResourceConfig.type);
                    // Each image is stored in programs under its config name.
                    effectRenderer.programs.put(imageResourceConfig.name, videoFrameSource);
                }
            }
            textEffectFactory.effects.add(effectRenderer);
        }
        return textEffectFactory;
    }

    public static HVETextAnimation loadTextAnimation(String localPath) {
        ScriptableEffectConfig sec = EffectConfigParser.parseEffectConfig(localPath + "/config.json");
        ScriptableEffectLoader scriptableEffectLoader = new ScriptableEffectLoader(localPath, sec);
        HVETextAnimation textAnimation = new HVETextAnimation(scriptableEffectLoader);
        // The loader and animation are created before this check, so when parseEffectConfig
        // returns null the caller still gets an animation, only without localPath or entity
        // values.
        if (sec == null) {
            return textAnimation;
        }
        textAnimation.getMaterialInfo().localPath = localPath;
        // Each of the three default entities is applied only when its key is present; absent keys
        // leave the animation as constructed.
        if (sec.defaultEntities != null && sec.defaultEntities.containsKey("AnimationDuration")) {
            textAnimation.setDuration((int) sec.defaultEntities.get("AnimationDuration"));
        }
        if (sec.defaultEntities != null && sec.defaultEntities.containsKey("loopDuration")) {
            textAnimation.setLoopDuration((int) sec.defaultEntities.get("loopDuration"));
        }
        if (sec.defaultEntities != null && sec.defaultEntities.containsKey("Category")) {
            textAnimation.setCateGory((String) sec.defaultEntities.get("Category"));
        }
        return textAnimation;
    }

    public static BubbleState loadTextBubble(String dirPath) {
        String jsonStr = FileUtil.readJsonFile(dirPath + "/config.json");
        TextBubbleConfig config = EffectConfigParser.parseJson(jsonStr, TextBubbleConfig.class);
        // Returns null unless the config parses and has both a bubble image and a text rect.
        if (config == null || config.bubble == null || config.textRect == null)
            return null;
        BubbleState bubble = new BubbleState();
        bubble.bubbleImage = new VideoFrameSource(PathUtil.joinPath(dirPath, "/")
                .append(config.bubble.path).toString(), config.bubble.type);
        // The text rect object is shared with the parsed config, not copied; state keeps its
        // initial 0.
        bubble.textRect = config.textRect;
        return bubble;
    }

    @KeepOriginal
    public static List<String> parseText(String localPath) {
        List<String> result = new ArrayList<>();
        // An empty or null path returns an empty list without reading any file.
        if (TextUtils.isEmpty(localPath)) {
            return result;
        }
        String jsonStr = FileUtil.readJsonFile(localPath + "/config.json");
        TextTemplateConfig config = EffectConfigParser.parseJson(jsonStr, TextTemplateConfig.class);
        if (config == null || config.getTextBoxes() == null) {
            return result;
        }
        for (TextTemplateConfig.MemberTextBoxConfig memberTextBoxConfig : config.getTextBoxes()) {
            // Null entries and boxes without a renderer config are skipped; for example, boxes (A
            // with renderer), (B without renderer) and (null text with renderer) yield [A], in box
            // order.
            if (memberTextBoxConfig == null || memberTextBoxConfig.getTextRendererConfig() == null) {
                continue;
            }
            if (memberTextBoxConfig.getText() == null) {
                continue;
            }
            result.add(memberTextBoxConfig.getText());
        }
        return result;
    }
}
