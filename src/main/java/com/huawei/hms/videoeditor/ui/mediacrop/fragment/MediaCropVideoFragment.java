/*
 * Adds trimming to the crop screen with two seek bars, both counting milliseconds from 0 to the
 * video's duration. The start bar's progress is the first kept millisecond and the end bar's is
 * the last, while MediaData stores its trim-out as the time cut off the end. After each user move,
 * onTrimChanged keeps the bars in order. Releasing a bar reloads the preview frame only if the
 * start changed.
 */
package com.huawei.hms.videoeditor.ui.mediacrop.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hms.videoeditor.apk.support.FragmentTouchListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.io.IOException;

/**
 * Crops a picked video: the common frame, rotation and mirror, plus the part of the video to keep (its start and
 * end), shown by the frame at the start.
 */
public class MediaCropVideoFragment extends BaseCropFragment {
    private static final String TAG = "MediaCropVideoFragment";

    protected SeekBar trimInBar;

    protected SeekBar trimOutBar;

    private TextView trimText;

    /**
     * Length in milliseconds: the media's own duration, or else the duration argument. The bars'
     * range and the trim-out conversion both use it.
     */
    protected long duration;

    /**
     * Start bar value when a drag began, so releasing the end bar reloads the frame only if the
     * drag pushed the start.
     */
    private int trimInAtTouch;

    @Override
    public void initView(View view) {
        super.initView(view);
        trimInBar = view.findViewById(R.id.sb_crop_trim_in);
        trimOutBar = view.findViewById(R.id.sb_crop_trim_out);
        trimText = view.findViewById(R.id.tv_crop_trim);
        view.findViewById(R.id.layout_crop_trim).setVisibility(View.VISIBLE);
        // the panel keeps its touches from reaching the crop frame under it
        view.findViewById(R.id.crop_panel).setOnTouchListener(FragmentTouchListener.MEDIA_CROP);
    }

    /**
     * Touches on the crop panel stop there.
     */
    public static boolean onViewTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void initData() {
        if (mediaData != null) {
            duration = mediaData.getDuration() > 0 ? mediaData.getDuration() : mediaDuration;
            // A negative duration gives a range of 0. The int cast caps lengths at about 24 days
            // of milliseconds.
            int max = (int) Math.max(duration, 0);
            trimInBar.setMax(max);
            trimOutBar.setMax(max);
            trimInBar.setProgress((int) mediaData.getCutTrimIn());
            // The end bar shows the end time: a duration of 10000 with 3000 cut from the end puts
            // it at 7000.
            trimOutBar.setProgress((int) (duration - mediaData.getCutTrimOut()));
        }
        // The bars are set before the base loads the picture. The order fix and the label come
        // after, so they see both values.
        super.initData();
        onTrimChanged(true);
        showTrim();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user moves are fixed up; the setProgress calls inside onTrimChanged
                    // arrive with fromUser false, so they do not loop.
                    onTrimChanged(seekBar == trimInBar);
                    showTrim();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                trimInAtTouch = trimInBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // the end bar can push the start back: the frame follows the start
                if (mediaData != null && (seekBar == trimInBar || trimInBar.getProgress() != trimInAtTouch)) {
                    setSource(frameAt(mediaData.getPath(), trimInBar.getProgress()));
                }
            }
        };
        trimInBar.setOnSeekBarChangeListener(listener);
        trimOutBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Keeps the start before the end: the bar not moved gives way.
     */
    protected void onTrimChanged(boolean startMoved) {
        // Example: dragging the start to 8000 while the end is at 7000 moves the end to 8000;
        // dragging the end to 1000 while the start is at 2000 moves the start to 1000.
        if (trimInBar.getProgress() > trimOutBar.getProgress()) {
            if (startMoved) {
                trimOutBar.setProgress(trimInBar.getProgress());
            } else {
                trimInBar.setProgress(trimOutBar.getProgress());
            }
        }
    }

    private void showTrim() {
        // Values are shown in seconds, so 2500 ms shows as 2.5.
        trimText.setText(getString(R.string.crop_trim_range, trimInBar.getProgress() / 1000f,
            trimOutBar.getProgress() / 1000f));
    }

    @Override
    protected Bitmap loadPicture(MediaData data) {
        return frameAt(data.getPath(), data.getCutTrimIn());
    }

    private static Bitmap frameAt(String path, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time is converted to microseconds. The nearest sync frame is used, which can
            // differ from the exact start.
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "no frame of the video: " + e.getMessage());
            // A failure gives null, which the base treats as no new picture.
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                SmartLog.w(TAG, "release failed");
            }
        }
    }

    @Override
    protected void fillResult(MediaData result) {
        super.fillResult(result);
        result.setCutTrimIn(trimInBar.getProgress());
        // Converts the end position back to the time cut off the end, never below 0.
        result.setCutTrimOut(Math.max(0, duration - trimOutBar.getProgress()));
    }
}
