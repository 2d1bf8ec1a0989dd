package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A description shown folded (a few lines); a tap on it asks the listener to show it in full.
 */
public class FoldTextView extends AppCompatTextView {
    private OnTouchSetListent mOnTouchSetListent;

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (mOnTouchSetListent != null) {
                mOnTouchSetListent.onTouchSet();
            }
        });
    }

    public interface OnTouchSetListent {
        void onTouchSet();
    }

    public void setOnTouchSetListent(OnTouchSetListent listener) {
        this.mOnTouchSetListent = listener;
    }
}
