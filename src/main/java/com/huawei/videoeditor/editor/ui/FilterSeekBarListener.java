/*
 * Turns drags on the filter panel's seek bar into filter strength. While dragging, it updates the
 * clicked filter's level and sends it to the player only once progress has moved at least 5% of
 * the max from where the touch began. On release it always applies the final level. It also passes
 * the progress number to the panel's immersive text.
 */
package com.huawei.videoeditor.editor.ui;

import android.support.annotation.NonNull;

import com.huawei.videoeditor.editor.ui.widget.SlideBar;
import com.huawei.videoeditor.editor.ui.widget.SlideBar.OnSeekBarChangeListener;

import java.util.Locale;

class FilterSeekBarListener implements OnSeekBarChangeListener {
    @NonNull
    private final FilterPanelController panel;

    FilterSeekBarListener(@NonNull final FilterPanelController panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SlideBar mSeekBar, int progress, boolean fromUser) {
        int maxSeekBarProgress = panel.mSeekBar.getMax();
        // minimum progress change before the filter level is applied
        int immersiveText = (int) (maxSeekBarProgress * 0.05);
        panel.mSeekBarProgressInt = panel.mSeekBar.getProgress();
        // The level is progress over max as a float, so 45 / 100 gives 0.45.
        panel.mSeekbarProgress = ((float) mSeekBar.getProgress() / (float) maxSeekBarProgress);
        if ((panel.mSeekBarProgressInt - panel.mSeekBarStartProgress >= immersiveText) || (panel.mSeekBarProgressInt
                - panel.mSeekBarStartProgress <= -immersiveText)) {
            panel.mFilterInfo[panel.mFilterAdapter.getClickedItemPosition()]
                    .filter.setLevel(panel.mSeekbarProgress);
            panel.setFilter(panel.mFilterInfo[panel.mFilterAdapter.getClickedItemPosition()].filter);
        }
        String str = String.format(Locale.getDefault(), "%d", mSeekBar.getProgress());

        panel.setImmersiveText(str);
    }

    @Override
    public void onStartTrackingTouch(SlideBar mSeekBar) {
        panel.mSeekBarStartProgress = mSeekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SlideBar mSeekBar) {
        // Release commits the clicked slot as selected and applies its level even when the drag
        // stayed below the threshold.
        panel.mSelectedPosition = panel.mFilterAdapter.getClickedItemPosition();
        panel.mFilterInfo[panel.mFilterAdapter.getClickedItemPosition()].filter.setLevel(panel.mSeekbarProgress);
        panel.setFilter(panel.mFilterInfo[panel.mFilterAdapter.getClickedItemPosition()].filter);
    }

    @Override
    public void longPressedStateChanged(SlideBar bar, boolean isLongPressed) {
        String str = String.format(Locale.getDefault(), "%d", bar.getProgress());
        panel.setImmersiveText(str);
        panel.changeImmersiveState(isLongPressed);
    }
}
