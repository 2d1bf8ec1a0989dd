/*
 * Passes multi-select gestures to the selection handler. Continuous and discrete selections go to
 * the handler's static methods and their results are returned unchanged. A cancel always returns
 * false.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwunifiedinteract.widget.HwCompoundEventDetector;

class MultiSelectListener implements HwCompoundEventDetector.OnMultiSelectListener {
    public final MultiSelectHandler selectionHandler;

    public MultiSelectListener(MultiSelectHandler selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    @Override
    public boolean onSelectContinuous(boolean isMultiHand, @NonNull MotionEvent event) {
        return MultiSelectHandler.handleContinuousSelect(selectionHandler, event);
    }

    @Override
    public boolean onSelectDiscrete(@NonNull MotionEvent event) {
        return MultiSelectHandler.handleDiscreteSelect(selectionHandler, event);
    }

    @Override
    public boolean onCancel(@NonNull MotionEvent event) {
        return false;
    }
}
