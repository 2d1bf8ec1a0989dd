/*
 * Shows a paged grid of videos from the selected gallery folder for picking, and keeps each row in
 * step with the shared selection held by MediaPickManager. initView binds the views and initObject
 * builds the adapter and grid from the fragment arguments. initData then observes folder
 * selection, rotation and video count on the view models. A chosen folder path is pushed into
 * PickVideoViewModel and its paged list is fed to the adapter. Selection changes and deletions
 * arrive through listeners that are registered in onResume and removed in onDestroy, and long
 * presses publish drag data to the activity-scoped FoldViewModel.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.bean.DragData;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.FoldViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.adapter.MediaPickCommonAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.bean.MediaFolder;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.MediaFolderViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.PickVideoViewModel;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.grid.BaseGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PickVideoCommonFragment extends LazyFragment implements MediaPickManager.OnSelectItemChangeListener,
        MediaPickManager.OnSelectItemDeleteListener,
        MediaPickCommonAdapter.OnItemLongClickListener {
    private static final String TAG = "PickVideoCommonFragment";

    /**
     * Directory of the folder last loaded; it is compared in loadFoldData to skip reloading the
     * same folder.
     */
    private String mCommonVideoFolderPath = "";

    private MediaPickCommonAdapter mCommonVideoMediaAdapter;
    private MediaFolderViewModel mCommonMediaFolderViewModel;
    private PickVideoViewModel mCommonPickVideoViewModel;

    /**
     * Pixel width of one grid cell, computed in calcSpanCountAndWidth and handed to the adapter.
     */
    private int mCommonVideoItemWidth = 0;
    private int mCommonVideoSpanCount = 3;
    private RecyclerView mCommonVideoRecyclerView;

    /**
     * Read from the "action_type" argument; 1016 and 1021 switch the grid to a half-screen layout.
     */
    private int mCommonVideoActionType = 1001;
    private boolean isMultipleChoice = true;
    /**
     * Stays true until the first folder load, so the first call to loadFoldData loads even when
     * the path equals the stored one.
     */
    private boolean isInintData = true;
    private ConstraintLayout noDataLayout;
    private FoldViewModel foldViewModel;

    private void calcSpanCountAndWidth(ScreenType screenType) {
        // The screen type manager picks the column count, with 5 passed as a fallback argument.
        mCommonVideoSpanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity,
                5);
        // Because && binds tighter than ||, action type 1021 forces 4 columns on any screen type,
        // while 1016 forces 4 only on the MEUIDM screen type.
        if (screenType == ScreenType.MEUIDM && mCommonVideoActionType == 1016
                || mCommonVideoActionType == 1021
        ) {
            mCommonVideoSpanCount = 4;
        }
        if (mCommonVideoActionType == 1016
                || mCommonVideoActionType == 1021
        ) {
            // These action types lay the grid out over half of the screen width
            mCommonVideoItemWidth = (ScreenBuilderUtil.getScreenWidth(mContext) / 2
                    - SizeUtils.dp2Px(mContext, EditorUtils.computeIndex(mCommonVideoSpanCount,
                    -1, 8, 32))) / mCommonVideoSpanCount;
        } else {
            // With 6 columns the spacing comes from computeIndex; every other count subtracts a
            // fixed 48 dp. For example, at 1080 px wide with 48 dp equal to 144 px and 3 columns,
            // the cell width is (1080 - 144) / 3 = 312. Integer division drops any remainder.
            if (mCommonVideoSpanCount == 6) {
                mCommonVideoItemWidth = (ScreenBuilderUtil.getScreenWidth(mContext)
                        - SizeUtils.dp2Px(mContext, EditorUtils.computeIndex(mCommonVideoSpanCount,
                        -1, 8, 32))) / mCommonVideoSpanCount;
            } else {
                mCommonVideoItemWidth = (ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 48.0F)) / mCommonVideoSpanCount;
            }
        }
    }

    private void updateNoDataState(Integer totalCount) {
        // A count of zero or less shows the empty-state layout over the grid.
        if (totalCount > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point that lets other code route a folder choice into this fragment's loader.
     */
    public static void onFolderSelected(PickVideoCommonFragment fragment, MediaFolder mediaFolder) {
        fragment.loadFoldData(mediaFolder);
    }

    /**
     * Loads only when video mode is selected in the shared folder view model. It returns early on
     * a null folder or when the same folder is already loaded. The directory is set on the view
     * model before observing, so the page data fetched belongs to that folder.
     */
    private void loadFoldData(MediaFolder mediaFolder) {
        if (mediaFolder == null) {
            SmartLog.d(TAG, "mediaFolder == null");
            return;
        }
        Boolean isSelectVideo = mCommonMediaFolderViewModel.getGalleryVideoSelect().getValue();
        if (isSelectVideo == null || !isSelectVideo) {
            SmartLog.d(TAG, "isSelectVideo == null || isSelectVideo = false");
            return;
        }
        if (TextUtils.equals(mCommonVideoFolderPath, mediaFolder.getDirPath()) && !isInintData) {
            SmartLog.d(TAG, "mCommonVideoFolderPath == mediaFolder.getDirPath(), mCommonVideoFolderPath = " + mCommonVideoFolderPath);
            return;
        }
        mCommonVideoFolderPath = mediaFolder.getDirPath();
        isInintData = false;
        mCommonPickVideoViewModel.setaDirName(mediaFolder.getDirPath());
        loadLiveDate();
    }

    /**
     * The argument keys written here are read back in initObject. "select_result" is read there
     * through SafeBundle.getSelectResults.
     */
    public static PickVideoCommonFragment newInstance(int mediaType, boolean isMultipleChoice,
                                                      ArrayList<MediaData> selectResults, long duration) {
        PickVideoCommonFragment fragment = new PickVideoCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", mediaType);
        bundle.putBoolean("multipleChoice", isMultipleChoice);
        bundle.putParcelableArrayList("select_result", selectResults);
        bundle.putLong("duration", duration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pick_video;
    }

    @Override
    public void initData() {
        // The folder view model is activity-scoped, so a folder chosen elsewhere in the activity
        // reaches this grid.
        mCommonMediaFolderViewModel.getFolderSelect().observe(this, mediaFolder -> {
            loadFoldData(mediaFolder);
        });

        mCommonMediaFolderViewModel.getRotationState().observe(this, rotationState -> {
            // The list is reloaded only when the rotation state differs from the one stored in
            // this fragment's view model.
            if (rotationState == mCommonPickVideoViewModel.getRotationState()){
                return;
            }
            mCommonPickVideoViewModel.setRotationState(rotationState);
            loadLiveDate();
        });

        mCommonPickVideoViewModel.getVideoDataNum().observe(this, totalCount -> {
            updateNoDataState(totalCount);
        });
    }

    private void loadLiveDate(){

        // Each list the page data emits replaces the adapter's contents.
        mCommonPickVideoViewModel.getaPageData().observe(this,  pagingData -> {
            submitPagingData(pagingData);
        });
    }

    /**
     * The adapter shows the pages of the list as they load.
     */
    private void submitPagingData(PagedList<MediaData> pagingData) {
        mCommonVideoMediaAdapter.submitList(pagingData);
    }

    @Override
    public void initEvent() {
    }

    /**
     * The recycler view is used here, so initView must have bound it before this runs.
     */
    @Override
    public void initObject() {
        Bundle bundle = getArguments();
        SafeBundle safeBundle = new SafeBundle(bundle);
        mCommonVideoActionType = safeBundle.getInt("action_type", mCommonVideoActionType);
        isMultipleChoice = safeBundle.getBoolean("multipleChoice", isMultipleChoice);

        // PickVideoViewModel is scoped to this fragment, but the folder and fold view models are
        // scoped to the activity, so their state is shared with sibling fragments.
        mCommonPickVideoViewModel = new ViewModelProvider(this, mFactory).get(PickVideoViewModel.class);
        mCommonMediaFolderViewModel = new ViewModelProvider(mActivity, mFactory).get(MediaFolderViewModel.class);
        foldViewModel = new ViewModelProvider(mActivity, mFactory).get(FoldViewModel.class);

        mCommonVideoRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // This turns off the cross-fade on item changes, so rows rebound through notifyItemChanged
        // do not flicker.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        mCommonVideoRecyclerView.setItemAnimator(defaultItemAnimator);

        long duration = safeBundle.getLong("duration");
        // This read defaults to 0, unlike mCommonVideoActionType which defaults to 1001. A missing
        // argument therefore gives the adapter and the grid sizing different values.
        int actionType = safeBundle.getInt("action_type", 0);
        mCommonVideoMediaAdapter = new MediaPickCommonAdapter(mActivity,
                actionType, isMultipleChoice,
                1);
        mCommonVideoMediaAdapter.setReplaceValidDuration(duration);
        mCommonVideoMediaAdapter.setOnItemLongClickListener(this);
        ArrayList<MediaData> selectResult = safeBundle.getSelectResults();
        boolean isDraftEditor = MediaPickManager.getInstance().isFromDraft();
        // Items that were already selected are marked in the adapter, with the draft flag passed
        // along.
        if (selectResult != null) {
            mCommonVideoMediaAdapter.setCommonInitMediaList(selectResult, isDraftEditor);
        }
        ScreenType screenType = ScreenTypeManager.getInstance().getScreenType();
        // The span count must be computed before the layout manager is built and the cell width
        // passed to the adapter.
        calcSpanCountAndWidth(screenType);
        BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(mActivity, mCommonVideoSpanCount);
        mCommonVideoRecyclerView.setLayoutManager(baseGridLayoutManager);
        // The divider is added only when no decoration exists, so running this again does not
        // stack the spacing.
        if (mCommonVideoRecyclerView.getItemDecorationCount() == 0) {
            GridItemDividerDecoration gridItemDividerDecoration = new GridItemDividerDecoration(
                    0,
                    SizeUtils.dp2Px(mActivity, 8.0F),
                    ContextCompat.getColor(mActivity, R.color.transparent));
            mCommonVideoRecyclerView.addItemDecoration(gridItemDividerDecoration);
        }

        mCommonVideoMediaAdapter.setImageViewWidth(mCommonVideoItemWidth);
        mCommonVideoMediaAdapter.setScreenType(screenType);
        mCommonVideoRecyclerView.setAdapter(mCommonVideoMediaAdapter);

        ScrollReboundEffectHelper.setRecyclerViewRebound(mCommonVideoRecyclerView);
    }

    @Override
    public void initView(View view) {
        mCommonVideoRecyclerView = view.findViewById(R.id.choice_recyclerview);
        noDataLayout = view.findViewById(R.id.no_data_layout);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenType screenType = ScreenTypeManager.getInstance().getScreenType();
        // Rotation or resizing recomputes the columns and cell width and installs a new grid
        // layout manager. notifyDataSetChanged then rebinds every row at the new size.
        calcSpanCountAndWidth(screenType);
        BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(mActivity, mCommonVideoSpanCount);
        mCommonVideoRecyclerView.setLayoutManager(baseGridLayoutManager);

        if (mCommonVideoMediaAdapter != null) {
            mCommonVideoMediaAdapter.setImageViewWidth(mCommonVideoItemWidth);
            mCommonVideoMediaAdapter.setScreenType(screenType);
            mCommonVideoMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place when the base class's onCreate runs.
        navigationBarColor = R.color.home_color_FF181818;
        SmartLog.d("PickVideoCommonFragment", "oncreate ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the listeners added in onResume.
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
        MediaPickManager.getInstance().removeVideoItemDeleteListener();
        if (mCommonVideoMediaAdapter != null) {
            mCommonVideoMediaAdapter.removeMaterialSelectListener();
        }
        if (mCommonVideoMediaAdapter != null) {
            mCommonVideoMediaAdapter.removeItemLongClickListener();
        }
    }

    @Override
    public void onItemLongClick(View view, MediaData mediaData, int position) {
        // The drag payload is built only when both the item and its view exist. It goes to the
        // activity-scoped FoldViewModel for another component to consume.
        if (mediaData == null || view == null) {
            return;
        }
        if (foldViewModel != null) {
            DragData dragData = new DragData(mediaData, view, position);
            foldViewModel.setDragData(dragData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SmartLog.d(TAG,"onResume ");

        // Listeners are added on every resume and removed only in onDestroy.
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        MediaPickManager.getInstance().setVideoItemDeleteListener(this);
        LiveData<MediaFolder> folderSelect = mCommonMediaFolderViewModel.getFolderSelect();
        // With no selected folder, an empty MediaFolder is passed instead of null, so loadFoldData
        // does not stop at its null check.
        MediaFolder mediaFolder = folderSelect == null ? new MediaFolder() : folderSelect.getValue();
        if (mediaFolder == null) {
            mediaFolder = new MediaFolder();
        }
        loadFoldData(mediaFolder);
    }

    @Override
    public void onSelectItemChange(MediaData media) {
        // The adapter's list holds its own MediaData objects. The matching entry is looked up and
        // has the selection index, duration and trim points copied onto it, and then only that row
        // is rebound.
        List<MediaData> mediaDataList = mCommonVideoMediaAdapter.getCurrentList();
        if (ArrayUtil.isEmpty(mediaDataList) || media == null) {
            return;
        }

        int adapterPosition = MediaPickManager.getPosition(mediaDataList, media);
        // Positions outside the current list, including a not-found result, are ignored.
        if (adapterPosition >= 0 && adapterPosition < mediaDataList.size()) {
            MediaData mediaData = mediaDataList.get(adapterPosition);
            if (mediaData == null) {
                return;
            }

            mediaData.setIndex(media.getIndex());
            mediaData.setDuration(media.getDuration());
            mediaData.setCutTrimIn(media.getCutTrimIn());
            mediaData.setCutTrimOut(media.getCutTrimOut());
            mCommonVideoMediaAdapter.notifyItemChanged(adapterPosition);
        }
    }

    @Override
    public void onSelectItemDelete(MediaData media) {
        // The incoming item's index is reset to 0 even when it is not found in this grid.
        if (media == null) {
            return;
        } else {
            media.setIndex(0);
        }
        if (null != mCommonVideoMediaAdapter) {
            List<MediaData> mediaDataList = mCommonVideoMediaAdapter.getCurrentList();
            int position = MediaPickManager.getPosition(mediaDataList, media);
            // -1 means the deleted item is not on the pages this grid currently holds, so nothing
            // is redrawn.
            if (position == -1) {
                return;
            }
            MediaData mediaData = mCommonVideoMediaAdapter.getCurrentList().get(position);
            if (mediaData == null) {
                return;
            }

            // The local copy's selection state is cleared by MediaPickManager, and then only that
            // row is rebound.
            MediaPickManager.clearMediaData(mediaData);
            mCommonVideoMediaAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void reSetStatusBarColor(Activity activity) {
        if (activity == null) {
            return;
        }
        // Inside VideoClipsActivity the status bar is left as it is, and only other hosts get the
        // base class behaviour.
        if (activity instanceof VideoClipsActivity) {
            return;
        }
        super.reSetStatusBarColor(activity);
    }

    @Override
    public void setStatusBarColor(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof VideoClipsActivity) {
            return;
        }
        super.setStatusBarColor(activity);
    }
}
