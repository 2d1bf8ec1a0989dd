/*
 * JSON shape of one text box's rendering setup: paths to a word style, a flower word style and a
 * bubble config, plus animation entries that each pair a type with a config path. A freshly
 * constructed object has empty paths and a null animation list.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;

@KeepOriginal
public class TextRendererConfig {
    public String rendererEffectPath = "";

    public String wordStyleConfigPath = "";

    public String flowerWordStyleConfigPath = "";

    public String textBubbleConfigPath = "";

    /**
     * Starts null rather than empty, so readers must check it before iterating.
     */
    public ArrayList<TextAnimationConfig> textAnimationConfigList = null;

    public TextRendererConfig() {
    }

    public String getFlowerWordStyleConfigPath() {
        return this.flowerWordStyleConfigPath;
    }

    public ArrayList<TextAnimationConfig> getTextAnimationConfigList() {
        return this.textAnimationConfigList;
    }

    public String getTextBubbleConfigPath() {
        return this.textBubbleConfigPath;
    }

    public String getWordStyleConfigPath() {
        return this.wordStyleConfigPath;
    }

    public void setFlowerWordStyleConfigPath(String value) {
        this.flowerWordStyleConfigPath = value;
    }

    public void setTextAnimationConfigList(ArrayList<TextAnimationConfig> value) {
        this.textAnimationConfigList = value;
    }

    public void setTextBubbleConfigPath(String value) {
        this.textBubbleConfigPath = value;
    }

    public void setWordStyleConfigPath(String value) {
        this.wordStyleConfigPath = value;
    }

    @KeepOriginal
    public static class TextAnimationConfig {
        public String type = "";

        public String textAnimationConfigPath = "";

        public TextAnimationConfig() {
        }
    }
}
