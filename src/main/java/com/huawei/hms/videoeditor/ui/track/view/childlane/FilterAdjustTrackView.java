package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.graphics.Canvas;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;

import com.huawei.hms.videoeditor.ui.track.data.FilterAdjustTrackData;
import com.huawei.hms.videoeditor.ui.track.view.base.ChildBaseTrackView;

/**
 * A filter or adjustment on the effect lane: a bar over the time it covers, coloured by what it
 * acts on (the whole picture, the main lane or a picture-in-picture), with the number of effects
 * it holds when more than one.
 */
public class FilterAdjustTrackView extends ChildBaseTrackView<FilterAdjustTrackData> {
    private static final int GLOBAL_COLOR = 0xFF3F7BD6;

    private static final int MAIN_COLOR = 0xFF2E9C6A;

    private static final int PIP_COLOR = 0xFFB5652E;

    private static final int PADDING_START = SizeUtils.dp2Px(10);

    public FilterAdjustTrackView(Context context, FilterAdjustTrackData trackData) {
        super(context, trackData);
        switch (trackData.actionObject) {
            case MAIN:
                viewBgColor = MAIN_COLOR;
                break;
            case PIP:
                viewBgColor = PIP_COLOR;
                break;
            default:
                viewBgColor = GLOBAL_COLOR;
                break;
        }
    }

    @Override
    public void drawViewContent(Canvas canvas) {
        super.drawViewContent(canvas);
        if (mTrackData.filterNum > 1) {
            float x = FilterAdjustTrackData.FRAME_WIDTH + PADDING_START;
            float y = (getHeight() - propertiesTextPaint.ascent() - propertiesTextPaint.descent()) / 2;
            canvas.drawText(String.valueOf(mTrackData.filterNum), x, y, propertiesTextPaint);
        }
    }
}
