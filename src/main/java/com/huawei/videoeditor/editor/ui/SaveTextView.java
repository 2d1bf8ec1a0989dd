/*
 * A TextView that shows either a saved message or an export progress line built from two string
 * resources.
 */
package com.huawei.videoeditor.editor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.videoeditor.R;

@SuppressLint("AppCompatCustomView")
public class SaveTextView extends TextView {
    private static final int MAX_PERCENT = 100;

    public SaveTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set save text.
     *
     * @param hasSaved save result
     * @param percent save progress
     */
    @SuppressLint("StringFormatInvalid")
    public void setText(boolean hasSaved, int percent) {
        if (hasSaved) {
            setText(getContext().getString(R.string.video_has_save));
        } else {
            // The percent is formatted into export_progress_text, that result is formatted into
            // video_exporting, and a literal percent sign is appended; with percent 42, the number
            // 42 passes through both formats before the sign is added.
            String result = String
                .format(getContext().getString(R.string.export_progress_text), percent);
            result = String.format(getContext().getString(R.string.video_exporting),
                result) + "%";
            setText(result);
        }
    }
}
