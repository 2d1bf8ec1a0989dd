/*
 * Lets the user set a clip's speed with a slider whose integer progress is ten times the speed.
 * initData seeds the slider from the target clip, and the drag listener keeps mProgress, the label
 * and the preview toast in step. On release, changeSpeed reads mProgress, records a history step,
 * asks the clip's video lane to change the speed, then redraws the track and previews the changed
 * span. getAsset is called again at release, so the clip that changes is the one selected at that
 * moment.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.speedchange.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * The clip speed panel of the main and picture-in-picture lanes: a 0.1x to 10x slider in tenths
 * that changes the selected video's speed on its lane when the touch is released.
 */
public class SpeedFragment extends MenuBaseFragment {
    private static final int MIN_PROGRESS = 1;

    private static final int MAX_PROGRESS = 100;

    private ImageView mCertainIv;

    private MySeekBar mSeekBar;

    private TextView mSpeedTv;

    private SelectedViewModel mSelectedViewModel;

    private VideoClipsPlayViewModel mPlayViewModel;

    /**
     * Slider value in tenths of the speed; the default 10 is 1x and stays when no clip is found at
     * start.
     */
    private int mProgress = 10;

    public static SpeedFragment newInstance() {
        return new SpeedFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_speed;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_video_speed);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mSpeedTv = view.findViewById(R.id.sb_items_detail);
        mSeekBar = view.findViewById(R.id.sb_items);
        mSeekBar.setMinProgress(MIN_PROGRESS);
        mSeekBar.setMaxProgress(MAX_PROGRESS);
        // The anchor sits at the left end, at 0.1x.
        mSeekBar.setAnchorProgress(MIN_PROGRESS);
        mSeekBar.setScaleX(ScreenBuilderUtil.isRTL() ? -1f : 1f);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
    }

    @Override
    public void initData() {
        HVEAsset asset = getAsset();
        if (asset != null) {
            // Speed to tenths, e.g. 1.5 gives 15 and 0.25 gives 2.5, which rounds to 3.
            mProgress = Math.round(asset.getSpeed() * 10);
        }
        mSeekBar.setProgress(mProgress);
        mSpeedTv.setText(speedText());
        mSeekBar.setOnProgressChangedListener(progress -> {
            // Kept on every move, so changeSpeed applies the last dragged value.
            mProgress = progress;
            mSpeedTv.setText(speedText());
            mPlayViewModel.setToastTime(speedText());
        });
        // The toast shows the speed while the bar is touched and is cleared with an empty string
        // on release.
        mSeekBar.setcTouchListener(isTouch -> mPlayViewModel.setToastTime(isTouch ? speedText() : ""));
        mSeekBar.setcSeekBarListener(this::changeSpeed);
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    /**
     * The selected clip, or the main lane's clip under the playhead when nothing is selected.
     */
    private HVEAsset getAsset() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        return asset != null ? asset : trackViewModel.getMainLaneAsset();
    }

    private void changeSpeed() {
        HVEAsset asset = getAsset();
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(mActivity);
        if (asset == null || editor == null || timeLine == null) {
            return;
        }
        // The lane is looked up by the clip's own lane index, so main-lane and picture-in-picture
        // clips go through the same path.
        HVEVideoLane lane = timeLine.getVideoLane(asset.getLaneIndex());
        if (lane == null) {
            return;
        }
        // The history step is opened before the change and removed if the lane refuses it, so a
        // failed change leaves no undo entry.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.CHANGE_VIDEO_SPEED);
        // Tenths back to a speed, e.g. 25 becomes 2.5f.
        if (!lane.changeAssetSpeed(asset.getIndex(), mProgress / 10f)) {
            HistoryRecorder.getInstance(editor).remove();
            ToastWrapper.makeText(mActivity, getString(R.string.panels_speed_change_failed), Toast.LENGTH_SHORT)
                .show();
            return;
        }
        // A speed change alters the clip's length, so both the track and the timeline duration are
        // recomputed.
        trackViewModel.refreshTrack();
        trackViewModel.refreshTimeLineDuration();
        // The clip is read again from the lane at the same index so the preview uses its start and
        // end after the change.
        HVEAsset changed = lane.getAssetByIndex(asset.getIndex());
        if (changed != null) {
            editor.playCheckTimeLine(changed.getStartTime(), changed.getEndTime());
        }
    }

    private String speedText() {
        // NumberFormat.getInstance() follows the default locale, so 15 shows as 1.5x, or as 1,5x
        // where a comma is the decimal mark.
        return NumberFormat.getInstance().format(mProgress / 10f) + "x";
    }
}
