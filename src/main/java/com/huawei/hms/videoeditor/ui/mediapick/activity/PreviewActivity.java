/*
 * Shows media items as a horizontal list that snaps to one page at a time, plays video pages
 * through the shared MediaPreviewPlayManager, and lets the user select, crop, upload or confirm
 * the shown item. onCreate sets things up in a fixed order: views first, then the adapter, snap
 * helper and play detector, then the list from the intent, then the click handlers. The index of
 * the shown page is updated when a page attaches while the list is idle or when a scroll settles,
 * and refreshUiData then binds the controls to that item. Selection state lives in
 * MediaPickManager, whose change callback comes back through refreshMediaDataList. Results go to
 * the caller through setResult: the cropped item, the current item, or the list of selected items.
 */
package com.huawei.hms.videoeditor.ui.mediapick.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediacrop.MediaCropActivity;
import com.huawei.hms.videoeditor.ui.mediapick.adapter.MediaPreviewAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.manager.WeakPreDataManager;
import com.huawei.hms.videoeditor.ui.mediapick.preview.IPreviewPlayTarget;
import com.huawei.hms.videoeditor.ui.mediapick.preview.MediaPreviewPlayManager;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewListPlayDetector;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseUiActivity implements MediaPickManager.OnSelectItemChangeListener {

    public static final String POSITION_KEY = "position_key";

    public static final String MEDIA_LIST_KEY = "media_list_key";

    public static final String PREVIEW_RESULT = "preview_result";

    public static final String VIDEO_PATH = "video_path";

    public static final String UPLOAD = "com.huawei.videoeditor.action.UPLOAD";

    /**
     * Result code the crop screen must return; onActivityResult acts only when it comes with
     * REQUEST_PREVIEW_SHOT and non-null data.
     */
    public static final int RESULT_CODE_PREVIEW = 525325;

    public static final String IS_CREATORS_IN_PREVIEW = "creators_in_preview";

    public static final String NO_CROP_PREVIEW = "noCropPreview";

    public static final String IS_AUDIO_EXTRACT = "isAudioExtract";

    private static final String COURSE_SELECTED = "course_selected";

    private static final String STUDY_CENTER = "StudyCenter";

    private static final String TAG = "PreviewActivity";

    /**
     * Request code passed when starting MediaCropActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_PREVIEW_SHOT = 0x03eb;

    private RecyclerView mRecyclerView;

    /**
     * Backing list of the adapter. It is empty until initData copies the incoming items into it,
     * and selection callbacks later update its entries in place.
     */
    private List<MediaData> mMediaDataList;

    /**
     * Adapter index of the page on screen. It starts from POSITION_KEY and is later set by the
     * attach hook or the scroll listener, so it can hold an invalid value such as -1; every reader
     * checks the range first.
     */
    private int mCurrentPosition;

    private HwTextView mSelectTv;

    private ConstraintLayout mVideoControlLayout;

    private TextView mCurrentTimeTv;

    private TextView mTotalTimeTv;

    private SeekBar mVideoSeekBar;

    /**
     * Item bound by the last successful refreshUiData; null until then. Crop, select, upload and
     * the crop result all act on it.
     */
    private MediaData mMediaData;

    private LinearLayout mLlCheck;

    private LinearLayout mLlCrop;

    private CardView mCVNext;

    private ConstraintLayout mNowUse;

    private int mMaterialType;

    private MediaPreviewAdapter mPreviewAdapter;

    private PreviewListPlayDetector mPlayDetector;

    private Context mContext;

    private int mBusType;

    private MediaPickManager mMediaPickManager;

    private boolean isNoCropPreview = false;

    private boolean isAudioExtract = false;

    /**
     * When true, back, close and confirm return a list of selected items under select_result
     * instead of a single item.
     */
    private boolean isCreatorsIn = false;

    /**
     * List received at start, from the intent or from WeakPreDataManager. onDestroy stores it back
     * under MEDIA_LIST_KEY.
     */
    private ArrayList<MediaData> mediaDataArrayList = new ArrayList<>();

    /**
     * The order of the init calls matters: initObject needs the views found by initView, initData
     * fills the list and adapter that initObject created, and initEvent registers the selection
     * listener last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview, R.id.root_content);
        mContext = this;
        initView();
        initObject();
        initData();
        initEvent();
        setTitle(getString(R.string.change_video_slip_left_right));
    }

    /**
     * Storing the list lets a later instance whose intent carries no list read it from
     * WeakPreDataManager. Removing the listener stops MediaPickManager from calling back into this
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WeakPreDataManager.getInstance().putData(MEDIA_LIST_KEY, mediaDataArrayList);
        MediaPreviewPlayManager.getInstance().release();
        if (mMediaPickManager != null) {
            mMediaPickManager.removeOnSelectItemChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo(true);
    }

    /**
     * Acts only on a crop result. It copies duration, mirror flags, trim points, rotation, GL
     * corner coordinates and clip border from the returned item into the current item, then always
     * returns mMediaData as PREVIEW_RESULT and finishes, even if the returned item was missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CODE_PREVIEW && requestCode == REQUEST_PREVIEW_SHOT && data != null) {
            MediaData resultData = data.getParcelableExtra("crop_result_data");
            if (mMediaData != null && resultData != null) {
                mMediaData.setDuration(resultData.getDuration());
                mMediaData.setMirrorStatus(resultData.isMirrorStatus());
                mMediaData.setVerticalMirrorStatus(resultData.isVerticalMirrorStatus());
                mMediaData.setCutTrimIn(resultData.getCutTrimIn());
                mMediaData.setCutTrimOut(resultData.getCutTrimOut());
                mMediaData.setRotation(resultData.getRotation());
                mMediaData.setGlLeftBottomX(resultData.getGlLeftBottomX());
                mMediaData.setGlLeftBottomY(resultData.getGlLeftBottomY());
                mMediaData.setGlRightTopX(resultData.getGlRightTopX());
                mMediaData.setGlRightTopY(resultData.getGlRightTopY());
                mMediaData.setClipRectBorder(resultData.getClipRectBorder());
            }

            Intent intent = new Intent();
            intent.putExtra(PREVIEW_RESULT, mMediaData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * In creators mode it returns every item with index > 0 before finishing; super.onBackPressed
     * still runs afterwards.
     */
    @Override
    public void onBackPressed() {
        if (isCreatorsIn) {
            ArrayList<MediaData> selectMedia = new ArrayList<>();
            for (MediaData mediaData : mMediaDataList) {
                if (mediaData.getIndex() > 0) {
                    selectMedia.add(mediaData);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("select_result", selectMedia);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onSelectItemChange(MediaData selectItem) {
        refreshMediaDataList(selectItem);
    }

    private void initView() {
        mMediaPickManager = MediaPickManager.getInstance();
        mRecyclerView = findViewById(R.id.recycler_view);
        mSelectTv = findViewById(R.id.tv_check_box_pre_crop);
        mCurrentTimeTv = findViewById(R.id.tv_current_time_pre_crop);
        mVideoControlLayout = findViewById(R.id.play_control_pre_crop);
        mVideoSeekBar = findViewById(R.id.video_seek_bar_time_pre_crop);
        mTotalTimeTv = findViewById(R.id.tv_total_time_pre_crop);
        mLlCheck = findViewById(R.id.ll_check_box_pre_crop);
        mLlCrop = findViewById(R.id.ll_crop_pre_crop);
        mCVNext = findViewById(R.id.cv_next);
        mNowUse = findViewById(R.id.nowuse);
        // Destination types 7 and 8 show the use-now button and hide the crop, check and select
        // controls.
        if (mMediaPickManager.destinationType == 7
            || mMediaPickManager.destinationType == 8) {
            mNowUse.setVisibility(View.VISIBLE);
            mLlCrop.setVisibility(View.GONE);
            mLlCheck.setVisibility(View.GONE);
            mSelectTv.setVisibility(View.GONE);
        }
    }

    private void initObject() {
        mMediaDataList = new ArrayList<>();
        // Attaching a page resets playback time to 0. It becomes current only when attached while
        // the list is idle; otherwise the page snapped in when scrolling stops does. The
        // detector's targets follow the pages on screen.
        mPreviewAdapter = new MediaPreviewAdapter(this, mMediaDataList, R.layout.adapter_media_preview_item) {
            @Override
            public void onViewAttachedToWindow(@NonNull RViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                MediaPreviewPlayManager.getInstance().setCurrentTime(0);
                MediaPreviewPlayManager.getInstance().seekTimeLine(0);
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mCurrentPosition = holder.getBindingAdapterPosition();
                    refreshUiData();
                }
                if (mPlayDetector != null) {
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
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        FilterLinearLayoutManager layoutManager =
            new FilterLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mPreviewAdapter);
        // The snap helper makes each fling settle on a single page; the scroll listener below asks
        // it for that page when scrolling becomes idle.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView == null) {
                    return;
                }
                // getChildAdapterPosition can return -1 (RecyclerView.NO_POSITION); refreshUiData
                // then returns at its range check and leaves the previous binding in place.
                mCurrentPosition = recyclerView.getChildAdapterPosition(snapView);
                refreshUiData();
            }
        });

        // Created after the adapter is set, while the list is still empty; the null checks in the
        // attach and detach hooks cover any callback before this point.
        mPlayDetector = new PreviewListPlayDetector(PreviewActivity.this, mRecyclerView);

        // Each callback posts its view updates through runOnUiThread, so they run on the UI thread
        // whichever thread reports them.
        MediaPreviewPlayManager.getInstance().setOnPlayCallback(new MediaPreviewPlayManager.OnPlayCallback() {
            @Override
            public void onPlayingProgress(long progress) {
                runOnUiThread(() -> {
                    // Progress and the time label use the same units, so the seek bar value is the
                    // playback time narrowed to int.
                    mVideoSeekBar.setProgress((int) progress);
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(PreviewActivity.this, progress));
                });
            }

            @Override
            public void onPlayFinished() {
                runOnUiThread(() -> {
                    // When playback ends, the bar and the label go back to 0 and the detector is
                    // paused with exit set to true.
                    mVideoSeekBar.setProgress(0);
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(PreviewActivity.this, 0L));
                    if (mPlayDetector != null) {
                        mPlayDetector.onPause(true);
                    }
                });
            }

            @Override
            public void onSeekFinish(long currentPosition, long totalDuration) {
                runOnUiThread(() -> {
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(PreviewActivity.this, currentPosition));
                    mTotalTimeTv.setText(TimeUtils.makeTimeString(PreviewActivity.this, totalDuration));
                    // Setting max to the total duration puts bar positions in the same units as
                    // the playback times, so a user drag maps straight to a seekTimeLine value.
                    mVideoSeekBar.setMax((int) totalDuration);
                });

            }
        });
    }

    /**
     * Reads the intent and adjusts controls before loading data. The crop button is made INVISIBLE
     * (it keeps its space) for destinations 2 and 3 unless TYPE is 15, and for no-crop preview,
     * creators mode, action_type 1017 or destination 5. Destination 3 swaps the check box for the
     * Next card and adds this activity to ActivityStackUtil.
     */
    private void initData() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        isCreatorsIn = safeIntent.getBooleanExtra(IS_CREATORS_IN_PREVIEW, false);
        mMaterialType = safeIntent.getIntExtra("TYPE", -1);
        if ((mMediaPickManager.destinationType == 2
            || mMediaPickManager.destinationType == 3)
            && mMaterialType != 15) {
            mLlCrop.setVisibility(View.INVISIBLE);
        }
        if (MediaPickManager.getInstance().getDestinationType() == 3) {
            mCVNext.setVisibility(View.VISIBLE);
            mLlCheck.setVisibility(View.INVISIBLE);
            ActivityStackUtil.getInstance().add(this);
        }
        mBusType = safeIntent.getIntExtra("bus_type", 0);
        isAudioExtract = safeIntent.getBooleanExtra(IS_AUDIO_EXTRACT, false);
        // Audio extract and single-select use the plain selector background; multi-select uses the
        // numbered one that shows the selection order.
        if (isAudioExtract) {
            mSelectTv.setBackground(ContextCompat.getDrawable(this, R.drawable.pre_crop_select_selector));
        } else {
            mSelectTv.setBackground(ContextCompat.getDrawable(this,
                mMediaPickManager.getMaxSelectCount() == 1 ? R.drawable.pre_crop_select_selector
                                                           : R.drawable.pre_crop_select_num_selector));
        }
        isNoCropPreview = safeIntent.getBooleanExtra(NO_CROP_PREVIEW, false);
        int actionType = safeIntent.getIntExtra("action_type", 0);
        if (isNoCropPreview || isCreatorsIn
            || actionType == 1017
            || mMediaPickManager.destinationType == 5) {
            mLlCrop.setVisibility(View.INVISIBLE);
        }
        mCurrentPosition = safeIntent.getIntExtra(POSITION_KEY, 0);
        // Falls back to the list kept by WeakPreDataManager when the intent carries no list or an
        // empty one.
        mediaDataArrayList = safeIntent.getParcelableArrayListExtra(MEDIA_LIST_KEY);

        if (mediaDataArrayList == null || mediaDataArrayList.isEmpty()) {
            mediaDataArrayList = WeakPreDataManager.getInstance().getData(MEDIA_LIST_KEY);
        }
        // Finishes and returns before any player setup or list filling when there is nothing to
        // show or the start position is negative or past the end.
        if (mediaDataArrayList == null || mediaDataArrayList.isEmpty()
            || mCurrentPosition < 0 || mCurrentPosition > mediaDataArrayList.size()) {
            finish();
            return;
        }

        // Creators mode seeds the manager's selection with the incoming items that already have
        // index > 0, so toggles here continue from the caller's picks.
        if (isCreatorsIn) {
            ArrayList<MediaData> selectMediaData = new ArrayList<>();
            for (MediaData mediaData : mediaDataArrayList) {
                if (mediaData.getIndex() > 0) {
                    selectMediaData.add(mediaData);
                }
            }
            mMediaPickManager.setsSelectItemList(selectMediaData);
        }

        MediaPreviewPlayManager.getInstance().initHuaweiVideoEditor(this);

        // Filling the list and scrolling to the start page makes that page attach while the list
        // is idle, and the attach hook then makes it current and binds the UI.
        mMediaDataList.addAll(mediaDataArrayList);
        mPreviewAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mCurrentPosition);
    }

    /**
     * Called through onSelectItemChange when the manager's selection changes. It finds the
     * matching entry with MediaPickManager.getPosition and copies the selected flag and index,
     * setting the index to 0 when the item is unselected. It rebinds the UI only when the changed
     * item has the same path as the shown one. For example, deselecting the shown item numbered 2
     * sets the local index to 0 and clears the check box.
     */
    private void refreshMediaDataList(MediaData previewData) {
        int position = MediaPickManager.getPosition(mMediaDataList, previewData);
        if (position == -1) {
            return;
        }
        MediaData mediaData = mMediaDataList.get(position);
        mediaData.setSetSelected(previewData.isSetSelected());
        mediaData.setIndex(previewData.isSetSelected() ? previewData.getIndex() : 0);
        mMediaDataList.set(position, mediaData);

        if (mMediaData == null) {
            return;
        }
        if (!TextUtils.equals(mMediaData.getPath(), mediaData.getPath())) {
            return;
        }
        refreshUiData();
    }

    /**
     * Binds the controls to the item at mCurrentPosition. The video bar shows only for videos. The
     * check box is selected if the item's index is above 0, or always in audio-extract mode. The
     * number appears only when more than one item may be picked: with index 3 and max count 9 the
     * text is 3, formatted for the locale by NumberFormat.
     */
    private void refreshUiData() {
        if (mCurrentPosition < 0 || mCurrentPosition >= mMediaDataList.size()) {
            return;
        }
        mMediaData = mMediaDataList.get(mCurrentPosition);
        if (mMediaData == null) {
            SmartLog.w(TAG, "refreshUiData but mMediaData is null!");
            return;
        }
        mVideoControlLayout.setVisibility(mMediaData.isVideo() ? View.VISIBLE : View.INVISIBLE);
        if (mMediaData.isVideo()) {
            // Sets the seek bar listener again each time a video page becomes current; each call
            // replaces the previous listener.
            initVideo();
        }
        if (isAudioExtract) {
            mSelectTv.setSelected(true);
        } else {
            mSelectTv.setSelected(mMediaData.getIndex() > 0);
        }
        if (mMediaPickManager.getMaxSelectCount() == 1) {
            mSelectTv.setText("");
        } else {
            mSelectTv.setText(mMediaData.getIndex() > 0 ? NumberFormat.getInstance().format(mMediaData.getIndex())
                                                        : "");
        }
    }

    /**
     * Crop and Next go through OnClickRepeatedListener; back, check and use-now are plain
     * listeners. Crop starts MediaCropActivity with the current item, bus type and duration, and
     * onActivityResult handles its result. The selection listener added here is removed in
     * onDestroy.
     */
    private void initEvent() {
        mNowUse.setOnClickListener(view -> confirmSelection(view));
        findViewById(R.id.iv_back_pre_crop).setOnClickListener(view -> finishPreview(view));
        mLlCrop.setOnClickListener(new OnClickRepeatedListener(view -> {
            // The range check keeps crop from opening while the current index is invalid, even if
            // an older item is still bound.
            if (mMediaData == null || mCurrentPosition < 0 || mCurrentPosition >= mMediaDataList.size()) {
                return;
            }
            Intent intent = new Intent(this, MediaCropActivity.class);
            intent.putExtra("media_data", mMediaData);
            intent.putExtra("bus_type", mBusType);
            intent.putExtra("media_duration", mMediaData.getDuration());
            startActivityForResult(intent, REQUEST_PREVIEW_SHOT);
        }));
        mCVNext.setOnClickListener(new OnClickRepeatedListener(view -> sendToUpload(view)));
        mLlCheck.setOnClickListener(view -> toggleSelection(view));
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
    }

    private void initVideo() {
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SmartLog.i(TAG, "onProgressChanged: ");
                if (fromUser) {
                    MediaPreviewPlayManager.getInstance().seekTimeLine(progress);
                } else {
                    MediaPreviewPlayManager.getInstance().setCurrentTime(progress);
                    mCurrentTimeTv.setText(TimeUtils.makeTimeString(PreviewActivity.this, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start and stop on the bar are passed to the detector, so it can manage
                // playback around a drag.
                if (mPlayDetector != null) {
                    mPlayDetector.starTracking();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mCurrentTimeTv.setText(TimeUtils.makeTimeString(PreviewActivity.this, seekBar.getProgress()));
                if (mPlayDetector != null) {
                    mPlayDetector.stopTracking();
                }
            }
        });
    }

    private void pauseVideo(boolean exit) {
        SmartLog.d(TAG, "pauseVideo: ");
        if (mPlayDetector != null) {
            mPlayDetector.onPause(exit);
        }
    }
    /**
     * Works only for destination 3 with a bound item, and only if processVideoAndImage accepts it.
     * It then starts the UPLOAD action limited to the given package, with the duration always
     * included and the path only for video files. If no activity handles it, the error is logged
     * and the screen stays open.
     */
    private void sendToUpload(View view) {
        SmartLog.i(TAG, "Next start.");
        if (mMediaPickManager.getDestinationType() != 3) {
            return;
        }
        if (mMediaData == null) {
            return;
        }
        boolean success = mMediaPickManager.processVideoAndImage(mContext, mMediaData);
        if (!success) {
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

    /**
     * Creators mode returns items that have both an index above 0 and the selected flag. Otherwise
     * it returns the item at mCurrentPosition, which must then be a valid index.
     */
    private void confirmSelection(View view) {
        Intent intent = new Intent();
        if (isCreatorsIn) {
            ArrayList<MediaData> selectMediaData = new ArrayList<>();
            for (MediaData mediaData : mMediaDataList) {
                if (mediaData.getIndex() > 0 && mediaData.isSetSelected()) {
                    selectMediaData.add(mediaData);
                }
            }
            intent.putExtra("select_result", selectMediaData);
        } else {
            intent.putExtra(PREVIEW_RESULT, mMediaDataList.get(mCurrentPosition));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Unlike confirm, the creators-mode result here filters on index > 0 only, matching
     * onBackPressed.
     */
    private void finishPreview(View view) {
        if (isCreatorsIn) {
            ArrayList<MediaData> selectMedia = new ArrayList<>();
            for (MediaData mediaData : mMediaDataList) {
                if (mediaData.getIndex() > 0) {
                    selectMedia.add(mediaData);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("select_result", selectMedia);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Taps are ignored when the bus type is 2. A selected item (index > 0) is renumbered out and
     * removed. An unselected one is added if the limit allows and processVideoAndImage succeeds.
     * The manager's change callback then updates the list and the UI through refreshMediaDataList.
     */
    private void toggleSelection(View view) {
        if (mBusType == 2) {
            return;
        }
        if (mMediaData == null) {
            SmartLog.w(TAG, "mLlCheck click but mMediaData is null!");
            return;
        }
        if (mMediaData.getIndex() > 0) {
            int removeMediaItemIndex = mMediaData.getIndex();
            int selectSize = mMediaPickManager.getSelectItemList().size();
            // Renumber the items selected after the one being removed
            if (removeMediaItemIndex < selectSize) {
                // Passes list position i as the new index. With 4 selected items and a removed
                // index of 2, the items at list positions 2 and 3 get indices 2 and 3. Removing
                // the last one (index equal to the size) skips the loop.
                for (int i = removeMediaItemIndex; i < selectSize; i++) {
                    MediaData selectMediaData = mMediaPickManager.getSelectItemList().get(i);
                    mMediaPickManager.setNewIndexForSelectItem(selectMediaData, i);
                }
            }
            mMediaPickManager.removeSelectItemAndSetIndex(mMediaData);
        } else {
            // At the limit, single-select replaces the current pick by clearing and removing it
            // first. With a larger limit the user gets a toast naming the maximum and nothing is
            // added.
            if (mMediaPickManager.checkMaxCountOver()) {
                if (mMediaPickManager.getMaxSelectCount() == 1 && !mMediaPickManager.getSelectItemList().isEmpty()) {

                    MediaData selectMediaData = mMediaPickManager.getSelectItemList().get(0);
                    selectMediaData.setSetSelected(false);
                    selectMediaData.setIndex(0);
                    mMediaPickManager.removeSelectItemAndSetIndex(selectMediaData);
                } else {
                    String toastMax =
                        getResources().getQuantityString(R.plurals.media_max_send_images_or_videos_format,
                            mMediaPickManager.getMaxSelectCount(),
                            mMediaPickManager.getMaxSelectCount());
                    ToastUtils.getInstance().showToast(this, toastMax, Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    return;
                }
            }
            // Processing can reject the item, for example one it can't handle, and then no
            // selection is made.
            boolean success = mMediaPickManager.processVideoAndImage(mContext, mMediaData);
            if (!success) {
                return;
            }
            // No-crop preview uses the numbering-only add, which needs no context.
            if (isNoCropPreview) {
                mMediaPickManager.addSelectItemAndSetIndexNum(mMediaData);
            } else {
                mMediaPickManager.addSelectItemAndSetIndex(getApplicationContext(), mMediaData);
            }
        }
    }
}
