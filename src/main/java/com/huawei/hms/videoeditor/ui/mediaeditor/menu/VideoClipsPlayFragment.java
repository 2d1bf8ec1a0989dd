/*
 * Hosts the editor's video surface and a small control strip, and reads player state from the
 * activity-scoped VideoClipsPlayViewModel. The buttons act on the HuaweiVideoEditor given to
 * initEditor: play and pause go to the timeline, undo and redo go through HistoryRecorder, and the
 * full-screen button only posts a flag for other observers. The time label is always read from the
 * editor's timeline. It is redrawn when the current-time LiveData changes and when one of the
 * static handle and run helpers posts showTime to the UI thread. initEditor must come after
 * onViewCreated, because it binds the display to the inflated layout.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryInfo;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.history.HistoryToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;

/**
 * The editor's preview: the picture of the timeline, play and pause, the play time against the
 * length, undo and redo, and the full-screen view.
 */
public class VideoClipsPlayFragment extends Fragment {
    private static final String TAG = "VideoClipsPlayFragment";

    /**
     * Set in onViewCreated; the static helpers check it, so calls made before the view exists do
     * nothing.
     */
    private FragmentActivity mActivity;

    /**
     * Null until initEditor; every button handler and showTime check it.
     */
    private HuaweiVideoEditor mEditor;

    private VideoClipsPlayViewModel mPlayViewModel;

    private FrameLayout mVideoContent;

    private ImageView mPlayButton;

    private TextView mTimeText;

    private View mUndoButton;

    private View mRedoButton;

    private View mFullScreenButton;

    private boolean isNewProject;

    /**
     * Kept locally; each tap posts its negation to the view model.
     */
    private boolean isFullVisible;

    /**
     * Set to true only by resetTemplateCover; nothing here clears it.
     */
    private boolean isAutoTemplateProject;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_clips_play, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = requireActivity();
        // Scoped to the activity, so this fragment shares player state with anything else in the
        // same activity that asks for VideoClipsPlayViewModel.
        mPlayViewModel = new ViewModelProvider(mActivity).get(VideoClipsPlayViewModel.class);
        mVideoContent = view.findViewById(R.id.video_content_layout);
        mPlayButton = view.findViewById(R.id.iv_play_pause);
        mTimeText = view.findViewById(R.id.tv_play_time);
        mUndoButton = view.findViewById(R.id.iv_undo);
        mRedoButton = view.findViewById(R.id.iv_redo);
        mFullScreenButton = view.findViewById(R.id.iv_full_screen);
        mPlayButton.setOnClickListener(v -> togglePlay());
        mUndoButton.setOnClickListener(v -> undo());
        mRedoButton.setOnClickListener(v -> redo());
        mFullScreenButton.setOnClickListener(v -> setFullVisible(!isFullVisible));
        // The posted time is not used: showTime reads the timeline itself, so this serves only as
        // a trigger.
        mPlayViewModel.getCurrentTime().observe(getViewLifecycleOwner(), time -> showTime());
        // The button's selected state follows playback: selected while playing.
        mPlayViewModel.getPlayState().observe(getViewLifecycleOwner(), isPlaying -> mPlayButton.setSelected(isPlaying));
    }

    /**
     * Shows the editor's picture here.
     */
    public void initEditor(HuaweiVideoEditor editor) {
        mEditor = editor;
        // A null editor clears the reference and leaves the display and the label as they were.
        if (editor == null) {
            return;
        }
        // mVideoContent is found in onViewCreated, so the view must exist before this call.
        editor.setDisplay(mVideoContent);
        showTime();
    }

    public void setNewProject(boolean isNew) {
        isNewProject = isNew;
    }

    public boolean isNewProject() {
        return isNewProject;
    }

    public void showRedoUndo(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        mUndoButton.setVisibility(visibility);
        mRedoButton.setVisibility(visibility);
    }

    public boolean isFullVisible() {
        return isFullVisible;
    }

    private void setFullVisible(boolean isFull) {
        isFullVisible = isFull;
        mPlayViewModel.setFullScreenState(isFull);
    }

    public boolean isAutoTemplateProject() {
        return isAutoTemplateProject;
    }

    /**
     * The project came from a template whose cover was not set by the user: the cover goes back
     * to the first frame.
     */
    public void resetTemplateCover() {
        isAutoTemplateProject = true;
        if (mEditor != null && mEditor.getTimeLine() != null) {
            mEditor.getTimeLine().setCoverType(HVETimeLine.HVECoverType.DEFAULT);
        }
    }

    private void togglePlay() {
        if (mEditor == null || mEditor.getTimeLine() == null) {
            return;
        }
        // A tap while playing pauses; no play state is posted on this path.
        if (mEditor.isPlaying()) {
            mEditor.pauseTimeLine();
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        // At or past the end, play restarts from 0, otherwise from the current time. With end
        // 30000, current 30000 plays 0..30000 and current 12000 plays 12000..30000.
        long start = timeLine.getCurrentTime() >= timeLine.getEndTime() ? 0 : timeLine.getCurrentTime();
        mEditor.playTimeLine(start, timeLine.getEndTime());
        // Posted at once so the button shows playing without waiting for the player.
        mPlayViewModel.setPlayState(true);
    }

    private void undo() {
        if (mEditor != null) {
            // The recorder is got per editor, and the HistoryInfo it returns tells which action
            // was undone.
            showHistoryStep(true, HistoryRecorder.getInstance(mEditor).undo());
        }
    }

    private void redo() {
        if (mEditor != null) {
            showHistoryStep(false, HistoryRecorder.getInstance(mEditor).redo());
        }
    }

    /**
     * A step was undone or redone (action id 0: there was none): the tracks and the frame follow, and a toast names it.
     */
    private void showHistoryStep(boolean isUndo, HistoryInfo info) {
        if (info.getActionId() == 0) {
            return;
        }
        // ViewModelProvider returns the TrackViewModel already held for this activity if one
        // exists, so refreshTrack reaches the tracks on screen.
        new ViewModelProvider(mActivity, new MenuBaseViewModelFactory(mActivity.getApplication(), mActivity.hashCode()))
            .get(TrackViewModel.class).refreshTrack();
        handleHistoryChanged(this);
        String message = HistoryToastUtils.getInstance().getActionToastString(isUndo, info.getActionId(), mActivity);
        // An empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastWrapper.makeTextWithShow(mActivity, message, Toast.LENGTH_SHORT);
        }
    }

    private void showTime() {
        // Reached from observers and posted runnables that may run before initEditor, so the
        // editor, timeline and label are each checked.
        if (mEditor == null || mEditor.getTimeLine() == null || mTimeText == null) {
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        mTimeText.setText(TimeUtils.makeTimeString(mActivity, timeLine.getCurrentTime()) + " / "
            + TimeUtils.makeTimeString(mActivity, timeLine.getEndTime()));
    }

    /**
     * A seek has reached its frame: the time shown follows.
     */
    public static void handleSeekFinished(VideoClipsPlayFragment fragment) {
        if (fragment.mActivity != null) {
            // Hops to the UI thread before touching the label.
            fragment.mActivity.runOnUiThread(fragment::showTime);
        }
    }

    /**
     * Undo or redo changed the timeline: the frame and the length are shown again.
     */
    public static void handleHistoryChanged(VideoClipsPlayFragment fragment) {
        runPostedRefresh(fragment);
    }

    /**
     * A selection change only redraws the time label.
     */
    public static void onSelectedDataChanged(VideoClipsPlayFragment fragment, SelectedData data) {
        runPostedUpdate(fragment);
    }

    /**
     * Asks UIHWEditorManager to refresh this activity, then reposts the label. Before
     * onViewCreated both steps are skipped.
     */
    public static void runPostedRefresh(VideoClipsPlayFragment fragment) {
        if (fragment.mActivity != null) {
            UIHWEditorManager.getInstance().refresh(fragment.mActivity);
        }
        runPostedUpdate(fragment);
    }

    /**
     * Posting rather than calling puts the label update on the UI thread.
     */
    public static void runPostedUpdate(VideoClipsPlayFragment fragment) {
        if (fragment.mActivity != null) {
            fragment.mActivity.runOnUiThread(fragment::showTime);
        }
    }
}
