/*
 * Shows a video-editor project preview with a tap-to-toggle play state, a seek bar and
 * running/total time labels. The editor instance is looked up by the "editor_uuid" intent extra,
 * and its project data supplies the timeline duration. Play and pause requests go through
 * setPlayState as a PLAY_STATE message to the handler, which pauses or seeks and then plays. The
 * editor's play callbacks write progress back into mCurrentTime, the seek bar and
 * isTimelinePlaying. isPauseTimeLine and isSeekBarTouch decide whether progress ticks and seek-bar
 * changes are applied.
 */
package com.huawei.videoeditor.generate.template.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PreviewAndPlayFragment extends BaseUiFragment implements HuaweiVideoEditor.PlayCallback {
    private static final String TAG = "PreviewAndPlayFragment";

    /**
     * Message code that the handler checks; messages with any other code are ignored.
     */
    private static final int PLAY_STATE = 0x00010020;

    private static final String CURRENT_TIME = "currentTime";

    private static final String IS_PLAYING = "isPlaying";

    // 记录播放时间
    private long mCurrentTime = 0;

    /**
     * Set true by each progress tick that is applied. Set false on stop, failure, finish and
     * onPause, so the click handler can tell which way to toggle.
     */
    private boolean isTimelinePlaying;

    /**
     * While true, onPlayProgress drops its updates, so a late tick cannot reset isTimelinePlaying
     * to true or move the seek bar after a pause.
     */
    private boolean isPauseTimeLine;

    // 显示预览视频区域
    private LinearLayout mVideoLayout;
    private ImageView mPlayStateIcon;
    private SeekBar mSeekBar;
    private TextView mTvRunningTime;
    private TextView mTvTotalTime;
    private HuaweiVideoEditor mEditorPreview;
    private final TemplateResource mTemplateResource = new TemplateResource();
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so only user drags seek the
     * editor.
     */
    private boolean isSeekBarTouch;

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that builds the fragment.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.what == PLAY_STATE) {
                boolean isPlaying = message.getData().getBoolean(IS_PLAYING, false);
                if (mEditorPreview == null) {
                    SmartLog.e(TAG,"mEditor is null.");
                    return;
                }
                // IS_PLAYING means "playing now", so true pauses and shows the play icon, while
                // false resumes playback.
                if (isPlaying) {
                    mEditorPreview.pauseTimeLine();
                    mPlayStateIcon.setVisibility(View.VISIBLE);
                } else {
                    if (mEditorPreview.getTimeLine() == null) {
                        return;
                    }
                    // Playback restarts from 0 when mCurrentTime equals the timeline duration. For
                    // example, with a duration of 10000 and a last tick of 10000, a request at
                    // 10000 seeks to 0 instead.
                    long duration = mTemplateResource.getProject().getTimeline().getDuration();
                    int time = message.getData().getInt(CURRENT_TIME, 0);
                    // 如果需要重新播放
                    if (mCurrentTime == duration) {
                        time = 0;
                    }
                    final int finalTime = time;
                    // Play starts only after the seek completes, so playback begins at finalTime.
                    // The start and the icon change are both posted to the UI thread.
                    mEditorPreview.seekTimeLine(finalTime, true, new HuaweiVideoEditor.SeekCallback() {
                        @Override
                        public void onSeekFinished() {
                            mActivity.runOnUiThread(() -> {
                                mEditorPreview.playTimeLine(finalTime, mEditorPreview.getTimeLine().getEndTime());
                                mPlayStateIcon.setVisibility(View.INVISIBLE);
                            });
                        }
                    });
                }
            }
        }
    };

    // 更新播放状态
    private void setPlayState(boolean isPlaying, long time) {
        Message message = handler.obtainMessage(PLAY_STATE);
        Bundle bundle = new Bundle();
        // Time travels as an int of milliseconds, so values beyond Integer.MAX_VALUE would be
        // truncated.
        bundle.putInt(CURRENT_TIME, (int) time);
        bundle.putBoolean(IS_PLAYING, isPlaying);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Runs on the UI thread after playback ends. It rewinds to 0, then sends IS_PLAYING as true,
     * because isTimelinePlaying was just cleared, so the handler pauses and shows the play icon.
     */
    private void finishPlayback() {
        isTimelinePlaying = false;
        mCurrentTime = 0;
        if (mEditorPreview != null) {
            mEditorPreview.seekTimeLine(mCurrentTime);
        }
        mSeekBar.setProgress((int) mCurrentTime);
        setPlayState(!isTimelinePlaying, mCurrentTime);
    }

    /**
     * Formats milliseconds as minutes and seconds in GMT. The added offset is a whole number of
     * hours, so it leaves the minute and second fields unchanged. For example, 65000 gives
     * "01:05". Minutes wrap after 59.
     */
    private String getStandardTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date date = new Date(time + 28800000L);
        simpleDateFormat.format(date);
        return simpleDateFormat.format(date);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_upload_preview_and_play;
    }

    @Override
    public void initObject() {
        initHuaweiEditor();
    }

    /**
     * Returns early without an editor or a uuid, leaving mEditorPreview null, which the other
     * methods check. Otherwise it loads the project into mTemplateResource before the seek-bar
     * maximum and the total time are read from it.
     */
    private void initHuaweiEditor() {
        String uuid = null;
        try {
            uuid = mActivity.getIntent().getStringExtra("editor_uuid");
        } catch (Exception e) {
            SmartLog.e(TAG, "get intent EDITOR_UUID  error");
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        mEditorPreview = HuaweiVideoEditor.getInstance(uuid);
        if (mEditorPreview == null) {
            return;
        }
        HVEDataProject project = HVEProjectManager.getProjectData(mEditorPreview.getProjectId());
        mTemplateResource.setProject(project);
        // View setup is posted to the UI thread, while the play callback is registered
        // immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditorPreview.setDisplay(mVideoLayout);
                mSeekBar.setMax((int) mTemplateResource.getProject().getTimeline().getDuration());
                mTvTotalTime.setText(getStandardTime(mTemplateResource.getProject().getTimeline().getDuration()));
            }
        });
        mEditorPreview.setPlayCallback(this); // 正在播放的回调接口
        if (mEditorPreview.getTimeLine() == null) {
            return;
        }
        // Sending false makes the handler seek to 0 and start playing, so the preview plays
        // automatically once a timeline exists.
        setPlayState(false, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPauseTimeLine = false;
        if (mEditorPreview != null) {
            mCurrentTime = 0;
            // The display is attached again only when the layout has no child view. Its
            // surfaceChanged seeks to mCurrentTime, which was just reset to 0, so a frame is drawn
            // when the surface is ready.
            if (mVideoLayout.getChildCount() == 0) {
                mEditorPreview.setDisplay(mVideoLayout, new HuaweiVideoEditor.SurfaceCallback() {
                    @Override
                    public void surfaceCreated() {

                    }

                    @Override
                    public void surfaceChanged(int width, int height) {
                        mEditorPreview.seekTimeLine(mCurrentTime);
                    }

                    @Override
                    public void surfaceDestroyed() {

                    }
                });
            }
            mEditorPreview.setPlayCallback(this);
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress((int) mCurrentTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing sets isPauseTimeLine so that late progress ticks are ignored until onResume
        // clears it.
        if (mEditorPreview != null) {
            SmartLog.e(TAG, "mEditor is not null.");
            mEditorPreview.pauseTimeLine();
            isPauseTimeLine = true;
            isTimelinePlaying = false;
        }
        mPlayStateIcon.setVisibility(View.VISIBLE);

        if (mSeekBar != null) {
            mSeekBar.setProgress((int) mCurrentTime);
        }
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        mVideoLayout = view.findViewById(R.id.video_content_layout);
        mPlayStateIcon = view.findViewById(R.id.img_video_play_state);
        mTvRunningTime = view.findViewById(R.id.tv_top_running_time);
        mTvTotalTime = view.findViewById(R.id.tv_top_total_time);
        mSeekBar = view.findViewById(R.id.seek_bar_video);
    }

    @Override
    public void initEvent() {
        mVideoLayout.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while playing sets isPauseTimeLine and sends true, which pauses. Tapping
                // while paused clears it and sends false, which seeks to mCurrentTime and plays.
                isPauseTimeLine = isTimelinePlaying;
                setPlayState(isTimelinePlaying, mCurrentTime);
                AutoTrackClick.onViewClick(view);
            }
        }));

        // A one-element array, so the anonymous listener can record the play state at touch start
        // and read it when the touch ends.
        final boolean[] isEditorPlaying = new boolean[1];
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvRunningTime.setText(getStandardTime(progress));
                // Progress also changes from onPlayProgress and finishPlayback. Seeking only
                // during a touch stops those programmatic updates from seeking the editor.
                if (isSeekBarTouch && mEditorPreview != null) {
                    mEditorPreview.seekTimeLine(progress);
                    mCurrentTime = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouch = true;
                isEditorPlaying[0] = isTimelinePlaying;
                if (mEditorPreview != null) {
                    mEditorPreview.pauseTimeLine();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouch = false;
                if (mEditorPreview != null) {
                    // Uses the state saved at touch start. If it was playing, playback resumes
                    // from the dragged position; otherwise it stays paused.
                    if (isEditorPlaying[0]) {
                        mEditorPreview.playTimeLine(mCurrentTime, mEditorPreview.getTimeLine().getEndTime());
                    } else {
                        mEditorPreview.pauseTimeLine();
                    }
                    // The negated flag makes the handler match the saved state: false seeks and
                    // plays again, and true pauses and shows the icon.
                    setPlayState(!isEditorPlaying[0], mCurrentTime);
                }
            }
        });
    }

    @Override
    public void initViewModelObserve() {

    }


    @Override
    public void onPlayStopped() {
        isTimelinePlaying = false;
    }

    @Override
    public void onPlayFailed() {
        isTimelinePlaying = false;
        // Sending true makes the handler pause and show the play icon.
        setPlayState(true, mCurrentTime);
    }

    @Override
    public void onPlayFinished() {
        // The editor callback may arrive off the UI thread, so the view updates are posted to it.
        mActivity.runOnUiThread(this::finishPlayback);
    }

    @Override
    public void onPlayProgress(long timeStamp) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, when the posted update runs rather than when the tick
                // arrives.
                if (isPauseTimeLine) return;
                isTimelinePlaying = true;
                mSeekBar.setProgress((int) timeStamp);
                mCurrentTime = timeStamp;
            }
        });
    }
}
