/*
 * Shows the signed-in creator's uploaded videos as a paged two-column grid, together with a usage
 * count that can be switched between yesterday, the last 15 days, the last 30 days and the total.
 * initView binds the views, and initObject then uses those views to build the view models and
 * adapter and to request statistics, so initView must run first. initData shows the loading state,
 * requests page one and observes the material model. initEvent wires the period menu, item taps,
 * deletion, pull-to-refresh and the statistics observers. mVideoList backs the adapter, and
 * pageNum with mIsCreatorRefresh decides whether each response replaces or extends that list.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorVideoAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.bean.StatisticalTime;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.CreatorInfoViewModel;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.HVECreatorMaterialModel;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialDetailActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.template.network.delete.HVECreatorDeleteModel;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticDaily;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticTotal;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridSpaceDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment listing the creator's published videos and their usage statistics.
 */
public class CreatorVideoFragment extends LazyFragment {
    private static final String TAG = "CreatorVideoFragment";

    private static final String CREATOR_TYPE = "CreatorVideo";

    /**
     * Request code for the detail activity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int CODE = 1;

    /**
     * If a deletion in the middle of the list leaves fewer rows than this, page one is reloaded.
     */
    private static final int DELETE_LISTSIZE = 10;

    public static final int PAGE_SIZE = 16;

    /**
     * Passed to enableLoadMore as the prefetch distance for the next-page request.
     */
    public static final int PREFETCH_SIZE = 6;

    private CreatorPopupView mCommonPopupView;

    private HVECreatorMaterialModel mCreatorMaterialModel;

    private CreatorInfoViewModel mCreatorInfoVideoViewModel;

    /**
     * Read from the "upload_type" argument; only value 1 makes requestCreatorVideoData pass true
     * as the last request argument.
     */
    private int mUploadType;

    private CreatorVideoAdapter mCreatorVideoAdapter;

    /**
     * Same instance the adapter was built with, so it is only changed in place (clear, addAll,
     * remove) and then the adapter is notified.
     */
    private List<UserMaterialsCutContent> mVideoList;

    /**
     * Holds exactly one entry, rebuilt each time a detail page is opened.
     */
    private final List<MaterialInfo> mVideoDetailsList = new ArrayList<>();

    private NestedScrollView mVideoErrorLayout;

    private NestedScrollView mVideoLoadingLayout;

    /**
     * Updated by the has-more observer; when false, requestNextPage ends load-more instead of
     * requesting.
     */
    private boolean mVideoHasNextPage = false;

    private HiRecyclerView mVideoRecyclerView;

    private HiRefreshLayout videoRefreshLayout;

    /**
     * When true, the next loaded response replaces the list instead of appending; each response
     * handler that sees it set clears it and ends the refresh animation.
     */
    private boolean mIsCreatorRefresh = false;

    /**
     * One-based page index; reset to 1 whenever the list is reloaded from the start.
     */
    private int pageNum = 1;

    /**
     * Row to remove after a delete succeeds; -1 means none, and showDeleteResultPositionView
     * ignores out-of-range values.
     */
    private int deletePosition = -1;

    private String localSavePath;

    private CreatorPopWindow mPopWindow;

    private NestedScrollView mEmptyLayout;

    private HVECreatorDeleteModel mHVECreatorDeleteModel;

    private final Map<String, StrategyInfo> mStringStrategyInfoMap = new HashMap<>();

    private TextView mTvEmpty;

    private TextView mTvUseInfo;

    /**
     * Set to true in initView, which runs before initObject passes it to the adapter.
     */
    private boolean isCreatorVideo;

    private List<AggregatedStatisticDaily> mStatisticDailies;

    /**
     * Daily usage entries of resource type 1, appended by handleStatisticDailies and summed for
     * the 15- and 30-day figures.
     */
    private final List<StatisticalTime> videoStatisticalTimes = new ArrayList<>();

    /**
     * Formatted usage strings, one per period menu entry, shown when that entry is picked.
     */
    private String mVideoDayYesTimeUsage;

    private String mVideoDay15TimeUsage;

    private String mVideoDay30TimeUsage;

    private String mVideoTotal;

    /**
     * True after a statistics error; menu selections then replace the usage text with "--".
     */
    private boolean mIsCreatorInfoError;

    private TextView mRotationSelectList;

    private LinearLayout mRotationSelectSort;

    /**
     * Sums usage over entries whose date is on or after the 15-day cutoff, both compared as ints;
     * for example usages 3 and 5 inside the window and 7 before it give 8. Integer.parseInt throws
     * if the cutoff string is not numeric.
     */
    private void day15TimeByPic() {
        long day15Usage = 0;
        for (StatisticalTime statisticalTime : videoStatisticalTimes) {
            if (statisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get15DayTime())) {
                day15Usage = day15Usage + statisticalTime.getUsage();
            }
        }
        mVideoDay15TimeUsage = NumUtils.parseNumToCN(String.valueOf(day15Usage));
    }

    /**
     * Same as the 15-day sum but with the 30-day cutoff; the local variable holds the 30-day total
     * despite its name.
     */
    private void day30TimeByPic() {
        long day15Usage = 0;
        for (StatisticalTime statisticalTime : videoStatisticalTimes) {
            if (statisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get30DayTime())) {
                day15Usage = day15Usage + statisticalTime.getUsage();
            }
        }
        mVideoDay30TimeUsage = NumUtils.parseNumToCN(String.valueOf(day15Usage));
    }


    /**
     * Deletes one video by wrapping its code in a single-item list. The loading dialog stays up
     * until one of the delete model observers set in initEvent dismisses it.
     */
    private void detailDelete(UserMaterialsCutContent cutContent) {
        List<String> creativeCodes = new ArrayList<>();
        creativeCodes.add(cutContent.getCode());
        LoadingDialogUtils.getInstance().showDialog(
                mActivity, mActivity.getString(R.string.creator_delete), true, false, false);
        mHVECreatorDeleteModel.initDeleteLiveData(creativeCodes, "material");
    }

    private void initCreatorMenu() {
        String[] rotationMenu = mContext.getResources().getStringArray(R.array.creator_menu);
        // Indexes 0 to 3 are used below, so with fewer entries the sort control is left without a
        // click listener.
        if (rotationMenu == null || rotationMenu.length < 4) {
            return;
        }

        int creator15Day = 15;
        int creator30Day = 30;
        // Entries 1 and 2 are format patterns that receive the day counts 15 and 30.
        rotationMenu[1] = String.format(rotationMenu[1], creator15Day);
        rotationMenu[2] = String.format(rotationMenu[2], creator30Day);

        List<String> menuList = new ArrayList<>(Arrays.asList(rotationMenu));
        mRotationSelectList.setText(rotationMenu[0]);
        int popWidth;
        // The popup is created once and reused; on later calls its width is read from the already
        // measured content view.
        if (mCommonPopupView == null) {
            mCommonPopupView = new CreatorPopupView(mActivity, menuList, false);
            popWidth = mCommonPopupView.getPopupWidth();
        } else {
            popWidth = mCommonPopupView.getContentView().getMeasuredWidth();
        }
        mCommonPopupView.setOnActionClickListener(new CreatorPopupView.OnActionClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onYesClick() {
                mRotationSelectList.setText(rotationMenu[0]);
                setValidTransLanguage(mTvUseInfo, mVideoDayYesTimeUsage);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void on15Click() {
                mRotationSelectList.setText(rotationMenu[1]);
                setValidTransLanguage(mTvUseInfo, mVideoDay15TimeUsage);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void on30Click() {
                mRotationSelectList.setText(rotationMenu[2]);
                setValidTransLanguage(mTvUseInfo, mVideoDay30TimeUsage);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onOtherClick() {
                mRotationSelectList.setText(rotationMenu[3]);
                setValidTransLanguage(mTvUseInfo, mVideoTotal);
                if (mIsCreatorInfoError) {
                    setErrorTransLanguage();
                }
            }
        });

        // popWidth is captured when the listener is set, so the popup offset stays the same for
        // every later tap.
        mRotationSelectSort.setOnClickListener(new OnClickRepeatedListener(v -> showCreatorPopup(popWidth, v)));
    }


    /**
     * Load-more callback. With no next page it only ends loading; a refresh call reuses the
     * current pageNum, while any other call moves to the next page first.
     */
    private void requestNextPage(boolean isRefresh) {
        if (!mVideoHasNextPage) {
            mVideoRecyclerView.loadFinished(!isRefresh, false);
            return;
        }

        if (!isRefresh) {
            pageNum++;
        }
        SmartLog.i(TAG, "enableLoadMore requestData:" + pageNum);
        mCreatorMaterialModel.initMaterialLiveData(1, PAGE_SIZE, pageNum, true);
    }

    /**
     * Restores full window opacity when the period popup is dismissed, only while the activity is
     * still valid.
     */
    private void resetWindowAlpha() {
        if (ActivityUtils.isValid(mActivity)) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    private void showCreatorPopup(int popWidth, View v) {
        // The x offset right-aligns the popup with the anchor plus 2 px; for example popWidth 300
        // and anchor width 100 give -198. An anchor 60 px tall gives a y offset of 20.
        mCommonPopupView.showAsDropDown(mRotationSelectSort, -popWidth + mRotationSelectSort.getWidth() + 2, mRotationSelectSort.getHeight() - 40);
        mCommonPopupView.setOnDismissListener(this::resetWindowAlpha);
    }

    /**
     * Page one failing shows the error layout, which retries on tap. Later pages keep the current
     * rows and mark load-more as failed.
     */
    private void handleMaterialsError(String result) {
        ToastUtils.getInstance().showToast(mActivity, mActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        mVideoLoadingLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        if (mIsCreatorRefresh) {
            videoRefreshLayout.refreshFinished();
            mIsCreatorRefresh = false;
        }

        if (pageNum != 1) {
            mVideoErrorLayout.setVisibility(View.GONE);
            mVideoRecyclerView.loadFinished(false, mVideoHasNextPage);
        } else {
            mVideoErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a successful load with the current has-more flag and registers the load-more
     * callback again.
     */
    private void finishLoadMore() {
        mVideoRecyclerView.loadFinished(true, mVideoHasNextPage);
        enableLoadMore();
    }

    /**
     * Merges the response with locally saved uploads and requests like data for it. On refresh the
     * list is replaced wholesale. Otherwise rows are appended; for example 16 existing rows plus
     * 16 new ones insert positions 16 to 31.
     */
    private void handleMaterialsLoaded(List<UserMaterialsCutContent> list) {

        List<UserMaterialsCutContent> cutContentList = mCreatorMaterialModel.getUploadData(localSavePath, list);
        mCreatorMaterialModel.initMaterialsLikeData(cutContentList, 1);
        mVideoLoadingLayout.setVisibility(View.GONE);
        if (mIsCreatorRefresh) {
            videoRefreshLayout.refreshFinished();
            mIsCreatorRefresh = false;

            mVideoList.clear();
            mVideoList.addAll(cutContentList);
            mCreatorVideoAdapter.notifyDataSetChanged();
        } else {
            int currentSize = mVideoList.size();
            mVideoList.addAll(cutContentList);
            mCreatorVideoAdapter.notifyItemRangeInserted(currentSize, cutContentList.size());
        }

        // The Handler is bound to the calling thread's looper, and load-more is finished 200 ms
        // after the list update.
        new Handler().postDelayed(this::finishLoadMore, 200);
    }

    /**
     * The empty layout appears only when nothing is listed; an empty later page just ends
     * load-more.
     */
    private void handleMaterialsEmpty(String result) {
        if (mVideoList.isEmpty()) {
            showEmptyLayout();
        }

        if (pageNum != 1) {
            mVideoRecyclerView.loadFinished(true, mVideoHasNextPage);
        }
    }

    private void handleDeleteServiceError(String result) {
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(mContext, getString(R.string.service_illegal)).show();
    }

    /**
     * Removes the row stored in deletePosition, then closes the dialog opened by detailDelete.
     */
    private void handleDeleteSuccess(String result) {
        showDeleteResultPositionView();
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(mContext, getString(R.string.comment_delete_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the usage of the resource type 1 entry; if several match, the last wins. The text is
     * not updated here, only when the total entry is picked.
     */
    private void handleStatisticTotals(List<AggregatedStatisticTotal> statisticTotals) {
        SmartLog.i(TAG, "aggregatedStatisticTotals value is : " + statisticTotals);
        mIsCreatorInfoError = false;
        for (AggregatedStatisticTotal total : statisticTotals) {
            if (total.getResourceType() == 1) {
                mVideoTotal = NumUtils.parseNumToCN(String.valueOf(total.getUsage()));
            }
        }
    }

    /**
     * Resets the usage text to a formatted 0. Every type 1 entry is then stored for the period
     * sums, and yesterday's is shown. The date int is compared to yesterday's string through
     * String.valueOf, so the strings must match exactly.
     */
    private void handleStatisticDailies(List<AggregatedStatisticDaily> statisticDailies) {
        SmartLog.i(TAG, "aggregatedStatisticDailies value is : " + statisticDailies);
        mStatisticDailies = statisticDailies;
        mIsCreatorInfoError = false;
        setValidTransLanguage(mTvUseInfo, "");

        for (AggregatedStatisticDaily dailyItem : mStatisticDailies) {
            if (dailyItem.getResourceType() == 1) {
                int statisticDate = dailyItem.getStatisticDate();
                String yesStr = TimeUtils.getYesDayTime();
                SmartLog.i(TAG, "yesStr and statisticDate value is " + yesStr + "," + statisticDate);
                if (String.valueOf(statisticDate).equals(yesStr)) {
                    mVideoDayYesTimeUsage = NumUtils.parseNumToCN(String.valueOf(dailyItem.getUsage()));
                    setValidTransLanguage(mTvUseInfo, mVideoDayYesTimeUsage);
                }

                StatisticalTime statisticalTime = new StatisticalTime();
                statisticalTime.setStatisticDate(statisticDate);
                statisticalTime.setUsage(dailyItem.getUsage());
                statisticalTime.setFav(dailyItem.getFavoriteNum());
                statisticalTime.setComment(dailyItem.getCommentNum());
                videoStatisticalTimes.add(statisticalTime);
            }
        }
        day15TimeByPic();
        day30TimeByPic();
    }

    /**
     * Marks statistics as failed so the current and later menu selections show "--".
     */
    private void handleStatisticError(String result) {
        SmartLog.i(TAG, "mCreatorInfoVideoViewModel getErrorString s value is : " + result);
        mIsCreatorInfoError = true;
        setErrorTransLanguage();
    }

    /**
     * Builds the single MaterialInfo passed to the detail page, sets type 1 on the tapped list
     * entry itself, and records the position. If the page returns RESULT_OK, that row is removed.
     */
    private void openMaterialDetailPage(int position) {

        ArrayList<UserBaseProfile> userBaseProfiles = new ArrayList<>();
        MaterialInfo mMaterialDetails = new MaterialInfo();
        UserMaterialsCutContent materialsCutContent = mVideoList.get(position);
        materialsCutContent.setType(1);
        mMaterialDetails.setCutContent(materialsCutContent);

        UserBaseProfile userBaseProfile = new UserBaseProfile();
        String accountUserName = MemberSPUtils.getInstance().getAccountUserNickName();
        // The profile is always attached to the material, but it joins the STRLIST extra only when
        // a nickname is stored.
        if (!TextUtils.isEmpty(accountUserName)) {
            userBaseProfile.setDisplayName(accountUserName);
            userBaseProfiles.add(userBaseProfile);
        }
        mMaterialDetails.setUserInfo(userBaseProfile);

        int status = materialsCutContent.getState();
        mVideoDetailsList.clear();
        mVideoDetailsList.add(mMaterialDetails);

        Intent intent = new Intent(mActivity, MaterialDetailActivity.class);
        String filePath = "";

        // The local file path is sent only when the model reports the video is not still being
        // parsed; otherwise an empty path is sent.
        if (!mCreatorMaterialModel.isParseVideoLoading(materialsCutContent)) {
            filePath = materialsCutContent.getLocalPath();
        }
        intent.putExtra(CREATOR_TYPE, 1);
        intent.putExtra("MATERIAL_DATA", mVideoDetailsList.get(0));
        intent.putExtra("jump_key", true);
        // mVideoList is an ArrayList, so the cast holds; its elements must also serialize when the
        // intent is delivered.
        intent.putExtra("MEDIALIST", (Serializable) mVideoList);
        intent.putParcelableArrayListExtra("STRLIST", userBaseProfiles);
        intent.putExtra("media_current_page_number", pageNum);
        intent.putExtra("media_current_position", position);
        intent.putExtra("MATERIAL_STATUS", status);
        intent.putExtra("IS_READ_VIDEO_FROM_LOCAL", filePath);
        deletePosition = position;
        startActivityForResult(intent, CODE);
    }

    @Override
    public void initData() {
        // The loading layout stays up until the first material response arrives.
        mVideoLoadingLayout.setVisibility(View.VISIBLE);

        requestCreatorVideoData();
        //Error notification observation
        mCreatorMaterialModel.getErrorString().observe(this, (Observer) result -> {
                    //Once failed, notification trigger
                    handleMaterialsError((String) result);
                }
        );
        //Next page availability
        mCreatorMaterialModel.getHasMore().observe(this, hasNextPage -> {
            setHasNextPage(hasNextPage);
        });


        //Response data observation
        mCreatorMaterialModel.getMaterialsCutContentList().observe(this,
                (Observer) (list) -> {
                    //Response successful trigger
                    handleMaterialsLoaded((List<UserMaterialsCutContent>) list);
                });

        //Null data observation
        mCreatorMaterialModel.getEmptyString().observe(
                this, (Observer) (result -> {
                    //The null data trigger
                    handleMaterialsEmpty((String) result);
                }));
    }


    /**
     * Only the last request argument depends on mUploadType; it is used for the first load and for
     * retries.
     */
    private void requestCreatorVideoData() {
        if (mUploadType == 1) {
            mCreatorMaterialModel.initMaterialLiveData(1, PAGE_SIZE, pageNum, true);
        } else {
            mCreatorMaterialModel.initMaterialLiveData(1, PAGE_SIZE, pageNum, false);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_creator_template_layout;
    }

    @Override
    public void initEvent() {
        // Popup wiring and the observers below are all registered with this fragment as lifecycle
        // owner.
        initCreatorMenu();

        mCreatorVideoAdapter.setOnItemClickListener(this::openMaterialDetailPage);
        mVideoErrorLayout.setOnClickListener(new OnClickRepeatedListener(this::handleRetryClick));

        mCreatorVideoAdapter.setOnClickListener(this::handleItemMore);

        mHVECreatorDeleteModel.getErrorString().observe(this, (Observer) (result) -> handleDeleteServiceError((String) result));
        // This observer is tied to the fragment's lifecycle, like the other observers.
        mHVECreatorDeleteModel.getMaterialsDelete().observe(this, (Observer) (result) -> handleDeleteSuccess((String) result));

        videoRefreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {

            // Pull the refresh data
            @Override
            public void onRefresh() {
                // Pull-to-refresh hides all state layouts and reloads page one, and the flag makes
                // the response replace the list.
                mIsCreatorRefresh = true;
                pageNum = 1;
                mVideoLoadingLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mVideoErrorLayout.setVisibility(View.GONE);
                mCreatorMaterialModel.initMaterialLiveData(1, PAGE_SIZE, pageNum, true);
            }


            // Pull-to-refresh is always enabled
            @Override
            public boolean enableRefresh() {
                return true;
            }
        });

        // Totals, daily statistics and errors each feed one of the handlers above.
        mCreatorInfoVideoViewModel.getStatisticTotalLiveData().observe(this, (Observer) result -> handleStatisticTotals((List<AggregatedStatisticTotal>) result));

        mCreatorInfoVideoViewModel.getStatisticDailyLiveData().observe(this, (Observer) result -> handleStatisticDailies((List<AggregatedStatisticDaily>) result));

        mCreatorInfoVideoViewModel.getErrorString().observe(this, (Observer) result -> handleStatisticError((String) result));
    }

    @Override
    public void initObject() {
        // Without arguments mUploadType stays 0, which selects the false request variant.
        Bundle data = getArguments();
        if (data != null) {
            mUploadType = data.getInt("upload_type");
        }

        // All three view models are scoped to this fragment and built with the inherited factory.
        mCreatorMaterialModel = new ViewModelProvider(this, this.mFactory).get(HVECreatorMaterialModel.class);
        mHVECreatorDeleteModel = new ViewModelProvider(this, this.mFactory).get(HVECreatorDeleteModel.class);
        mCreatorInfoVideoViewModel = new ViewModelProvider(this, this.mFactory).get(CreatorInfoViewModel.class);

        mVideoList = new ArrayList<>();
        // The adapter and this class share mVideoList.
        mCreatorVideoAdapter = new CreatorVideoAdapter(mContext, mVideoList, mStringStrategyInfoMap, isCreatorVideo);

        //Two-column staggered grid
        MStaggeredGridLayoutManager layoutManager = new MStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mVideoRecyclerView.restoreSaveStateIfPossible();
        mVideoRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = mVideoRecyclerView.getItemAnimator();
        if (animator != null) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mVideoRecyclerView.setHasFixedSize(true);
        mVideoRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        int spacing = 8;
        // 8 dp of spacing is converted to pixels for the grid decoration.
        mVideoRecyclerView.addItemDecoration(new GridSpaceDecoration(SizeUtils.dp2Px(mActivity, spacing), false));
        mVideoRecyclerView.setAdapter(mCreatorVideoAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mVideoRecyclerView);

        // Resource type 1 matches the filter used in both statistics handlers.
        CreatorInfoEvent event = new CreatorInfoEvent();
        event.setResourceType(1);
        mCreatorInfoVideoViewModel.getCreatorInfo(event);
    }

    /**
     * Hooks requestNextPage to the list's scroll-based load-more.
     */
    private void enableLoadMore() {
        mVideoRecyclerView.enableLoadMore(
                this::requestNextPage, PREFETCH_SIZE);
    }

    /**
     * The Boolean is unboxed, so a null value from the observer would throw.
     */
    private void setHasNextPage(Boolean nextParm) {
        mVideoHasNextPage = nextParm;
    }

    @Override
    public void initView(View parentView) {
        // Saved uploads are read from a "video" subfolder of the default upload path.
        localSavePath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH + File.separator + "video";
        AppBarLayout appBarLayout = parentView.findViewById(R.id.appbar_layout);

        mRotationSelectSort = parentView.findViewById(R.id.creator_select_sort);
        mRotationSelectList = parentView.findViewById(R.id.creator_select_list);

        ConstraintLayout clComment = parentView.findViewById(R.id.cl_comment);
        // INVISIBLE rather than GONE hides the comment and favourite panels while keeping their
        // layout space.
        clComment.setVisibility(View.INVISIBLE);
        ConstraintLayout clFav = parentView.findViewById(R.id.cl_fav);
        clFav.setVisibility(View.INVISIBLE);

        TextView tvTitle = parentView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.creator_video_title));

        TextView tvUse = parentView.findViewById(R.id.tv_use);
        tvUse.setText(getString(R.string.creator_down));
        mTvUseInfo = parentView.findViewById(R.id.tv_use_info);

        mVideoRecyclerView = parentView.findViewById(R.id.template_recycler_view);
        videoRefreshLayout = parentView.findViewById(R.id.refresh_layout);

        mEmptyLayout = parentView.findViewById(R.id.empty_scrollview);
        mTvEmpty = parentView.findViewById(R.id.empty_text);

        videoRefreshLayout.setRefreshOverView(new HiBesselOverView(mContext));
        videoRefreshLayout.setDisableRefreshScroll(false);

        mVideoErrorLayout = parentView.findViewById(R.id.error_scrollview);
        mVideoLoadingLayout = parentView.findViewById(R.id.loading_scrollview);

        isCreatorVideo = true;

        //Set Drag Function
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // The behavior can be null, so dragging is enabled only when one is set.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    //Allow to drag
                    return true;
                }
            });
        }
        AppBarLayoutUtils.setAppBarEnable(appBarLayout,
                parentView.findViewById(R.id.collapsing_toolbar_layout), true);

        //Drag listening
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) ->
                videoRefreshLayout.setRefresh(verticalOffset >= 0));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A position returned by the detail page overrides the stored one; without it the stored
        // position is kept.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE) {
            if (data != null) {
                deletePosition = data.getIntExtra("DELETE_POSITION", deletePosition);
            }
            showDeleteResultPositionView();
        }
    }

    private void showDeleteDialog(UserMaterialsCutContent cutContent) {
        ClipDeleteDialog deleteDialog = new ClipDeleteDialog(mContext, getString(R.string.delete_creator_list_content));
        deleteDialog.show();
        deleteDialog.setOnPositiveClickListener(() -> detailDelete(cutContent));
    }

    /**
     * Removes the stored row and rebinds the rows after it so their positions stay correct. For
     * example, 12 rows with index 3 deleted leave 11, rebind 8 rows, and trigger no reload. At
     * most one reload of page one follows.
     */
    private void showDeleteResultPositionView() {
        if (mVideoList == null || mVideoList.size() <= 0 || mVideoList.size() <= deletePosition || deletePosition < 0) {
            return;
        }

        mVideoList.remove(deletePosition);
        mCreatorVideoAdapter.notifyItemRemoved(deletePosition);
        // When the last row was removed, nothing follows it to rebind, and this branch's reload is
        // skipped.
        if (deletePosition != mVideoList.size()) {
            mCreatorVideoAdapter.notifyItemRangeChanged(deletePosition, mVideoList.size() - deletePosition);

            if (mVideoList.size() < DELETE_LISTSIZE) {
                pageNum = 1;
                mIsCreatorRefresh = true;
                mCreatorMaterialModel.initMaterialLiveData(1, PAGE_SIZE, pageNum, true);
            }
        }

        // An emptied list always reloads page one as a refresh.
        if (mVideoList.isEmpty()) {
            pageNum = 1;
            mIsCreatorRefresh = true;
            mCreatorMaterialModel.initMaterialLiveData(1, PAGE_SIZE, pageNum, true);
        }
    }


    /**
     * Hides the error and loading layouts, shows the empty message and ends any refresh in
     * progress.
     */
    private void showEmptyLayout() {
        if (mVideoErrorLayout.getVisibility() == View.VISIBLE) {
            mVideoErrorLayout.setVisibility(View.GONE);
        }

        if (mVideoLoadingLayout.getVisibility() == View.VISIBLE) {
            mVideoLoadingLayout.setVisibility(View.GONE);
        }

        if (mEmptyLayout.getVisibility() == View.GONE) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }

        // Shown unconditionally, so the empty layout is visible whatever its earlier state.
        mEmptyLayout.setVisibility(View.VISIBLE);

        if (mIsCreatorRefresh) {
            mIsCreatorRefresh = false;
            videoRefreshLayout.refreshFinished();
        }
        mTvEmpty.setText(R.string.no_video_publish);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Outside multi-window mode, item widths are recomputed for the new configuration and
        // every row is rebound.
        if (!MultiWindowUtil.getIsMultiWindow(mActivity) && mCreatorVideoAdapter != null) {
            mCreatorVideoAdapter.refreshItemWidth();
            mCreatorVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the shared loading dialog, which may still be showing from a delete request.
        LoadingDialogUtils.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume with no rows listed sets the refresh flag, so the next material response
        // replaces the list instead of appending to it.
        if (mVideoList == null || mVideoList.isEmpty()) {
            mIsCreatorRefresh = true;
        }
    }

    /**
     * The upload popup is created and initialised once. After that its width comes from the
     * existing content view.
     */
    private void showUploadPopWindow(View anchorView, UserMaterialsCutContent cutContent) {
        PopupWindow popWindow = mPopWindow;
        int popWindowWidth;
        if (popWindow == null) {
            mPopWindow = new CreatorPopWindow(mActivity);
            mPopWindow.init();
            popWindowWidth = mPopWindow.getPopWidth();
        } else {
            popWindowWidth = popWindow.getContentView().getWidth();
        }

        mPopWindow.setUserMaterialsCutContent(cutContent);
        mPopWindow.setOnActionClickListener(() -> showDeleteDialog(cutContent));
        // The negative x offset equal to the popup width places it left of the anchor.
        mPopWindow.showAsDropDown(anchorView, -popWindowWidth, 0);
    }

    /**
     * Shows a usage string in the plural resource with quantity 0. The parameter holds the usage
     * text despite its name, and an empty value shows a locale-formatted 0 instead.
     */
    private void setValidTransLanguage(TextView tvUse, String errorInfo) {
        if (TextUtils.isEmpty(errorInfo)) {
            tvUse.setText((mActivity.getResources().getQuantityString(
                    R.plurals.creator_times, 0, NumberFormat.getInstance().format(0))));

        } else {
            tvUse.setText((mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, errorInfo)));
        }
    }

    /**
     * Same plural resource, with "--" in place of a count.
     */
    private void setErrorTransLanguage() {
        mTvUseInfo.setText((mActivity.getResources().getQuantityString(R.plurals.creator_times, 0, "--")));
    }

    /**
     * Re-requests the current page, which is page one whenever the error layout is shown.
     */
    private void handleRetryClick(View v) {
        mVideoLoadingLayout.setVisibility(View.VISIBLE);
        mVideoErrorLayout.setVisibility(View.GONE);
        requestCreatorVideoData();
    }

    /**
     * Records the row first, so a later delete confirmed from the popup removes that row.
     */
    private void handleItemMore(int position, View anchorView, UserMaterialsCutContent cutContent) {
        deletePosition = position;
        showUploadPopWindow(anchorView, cutContent);
    }

    /**
     * Creates the fragment for the given upload type.
     *
     * @param uploadType upload type stored in the fragment arguments
     * @return the new fragment
     */
    public static CreatorVideoFragment newInstance(int uploadType) {
        Bundle args = new Bundle();
        args.putInt("upload_type", uploadType);
        CreatorVideoFragment fragment = new CreatorVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static entry point with the same effect as the adapter's more-button listener.
     */
    public static void onItemMoreClick(CreatorVideoFragment fragment, int position, View anchorView,
        UserMaterialsCutContent cutContent) {
        fragment.handleItemMore(position, anchorView, cutContent);
    }
}
