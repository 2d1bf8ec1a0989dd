/*
 * Drives the video editor's crop panel in one of two modes, chosen at construction from the
 * project. The multi-material mode shows a horizontal RecyclerView strip fed by a CropDataLoader;
 * the single-video mode shows a thumbnail trimming view instead. inflateOperationPanel sizes the
 * icons, builds the views and buttons, then seeds the selection. Loader callbacks and item clicks
 * keep the selected file path current, and the delete, add and trim actions read it. The size,
 * resolution, time and trim actions go to an OnAdvanceOperationListener, and the add button opens
 * the gallery for new material. In single-video mode, create restores the full clip and destroy
 * writes the chosen crop range back to the project and player.
 */
package com.huawei.videoeditor.editor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.adapter.CropVideoAdapter;
import com.huawei.videoeditor.editor.data.entry.CropSource;
import com.huawei.videoeditor.editor.data.loader.crop.CropDataLoader;
import com.huawei.videoeditor.editor.data.parser.InputDataParser;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.editor.tools.anim.SlideInOutTopItemAnimator;
import com.huawei.videoeditor.editor.ui.widget.EditorVideoThumbnailView;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.LogTAG;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videoeditor.utils.VideoEditorUtils;
import com.huawei.videolib.MediaRetriever;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;

import java.util.List;

public class CropVideoPanelController extends OperationPanelController implements CropDataLoader.DataLoaderFinishListener {
    private static final Logger LOG = Logger.get("CropVideoPanelController");
    /**
     * Horizontal padding in dp taken off the screen extent before it is split among ICON_NUM icons
     * in inflateOperationPanel.
     */
    private static final int CROP_OPERATION_PADDING_DIMEN = 48;
    private static final int CROP_OPERATION_PADDING = ScreenUtils.dp2px(CROP_OPERATION_PADDING_DIMEN);

    /**
     * Divisor for icon width: the available extent is shared by four icons, even though up to five
     * buttons can be added to the row.
     */
    private static final int ICON_NUM = 4;
    private static final int HEIGHT_LAND = 60;
    private static final int SUBPANEL_HEIGHT_LAND = 76;
    /**
     * Tolerance for comparing the float playback ratio with 16:9, 1:1 and 9:16; exact float
     * equality would miss values such as 1.7777778.
     */
    private static final float DEVIATION = 0.001f;

    private static final String TAG = LogTAG.getAppTag(CropVideoPanelController.class.getSimpleName());
    private static final String HIGHLIGHTREEL = "highlightreel";

    private BaseIconView mSizeButton;
    private BaseIconView mAddButton;
    private BaseIconView mDeleteButton;
    private BaseIconView mTimeButton;
    private BaseIconView mResolutionButton;

    private OnAdvanceOperationListener mAdvanceOperationListener;
    private CropDataLoader mCropDataLoader;
    private CropVideoAdapter mCropVideoAdapter;
    /**
     * Clip bounds in milliseconds of the item last tapped in the strip; they are passed to the
     * trim screen and reset to 0 when the tap does not select a video.
     */
    private int mSelectedVideoStartTime;
    private int mSelectedVideoEndTime;
    /**
     * Path of the material the delete and add actions work on; it may be null after a deletion or
     * after setSelectedFilePathNull, and the delete button then does nothing.
     */
    private String mSelectedFilePath;
    private String mSelectedVideoFilePath;
    private PlayerInterface mPlayerInterface;
    private PlayBackProgress mPlayBackProgress;

    private int mIconWidth;

    private boolean mIsTimeSetSupport = false;
    /**
     * Current project length in whole seconds, refreshed from the player's duration; the time
     * button only opens the time screen when this is above 0.
     */
    private int mVideoTimeValue;
    /**
     * Largest allowed project length in seconds, filled by updateMaxTimeLength from the retriever.
     */
    private int mVideoMaxTimeLength;
    // whether deleting a resource is supported (requires more than 3 resources)
    private boolean mIsSupportDelete;
    private Context mContext;

    private boolean mIsCropSpecialSupport = false;
    private boolean mIsDeleteSupport = false;
    private boolean mIsAddSupport = false;
    /**
     * Starts true and no code in this class changes it, so the size button is always placed in the
     * row.
     */
    private boolean mIsChangeSizeSupport = true;
    private boolean mIsChangeResulotion = false;
    /**
     * True unless the project is a single-video editor; this flag picks the layout, the view setup
     * and the create/destroy behaviour.
     */
    private boolean mIsThumbnailBarSupport = true;
    private EditorVideoThumbnailView mVideoThumbnailView;
    private TextView mCropTimeView;
    /**
     * Full duration in milliseconds of the single video, read when the thumbnail view is
     * initialised, so the untrimmed range can be restored later.
     */
    private int mInitSingleVideoDuration;

    public CropVideoPanelController(@NonNull StateDelegate delegate) {
        super(delegate);
        // Player and playback progress are cached here because later setup, create and destroy
        // read them without going through the delegate again.
        mContext = delegate.getContext();
        mPlayerInterface = delegate.getPlayerInterface();
        mPlayBackProgress = mPlayerInterface.getPlayBackProgress();
        ProjectInfo projectInfo = mPlayerInterface.getProjectInfo();
        // Without project info, every feature flag keeps its field default: the size button and
        // the thumbnail bar are on, everything else is off.
        if (projectInfo != null) {
            mIsCropSpecialSupport = projectInfo.isCropSpecialSupport();
            mIsAddSupport = projectInfo.isAddMaterialSupport();
            mIsDeleteSupport = projectInfo.isDeleteMaterialSupport();
            mIsChangeResulotion = projectInfo.isChangeResolutionSupport();
            mIsThumbnailBarSupport = !projectInfo.isSingleVideoEditor();
            mIsTimeSetSupport = projectInfo.isTimeSetSupport();
        }
    }

    /**
     * Counts materials not flagged as deleted, because the project list can still hold deleted
     * entries. For example, five entries with one deleted give 4, which allows a delete.
     */
    private int calcListRealSize(List<MediaFileInfo> filePathInfo) {
        int size = 0;
        for (MediaFileInfo info : filePathInfo) {
            if (!info.isDelete()) {
                size++;
            }
        }

        return size;
    }

    /**
     * Builds every icon at the width from inflateOperationPanel, so mIconWidth must be set before
     * this runs; the visibility step then decides which icons join the row.
     */
    private void initButtons() {
        mSizeButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_SIZE_169);
        mAddButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_ADD);
        mDeleteButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_DELETE);
        mTimeButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_TIME);
        mResolutionButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_RESOLUTION);
        // This first size icon is thrown away, because initButtonsVisibility below builds a new
        // one matching the playback ratio.
        updateButtonSize(mSizeButton);
        updateButtonSize(mResolutionButton);
        updateButtonSize(mAddButton);
        updateButtonSize(mDeleteButton);
        updateButtonSize(mTimeButton);
        initButtonsVisibility();
    }

    /**
     * Rebuilds the button row: it makes a new size icon for the current ratio with its own click
     * handler, clears the layout, and adds the buttons whose project flags allow them, in this
     * order: size, resolution, time, add, delete.
     */
    private void initButtonsVisibility() {
        float ratio = mDelegate.getPlayerInterface().getPlaybackParam().getRatio();
        // Chooses the size icon from the ratio: about 1.7778 gives 16:9, 1.0 gives 1:1, about
        // 0.5625 gives 9:16, and any other ratio gives the remaining model.
        if (Math.abs(ratio - (16f / 9)) < DEVIATION) {
            mSizeButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_SIZE_169);
        } else if (Math.abs(ratio - 1) < DEVIATION) {
            mSizeButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_SIZE_11);
        } else if (Math.abs(ratio - (9f / 16)) < DEVIATION) {
            mSizeButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_SIZE_916);
        } else {
            mSizeButton = new BaseIconView(mOperationPanel.getContext(), BaseIconView.IconModel.CROP_SIZE_OO);
        }
        updateButtonSize(mSizeButton);
        mSizeButton.setOnClickListener(v -> {
            if (mAdvanceOperationListener != null) {
                mAdvanceOperationListener.jumpToChangeSizeOperation();
            }
            ReportToBigData.report(ReportToBigData.REPORT_CLICK_EDIT_EXPORT_BUTTON);
        });
        LinearLayout viewLinearLayout = mOperationPanel.findViewById(R.id.crop_button_layout);
        if (viewLinearLayout != null) {
            // Clearing first keeps repeated calls, such as one from show, from adding the same
            // buttons twice.
            viewLinearLayout.removeAllViews();
            if (mIsChangeSizeSupport) {
                viewLinearLayout.addView(mSizeButton);
            }
            if (mIsChangeResulotion) {
                viewLinearLayout.addView(mResolutionButton);
            }
            if (mIsTimeSetSupport) {
                viewLinearLayout.addView(mTimeButton);
            }
            if (mIsAddSupport) {
                viewLinearLayout.addView(mAddButton);
            }
            if (mIsDeleteSupport) {
                viewLinearLayout.addView(mDeleteButton);
            }
        }
        // this situation update max time length failed.
        if (!updateMaxTimeLength()) {
            // The time button is still added but cannot be selected when the retriever's minimum
            // duration is not the expected 10 s.
            mTimeButton.isSelectedAble(false);
        }
    }

    private void initStatus() {
        // Playback is paused before the panel takes its initial selection from the project's first
        // material.
        mDelegate.getPlayerInterface().pause();
        List<MediaFileInfo> inputMedia = mDelegate.getPlayerInterface().getProjectInfo().getMaterials();
        // With no materials, the selection stays as it was, and only the button states are
        // refreshed.
        if (!inputMedia.isEmpty()) {
            mSelectedFilePath = inputMedia.get(0).getFilePath();
            if (mSelectedFilePath == null) {
                Log.w(TAG, "initStatus, mSelectedFilePath is null");
            }
        }
        updateDeleteButtonVisibility();
        updateAddButtonVisibility();
    }

    private void initVideoThumbnailView() {
        // Only the first playback media entry is used, because this mode edits a single video; if
        // that entry is not a video, nothing is initialised.
        MediaFileInfo info = mPlayerInterface.getPlaybackParam().getMediaFileInfo()[0];
        if (info instanceof VideoFileInfo && mVideoThumbnailView != null) {
            mVideoThumbnailView.initialize((VideoFileInfo) info);
            mInitSingleVideoDuration = ((VideoFileInfo) info).getDurationMs();
        }
    }

    private void initView() {
        // The strip adapter must exist before the seek listener is attached further down, so the
        // view data is built first.
        if (mIsThumbnailBarSupport) {
            initViewData();
        }
        initButtons();
        setButtonsClickListener();
        if (mIsThumbnailBarSupport) {
            // This is a local variable that hides the field, so the field mCropTimeView is only
            // set in single-video mode.
            TextView mCropTimeView = mOperationPanel.findViewById(R.id.time);
            mCropTimeView.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            mCropTimeView.setTextColor(mDelegate.getContext().getColor(R.color.appPrimaryColor));
            mCropTimeView.setShadowLayer((float) 2, 0.0f, Constant.TIME_LABEL_SHADOW_DELTAY,
                    mDelegate.getContext().getColor(R.color.timeShadowColor));

            // mVideoTimeValue is in whole seconds and is scaled by 10 for this formatter; for
            // example, 25 s is passed as 250.
            mCropTimeView.setText(Utils.formatDurationByTenth(mContext, (mVideoTimeValue * 10)));
            mCropVideoAdapter.setSeekChangedListener(new CropVideoAdapter.OnSeekChangedListener() {
                @Override
                public void updateProgressTimeText(int durationTimes) {
                    mCropTimeView.setText(Utils.formatDurationByTenth(mOperationPanel.getContext(), durationTimes));
                }
            });
        } else {
            // In single-video mode the thumbnail view follows playback progress and writes its own
            // time text into the crop_time label.
            mVideoThumbnailView = mOperationPanel.findViewById(R.id.single_video_edit_video_thumbnail_view);
            mVideoThumbnailView.setPlayBackProgress(mPlayBackProgress);
            mCropTimeView = mOperationPanel.findViewById(R.id.crop_time);
            mCropTimeView.setVisibility(View.VISIBLE);
            mVideoThumbnailView.setTimeView(mCropTimeView);
            initVideoThumbnailView();
        }
    }

    private void initViewData() {
        CropEditProgressBar mCropEditProgressBar = mOperationPanel.findViewById(R.id.crop_edit_progress_bar);
        // In special-crop mode the laid-out progress bar is hidden, and the adapter gets a
        // separate bar that is never added to the layout.
        if (mIsCropSpecialSupport) {
            mCropEditProgressBar.setVisibility(View.GONE);
            mCropEditProgressBar = new CropEditProgressBar(mContext);
        }
        RecyclerView recyclerView = mOperationPanel.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mOperationPanel.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new SlideInOutTopItemAnimator(recyclerView));
        // The loader reports back through onLoadFinished, which fills the adapter and picks the
        // first non-deleted material.
        mCropDataLoader = new CropDataLoader(new CropSource(mDelegate.getContext(),
                mDelegate.getPlayerInterface().getRetriever()));
        mCropDataLoader.setDataLoadListner(this);
        mCropVideoAdapter = new CropVideoAdapter(mOperationPanel.getContext(), mCropDataLoader);
        mCropVideoAdapter.setPlayBackProgress(mPlayBackProgress);
        mCropVideoAdapter.setRecyclerView(recyclerView);
        mCropVideoAdapter.setEditView(mCropEditProgressBar);
        recyclerView.setAdapter(mCropVideoAdapter);
        mCropVideoAdapter.resume();
        // Item tap handler. A second tap on a video that is already selected opens the trim screen
        // (unless special-crop mode is on) and keeps the current selection. Any other tap makes
        // the tapped item the selection.
        mCropVideoAdapter.setOnItemClickListener((info, isSelected) -> {
            mSelectedVideoFilePath = info.getFilePath();
            mSelectedVideoStartTime = info.getClipStartMs();
            mSelectedVideoEndTime = info.getClipEndMs();
            boolean isReTrimNeed = false;
            // media type 2 is video
            if (2 == info.getMediaType() && isSelected) {
                // The trim screen opens only when the tapped path equals the current selection,
                // that is, on a repeated tap of the same video.
                isReTrimNeed = (mSelectedFilePath != null && mSelectedFilePath.equals(info.getFilePath()));
            } else {
                // Set selected video info to null.
                mSelectedVideoFilePath = null;
                mSelectedVideoStartTime = 0;
                mSelectedVideoEndTime = 0;
            }
            // Returning here leaves mSelectedFilePath and the button states unchanged while the
            // trim screen is open.
            if (isReTrimNeed && mAdvanceOperationListener != null && !mIsCropSpecialSupport) {
                mAdvanceOperationListener.jumpToTrimVideoOperation(mSelectedVideoFilePath,
                        mSelectedVideoStartTime, mSelectedVideoEndTime, mIsSupportDelete);
                return;
            }

            // For non-video items, or taps that deselect, the path still becomes the selection
            // even though the video fields were cleared above.
            mSelectedFilePath = info.getFilePath();
            if (mSelectedFilePath == null) {
                Log.w(TAG, "onClick, mSelectedFilePath is null");
            }
            updateDeleteButtonVisibility();
            updateAddButtonVisibility();
        });
    }

    private void setButtonsClickListener() {
        // The player duration is in milliseconds and is truncated to whole seconds; for example,
        // 25900 becomes 25.
        setVideoTimeValue(mDelegate.getPlayerInterface().getDuration() / 1000);
        updateTimeValueView();
        mTimeButton.setOnClickListener(v -> {
            ReportToBigData.report(ReportToBigData.REPORT_CLICK_TIME_RESET_BUTTON);
            // The maximum length is read again on each tap, so the time screen gets the
            // retriever's current limit, and a failed check blocks the jump.
            boolean isUpdateLengthSuccess = updateMaxTimeLength();
            if (isUpdateLengthSuccess) {
                Log.d(TAG, "update max time length succeed.");
                // jump to setting time operation.
                if (mAdvanceOperationListener != null && mVideoTimeValue > 0) {
                    Log.d(TAG, "video time is: " + mVideoTimeValue + "s, and max time length is: "
                            + mVideoMaxTimeLength + "s.");
                    mAdvanceOperationListener.jumpToSetTimeOperation(mVideoTimeValue, mVideoMaxTimeLength);
                }
            }
        });

        mSizeButton.setOnClickListener(v -> {
            if (mAdvanceOperationListener != null) {
                mAdvanceOperationListener.jumpToChangeSizeOperation();
            }
            ReportToBigData.report(ReportToBigData.REPORT_CLICK_EDIT_EXPORT_BUTTON);
        });

        mResolutionButton.setOnClickListener(v -> {
            if (mAdvanceOperationListener != null) {
                mAdvanceOperationListener.jumpToChangeResolutionOperation();
            }
            ReportToBigData.report(ReportToBigData.REPORT_CLICK_EDIT_EXPORT_BUTTON);
        });

        mDeleteButton.setOnClickListener(v -> {
            ReportToBigData.report(ReportToBigData.REPORT_CLICK_DELETE_RESOURCE_BUTTON);
            // The duration limit is cleared only when something is selected;
            // deleteSelectedResource still refuses when three or fewer materials remain.
            if (mSelectedFilePath != null) {
                mDelegate.getPlayerInterface().setDurationLimit(Constant.NO_DURATION_LIMIT, false);
                deleteSelectedResource();
            }
        });

        mAddButton.setOnClickListener(v -> {
            ReportToBigData.report(ReportToBigData.REPORT_CLICK_EDIT_ADD_BUTTON);
            ReportToBigData.report(ReportToBigData.REPORT_CLICK_RESOURCE_EDIT_BUTTON, "{advance:chop}");
            ProjectInfo currentProjectInfo = mDelegate.getPlayerInterface().getProjectInfo();
            // The project's source decides the gallery action: for user selections the current
            // strip position is also passed, so the gallery can place the new items.
            String projectInfoSource = currentProjectInfo.getProjectInfoSource();
            Bundle selectBundle = new Bundle();
            selectBundle.putString("media-path", currentProjectInfo.getMediaSourcePath());
            selectBundle.putBoolean("get-content", true);
            selectBundle.putBoolean("support-multipick-items", true);
            selectBundle.putBoolean("return-uris-for-videoedit", true);
            // The paths of the valid materials already in the project are sent, so the gallery can
            // show them as already chosen.
            selectBundle.putStringArrayList("video-edit-select-item-list",
                    InputDataParser.convertValidFileToPath(
                            currentProjectInfo.getInputMediaFileInfoList()));
            Intent selectIntent = new Intent();
            selectIntent.setPackage(VideoEditorUtils.getGalleryPackageName(mContext));
            selectIntent.addCategory("android.intent.category.DEFAULT");
            if ("UserSelection".equals(projectInfoSource)) {
                selectBundle.putInt("video-edit-current-item-position", mCropVideoAdapter.getSelectedPosition());
                selectIntent.setAction("com.huawei.gallery3d.action.GET_CONTENT");
                selectIntent.putExtras(selectBundle);
            } else {
                selectIntent.setAction("com.huawei.gallery3d.action.GET_EDIT_MATERIAL");
                selectIntent.putExtras(selectBundle);
            }
            // The request code is REQUEST_MATERIAL and the result goes to the hosting Activity, so
            // the delegate's context must be an Activity for the cast to succeed.
            Log.d(TAG, "jump to gallery add materials start");
            ((Activity) mDelegate.getContext()).startActivityForResult(selectIntent, Constant.REQUEST_MATERIAL);
            Log.d(TAG, "jump to gallery add materials ok");
        });

        // Run last so the row reflects the listeners and time value set above; this replaces
        // mSizeButton once more with a new icon and its own handler.
        initButtonsVisibility();
    }

    private void setVideoTimeValue(int videoTimeValue) {
        mVideoTimeValue = videoTimeValue;
    }

    /**
     * In portrait the buttons sit side by side and get a fixed width; in landscape they stack and
     * get that value as their height.
     */
    private void updateButtonSize(BaseIconView button) {
        if (LayoutHelper.isPort()) {
            button.setWidth(mIconWidth);
        } else {
            button.setHeight(mIconWidth);
        }
    }

    @Override
    public void create() {
        // In single-video mode the playback limit is lifted before the base panel is created, so
        // the whole video can play while trimming.
        if (!mIsThumbnailBarSupport) {
            // set to full duration.
            Log.d(TAG, "setDurationLimit -1");
            mPlayerInterface.getPlaybackParam().setDurationLimit(Constant.NO_DURATION_LIMIT, false);
        }
        super.create();
        // The thumbnail view exists only in single-video mode; it starts listening to playback and
        // the project material is reset to its full length.
        if (mVideoThumbnailView != null) {
            mPlayBackProgress.addListener(mVideoThumbnailView);
            initVideoThumbnailView();
            recoverMaterialsTime();
        }
    }

    /**
     * Removes the selected material only when more than three remain. It then refreshes the player
     * with the new list, clears the selection, and recomputes the time label, maximum length and
     * button states from the smaller project.
     */
    public void deleteSelectedResource() {
        Log.d(TAG, "delete the selected data.");
        int resourceNum = calcListRealSize(
                mDelegate.getPlayerInterface().getProjectInfo().getMaterials());
        if (resourceNum <= 3) {
            Log.d(TAG, "resource number is only 3, can not delete.");
        } else {
            // The project returns the list without the selected path, and that list becomes the
            // player's new data source.
            List<MediaFileInfo> newList = mDelegate.getPlayerInterface().getProjectInfo().removeOneFile(mSelectedFilePath);
            Log.e(TAG, " selected filePath remove");
            updateDeleteButtonVisibility();
            mDelegate.getPlayerInterface().setDataSourceAndRefreshPlay(newList);
            mSelectedFilePath = null;
            Log.w(TAG, "mSelectedFilePath remove, set mSelectedFilePath null");
            if (mCropVideoAdapter != null) {
                mCropVideoAdapter.initRecyclerViewPosition();
            }
            // This must come after the player refresh, because it reads the player's new duration
            // to show the shorter total.
            updateTimeLabelDisplay();
            updateMaxTimeLength();
            updateDeleteButtonVisibility();
            updateAddButtonVisibility();
        }
    }

    @Override
    public void destroy() {
        // The adapter is paused here too, so the strip stops its work when the panel is torn down.
        super.destroy();
        if (mCropVideoAdapter != null) {
            mCropVideoAdapter.pause();
        }
        if (mVideoThumbnailView != null) {
            // The listener is removed before the crop range is written back and the thumbnail view
            // is released.
            mPlayBackProgress.removeListener(mVideoThumbnailView);
            updateMaterialsTime();
        }
    }

    @Override
    int getOperationLayout() {
        // The layout follows the mode; the multi-material layout holds the strip and button row,
        // and the single layout holds the thumbnail view.
        return mIsThumbnailBarSupport ? R.layout.operation_panel_crop : R.layout.operation_panel_crop_single;
    }

    @Override
    public int getOperationPanelHeight() {
        // Landscape panels are 60 dp high and portrait panels 190 dp, converted to pixels for the
        // current density.
        return !LayoutHelper.isPort() ? ScreenUtils.dp2px(HEIGHT_LAND)
                : ScreenUtils.dp2px(190);
    }

    @Override
    public int getOperationSubBarHeight() {
        // In landscape with the navigation bar at the bottom, the sub-bar grows by the bar's
        // height so its content stays above it.
        if (!LayoutHelper.isPort() && LayoutHelper.isNavigationBarShowedInBottom(mContext)) {
            return ScreenUtils.dp2px(SUBPANEL_HEIGHT_LAND) + LayoutHelper.getNavigationBarHeight();
        } else {
            return ScreenUtils.dp2px(SUBPANEL_HEIGHT_LAND);
        }
    }

    public String getSelectedFilePath() {
        return mSelectedFilePath;
    }

    public int getVideoCropEndTime() {
        // Both getters return 0 in multi-material mode, where there is no thumbnail view.
        return mVideoThumbnailView != null ? mVideoThumbnailView.getVideoCropEndTime() : 0;
    }

    public int getVideoCropStartTime() {
        return mVideoThumbnailView != null ? mVideoThumbnailView.getVideoCropStartTime() : 0;
    }

    @Override
    public void hide() {
        super.hide();
        if (mCropVideoAdapter != null) {
            mCropVideoAdapter.pause();
        }
    }

    @Override
    protected void inflateOperationPanel() {
        super.inflateOperationPanel();
        if (LayoutHelper.isPort()) {
            // Icon width comes from the screen extent minus padding, split four ways. For example,
            // with a 1080 px width and 48 dp equal to 144 px, the width is (1080 − 144) / 4 = 234.
            // In landscape, 56 dp more is taken from the height.
            mIconWidth = ((LayoutHelper.getScreenWidth() - CROP_OPERATION_PADDING) / ICON_NUM);
        } else {
            mIconWidth = ((LayoutHelper.getScreenHeight() - CROP_OPERATION_PADDING
                    - ScreenUtils.dp2px(56)) / ICON_NUM);
        }
        // Views and selection are set up only when inflation produced a panel, and always after
        // mIconWidth is known.
        if (mOperationPanel != null) {
            initView();
            initStatus();
        }
        onNavigationBarChanged();
    }

    @Override
    public void onLoadFinished() {
        if (mCropVideoAdapter != null) {
            // Loaded entries replace the adapter's data, and the selection then moves to the first
            // material not flagged as deleted.
            mCropVideoAdapter.setEntry(mCropDataLoader.getData());
        }
        List<MediaFileInfo> inputMedia = mDelegate.getPlayerInterface().getProjectInfo().getMaterials();
        if (!inputMedia.isEmpty()) {
            for (MediaFileInfo info : inputMedia) {
                if (!info.isDelete()) {
                    Log.e("mSelectedFilePath add ", " mSelectedFilePath is " + mSelectedFilePath);
                    mSelectedFilePath = info.getFilePath();
                    if (mSelectedFilePath == null) {
                        Log.w(TAG, "mSelectedFilePath add, mSelectedFilePath is null");
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onNavigationBarChanged() {
        // Only landscape with a bottom navigation bar needs the extra bottom padding; nothing here
        // removes padding set by an earlier call.
        if (!LayoutHelper.isPort() && (mOperationPanel != null)
                && LayoutHelper.isNavigationBarShowedInBottom(mContext)) {
            View operationLayout = mOperationPanel.findViewById(R.id.root_view);
            if (operationLayout != null) {
                operationLayout.setPadding(0, 0, 0, LayoutHelper.getNavigationBarHeight());
            }
        }
    }

    /**
     * Resets the single video to its full range, from 0 to mInitSingleVideoDuration, removes the
     * duration limit, and reloads the player; this undoes a crop saved by updateMaterialsTime.
     */
    public void recoverMaterialsTime() {
        if (!mIsThumbnailBarSupport) {
            List<MediaFileInfo> infoList = mPlayerInterface.getProjectInfo().getMaterials();
            if (infoList != null && infoList.size() > 0) {
                String path = infoList.get(0).getFilePath();
                infoList = mPlayerInterface.getProjectInfo().changeVideoInfo(path, 0,
                        mInitSingleVideoDuration);
                // set to full duration.
                mPlayerInterface.getProjectInfo().setDurationLimit(Constant.NO_DURATION_LIMIT);
                mPlayerInterface.setDataSourceAndRefreshPlay(infoList);
            } else {
                Log.d(TAG, "has no media file.");
            }
        }
    }

    @Override
    void removeBottomView() {
        super.removeBottomView();
    }

    public void setAdvanceOperationListener(OnAdvanceOperationListener advanceOperationListener) {
        mAdvanceOperationListener = advanceOperationListener;
    }

    public void setSelectedFilePathNull() {
        mSelectedFilePath = null;
        Log.w(TAG, "set mSelectedFilePath null");
    }

    public void setSelectedPositionNull() {
        if (mCropVideoAdapter != null) {
            // -1 is passed as the selected position, and a full rebind follows so every item
            // redraws its selection state.
            mCropVideoAdapter.setSelectedPosition(-1);
            mCropVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        super.show();
        // The button row is rebuilt when the panel reappears, so the size icon matches the
        // playback ratio at that moment.
        initButtonsVisibility();
        if (mCropVideoAdapter != null) {
            mCropVideoAdapter.resume();
        }
    }

    public void updateAddButtonVisibility() {
        if (mAddButton != null) {
            // The add button cannot be selected for projects whose essence is "highlightreel", and
            // can be for all others.
            if (HIGHLIGHTREEL.equals(mDelegate.getPlayerInterface().getProjectInfo().getEssence())) {
                mAddButton.isSelectedAble(false);
            } else {
                mAddButton.isSelectedAble(true);
            }
        }
    }

    public void updateDeleteButtonVisibility() {
        if (mDeleteButton != null) {
            int resourceNum = calcListRealSize(
                    mDelegate.getPlayerInterface().getProjectInfo().getMaterials());
            // Delete is allowed only above three active materials; 4 enables it, 3 disables it.
            // The trim screen also receives this flag.
            mIsSupportDelete = (resourceNum > 3);
            Log.d(TAG, "is support delete resource: " + mIsSupportDelete + ".");
            mDeleteButton.isSelectedAble(mIsSupportDelete);
        }
    }

    /**
     * Writes the thumbnail view's crop range to the first material and limits the project to its
     * length. For example, a start of 2000 and an end of 7000 give a limit of 5000 ms. The player
     * is then reloaded and the view released.
     */
    public void updateMaterialsTime() {
        if (!mIsThumbnailBarSupport) {
            List<MediaFileInfo> fileList = mPlayerInterface.getProjectInfo().getMaterials();
            String path = fileList.get(0).getFilePath();
            int start = mVideoThumbnailView.getVideoCropStartTime();
            int end = mVideoThumbnailView.getVideoCropEndTime();
            fileList = mPlayerInterface.getProjectInfo().changeVideoInfo(path, start, end);
            // set crop duration.
            mPlayerInterface.getProjectInfo().setDurationLimit(end - start);
            mPlayerInterface.setDataSourceAndRefreshPlay(fileList);
            mVideoThumbnailView.release();
        }
    }

    /**
     * Returns false, leaving mVideoMaxTimeLength unchanged, unless the retriever reports a 10000
     * ms minimum; otherwise it stores the maximum in whole seconds, for example 60000 becoming 60.
     */
    public boolean updateMaxTimeLength() {
        MediaRetriever retriever = mDelegate.getPlayerInterface().getRetriever();
        int minDuration = retriever.getMinDuration();
        // the min duration is expected to be 10s; any other value may cause unforeseen errors.
        if (10000 != minDuration) {
            Log.e(TAG, "video's min duration: " + minDuration + "s is unequal to 10s, something goes wrong.");
            return false;
        }

        // return max duration seconds.
        mVideoMaxTimeLength = retriever.getMaxDuration() / 1000;
        return true;
    }

    public void updateRecyclerView() {
        if (mCropVideoAdapter == null) {
            LOG.e("updateRecyclerView mCropVideoAdapter is null.");
            return;
        }
        // Resets the strip's scroll and selection position, for example after the material list
        // changes from outside this panel.
        mCropVideoAdapter.initRecyclerViewPosition();
    }

    /**
     * Reads the player's length in milliseconds, truncates it to seconds, stores it, and rewrites
     * the total-time label.
     */
    public void updateTimeLabelDisplay() {
        Log.d(TAG, "set data source duration to time label.");
        int duration = mDelegate.getPlayerInterface().getDuration();
        Log.d(TAG, "the new time duration value is: " + duration + " milliseconds.");
        duration /= 1000;
        Log.d(TAG, "the new time duration value is: " + duration + " seconds.");
        setVideoTimeValue(duration);
        updateTimeValueView();
    }

    public void updateTimeValueView() {
        // A value of 0, such as a duration under one second after truncation, leaves the label
        // unchanged.
        if ((mVideoTimeValue != 0) && mOperationPanel != null) {
            String format = mOperationPanel.getContext().getString(R.string.total_time_label_string);
            format = String.format(format,
                    Utils.formatDuration(mOperationPanel.getContext(), mVideoTimeValue));
            TextView timeView = mOperationPanel.findViewById(R.id.time);
            if (timeView != null) {
                timeView.setText(format);
            }
        }
    }

    /**
     * Callbacks through which the panel hands off to other editing screens; each one is invoked
     * only when a listener has been set.
     */
    public interface OnAdvanceOperationListener {
        /**
         * Jump to change resolution operation.
         */
        void jumpToChangeResolutionOperation();

        /**
         * Jump to change size operation.
         */
        void jumpToChangeSizeOperation();

        /**
         * When check currently selected video to cut operation, jump to trim video operation.
         *
         * @param path      The path of selected video file.
         * @param startTime The start time of selected video clip.
         * @param endTime   The end time of selected video clip.
         * @param isSupport The state of support delete or not.
         */
        void jumpToTrimVideoOperation(String path, int startTime, int endTime, boolean isSupport);

        /**
         * Jump to set time operation.
         *
         * @param times  The current video time in seconds.
         * @param length The max time length in seconds.
         */
        void jumpToSetTimeOperation(int times, int length);
    }
}
