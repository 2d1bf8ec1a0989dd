/*
 * Shows the pictures of the folder chosen in the gallery as a paged grid and keeps each cell's
 * selection number in step with the shared MediaPickManager. The activity-scoped
 * MediaFolderViewModel supplies the chosen folder, whether videos or pictures are shown, and the
 * rotation state. loadFoldData hands the folder to this page's own PickPictureViewModel, whose
 * paged lists go to the adapter. Selection changes and deletions come back through listeners added
 * in onResume and removed in onDestroy. Long presses send the picture to the FoldViewModel as drag
 * data.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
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
import com.huawei.hms.videoeditor.ui.mediapick.viewmodel.PickPictureViewModel;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.grid.BaseGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture page of the picker: the pictures of the chosen folder as a grid, the selection kept
 * in step with MediaPickManager, as the video page does for videos.
 */
public class PickPictureCommonFragment extends LazyFragment implements MediaPickManager.OnSelectItemChangeListener,
        MediaPickManager.OnSelectItemDeleteListener, MediaPickCommonAdapter.OnItemLongClickListener {
    private static final String TAG = "PickPictureCommonFragment";

    /**
     * loadFoldData compares this last loaded folder path with the chosen folder to skip a reload.
     */
    private String mCommonPictureFolderPath = "";

    private MediaPickCommonAdapter mCommonPictureMediaAdapter;

    private MediaFolderViewModel mCommonMediaFolderViewModel;

    private PickPictureViewModel mCommonPickPictureViewModel;

    private int mCommonPictureItemWidth = 0;

    private int mCommonPictureSpanCount = 3;

    private RecyclerView mCommonPictureRecyclerView;

    /**
     * Used when the arguments carry no action_type. 1016 and 1021 change the column count and the
     * item width.
     */
    private int mCommonPictureActionType = 1001;

    private boolean isMultipleChoice = true;

    /**
     * Stays true until the first load, so that load goes through even if the folder path equals
     * the initial empty path.
     */
    private boolean isInitData = true;

    private ConstraintLayout noDataLayout;

    private FoldViewModel foldViewModel;

    /**
     * initObject reads action_type and multipleChoice back, with the fields' values as defaults.
     */
    public static PickPictureCommonFragment newInstance(int mediaType, boolean isMultipleChoice,
                                                        ArrayList<MediaData> selectResults) {
        PickPictureCommonFragment fragment = new PickPictureCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", mediaType);
        bundle.putBoolean("multipleChoice", isMultipleChoice);
        bundle.putParcelableArrayList("select_result", selectResults);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void calcSpanCountAndWidth(ScreenType screenType) {
        mCommonPictureSpanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 5);
        // By precedence this reads (MEUIDM and 1016) or 1021. So 1021 always gets 4 columns, 1016
        // only on that screen type, and every other action keeps the screen manager's count.
        if (screenType == ScreenType.MEUIDM && mCommonPictureActionType == 1016 || mCommonPictureActionType == 1021) {
            mCommonPictureSpanCount = 4;
        }
        // Gaps are 8dp between columns plus 32dp of edges. For 1016 and 1021 the grid fills half
        // the screen. Example: a 1080px screen at 3px per dp with 4 columns gives gaps
        // 24*3+96=168, and (540-168)/4 = 93px, with the remainder dropped.
        int gaps = SizeUtils.dp2Px(mContext, 8.0F) * (mCommonPictureSpanCount - 1) + SizeUtils.dp2Px(mContext, 32.0F);
        if (mCommonPictureActionType == 1016 || mCommonPictureActionType == 1021) {
            mCommonPictureItemWidth = (ScreenBuilderUtil.getScreenWidth(mContext) / 2 - gaps) / mCommonPictureSpanCount;
        } else {
            mCommonPictureItemWidth = (ScreenBuilderUtil.getScreenWidth(mContext) - gaps) / mCommonPictureSpanCount;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pick_video;
    }

    @Override
    public void initView(View view) {
        mCommonPictureRecyclerView = view.findViewById(R.id.choice_recyclerview);
        noDataLayout = view.findViewById(R.id.no_data_layout);
    }

    @Override
    public void initObject() {
        // This relies on the views found by initView. The picture view model is scoped to this
        // fragment. The folder and fold view models are scoped to the activity and shared with the
        // rest of it.
        SafeBundle safeBundle = new SafeBundle(getArguments());
        mCommonPictureActionType = safeBundle.getInt("action_type", mCommonPictureActionType);
        isMultipleChoice = safeBundle.getBoolean("multipleChoice", isMultipleChoice);
        mCommonPickPictureViewModel = new ViewModelProvider(this, mFactory).get(PickPictureViewModel.class);
        mCommonMediaFolderViewModel = new ViewModelProvider(mActivity, mFactory).get(MediaFolderViewModel.class);
        foldViewModel = new ViewModelProvider(mActivity, mFactory).get(FoldViewModel.class);

        mCommonPictureRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, the notifyItemChanged calls for selection numbers redraw a
        // cell without a cross-fade.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        mCommonPictureRecyclerView.setItemAnimator(defaultItemAnimator);

        mCommonPictureMediaAdapter = new MediaPickCommonAdapter(mActivity, mCommonPictureActionType, isMultipleChoice, 0);
        mCommonPictureMediaAdapter.setOnItemLongClickListener(this);
        ArrayList<MediaData> selectResult = safeBundle.getSelectResults();
        if (selectResult != null) {
            mCommonPictureMediaAdapter.setCommonInitMediaList(selectResult, MediaPickManager.getInstance().isFromDraft());
        }
        ScreenType screenType = ScreenTypeManager.getInstance().getScreenType();
        calcSpanCountAndWidth(screenType);
        mCommonPictureRecyclerView.setLayoutManager(new BaseGridLayoutManager(mActivity, mCommonPictureSpanCount));
        // The divider is added only once, so another setup on the same RecyclerView doesn't widen
        // the 8dp gaps.
        if (mCommonPictureRecyclerView.getItemDecorationCount() == 0) {
            mCommonPictureRecyclerView.addItemDecoration(new GridItemDividerDecoration(0,
                SizeUtils.dp2Px(mActivity, 8.0F), ContextCompat.getColor(mActivity, R.color.transparent)));
        }
        // calcSpanCountAndWidth has to run first, or the adapter gets the initial width of 0.
        mCommonPictureMediaAdapter.setImageViewWidth(mCommonPictureItemWidth);
        mCommonPictureMediaAdapter.setScreenType(screenType);
        mCommonPictureRecyclerView.setAdapter(mCommonPictureMediaAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mCommonPictureRecyclerView);
    }

    @Override
    public void initData() {
        mCommonMediaFolderViewModel.getFolderSelect().observe(this, this::loadFoldData);
        mCommonMediaFolderViewModel.getRotationState().observe(this, rotationState -> {
            // A null state, or the one already applied, is ignored. Only a real change is stored
            // and reloads the pictures.
            if (rotationState == null || rotationState == mCommonPickPictureViewModel.getRotationState()) {
                return;
            }
            mCommonPickPictureViewModel.setRotationState(rotationState);
            loadLiveData();
        });
        // A null or zero count shows the no-data layout, and any positive count hides it.
        mCommonPickPictureViewModel.getVideoDataNum().observe(this,
            totalCount -> noDataLayout.setVisibility(totalCount != null && totalCount > 0 ? View.GONE : View.VISIBLE));
    }

    @Override
    public void initEvent() {
    }

    /**
     * Loads the folder while the picture page is shown, once for each folder chosen.
     */
    private void loadFoldData(MediaFolder mediaFolder) {
        if (mediaFolder == null) {
            return;
        }
        Boolean isSelectVideo = mCommonMediaFolderViewModel.getGalleryVideoSelect().getValue();
        // A null flag is treated like the video page, so nothing loads until pictures are known to
        // be shown.
        if (isSelectVideo == null || isSelectVideo) {
            return;
        }
        // onResume calls this every time the page comes back, so a folder already loaded is
        // skipped. The first load passes through isInitData.
        if (TextUtils.equals(mCommonPictureFolderPath, mediaFolder.getDirPath()) && !isInitData) {
            return;
        }
        mCommonPictureFolderPath = mediaFolder.getDirPath();
        isInitData = false;
        // The directory is set before the paged data is observed.
        mCommonPickPictureViewModel.setaDirName(mediaFolder.getDirPath());
        loadLiveData();
    }

    private void loadLiveData() {
        // Each list the view model publishes goes to the adapter while this fragment is at least
        // started.
        mCommonPickPictureViewModel.getaPageData().observe(this, this::submitPagingData);
    }

    private void submitPagingData(PagedList<MediaData> pagingData) {
        mCommonPictureMediaAdapter.submitList(pagingData);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenType screenType = ScreenTypeManager.getInstance().getScreenType();
        // Columns and width are recomputed for the new screen. A new layout manager takes the
        // count, and notifyDataSetChanged rebinds the cells with the new width.
        calcSpanCountAndWidth(screenType);
        mCommonPictureRecyclerView.setLayoutManager(new BaseGridLayoutManager(mActivity, mCommonPictureSpanCount));
        if (mCommonPictureMediaAdapter != null) {
            mCommonPictureMediaAdapter.setImageViewWidth(mCommonPictureItemWidth);
            mCommonPictureMediaAdapter.setScreenType(screenType);
            mCommonPictureMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The singleton manager calls these back with selection changes and deletions. onDestroy
        // takes them off.
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        MediaPickManager.getInstance().setPictureItemDeleteListener(this);
        MediaFolder mediaFolder = mCommonMediaFolderViewModel.getFolderSelect().getValue();
        // loadFoldData returns on null, so a new MediaFolder is passed when no folder has been
        // chosen yet.
        loadFoldData(mediaFolder == null ? new MediaFolder() : mediaFolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These come off so the manager no longer calls into a destroyed fragment.
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
        MediaPickManager.getInstance().removePictureItemDeleteListener();
        if (mCommonPictureMediaAdapter != null) {
            mCommonPictureMediaAdapter.removeMaterialSelectListener();
            mCommonPictureMediaAdapter.removeItemLongClickListener();
        }
    }

    @Override
    public void onItemLongClick(View view, MediaData mediaData, int position) {
        // The picture goes to the activity-wide FoldViewModel with its view and position. Nothing
        // is sent unless all three are present.
        if (mediaData == null || view == null || foldViewModel == null) {
            return;
        }
        foldViewModel.setDragData(new DragData(mediaData, view, position));
    }

    @Override
    public void onSelectItemChange(MediaData media) {
        // Finds the same medium in the current list, copies its selection index and redraws that
        // cell. Paged lists can hold null items, hence the checks, and an out-of-range position is
        // ignored.
        List<MediaData> mediaDataList = mCommonPictureMediaAdapter.getCurrentList();
        if (ArrayUtil.isEmpty(mediaDataList) || media == null) {
            return;
        }
        int adapterPosition = MediaPickManager.getPosition(mediaDataList, media);
        if (adapterPosition >= 0 && adapterPosition < mediaDataList.size()) {
            MediaData mediaData = mediaDataList.get(adapterPosition);
            if (mediaData == null) {
                return;
            }
            mediaData.setIndex(media.getIndex());
            mCommonPictureMediaAdapter.notifyItemChanged(adapterPosition);
        }
    }

    @Override
    public void onSelectItemDelete(MediaData media) {
        if (media == null) {
            return;
        }
        // The index is reset even without an adapter. Only a match in the current list is cleared
        // and redrawn, and -1 means the medium isn't in it.
        media.setIndex(0);
        if (mCommonPictureMediaAdapter == null) {
            return;
        }
        List<MediaData> mediaDataList = mCommonPictureMediaAdapter.getCurrentList();
        int position = MediaPickManager.getPosition(mediaDataList, media);
        if (position == -1) {
            return;
        }
        MediaData mediaData = mediaDataList.get(position);
        if (mediaData == null) {
            return;
        }
        MediaPickManager.clearMediaData(mediaData);
        mCommonPictureMediaAdapter.notifyItemChanged(position);
    }

    @Override
    public void reSetStatusBarColor(Activity activity) {
        // Inside the editor activity the status bar is left as it is. Elsewhere the base class
        // handles it.
        if (activity instanceof VideoClipsActivity) {
            return;
        }
        super.reSetStatusBarColor(activity);
    }

    @Override
    public void setStatusBarColor(Activity activity) {
        if (activity instanceof VideoClipsActivity) {
            return;
        }
        super.setStatusBarColor(activity);
    }
}
