/*
 * The asset file name is fixed at construction and the level is the only changeable state. pack
 * writes the level as text, and unpack reads it back through the same clamp as setLevel.
 */
package com.huawei.videolib.filter;

import com.huawei.videolib.Path;
import com.huawei.videolib.PathObject;
import com.huawei.videolib.util.Utils;

/**
 * A filter whose lookup table is a picture in assets. The packed form is its strength.
 */
public class AssetsFilter extends PathObject implements IFilter {
    private static final float DEFAULT_LEVEL = 1.0f;

    private final String mFilterFile;

    private float mLevel = DEFAULT_LEVEL;

    AssetsFilter(Path path, String filterFile) {
        super(path);
        mFilterFile = filterFile;
    }

    @Override
    public String getFilter() {
        return mFilterFile;
    }

    @Override
    public float getLevel() {
        return mLevel;
    }

    @Override
    public void setLevel(float level) {
        // For example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
        mLevel = Utils.clamp(level, 0.0f, 1.0f);
    }

    @Override
    public String pack() {
        return String.valueOf(mLevel);
    }

    @Override
    public void unpack(String data) {
        // DEFAULT_LEVEL is passed as the fallback for text that does not parse, and the result is
        // then clamped.
        setLevel(Utils.parseFloatSafely(data, DEFAULT_LEVEL));
    }
}
