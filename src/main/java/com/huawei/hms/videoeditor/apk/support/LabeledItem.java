/*
 * Anything that can report a label, which may be null.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

public interface LabeledItem {

    @Nullable
    String getLabel();
}
