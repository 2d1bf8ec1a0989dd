/*
 * JSON shape of a text template: an overall size and a list of text boxes, each with a rect, its
 * text, a TextRendererConfig and typesetting parameters. TextTemplateParser.parseText reads only
 * the box texts and skips boxes without a renderer config. Size and the box list start null.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;

import java.util.ArrayList;

@KeepOriginal
public class TextTemplateConfig {

    public Vec2 size = null;

    /**
     * If this stays null, parseText returns an empty list instead of failing.
     */
    public ArrayList<TextTemplateConfig.MemberTextBoxConfig> textBoxes = null;

    public Vec2 getSize() {
        return size;
    }

    public ArrayList<MemberTextBoxConfig> getTextBoxes() {
        return textBoxes;
    }

    public void setSize(Vec2 size1) {
        this.size = size1;
    }

    public void setTextBoxes(ArrayList<MemberTextBoxConfig> textBoxes1) {
        this.textBoxes = textBoxes1;
    }

    @KeepOriginal
    public static class MemberTextBoxConfig {
        public FloatRect rect;

        /**
         * parseText skips a null text but keeps an empty string.
         */
        public String text;

        /**
         * A box whose renderer config is null is skipped by parseText, even when it has text.
         */
        public TextRendererConfig textRendererConfig = null;

        public TypesettingParams typesettingParams;

        public MemberTextBoxConfig() {
        }

        public FloatRect getRect() {
            return rect;
        }

        public String getText() {
            return text;
        }

        public TextRendererConfig getTextRendererConfig() {
            return this.textRendererConfig;
        }

        public TypesettingParams getTypesettingParams() {
            return this.typesettingParams;
        }

        public void setRect(FloatRect value) {
            this.rect = value;
        }

        public void setText(String value) {
            this.text = value;
        }

        public void setTextRendererConfig(TextRendererConfig value) {
            this.textRendererConfig = value;
        }

        public void setTypesettingParams(TypesettingParams value) {
            this.typesettingParams = value;
        }

    }
}
