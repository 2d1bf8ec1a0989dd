package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;

import com.huawei.hms.videoeditor.ui.track.data.ThumbLineData;

/**
 * The line of the timeline's items above a child lane when the lane shows all of them (no menu
 * selected): drawn, measured and updated as the scrolling line view is.
 */
public class FullLineTrackView extends ScrollLineTrackView {
    public FullLineTrackView(Context context, ThumbLineData lineData, long duration, double ratio, int height) {
        super(context, lineData, duration, ratio, height);
    }
}
