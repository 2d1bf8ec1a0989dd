/*
 * Builds a horizontal row of text buttons with a weighted seek bar between the two time labels,
 * and turns taps and drags into calls on the registered OnPlayControlClickListener. A play tap
 * does not change the play state shown here: it asks the listener for the opposite of
 * isVideoPlaying, and the host calls setVideoPlaying back. The sound button, in contrast, flips
 * isMute itself before telling the listener. Times are milliseconds throughout, and setTotalTime
 * sets both the seek bar maximum and the bound that updateRunningTime clamps to.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.Locale;

/**
 * The play bar under a full-screen preview: play/pause, the time played and the length, a seek
 * bar, sound on/off, back to the small screen and (when shown) the one-click template button.
 * Each user action is told to the OnPlayControlClickListener; the host sets the state back.
 */
public class FullScreenPlayControlView extends LinearLayout {
    private static final int MILLIS_PER_SECOND = 1000;

    private static final int SECONDS_PER_MINUTE = 60;

    /**
     * Whether the video is playing, as last set by the host.
     */
    public boolean isVideoPlaying;

    /**
     * Sound state as shown on the voice button; unlike isVideoPlaying it is flipped locally on
     * each tap.
     */
    private boolean isMute;

    /**
     * Length as given, unclamped; 0 or less turns off the upper clamp in updateRunningTime.
     */
    private long mTotalTime;

    private final TextView mPlayButton;

    private final TextView mRunningTime;

    private final SeekBar mSeekBar;

    private final TextView mTotalTimeView;

    private final TextView mVoiceButton;

    private final TextView mSmallScreenButton;

    private final TextView mEditButton;

    /**
     * May be null: every callback site checks it, so before a listener is set a tap only changes
     * local state (the sound label) or does nothing.
     */
    private OnPlayControlClickListener mListener;

    public interface OnPlayControlClickListener {
        void onPlayStateChange(boolean isPlay);

        void onSeekChange(int seekSize);

        /**
         * Receives the new isMute value, so true means the sound is now off.
         */
        void onVoiceStateChange(boolean isVoice);

        void onSmallScreenClick();

        void onAutoTemplateClick();
    }

    public FullScreenPlayControlView(Context context) {
        this(context, null);
    }

    public FullScreenPlayControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenPlayControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are added in this order, so the row reads: play, played time, seek bar, length,
        // sound, small screen, template.
        mPlayButton = addButton(context);
        mRunningTime = addButton(context);
        mSeekBar = new SeekBar(context);
        // Width 0 with weight 1 lets the seek bar take all the width the text views leave.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeView = addButton(context);
        mVoiceButton = addButton(context);
        mSmallScreenButton = addButton(context);
        mEditButton = addButton(context);
        mSmallScreenButton.setText(R.string.play_control_small_screen);
        mEditButton.setText(R.string.play_control_auto_template);
        // GONE also removes its space from the row until setShowEditIcon(true) is called.
        mEditButton.setVisibility(GONE);
        // Running the setters once gives every label text from the start: play, sound on, 00:00
        // and a length of 00:00 with seek maximum 0.
        setVideoPlaying(false);
        setMute(false);
        updateRunningTime(0);
        setTotalTime(0);

        mPlayButton.setOnClickListener(new OnClickRepeatedListener(view -> {
            if (mListener != null) {
                // Only a request; the label changes when the host answers with setVideoPlaying.
                mListener.onPlayStateChange(!isVideoPlaying);
            }
        }));
        mVoiceButton.setOnClickListener(new OnClickRepeatedListener(view -> {
            // Flipped and relabelled before notifying, so the listener gets the new state.
            setMute(!isMute);
            if (mListener != null) {
                mListener.onVoiceStateChange(isMute);
            }
        }));
        mSmallScreenButton.setOnClickListener(new OnClickRepeatedListener(view -> {
            if (mListener != null) {
                mListener.onSmallScreenClick();
            }
        }));
        mEditButton.setOnClickListener(new OnClickRepeatedListener(view -> {
            if (mListener != null) {
                mListener.onAutoTemplateClick();
            }
        }));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by updateRunningTime also arrives here; skipping it keeps the
                // host's own time updates from coming back as seeks.
                if (!fromUser) {
                    return;
                }
                // Progress is in milliseconds, so a drag to 75000 shows 01:15 at once, before the
                // host answers.
                mRunningTime.setText(formatTime(progress));
                if (mListener != null) {
                    mListener.onSeekChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the thumb while playing asks the host to pause, so the frame does not
                // run on under the drag; releasing does not resume playback.
                if (isVideoPlaying && mListener != null) {
                    mListener.onPlayStateChange(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private TextView addButton(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // 8 dp in pixels: at a density of 3 this is 24 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private static String formatTime(long timeMillis) {
        // Negative times show as 00:00 and fractions of a second are dropped: 125999 ms becomes
        // 125 s, shown as 02:05. Minutes do not wrap into hours, so 3720000 ms shows as 62:00.
        // Locale.ROOT keeps ASCII digits.
        long seconds = Math.max(0, timeMillis) / MILLIS_PER_SECOND;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / SECONDS_PER_MINUTE, seconds % SECONDS_PER_MINUTE);
    }

    public void setOnPlayControlListener(OnPlayControlClickListener listener) {
        mListener = listener;
    }

    public void setVideoPlaying(boolean isPlaying) {
        isVideoPlaying = isPlaying;
        mPlayButton.setText(isPlaying ? R.string.play_control_pause : R.string.play_control_play);
    }

    private void setMute(boolean mute) {
        isMute = mute;
        mVoiceButton.setText(mute ? R.string.play_control_sound_off : R.string.play_control_sound_on);
    }

    /**
     * The length of the video, in milliseconds.
     */
    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
        // The seek maximum is an int, so the length is clamped into 0..Integer.MAX_VALUE; the
        // label still formats the raw value.
        mSeekBar.setMax((int) Math.min(Integer.MAX_VALUE, Math.max(0, totalTime)));
        mTotalTimeView.setText(formatTime(totalTime));
    }

    /**
     * The time played, in milliseconds.
     */
    public void updateRunningTime(long runningTime) {
        // Clamped only when a length is known: with length 10000, 12000 gives progress 10000 and
        // 00:10; with no length the raw value is used.
        long time = mTotalTime > 0 ? Math.min(runningTime, mTotalTime) : runningTime;
        // Negative times become progress 0. Setting progress from code fires onProgressChanged
        // with fromUser false, which is ignored above.
        mSeekBar.setProgress((int) Math.max(0, Math.min(Integer.MAX_VALUE, time)));
        mRunningTime.setText(formatTime(time));
    }

    public void setShowEditIcon(boolean isShow) {
        mEditButton.setVisibility(isShow ? VISIBLE : GONE);
    }
}
