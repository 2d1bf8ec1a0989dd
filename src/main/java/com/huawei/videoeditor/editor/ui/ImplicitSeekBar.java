/*
 * Seek bar that follows playback progress reported through PlayBackProgress.BackProgressListener
 * and can mirror the position as formatted text in a TextView.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.videoeditor.utils.Utils;

public class ImplicitSeekBar extends SeekBar implements PlayBackProgress.BackProgressListener {
    private TextView mProgressText;

    public ImplicitSeekBar(Context context) {
        super(context);
    }

    public ImplicitSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPlayBack(int position, int duration, boolean isPlaying) {
        // The position is clamped to the duration so progress never passes the max.
        if (position > duration) {
            position = duration;
        }

        // For example, position 1500 of 3000 with a max of 100 gives progress 50; the text
        // receives the position divided by 100 using integer division.
        setProgress((int) ((float) position / (float) duration * this.getMax()));
        if (mProgressText != null){
            mProgressText.setText(Utils.formatDurationByTenth(getContext(), position / 100));
        }
    }

    @Override
    public void onPlayWholeTime(int position) {
    }

    public void setProgressText(TextView textView) {
        mProgressText = textView;
        mProgressText.setText(Utils.formatDurationByTenth(getContext(), 0));
    }
}
