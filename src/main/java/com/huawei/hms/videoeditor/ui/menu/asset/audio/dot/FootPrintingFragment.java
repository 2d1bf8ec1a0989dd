/*
 * Keeps one mark button whose label switches between add and delete, depending on whether a beat
 * mark was picked on the track or lies near the playhead. Clicking it adds a mark through
 * FootPrintViewModel or deletes the found one, then redraws the track. Each playhead change drops
 * the track pick, passes the time to the view model and re-checks the label. The three type
 * buttons send a foot type to the view model, and the observed type selects the matching button.
 * Detection progress arrives through the DetectCallBack methods, which post their UI work with
 * runOnUiThread.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.dot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.track.data.AudioTrackData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * The beat marks panel of the selected audio: marks a beat at the playhead, or removes the mark
 * under it; or lets the beat detection mark the weak or the strong beats; or clears all marks.
 */
public class FootPrintingFragment extends MenuBaseFragment implements FootPrintViewModel.DetectCallBack {
    /**
     * A mark this close to the playhead (ms of the audio) counts as under it.
     */
    private static final float HIT_DISTANCE = 100f;

    private ImageView mCertainIv;

    private TextView mMarkTv;

    private TextView mNoneTv;

    private TextView mWeakTv;

    private TextView mStrongTv;

    private TextView mClearTv;

    private TextView mStateTv;

    /**
     * Comes from the activity's ViewModelProvider, so it lives past this fragment's view;
     * onDestroyView releases it.
     */
    private FootPrintViewModel mFootPrintViewModel;

    /**
     * Activity-scoped; its current time is what the observers below follow as the playhead.
     */
    private VideoClipsPlayViewModel mPlayViewModel;

    /**
     * The mark the track view picked, or null to use the playhead.
     */
    private Float mSelectedPoint;

    public static FootPrintingFragment newInstance() {
        return new FootPrintingFragment();
    }

    /**
     * Bridge of the shared track listener: a mark picked on the audio track.
     */
    public static void handleAudioPointSelected(FootPrintingFragment fragment, float point) {
        // The pick lasts only until the next playhead change, because the time observer resets it
        // to null.
        fragment.mSelectedPoint = point;
        fragment.refreshMarkButton();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_foot_printing;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_beats);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mMarkTv = view.findViewById(R.id.tv_mark);
        mNoneTv = view.findViewById(R.id.tv_none);
        mWeakTv = view.findViewById(R.id.tv_weak);
        mStrongTv = view.findViewById(R.id.tv_strong);
        mClearTv = view.findViewById(R.id.tv_clear);
        mStateTv = view.findViewById(R.id.tv_state);
        mNoneTv.setText(R.string.panels_beats_manual);
        mWeakTv.setText(R.string.panels_beats_weak);
        mStrongTv.setText(R.string.panels_beats_strong);
        mClearTv.setText(R.string.panels_beats_clear);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Both view models are scoped to the activity, not the fragment, so any other code of that
        // activity that asks for them gets the same instances.
        mFootPrintViewModel = new ViewModelProvider(mActivity, mFactory).get(FootPrintViewModel.class);
        mPlayViewModel = new ViewModelProvider(mActivity, mFactory).get(VideoClipsPlayViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // A playhead move clears the track pick first, so markUnderPlayhead falls back to the
        // HIT_DISTANCE search. The view model gets the new time before the label is refreshed.
        mPlayViewModel.getCurrentTime().observe(this, time -> {
            mSelectedPoint = null;
            mFootPrintViewModel.updateCurrentTime(time);
            refreshMarkButton();
        });
        // Added, deleted or detected marks change whether one lies under the playhead, so the
        // label is checked again.
        mFootPrintViewModel.getLiveAudioTrackData().observe(this, data -> refreshMarkButton());
        mFootPrintViewModel.getLiveFootType().observe(this, type -> {
            // Each button is selected only for its own type, so at most one shows as selected; a
            // null type deselects all three.
            mNoneTv.setSelected(type == FootPrintViewModel.FootType.NORMAL);
            mWeakTv.setSelected(type == FootPrintViewModel.FootType.WEAK);
            mStrongTv.setSelected(type == FootPrintViewModel.FootType.STRONG);
        });
    }

    @Override
    public void initData() {
        // Registers this fragment as the detection callback, so start, end and onError below
        // report detection progress.
        mFootPrintViewModel.initTrackData(1.0, this);
        // Gives the view model the editor's current time, so the first label is worked out against
        // the real playhead.
        mFootPrintViewModel.updateCurrentTime(
            UIHWEditorManager.getInstance().getCurrentTime(mActivity));
        refreshMarkButton();
        mMarkTv.setOnClickListener(new OnClickRepeatedListener(v -> onMarkClick()));
        mNoneTv.setOnClickListener(new OnClickRepeatedListener(
            v -> mFootPrintViewModel.changeFootType(FootPrintViewModel.FootType.NORMAL)));
        mWeakTv.setOnClickListener(new OnClickRepeatedListener(
            v -> mFootPrintViewModel.changeFootType(FootPrintViewModel.FootType.WEAK)));
        mStrongTv.setOnClickListener(new OnClickRepeatedListener(
            v -> mFootPrintViewModel.changeFootType(FootPrintViewModel.FootType.STRONG)));
        mClearTv.setOnClickListener(new OnClickRepeatedListener(v -> {
            // The view model clears the marks, then the track view is redrawn explicitly.
            mFootPrintViewModel.clearAllFootPrint();
            trackViewModel.refreshTrack();
        }));
        // Confirming only goes back; this button has no separate apply step.
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    /**
     * The mark to remove: the one picked on the track, else one within HIT_DISTANCE of the
     * playhead, else null.
     */
    private Float markUnderPlayhead() {
        AudioTrackData data = mFootPrintViewModel.getAudioTrackData();
        if (data == null || data.footPrints == null) {
            return null;
        }
        // The track pick wins only while it is still among the marks, so a pick that was deleted
        // falls through to the playhead search. contains compares with Float.equals, so the pick
        // must match a stored value exactly.
        if (mSelectedPoint != null && data.footPrints.contains(mSelectedPoint)) {
            return mSelectedPoint;
        }
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(mActivity.hashCode());
        if (asset == null) {
            return null;
        }
        // Marks are kept as addFootPrint stores them: asset time plus the trimmed-off lead.
        float playhead = UIHWEditorManager.getInstance().getCurrentTime(mActivity) - asset.getStartTime()
            + (float) asset.getTrimIn() / asset.getSpeed();
        // Example: current time 5,000 ms, asset start 2,000 ms, trimIn 1,000 at speed 2 gives 5000
        // - 2000 + 500 = 3500. A mark at 3,450 is within 100 and is returned; a mark at 3,620 is
        // not. When several marks are close, the first in list order wins.
        for (Float point : data.footPrints) {
            if (Math.abs(point - playhead) <= HIT_DISTANCE) {
                return point;
            }
        }
        return null;
    }

    private void refreshMarkButton() {
        // Runs the full search each time, so the label and onMarkClick agree on the mark as long
        // as nothing changes between them.
        mMarkTv.setText(markUnderPlayhead() == null ? R.string.panels_beats_add : R.string.panels_beats_delete);
    }

    private void onMarkClick() {
        // Worked out again at click time, not taken from the label.
        Float point = markUnderPlayhead();
        if (point == null) {
            // No position is passed here; addFootPrint works from the view model's own state.
            mFootPrintViewModel.addFootPrint();
        } else {
            mFootPrintViewModel.deleteFootPrint(point);
            // Clears the pick so the next refresh searches around the playhead instead of holding
            // a deleted mark.
            mSelectedPoint = null;
        }
        // Both branches redraw the track before the label is refreshed.
        trackViewModel.refreshTrack();
        refreshMarkButton();
    }

    @Override
    public void start() {
        // Every detection callback posts to the UI thread, so it can be called from any thread.
        mActivity.runOnUiThread(() -> mStateTv.setText(R.string.panels_beats_detecting));
    }

    @Override
    public void end() {
        mActivity.runOnUiThread(() -> {
            mStateTv.setText("");
            // Detection can add marks, so the track is redrawn when it ends.
            trackViewModel.refreshTrack();
        });
    }

    @Override
    public void onError(int textId) {
        mActivity.runOnUiThread(() -> {
            // Clears the status line, then shows the text of the string resource id that detection
            // passed in.
            mStateTv.setText("");
            ToastWrapper.makeText(mActivity, getString(textId), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onDestroyView() {
        // Released on each view teardown; a reopened panel builds its track data again through
        // initData.
        mFootPrintViewModel.release();
        super.onDestroyView();
    }
}
