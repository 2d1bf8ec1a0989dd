/*
 * Shows full-screen, horizontally paging previews of media items and lets the user select, crop or
 * use the current one, downloading any cloud material that has no local file first. initView binds
 * the views, initObject builds the adapter, snap helper, play detector and player callbacks on
 * them, and initData fills the list and scrolls to the start page, so the views must exist before
 * the other two run. When a page settles, by scroll or by jump, mCurrentPosition and the per-page
 * views are set and refreshUiData either shows the item or starts the authorization, URL and
 * download chain, whose result returns through the view model observers.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediacrop.MediaCropActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.adapter.MediaPreviewAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.preview.IPreviewPlayTarget;
import com.huawei.hms.videoeditor.ui.mediapick.preview.MediaPreviewPlayManager;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewListPlayDetector;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MaterialItemViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself with the shared MediaPickManager as a selection listener in initEvent and
 * unregisters in onDestroy, so selection changes reported by the manager update this preview's
 * badge and use button.
 */
public class MaterialDetailsPreViewFragment extends BaseMaterialsAuthFragment implements MediaPickManager.OnSelectItemChangeListener {

    private static final String TAG = "MaterialDetailsPreViewFragment";

    private RecyclerView mRecyclerView;

    /**
     * Cloud material entries kept parallel to mMediaDataList by index; an entry is replaced with
     * the downloaded content when its download reports back, and refreshUiData reads the entry at
     * mCurrentPosition when the media item has no path.
     */
    private final List<MaterialsCutContent> materList;

    /**
     * Same singleton as mManager, but assigned only in initView, so it is null before the views
     * are bound.
     */
    private MediaPickManager mMediaPickManager;

    private MediaPreviewAdapter mPreviewAdapter;

    private PagerSnapHelper mPagerSnapHelper;

    /**
     * Index of the page on screen, used for both mMediaDataList and materList; it starts from the
     * constructor argument and is then taken from the snapped page on scroll idle, or from the
     * attached holder while isJump is true.
     */
    private int mCurrentPosition;

    /**
     * The item at mCurrentPosition as last read by refreshUiData or onDownloadSuccess; select,
     * use, next and crop-result handling act on it, and select and next return early while it is
     * null.
     */
    private MediaData mMediaData;

    private HwTextView mSelectTv;

    private TextView useTextView;

    private View nowUseView;

    TextView mCurrentTimeTv;

    private ConstraintLayout mVideoControlLayout;

    SeekBar mVideoSeekBar;

    TextView mTotalTimeTv;

    /**
     * Built in initObject over the RecyclerView; a page is added as a play target when it settles
     * and removed when scrolling starts, and the detector is paused when the fragment pauses and
     * when playback finishes.
     */
    PreviewListPlayDetector mPlayDetector;

    private final int mBusType;

    /**
     * When true, initData hides the crop button and onSelectClick adds the item with
     * addSelectItemAndSetIndexNum instead of the context-based add.
     */
    private final boolean isNoCropPreview;

    private LinearLayout mLlCheck;

    private LinearLayout mLlCrop;

    /**
     * mLoading, mErrorLayout and mContentCover point at views inside the current page's item and
     * are re-pointed each time a page settles; until the first page settles they are null.
     */
    private FrameLayout mLoading;

    private RelativeLayout mErrorLayout;

    private CardView mCVNext;

    private ImageView mBackPreCrop;

    /**
     * The adapter's backing list, created in initObject and filled once from mMediaDataArrayList
     * in initData; downloads replace entries in place by data position, so indices stay aligned
     * with materList.
     */
    private List<MediaData> mMediaDataList;

    /**
     * Assigned in the constructor, so unlike mMediaPickManager it can be used before initView;
     * onDestroy unregisters the listener through this field.
     */
    private MediaPickManager mManager;

    /**
     * Items passed to the constructor; initData closes the activity when this is null or empty.
     */
    private final ArrayList<MediaData> mMediaDataArrayList;

    private final int mActionType;

    private ImageView mContentCover;

    private MaterialItemViewModel mMaterialItemViewModel;

    private static final String STUDY_CENTER = "StudyCenter";

    private static final String COURSE_SELECTED = "course_selected";

    public static final String VIDEO_PATH = "video_path";

    public static final String UPLOAD = "com.huawei.videoeditor.action.UPLOAD";

    /**
     * Request code for the crop screen; onActivityResult only handles results that carry it.
     */
    private static final int REQUEST_PREVIEW_SHOT = 1003;

    /**
     * True until the first scroll state change. While it is true, the adapter's attach and detach
     * callbacks set up pages instead of the scroll listener, so the page reached by
     * scrollToPosition is loaded without the user scrolling.
     */
    private boolean isJump;

    /**
     * Extra key under which the edited mMediaData goes back to the calling activity after
     * cropping.
     */
    public static final String PREVIEW_RESULT = "preview_result";

    /**
     * constructor
     *
     * @param imageDataList          Select the image data
     * @param materList              materials of the previewed items
     * @param mBusType               type
     * @param isNoCropPreview        Whether to preview without cropping
     * @param mActionType            action type
     * @param currentPosition        position
     * @param isJump                 whether the preview was opened by jumping to an item
     */
    public MaterialDetailsPreViewFragment(ArrayList<MediaData> imageDataList, List<MaterialsCutContent> materList, int mBusType,
                                          boolean isNoCropPreview, int mActionType, int currentPosition, boolean isJump) {
        // The constructor only stores its arguments; the lists are kept by reference, so later
        // materList.set calls write into the caller's list.
        this.materList = materList;
        this.mBusType = mBusType;
        this.isNoCropPreview = isNoCropPreview;
        this.mActionType = mActionType;
        this.mCurrentPosition = currentPosition;
        this.mMediaDataArrayList = imageDataList;
        this.isJump = isJump;
        this.mManager = MediaPickManager.getInstance();
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_media_lib_preview;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void initData() {
        // A single-select picker gets the plain check selector and a multi-select picker the
        // numbered one, which matches refreshUiData showing an index number only when the maximum
        // count is not 1.
        mSelectTv.setBackground(getResources().getDrawable(
            mMediaPickManager.getMaxSelectCount() == 1 ? R.drawable.pre_crop_select_selector
                : R.drawable.pre_crop_select_num_selector));
        // The crop button is hidden for no-crop previews, action type 1017 and destination type 5;
        // INVISIBLE keeps its space in the layout.
        if (isNoCropPreview || mActionType == 1017 || mMediaPickManager.destinationType == 5) {
            mLlCrop.setVisibility(View.INVISIBLE);
        }
        // A null or empty list, a negative start position or a start position beyond the list size
        // closes the host activity before the player or the list is set up.
        if (mMediaDataArrayList == null || mMediaDataArrayList.isEmpty() || mCurrentPosition < 0
            || mCurrentPosition > mMediaDataArrayList.size()) {
            mActivity.finish();
            return;
        }
        // Prepares the shared preview player with this activity; onDestroy releases it.
        MediaPreviewPlayManager.getInstance().initHuaweiVideoEditor(mActivity);
        mMediaDataList.addAll(mMediaDataArrayList);
        mPreviewAdapter.notifyDataSetChanged();
        /*Define the position of the jump*/
        mRecyclerView.scrollToPosition(mCurrentPosition);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void initEvent() {
        mBackPreCrop.setOnClickListener(this::onBackClick);
        mLlCrop.setOnClickListener(new OnClickRepeatedListener(this::onCropClick));
        nowUseView.setOnClickListener(new OnClickRepeatedListener(this::onAddClick));
        mCVNext.setOnClickListener(new OnClickRepeatedListener(this::onNextClick));
        mLlCheck.setOnClickListener(this::onSelectClick);
        // Registered on the singleton; onDestroy removes it through mManager, which holds the same
        // instance.
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView reView, int stateCode) {
                super.onScrollStateChanged(reView, stateCode);
                // Any scroll state change ends jump mode for good, so page setup passes from the
                // adapter's attach callbacks to this listener.
                isJump = false;
                RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) reView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // The snap helper returns the view closest to the snap point, that is, the page
                // being shown or settled on; with no such view there is nothing to update.
                View setSnapView = mPagerSnapHelper.findSnapView(layoutManager);
                if (setSnapView == null) {
                    return;
                }
                int currentPos = layoutManager.getPosition(setSnapView);
                RecyclerView.ViewHolder holder = reView.getChildViewHolder(setSnapView);
                if (holder == null) {
                    return;
                }
                // Only when scrolling stops does the snapped page become current: playback time is
                // reset to 0, the per-page views are re-pointed into that page, the UI is
                // refreshed and the page is added as a play target. In any other state, such as
                // dragging or settling, the snapped page is removed from the detector's targets.
                if (stateCode == RecyclerView.SCROLL_STATE_IDLE) {
                    mCurrentPosition = currentPos;
                    MediaPreviewPlayManager.getInstance().setCurrentTime(0);
                    MediaPreviewPlayManager.getInstance().seekTimeLine(0);
                    mLoading = holder.itemView.findViewById(R.id.loadinglayout);
                    mErrorLayout = holder.itemView.findViewById(R.id.error_layout);
                    mContentCover = holder.itemView.findViewById(R.id.preview_content_cover);
                    refreshUiData(true);
                    if (mPlayDetector != null) {
                        mPlayDetector.addTarget(holder.itemView.findViewById(R.id.preview_layout));
                    }
                } else {
                    if (mPlayDetector != null) {
                        mPlayDetector.removeTarget(holder.itemView.findViewById(R.id.preview_layout));
                    }
                }
            }
        });
    }

    @Override
    public void initObject() {
        // mFactory is not declared here and comes from the superclass; the view model is scoped to
        // this fragment, and its download LiveData is observed in initViewModelObserve.
        mMaterialItemViewModel = new ViewModelProvider(this, mFactory).get(MaterialItemViewModel.class);
        mMediaDataList = new ArrayList<>();
        // The adapter receives mMediaDataList itself; the cast holds because the list is created
        // as an ArrayList just above, so edits to mMediaDataList followed by notify calls show up
        // in the pager.
        mPreviewAdapter = new MediaPreviewAdapter(mActivity, (ArrayList<MediaData>) mMediaDataList, R.layout.adapter_media_preview_materials_item) {

            @Override
            public void onViewAttachedToWindow(@NonNull RViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // Attaching a page makes it current only while isJump is true, which covers the
                // page reached through scrollToPosition before any scroll event has fired.
                if (isJump) {
                    MediaPreviewPlayManager.getInstance().setCurrentTime(0);
                    MediaPreviewPlayManager.getInstance().seekTimeLine(0);
                    mCurrentPosition = holder.getAdapterPosition();
                    mLoading = holder.itemView.findViewById(R.id.loadinglayout);
                    mErrorLayout = holder.itemView.findViewById(R.id.error_layout);
                    mContentCover = (ImageView) holder.getView(R.id.preview_content_cover);
                    refreshUiData(true);
                    if (mPlayDetector != null) {
                        mPlayDetector.addTarget((IPreviewPlayTarget) holder.getView(R.id.preview_layout));
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull RViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                // Mirrors the attach case, so a target added in jump mode is removed when its page
                // leaves the window.
                if (isJump && mPlayDetector != null) {
                    mPlayDetector.removeTarget((IPreviewPlayTarget) holder.getView(R.id.preview_layout));
                }
            }
        };
        // A horizontal layout manager together with PagerSnapHelper gives one-page-at-a-time
        // swiping; the scroll listener relies on the helper to find the current page.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        FilterLinearLayoutManager manager = new FilterLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mPreviewAdapter);
        if (mPagerSnapHelper == null) {
            mPagerSnapHelper = new PagerSnapHelper();
        }
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        // Created after the adapter and snap helper are attached to the RecyclerView it watches.
        mPlayDetector = new PreviewListPlayDetector(this, mRecyclerView);
        // Each callback posts its view updates with runOnUiThread, so the seek bar and time texts
        // are changed on the UI thread whichever thread the player calls from.
        MediaPreviewPlayManager.getInstance().setOnPlayCallback(new MediaPreviewPlayManager.OnPlayCallback() {
            @Override
            public void onPlayFinished() {
                mActivity.runOnUiThread(() -> {
                    // When playback finishes, the seek bar and time text go back to 0 and the
                    // detector is paused with true, the same call that onPause makes.
                    mVideoSeekBar.setProgress(0);
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(mActivity, 0L));
                    if (mPlayDetector != null) {
                        mPlayDetector.onPause(true);
                    }
                });
            }

            @Override
            public void onPlayingProgress(final long timelineSliderCurrent) {
                mActivity.runOnUiThread(() -> {
                    // Progress and the seek bar max, which onSeekFinish sets, use the same
                    // timeline values; for example a duration of 15000 gives a max of 15000, and a
                    // progress of 7500 puts the thumb at the middle. The long is cast to int for
                    // the seek bar.
                    mVideoSeekBar.setProgress((int) timelineSliderCurrent);
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(mActivity, timelineSliderCurrent));
                });
            }

            @Override
            public void onSeekFinish(final long timelineSliderCurrent, long duration) {
                mActivity.runOnUiThread(() -> {
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(mActivity, timelineSliderCurrent));
                    mTotalTimeTv.setText(TimeUtils.makeTimeString(mActivity, duration));
                    // This callback is the only place where the seek bar max is set, using the
                    // duration the player reports.
                    mVideoSeekBar.setMax((int) duration);
                });

            }
        });
    }

    @Override
    public void initView(View root) {
        // From here on both manager fields point at the same singleton.
        mMediaPickManager = MediaPickManager.getInstance();
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mSelectTv = root.findViewById(R.id.tv_check_box_pre_crop);
        nowUseView = root.findViewById(R.id.nowuse);
        useTextView = root.findViewById(R.id.usetext);
        // With at least one item selected, the use button shows the import-number text with the
        // count formatted for the default locale, for example the string with "3" for three items;
        // with none selected it shows the plain import text.
        useTextView.setText(mMediaPickManager.getTotalIndex() > 0 ? String.format(Locale.ROOT,
            getResources().getString(R.string.media_import_number),
                NumberFormat.getInstance().format(mMediaPickManager.getTotalIndex()))
                : getString(R.string.media_import_new));
        // The use button is disabled while nothing is selected.
        nowUseView.setEnabled(mManager.getTotalIndex() != 0);
        mCurrentTimeTv = root.findViewById(R.id.tv_current_time_pre_crop);
        mVideoControlLayout = root.findViewById(R.id.play_control_pre_crop);
        mVideoSeekBar = root.findViewById(R.id.video_seek_bar_time_pre_crop);
        mTotalTimeTv = root.findViewById(R.id.tv_total_time_pre_crop);
        mLlCheck = root.findViewById(R.id.ll_check_box_pre_crop);
        mLlCrop = root.findViewById(R.id.ll_crop_pre_crop);
        mCVNext = root.findViewById(R.id.cv_next);
        mBackPreCrop = root.findViewById(R.id.iv_back_pre_crop);
        // Action types 1003 and 1004 get a single use button with the plain import text and no
        // select or crop controls; they keep the enabled state set above.
        if (mActionType == 1003 || mActionType == 1004) {
            useTextView.setText(getString(R.string.media_import_new));
            mLlCheck.setVisibility(View.GONE);
            mLlCrop.setVisibility(View.GONE);
        } else {
            nowUseView.setEnabled(mManager.getTotalIndex() != 0);
        }
    }

    @Override
    public void initViewModelObserve() {
        // Both observers are tied to this fragment's lifecycle, so LiveData delivers download
        // results only while the fragment is at least started.
        mMaterialItemViewModel.getDownloadSuccess().observe(this, this::onDownloadSuccess);
        mMaterialItemViewModel.getDownloadFail().observe(this, this::onDownloadFail);
    }

    /**
     * Download successful
     *
     * @param info MaterialsDownloadInfo
     */
    private void onDownloadSuccess(MaterialsDownloadInfo info) {
        // The controls that down hid are restored first, whatever the outcome below.
        if (mActionType == 1003 || mActionType == 1004) {
            nowUseView.setVisibility(View.VISIBLE);
        } else {
            mLlCrop.setVisibility(View.VISIBLE);
            mLlCheck.setVisibility(View.VISIBLE);
        }
        int dataPosition = info.getDataPosition();
        // The result is applied only if its data position lies inside materList and its content id
        // still matches the entry there, so a result for an entry that has since changed is
        // ignored.
        if (dataPosition >= 0 && dataPosition < materList.size() && info.getContentId().equals(materList.get(dataPosition).getContentId())) {
            // An empty local path means the download produced no file: the loading view is
            // removed, the controls are hidden and the error layout is shown on the current page.
            if (StringUtil.isEmpty(info.getContent().getLocalPath())) {
                mLoading.setVisibility(View.GONE);
                mLlCrop.setVisibility(View.INVISIBLE);
                mLlCheck.setVisibility(View.INVISIBLE);
                if (mActionType == 1003 || mActionType == 1004) {
                    nowUseView.setVisibility(View.GONE);
                }
                mErrorLayout.setVisibility(View.VISIBLE);
                if (mContentCover != null) {
                    mContentCover.setVisibility(View.INVISIBLE);
                }
                return;
            } else {
                // The downloaded content replaces the cloud entry and a playable MediaData
                // replaces the list item at the same data position; mMediaData and the path are
                // then read at mCurrentPosition, not at the data position.
                materList.set(dataPosition, info.getContent());
                addMediaDataList(info);
                mPreviewAdapter.notifyDataSetChanged();
                mMediaData = mMediaDataList.get(mCurrentPosition);
                String path = mMediaDataList.get(mCurrentPosition).getPath();
                // The path reaches onPathLoaded after a delay of 200 ms, posted on the loading
                // view.
                mLoading.postDelayed(() -> onPathLoaded(path), 200L);
            }
        }
    }

    /**
     * Data source of media file class
     *
     * @param info MaterialsDownloadInfo
     */
    private void addMediaDataList(MaterialsDownloadInfo info) {
        // The item is rebuilt from the downloaded content and replaces the entry at the data
        // position of the download.
        MediaData mediaData = mManager.getMediaData(info.getContent().getLocalPath());
        // The item is rebuilt when the content has a local path, has no content id, or has the
        // content id "-1".
        if (!StringUtil.isEmpty(info.getContent().getLocalPath()) || TextUtils.isEmpty(info.getContent().getContentId())
                || info.getContent().getContentId().equals("-1")) {
            boolean isVideo;
            // A thumbnail URL containing ".mp4" marks the item as a video whatever its type;
            // otherwise content type 1 does. A video gets MIME type video/mp4 and type 1, anything
            // else gets image and type 0.
            if (info.getContent().getThumbImageUrl() != null && info.getContent().getThumbImageUrl().contains(".mp4")) {
                isVideo = true;
            } else {
                isVideo = info.getContent().getType() == 1;
            }
            mediaData.setMimeType(isVideo ? "video/mp4" : "image");
            mediaData.setType(isVideo ? 1 : 0);
            mediaData.setPath(info.getContent().getLocalPath());
            // Duration is stored as the content duration times 1000, so 5 becomes 5000; a duration
            // of zero falls back to 3000.
            if (info.getContent().getDuration() == 0) {
                mediaData.setDuration(3000L);
            } else {
                mediaData.setDuration(info.getContent().getDuration() * 1000L);
            }
            mediaData.setCoverUrl(info.getContent().getPreviewImageUrl());
            setSize(mediaData, info.getContent().getLocalPath());
            mediaData.setName("material");
            // Written at the download's data position so the entry stays aligned with materList.
            mMediaDataList.set(info.getDataPosition(), mediaData);
        }
    }

    /**
     * Sets width and height from the file at path: first from the decoded image bounds when it is
     * a legal image, then from the video properties when HVEUtil returns them, so a non-null video
     * format overrides the image size. A null item, or a path that is empty or has no file behind
     * it, leaves the size unchanged.
     */
    private void setSize(final MediaData mediaData, String path) {
        if (mediaData == null) {
            SmartLog.e(TAG, "mediaData is null");
            return;
        }
        if (TextUtils.isEmpty(path) || !CommonUtils.fileExists(path)) {
            SmartLog.e(TAG, "mediaData path is not exit");
            return;
        }
        if (HVEUtil.isLegalImage(path)) {
            BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(path);
            // BitmapFactory reports -1 for outWidth and outHeight when the bounds cannot be
            // decoded, so those values are skipped.
            if (options.outWidth != -1 && options.outHeight != -1) {
                mediaData.setWidth(options.outWidth);
                mediaData.setHeight(options.outHeight);
            }
        }
        HVEVisibleFormatBean format = HVEUtil.getVideoProperty(path);
        if (format != null) {
            mediaData.setWidth(format.getWidth());
            mediaData.setHeight(format.getHeight());
        }
    }

    /**
     * Download failed
     *
     * @param info MaterialsDownloadInfo
     */
    private void onDownloadFail(MaterialsDownloadInfo info) {
        // The list entry is refreshed first. Then, if the content still has no local path, the
        // illegal-result toast is shown and the current page switches from the loading view to the
        // error layout.
        updateFail(info);
        if (info.getContent().getLocalPath() == null) {
            ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
            mLoading.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh the list status after download failure
     *
     * @param info MaterialsDownloadInfo
     */
    private void updateFail(MaterialsDownloadInfo info) {
        // The update happens only when position is non-negative, the data position is below the
        // list size and the content id matches the stored entry; only the one changed item is then
        // rebound.
        int position = info.getPosition();
        int dataPosition = info.getDataPosition();
        if (position >= 0 && dataPosition < materList.size() && info.getContentId().equals(materList.get(dataPosition).getContentId())) {
            materList.set(dataPosition, info.getContent());
            addMediaDataList(info);
            mPreviewAdapter.notifyItemChanged(position);
        }
    }

    /**
     * pause play
     *
     * @param isPause passed on to the play detector
     */
    private void pauseVideo(boolean isPause) {
        // The flag is passed straight to the detector; onPause calls this with true.
        SmartLog.d(TAG, "pauseVideo: ");
        if (mPlayDetector != null) {
            mPlayDetector.onPause(isPause);
        }
    }

    /**
     * Download materials
     *
     * @param materialsCutContent materialsCutContent
     */
    private void down(MaterialsCutContent materialsCutContent) {
        // Shows the loading view and hides the select, crop and playback controls, and the use
        // button for action types 1003 and 1004, before authorization starts; onDownloadSuccess
        // shows the controls again.
        mLoading.setVisibility(View.VISIBLE);
        mLlCrop.setVisibility(View.INVISIBLE);
        mLlCheck.setVisibility(View.INVISIBLE);
        if (mActionType == 1003 || mActionType == 1004) {
            nowUseView.setVisibility(View.GONE);
        }
        mVideoControlLayout.setVisibility(View.INVISIBLE);
        // Login state comes from stored member preferences and is passed to needMaterialsAuth,
        // with the current position used for both position arguments.
        boolean isLogin = MemberSPUtils.getInstance().getAccountLogin();
        needMaterialsAuth(isLogin, materialsCutContent, mCurrentPosition, mCurrentPosition);
    }

    @Override
    public void onDestroy() {
        // Releases the shared player and removes the selection listener, so the singleton no
        // longer calls into this fragment.
        super.onDestroy();
        MediaPreviewPlayManager.getInstance().release();
        if (mManager != null) {
            mManager.removeOnSelectItemChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the play detector when the fragment leaves the foreground.
        pauseVideo(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        navigationBarColor = R.color.color_20;
        super.onCreate(savedInstanceState);
    }

    /**
     * Back clicking
     */
    private void onBackClick(View root) {
        mActivity.finish();
    }

    /**
     * Crop clicking
     *
     * @param root view
     */
    private void onCropClick(View root) {
        // Cropping needs a current item in range with a local path; an item that is not downloaded
        // is ignored.
        if (mCurrentPosition < 0 || mCurrentPosition >= mMediaDataList.size()) {
            return;
        }
        MediaData mediaData = mMediaDataList.get(mCurrentPosition);
        if (mediaData == null || StringUtil.isEmpty(mediaData.getPath())) {
            return;
        }
        Intent intent = new Intent(mActivity, MediaCropActivity.class);
        intent.putExtra("media_data", mediaData);
        intent.putExtra("bus_type", mBusType);
        intent.putExtra("media_duration", mediaData.getDuration());
        // The result comes back in onActivityResult under REQUEST_PREVIEW_SHOT.
        startActivityForResult(intent, REQUEST_PREVIEW_SHOT);
    }

    /**
     * The add clicking
     *
     * @param root view
     */
    private void onAddClick(View root) {
        // When checkPermission returns false, onUseClick is the callback passed to it, and on
        // success it clicks the use button again.
        if (!checkPermission(this::onUseClick)) {
            return;
        }
        // For action types 1003 and 1004, the current item is sent out as a replacement and both
        // this activity and the pick activity close. For other types, the manager first handles
        // the add for the action type, and then the same two activities close.
        if (mActionType == 1003 || mActionType == 1004) {
            mMediaPickManager.notifyReplaceItemChange(mMediaData);
            mActivity.finish();
            ActivityManager.getInstance().finishActivityByClass(MediaPickActivity.class);
            return;
        }
        mManager.materialAddClick(mActivity, mActionType);
        mActivity.finish();
        ActivityManager.getInstance().finishActivityByClass(MediaPickActivity.class);
    }

    /**
     * Permission check result, clicks the use button again when granted
     *
     * @param isSuccess     Whether the judgment is successful
     * @param successList   success list
     * @param errMsgFlagSet errMsgFlagSet
     */
    private void onUseClick(boolean isSuccess, List successList, List errMsgFlagSet) {
        // On success the click is replayed on the use button, which runs onAddClick again through
        // its click listener.
        if (isSuccess) {
            nowUseView.performClick();
        }
    }

    /**
     * Select media clicking
     *
     * @param root view
     */
    private void onSelectClick(View root) {
        // Bus type 2 turns off selection from the preview, and an item that has not been loaded
        // yet cannot be selected.
        if (mBusType == 2) {
            return;
        }
        if (mMediaData == null) {
            return;
        }
        if (mMediaData == null) {
            return;
        }
        // A positive index means the item is already selected, so the click deselects it. Each
        // selected item from list position startIndex onward is first passed to
        // setNewIndexForSelectItem with its position. For example, with items indexed 1, 2, 3 in
        // order, deselecting index 2 runs one pass, giving the third item the value 2.
        if (mMediaData.getIndex() > 0) {
            int startIndex = this.mMediaData.getIndex();
            int endIndex = this.mMediaPickManager.getSelectItemList().size();
            if (startIndex < endIndex) {
                for (int index = startIndex; index < endIndex; index++) {
                    MediaData item = this.mMediaPickManager.getSelectItemList().get(index);
                    this.mMediaPickManager.setNewIndexForSelectItem(item, index);
                }
            }
            this.mMediaPickManager.removeSelectItemAndSetIndex(this.mMediaData);
        } else {
            // When the maximum count is reached, a single-select picker clears and removes the
            // existing selection so the new item can take its place, while a multi-select picker
            // shows the pluralized limit toast and stops.
            if (mMediaPickManager.checkMaxCountOver()) {
                if (mMediaPickManager.getMaxSelectCount() == 1 && !mMediaPickManager.getSelectItemList().isEmpty()) {
                    MediaData item = mMediaPickManager.getSelectItemList().get(0);
                    item.setSetSelected(false);
                    item.setIndex(0);
                    mMediaPickManager.removeSelectItemAndSetIndex(item);
                } else {
                    String format =
                        getResources().getQuantityString(R.plurals.media_max_send_images_or_videos_format,
                            mMediaPickManager.getMaxSelectCount(), mMediaPickManager.getMaxSelectCount());
                    ToastUtils.getInstance().showToast(mActivity, format, Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    return;
                }
            }
            // processVideoAndImage can reject the item. Otherwise the item is added: without a
            // context for no-crop previews, and with the application context in all other cases.
            if (!mMediaPickManager.processVideoAndImage(mActivity, mMediaData)) {
                return;
            }
            if (isNoCropPreview) {
                mMediaPickManager.addSelectItemAndSetIndexNum(mMediaData);
            } else {
                mMediaPickManager.addSelectItemAndSetIndex(mActivity.getApplicationContext(), mMediaData);
            }
        }
    }

    /**
     * Submit Click
     *
     * @param root view
     */
    private void onNextClick(View root) {
        SmartLog.i(TAG, "Next start.");
        // Only destination type 3 acts here. It launches an upload action in a fixed external
        // package, adding the video path only for video files; if no activity matches, the failure
        // is logged.
        if (mMediaPickManager.getDestinationType() == 3) {
            if (mMediaData == null) {
                return;
            }
            if (!mMediaPickManager.processVideoAndImage(mActivity, mMediaData)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("FROM", STUDY_CENTER);
            if (FileUtil.isVideo(mMediaData.getPath())) {
                intent.putExtra(VIDEO_PATH, mMediaData.getPath());
            }
            intent.putExtra("DURATION", mMediaData.getDuration());
            intent.putExtra(COURSE_SELECTED, true);
            intent.setAction(UPLOAD);
            intent.setPackage("com.huawei.videoeditor");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SmartLog.e(TAG, "onClick: " + e.getMessage());
            }
        }
    }

    /**
     * Selected item changed
     */
    @Override
    public void onSelectItemChange(MediaData changeData) {
        // Selection changes reported by the shared manager are mirrored into this preview's list
        // and buttons.
        refreshMediaDataList(changeData);
    }

    /**
     * Refresh list status
     *
     * @param changeData MediaData
     */
    private void refreshMediaDataList(MediaData changeData) {
        // getPosition returns -1 when changeData is not in this preview's list; the button text
        // and enabled state are still refreshed.
        int mediaIndex = MediaPickManager.getPosition(mMediaDataList, changeData);
        if (mediaIndex != -1) {
            MediaData destData = mMediaDataList.get(mediaIndex);
            destData.setSetSelected(changeData.isSetSelected());
            // A deselected item gets index 0, which refreshUiData reads as unselected.
            destData.setIndex(changeData.isSetSelected() ? changeData.getIndex() : 0);
            // Sync the updated data to the list of selected items and refresh the display
            mMediaDataList.set(mediaIndex, destData);
            // The badge is redrawn only when the changed item is the one on screen; false leaves
            // the cover image as it is.
            if (mMediaData != null && mMediaData.getPath().equals(destData.getPath())) {
                refreshUiData(false);
            }
        }
        // The text is refreshed only while the fragment has an activity.
        if (mActivity != null) {
            // Refresh the text of the use button
            useTextView.setText(mManager.getTotalIndex() > 0 ? String.format(Locale.ROOT,
                    mActivity.getString(R.string.media_import_number), NumberFormat.getInstance().format(mManager.getTotalIndex()))
                    : mActivity.getString(R.string.media_import_new));
        }
        if (mActionType != 1003 && mActionType != 1004) {
            nowUseView.setEnabled(mManager.getTotalIndex() != 0);
        }
    }

    /**
     * Refresh the status of the display
     */
    private void refreshUiData(boolean isPlaying) {
        // An out-of-range position leaves the UI unchanged.
        if (mCurrentPosition < 0 || mCurrentPosition >= mMediaDataList.size()) {
            return;
        }
        mMediaData = mMediaDataList.get(mCurrentPosition);
        // An item without a path is still a cloud material, so the materList entry at the same
        // index is downloaded.
        if (StringUtil.isEmpty(mMediaData.getPath())) {
            // Not downloaded yet
            down(materList.get(mCurrentPosition));
        } else {
            mVideoControlLayout.setVisibility(mMediaData.isVideo() ? View.VISIBLE : View.INVISIBLE);
            // A newly settled page shows its cover again; selection refreshes pass false and leave
            // the cover alone.
            if (isPlaying) {
                mContentCover.setVisibility(View.VISIBLE);
            }
            if (mActionType == 1003 || mActionType == 1004) {
                nowUseView.setVisibility(View.VISIBLE);
                mLlCrop.setVisibility(View.GONE);
                mLlCheck.setVisibility(View.GONE);
            } else {
                mLlCrop.setVisibility(View.VISIBLE);
                mLlCheck.setVisibility(View.VISIBLE);
            }
            mErrorLayout.setVisibility(View.GONE);
        }
        // For videos the seek bar listener is installed again on each refresh, and it replaces the
        // previous one.
        if (mMediaData.isVideo()) {
            initVideo();
        }
        // The badge is selected when the item has a positive index. In multi-select it shows that
        // index formatted for the locale, for example 2; in single-select it stays blank.
        mSelectTv.setSelected(mMediaData.getIndex() > 0);
        if (mMediaPickManager.getMaxSelectCount() == 1) {
            mSelectTv.setText("");
        } else {
            mSelectTv.setText(mMediaData.getIndex() > 0 ? NumberFormat.getInstance().format(mMediaData.getIndex()) : "");
        }
    }

    private void initVideo() {
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SmartLog.i(TAG, "onProgressChanged: ");
                // A user drag seeks the player timeline. Changes made in code, such as those from
                // onPlayingProgress, only set the player's current time and the time text.
                if (fromUser) {
                    MediaPreviewPlayManager.getInstance().seekTimeLine(progress);
                } else {
                    MediaPreviewPlayManager.getInstance().setCurrentTime(progress);
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(mActivity, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag is bracketed by starTracking and stopTracking on the detector, and the
                // final position is written to the time text when the touch is released.
                if (mPlayDetector != null) {
                    mPlayDetector.starTracking();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mCurrentTimeTv.setText(TimeUtils.makeTimeString(mActivity, seekBar.getProgress()));
                if (mPlayDetector != null) {
                    mPlayDetector.stopTracking();
                }
            }
        });
    }

    /**
     * onPathLoaded
     *
     * @param isSuccess path of the downloaded material
     */
    private void onPathLoaded(String isSuccess) {
        // Hides both the loading and error views. An empty path, or one that is a legal image,
        // stops here; any other path shows the playback bar and posts auto play.
        mLoading.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        if (StringUtil.isEmpty(isSuccess) || HVEUtil.isLegalImage(isSuccess)) {
            return;
        }
        mVideoControlLayout.setVisibility(View.VISIBLE);
        mPlayDetector.postAutoPlay();
    }

    @Override
    public void confirmAccountLogin(boolean isLogin, int loginFlag) {

    }

    @Override
    public void materialsAuthResult(MaterialsAuthResp authResp, int code, int deepCopyStatus, int position) {
        // The code argument is used as the index into materList for the content to download.
        onMaterialsDownLoadEvent(code, authResp);
    }

    @Override
    public void materialsAuthError(String error, int code, int deepCopyVisible, int position) {

    }

    private void onMaterialsDownLoadEvent(int code, MaterialsAuthResp authResp) {
        // If there is no download URL yet, a signed request built from the authorization response
        // fetches one, and both its finish and update callbacks continue the download. If a URL is
        // already set, the download starts at once. The current position and code are passed on as
        // the page position and data position.
        MaterialsCutContent content = materList.get(code);
        if (TextUtils.isEmpty(content.getDownloadUrl())) {
            MaterialsDownLoadEvent event = new MaterialsDownLoadEvent();
            event.setMaterialsId(content.getContentId());
            event.setAuthResult(authResp.getAuthResult());
            event.setSignature(authResp.getSignature());
            event.setTm(authResp.getTimestamp());
            event.setCode(authResp.getCode());
            event.setValidPeriod(authResp.getValidPeriod());
            MaterialsCloudDataManager.getDownLoadUrlBySign(event, new MaterialsCallBackListener<MaterialsDownLoadUrlResp>() {
                @Override
                public void onFinish(MaterialsDownLoadUrlResp downLoadUrlResp) {
                    initMaterialsItemDownLoad(downLoadUrlResp, content, mCurrentPosition, code);
                }

                @Override
                public void onError(Exception e) {
                    SmartLog.e(TAG, e.getMessage());
                    // A failed URL request only logs the error and shows the illegal-result toast.
                    ToastWrapper.makeText(context, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUpdate(MaterialsDownLoadUrlResp downLoadUrlResp) {
                    initMaterialsItemDownLoad(downLoadUrlResp, content, mCurrentPosition, code);
                }
            });
        } else {
            mMaterialItemViewModel.downloadColumn(mCurrentPosition, code, content);
        }
    }

    private void initMaterialsItemDownLoad(MaterialsDownLoadUrlResp downLoadUrlResp, MaterialsCutContent content, int position,
                                           int dataPosition) {
        // Copies the URL and key onto the content, and copies the update time and checksum only
        // when they are non-empty, so existing values are not overwritten with blanks; the same
        // object, still referenced by materList, then goes to the view model.
        content.setDownloadUrl(downLoadUrlResp.getDownloadUrl());
        content.setEncryptionKey(downLoadUrlResp.getEncryptionKey());
        if (!TextUtils.isEmpty(downLoadUrlResp.getUpdateTime())) {
            content.setUpdateTime(downLoadUrlResp.getUpdateTime());
        }
        if (!TextUtils.isEmpty(downLoadUrlResp.getChecksum())) {
            content.setChecksum(downLoadUrlResp.getChecksum());
        }
        mMaterialItemViewModel.downloadColumn(position, dataPosition, content);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a crop result with result code 525325 and non-null data is applied. The duration,
        // mirror flags, trim points, rotation, GL corner coordinates and clip border are copied
        // onto mMediaData. It is then returned under PREVIEW_RESULT with RESULT_OK and the
        // activity closes; if either item is null nothing is copied, but the result is still
        // returned.
        if (requestCode == REQUEST_PREVIEW_SHOT && resultCode == 525325 && data != null) {
            MediaData cropResultData = data.getParcelableExtra("crop_result_data");
            if (mMediaData != null && cropResultData != null) {
                mMediaData.setDuration(cropResultData.getDuration());
                mMediaData.setMirrorStatus(cropResultData.isMirrorStatus());
                mMediaData.setVerticalMirrorStatus(cropResultData.isVerticalMirrorStatus());
                mMediaData.setCutTrimIn(cropResultData.getCutTrimIn());
                mMediaData.setCutTrimOut(cropResultData.getCutTrimOut());
                mMediaData.setRotation(cropResultData.getRotation());
                mMediaData.setGlLeftBottomX(cropResultData.getGlLeftBottomX());
                mMediaData.setGlLeftBottomY(cropResultData.getGlLeftBottomY());
                mMediaData.setGlRightTopX(cropResultData.getGlRightTopX());
                mMediaData.setGlRightTopY(cropResultData.getGlRightTopY());
                mMediaData.setClipRectBorder(cropResultData.getClipRectBorder());
            }
            Intent intent = new Intent();
            intent.putExtra(PREVIEW_RESULT, mMediaData);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }
}
