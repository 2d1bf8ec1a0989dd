/*
 * Holds a merge-paths entry: a name, a mode and a hidden flag. It prints its mode by name and
 * creates a MergePathsNode only when the drawable allows merge paths.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

public final class MergePathsContent implements Content {
    public final String name;
    public final int mode;
    public final boolean hidden;

    public MergePathsContent(String name, int mode, boolean hidden) {
        this.name = name;
        this.mode = mode;
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        // Example: mode 2 prints "MergePaths{mode=ADD}".
        return CommonUtils
            .newBuilderWith("MergePaths{mode=")
            .append(FrameworkDrmFactory.mergeModeName(mode))
            .append('}')
            .toString();
    }

    @Nullable
    @Override
    public ContentNode createContent(Drawable2 drawable2, BaseLayer layer) {
        // When merge paths are disabled, a warning is logged and null is returned, so callers get
        // no node.
        if (!drawable2.mergePathsEnabled) {
            Logger.warning("Animation contains merge paths but they are disabled.");
            return null;
        }
        return new MergePathsNode(this);
    }
}
