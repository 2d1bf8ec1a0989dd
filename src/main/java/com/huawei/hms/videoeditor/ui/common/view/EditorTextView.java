/*
 * A text view for the editor's screens. Each constructor only passes its arguments to the matching
 * AppCompatTextView constructor and adds nothing else.
 */
package com.huawei.hms.videoeditor.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the editor's screens.
 */
public class EditorTextView extends AppCompatTextView {
    public EditorTextView(Context context) {
        super(context);
    }

    public EditorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
