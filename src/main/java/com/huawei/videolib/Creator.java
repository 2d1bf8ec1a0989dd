/*
 * Base for creators that build a Packable object from a Path, each carrying the prefix string it
 * is registered under.
 */
package com.huawei.videolib;

public abstract class Creator<T extends Packable> {
    protected static final int NO_MATCH = -1;
    private String mPrefix;

    protected Creator(String prefix) {
        mPrefix = prefix;
    }

    public abstract T create(Path path);

    public String getPrefix() {
        return mPrefix;
    }
}
