/*
 * JSON shape of a bubble: its image resource and the rect where text sits inside it;
 * TextTemplateParser.loadTextBubble returns null when either is absent.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ImageResourceConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;

@KeepOriginal
public class TextBubbleConfig {
    public ImageResourceConfig bubble;

    public FloatRect textRect;

    public TextBubbleConfig() {
    }
}
