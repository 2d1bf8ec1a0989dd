/*
 * Shows a horizontal, page-snapping preview of moment media items, lets the user select or
 * deselect the current item, and drives a shared video player's seek bar and time labels when the
 * current item is a video. initData relies on initObject and initView having already run, because
 * it reads the two activity-scoped view models and the bound views. mCurrentPosition is shared
 * state written by the attach callback, the scroll listener and initData. refreshUiData reads it
 * to update the checkbox and the video controls. Selection changes go to the item, then to a local
 * copy of the selected list, and are then pushed back to MomentPhotoViewModel.
 */
package com.huawei.hms.videoeditor.ui.moment.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediapick.preview.IPreviewPlayTarget;
import com.huawei.hms.videoeditor.ui.mediapick.preview.MediaPreviewPlayManager;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewListPlayDetector;
import com.huawei.hms.videoeditor.ui.moment.adapter.MomentPhotoPreviewAdapter;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentPhotoViewModel;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * moment fragment(preview).
 *
 */
public class MomentPhotoPreviewFragment extends MomentBaseFragment {

    private static final String TAG = "MomentPhotoPreviewFragment";
    /**
     * Upper bound on selection numbers: once the view model's highest index reaches 30, further
     * selections are refused with a toast.
     */
    private static final int MAX_INDEX = 30;
    private RecyclerView rvPreview;
    private LinearLayout llCheck;
    private TextView tvCheck;
    TextView tvTimeStart;
    TextView tvTimeEnd;
    SeekBar seekBarVideo;
    private ImageView ivBack;

    private MomentViewModel momentViewModel;
    private MomentPhotoViewModel momentPhotoViewModel;
    private MomentPhotoPreviewAdapter previewAdapter;

    private List<MediaData> mSelectedList;
    private List<MediaData> mediaDataList;
    /**
     * Adapter position whose item drives the checkbox and video controls; it can be out of range,
     * for example NO_POSITION (-1), which refreshUiData guards against.
     */
    private int mCurrentPosition;
    private PagerSnapHelper mPagerSnapHelper;
    /**
     * Item last shown by refreshUiData; the check click updates its index together with the item
     * at mCurrentPosition.
     */
    private MediaData mMediaData;
    /**
     * Assigned only after the adapter is set, so the attach and detach callbacks null-check it.
     */
    PreviewListPlayDetector mPlayDetector;

    private void initRecycerView() {
        // Shallow copy, so local adds and removes reach the view model only through
        // setChangeSelectedList.
        mSelectedList = new ArrayList<>(momentPhotoViewModel.getSelectedList());
        // Entering from the selection pages only the selected items; otherwise all material is
        // paged.
        if (momentPhotoViewModel.isSelectedInto()) {
            mediaDataList = new ArrayList<>(mSelectedList);
        } else {
            mediaDataList = new ArrayList<>(momentViewModel.getAllMaterialList());
        }
        // Falls back to the selection when the material list is empty.
        if (ArrayUtil.isEmpty(mediaDataList)) {
            mediaDataList = new ArrayList<>(mSelectedList);
        }
        previewAdapter = new MomentPhotoPreviewAdapter(mActivity, mediaDataList, R.layout.item_moment_photo_preview) {
            @Override
            public void onViewAttachedToWindow(@NonNull RViewHolder holder) {
                // Each attached page resets the shared player to the start; it becomes the current
                // position only when attached while the list is idle, otherwise the snapped page does.
                super.onViewAttachedToWindow(holder);
                MediaPreviewPlayManager.getInstance().setCurrentTime(0);
                MediaPreviewPlayManager.getInstance().seekTimeLine(0);
                if (rvPreview.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mCurrentPosition = holder.getBindingAdapterPosition();
                    refreshUiData();
                }
                if (mPlayDetector != null) {
                    // The item layout's preview_layout view must implement IPreviewPlayTarget, or
                    // this cast throws ClassCastException.
                    mPlayDetector.addTarget((IPreviewPlayTarget) holder.getView(R.id.preview_layout));
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull RViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                if (mPlayDetector != null) {
                    mPlayDetector.removeTarget((IPreviewPlayTarget) holder.getView(R.id.preview_layout));
                }
            }
        };
        rvPreview.setItemAnimator(new DefaultItemAnimator());
        FilterLinearLayoutManager layoutManager = new FilterLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvPreview.setLayoutManager(layoutManager);
        rvPreview.setAdapter(previewAdapter);
        // The helper is created once and reused if initRecycerView runs again.
        if (mPagerSnapHelper == null) {
            mPagerSnapHelper = new PagerSnapHelper();
        }
        mPagerSnapHelper.attachToRecyclerView(rvPreview);
        rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the settled, idle state commits a new page, so the UI is not refreshed for
                // every intermediate scroll state.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View snapView = mPagerSnapHelper.findSnapView(layoutManager);
                if (snapView == null) {
                    return;
                }
                // Position of the snapped page; it may be NO_POSITION, in which case refreshUiData
                // does nothing.
                mCurrentPosition = recyclerView.getChildAdapterPosition(snapView);
                refreshUiData();
            }
        });
        mPlayDetector = new PreviewListPlayDetector(MomentPhotoPreviewFragment.this, rvPreview);
        MediaPreviewPlayManager.getInstance().setOnPlayCallback(new MediaPreviewPlayManager.OnPlayCallback() {
            @Override
            public void onPlayFinished() {
                // Player callbacks are marshalled to the UI thread before any views are touched.
                mActivity.runOnUiThread(() -> {
                    seekBarVideo.setProgress(0);
                    tvTimeStart.setText(TimeUtils.makeTimeString(mActivity, 0L));
                    if (mPlayDetector != null) {
                        mPlayDetector.onPause(true);
                    }
                });
            }

            @Override
            public void onPlayingProgress(long progress) {
                mActivity.runOnUiThread(() -> {
                    // Progress is narrowed to int; the seek bar shares the player's time units
                    // because onSeekFinish sets its max to the duration.
                    seekBarVideo.setProgress((int) progress);
                    tvTimeStart.setText(TimeUtils.makeTimeString(mActivity, progress));
                });
            }

            @Override
            public void onSeekFinish(long start, long duration) {
                mActivity.runOnUiThread(() -> {
                    tvTimeStart.setText(TimeUtils.makeTimeString(mActivity, start));
                    tvTimeEnd.setText(TimeUtils.makeTimeString(mActivity, duration));
                    // With max equal to the duration, a duration of 5000 puts progress 2500 at the
                    // midpoint.
                    seekBarVideo.setMax((int) duration);
                });
            }
        });
        // Jumps to the clicked item; while idle, the attach callback then records that page as
        // current.
        rvPreview.scrollToPosition(mCurrentPosition);
    }

    private void refreshUiData() {
        // Rejects negative and past-the-end positions before indexing the list.
        if (mCurrentPosition < 0 || mCurrentPosition >= mediaDataList.size()) {
            return;
        }
        mMediaData = mediaDataList.get(mCurrentPosition);
        // INVISIBLE rather than GONE keeps the layout stable when moving between photos and
        // videos.
        setVisibility(mMediaData.isVideo());
        if (mMediaData.isVideo()) {
            initVideo();
        }
        // Index 0 means the item is unselected.
        tvCheck.setBackgroundResource(mMediaData.getIndex() == 0 ?
                R.drawable.checkbox_off : R.drawable.checkbox_on);
    }

    private void setVisibility(boolean isVideo) {
        tvTimeStart.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
        tvTimeEnd.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
        seekBarVideo.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initViewModelObserve() {
    }

    @Override
    public void initData() {
        // Starts on the item the user clicked in the grid.
        mCurrentPosition = momentPhotoViewModel.getClickPosition();
        initRecycerView();
        // Refreshes immediately, since the attach callbacks only fire later once layout happens.
        refreshUiData();
        MediaPreviewPlayManager.getInstance().initHuaweiVideoEditor(mActivity);
    }

    @Override
    public void initEvent() {
        llCheck.setOnClickListener(new OnClickRepeatedListener(target -> {
            MediaData selectData = mediaDataList.get(mCurrentPosition);
            // An unselected item gets the next number after the current maximum: with a maximum of
            // 4 it becomes 5, and with a maximum of 30 the selection is refused.
            if (selectData.getIndex() <= 0) {
                int currentIndex = momentPhotoViewModel.getMaxIndex();
                if (currentIndex >= MAX_INDEX) {
                    String tips = String.format(Locale.getDefault(), getResources().getString(R.string.max_moment_index), MAX_INDEX);
                    ToastUtils.getInstance().showToast(mActivity, tips, 0, 17, 100);
                    return;
                }
                selectData.setIndex(currentIndex + 1);
                mMediaData.setIndex(currentIndex + 1);
                mSelectedList.add(selectData);
            } else {
                // The view model removes the item from mSelectedList; the local index is then
                // cleared.
                momentPhotoViewModel.removeData(selectData, mSelectedList);
                selectData.setIndex(0);
                mMediaData.setIndex(0);
            }
            tvCheck.setBackgroundResource(selectData.getIndex() == 0 ?
                    R.drawable.checkbox_off : R.drawable.checkbox_on);
            // Passes the new selection count and whether the item is landscape (width greater than
            // height).
            momentPhotoViewModel.setAdjustDotOperating(mSelectedList.size(), selectData.getWidth() > selectData.getHeight());
            momentPhotoViewModel.setChangeSelectedList(mSelectedList, selectData);
        }));

        ivBack.setOnClickListener(new OnClickRepeatedListener(target -> mActivity.onBackPressed()));
    }

    @Override
    public void initObject() {
        // Both view models use the activity as their owner, so they are shared with other
        // fragments of that activity.
        momentViewModel = new ViewModelProvider(mActivity, mFactory).get(MomentViewModel.class);
        momentPhotoViewModel = new ViewModelProvider(mActivity, mFactory).get(MomentPhotoViewModel.class);
    }

    @Override
    public void initView(View view) {
        rvPreview = view.findViewById(R.id.rv_preview);
        llCheck = view.findViewById(R.id.ll_check);
        tvCheck = view.findViewById(R.id.tv_check);

        tvTimeStart = view.findViewById(R.id.tv_time_start);
        tvTimeEnd = view.findViewById(R.id.tv_time_end);
        seekBarVideo = view.findViewById(R.id.seek_bar_video);

        ivBack = view.findViewById(R.id.iv_back_preview);
    }

    private void initVideo() {
        // Called on every refresh that lands on a video, replacing any previous listener.
        seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SmartLog.i(TAG, "onProgressChanged: ");
                // A user drag seeks the player; programmatic updates from playback only record the
                // time and update the start label.
                if (fromUser) {
                    MediaPreviewPlayManager.getInstance().seekTimeLine(progress);
                } else {
                    MediaPreviewPlayManager.getInstance().setCurrentTime(progress);
                    tvTimeStart.setText(TimeUtils.makeTimeString(mActivity, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mPlayDetector != null) {
                    // Notifies the detector that the user has started dragging.
                    mPlayDetector.starTracking();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Shows the final drag position before the detector resumes its normal handling.
                tvTimeStart.setText(TimeUtils.makeTimeString(mActivity, seekBar.getProgress()));
                if (mPlayDetector != null) {
                    mPlayDetector.stopTracking();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the shared player singleton when this fragment is destroyed.
        MediaPreviewPlayManager.getInstance().release();
        super.onDestroy();
    }

    public static MomentPhotoPreviewFragment newInstance() {
        return new MomentPhotoPreviewFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_moment_photo_preview;
    }

}
