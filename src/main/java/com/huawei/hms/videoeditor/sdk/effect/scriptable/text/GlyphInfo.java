/*
 * Identifies a glyph by its code points, its glyph ids and a type (GLYPH_COMMON or GLYPH_EMOJI),
 * and derives a tag by joining both arrays converted to strings.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.engine.word.StringHelper;

@KeepOriginal
public class GlyphInfo {
    public static final int GLYPH_COMMON = 0;
    public static final int GLYPH_EMOJI = 1;
    public int type;
    public int[] codePoint;
    public int[] glyphId;
    public String tag;

    public GlyphInfo(int[] codePoint, int[] glyphId, int type) {
        this.codePoint = codePoint;
        this.glyphId = glyphId;
        this.type = type;
        if (codePoint != null) {
            this.tag = StringHelper.codePointToString(codePoint) + StringHelper.codePointToString(this.glyphId);
        } else {
            // Without code points the tag is empty, even when glyph ids are given.
            this.tag = "";
        }
    }
}
