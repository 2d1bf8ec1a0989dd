package com.huawei.hms.videoeditor.ai.common;

import android.util.SparseArray;

/**
 * Base of the on-device analyzers: one frame in, results keyed by index out.
 */
public abstract class AIAnalyzer<T> {
    public abstract SparseArray<T> analyseFrame(AIFrame frame);

    public boolean isAvailable() {
        return true;
    }

    public void destroy() {
    }
}
