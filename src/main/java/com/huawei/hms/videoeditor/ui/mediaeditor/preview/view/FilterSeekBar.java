package com.huawei.hms.videoeditor.ui.mediaeditor.preview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slider of the filter and beauty panels: a MySeekBar (minimum, maximum, anchor, touch state) under the
 * setter names those panels call, also telling the value a drag ends on.
 */
public class FilterSeekBar extends MySeekBar {
    public FilterSeekBar(Context context) {
        this(context, null);
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmMinProgress(int minProgress) {
        setMinProgress(minProgress);
    }

    public void setmMaxProgress(int maxProgress) {
        setMaxProgress(maxProgress);
    }

    public void setmAnchorProgress(int anchorProgress) {
        setAnchorProgress(anchorProgress);
    }

    public void setbTouchListener(TouchListener listener) {
        setcTouchListener(listener);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        super.setOnProgressChangedListener(listener);
        setcSeekBarListener(listener == null ? null : () -> listener.onProgressFinished(getProgress()));
    }

    public interface OnProgressChangedListener extends MySeekBar.OnProgressChangedListener {
        void onProgressFinished(int progress);
    }
}
