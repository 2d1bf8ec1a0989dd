/*
 * Immutable trim-path description holding start, end and offset values plus a name, type and
 * hidden flag. createContent turns it into a TrimPathNode bound to the given layer.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class TrimPathContent implements Content {
    public final FloatValue end;
    public final boolean hidden;
    public final String name;
    public final FloatValue offset;
    public final FloatValue start;
    public final int type;

    public TrimPathContent(String str, int i, FloatValue floatValue, FloatValue floatValue2, FloatValue floatValue3, boolean z) {
        this.name = str;
        this.type = i;
        this.start = floatValue;
        this.end = floatValue2;
        this.offset = floatValue3;
        this.hidden = z;
    }

    /**
     * Only start, end and offset appear in the text; name, type and hidden are left out.
     */
    public final String toString() {
        return CommonUtils.newBuilderWith("Trim Path: {start: ").append(this.start).append(", end: ").append(this.end).append(", offset: ").append(this.offset).append("}").toString();
    }

    @Override
    public final ContentNode createContent(Drawable2 drawable2, BaseLayer baseLayer) {
        return new TrimPathNode(baseLayer, this);
    }
}
