package com.huawei.hms.videoeditor.sdk.render;

/**
 * One font file of a family in the system font config: its file name and its index in a font collection.
 */
public class FontFile {
    public String name;

    public int index;

    /**
     * A family keeps one file: the first face of a collection wins over later ones.
     */
    public boolean isPreferredOver(FontFile other) {
        return other == null || index < other.index;
    }
}
