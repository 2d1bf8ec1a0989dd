/*
 * Pairs a widget, cast to View, with its checked flag and checked id, which start as false and 0.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public final class ViewSelectionState {
    @NonNull
    public final View view;
    @IdRes
    public int checkedId = 0;
    public boolean checked = false;

    public ViewSelectionState(ExpandableWidget widget) {
        this.view = (View) widget;
    }
}
