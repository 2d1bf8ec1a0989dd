/*
 * Shows the signed-in creator's published tutorials in a two-column staggered grid, with usage,
 * favourite and comment figures for a period picked from a drop-down menu. initView finds the
 * views, initObject builds the three view models and the adapter (and so needs those views),
 * initData issues the first list request, and initEvent wires clicks, pull-to-refresh and every
 * LiveData observer. Each page result goes through onTutorialsLoaded, which replaces
 * mTutorialsList when mIsRefresh is set and appends to it otherwise; pageNum and
 * mCreatorTemplateHasNextPage drive paging. Deleting a tutorial, from the row popup or from the
 * detail screen, removes the row at deletePosition and may reload page 1.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorCoursesAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.bean.StatisticalTime;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.CreatorInfoViewModel;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel.HVECreatorTutorialsModel;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailEx;
import com.huawei.hms.ml.mediacreative.utils.TutorialsUtil;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.network.delete.HVECreatorDeleteModel;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticDaily;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticTotal;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.utils.AppBarLayoutUtils;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridSpaceDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 号主中心：课程
 */
public class CreatorCoursesFragment extends LazyFragment {
    private static final String TAG = "CreatorCoursesFragment";

    /**
     * Extra key that openTutorialDetail always sets to 1 on the detail intent.
     */
    private static final String TUTORIALS_DELETE = "delete";

    /**
     * Supplies tutorial pages plus the has-more flag and the error and empty signals that drive
     * the overlays.
     */
    private HVECreatorTutorialsModel mCreatorTutorialsModel;

    /**
     * Supplies the total and daily statistics for resource type 1000, requested once in
     * initObject.
     */
    private CreatorInfoViewModel mCreatorInfoTutorialViewModel;

    /**
     * Runs delete requests; success goes to onDeleteResult and failure to onServiceError.
     */
    private HVECreatorDeleteModel mHVECreatorDeleteModel;

    /**
     * Wraps the same list instance as mTutorialsList, so each change to that list must be followed
     * by a matching notify call.
     */
    private CreatorCoursesAdapter creatorCoursesAdapter;

    private TextView mTvTutorialUseInfo;

    private TextView mTvTutorialFavInfo;

    /**
     * Label showing which statistics period is selected; starts at the first menu entry.
     */
    private TextView mRotationSelectList;

    private TextView mTvTutorialCommentInfo;

    /**
     * Tapping this row opens the period menu, once initCreatorMenu has found at least four menu
     * entries.
     */
    private LinearLayout mRotationSelectSort;

    /**
     * Visible only when CommentSwitchManager reports tutorial likes as enabled.
     */
    private ConstraintLayout mClFav;

    private HiRecyclerView mCreatorRecyclerView;

    private NestedScrollView mEmptyLayout;

    private TextView mTvEmpty;

    private NestedScrollView mCoursesErrorLayout;

    private NestedScrollView mCoursesLoadingLayout;

    /**
     * Built once by initCreatorMenu and reused afterwards.
     */
    private CreatorPopupView mCommonPopupView;

    private HiRefreshLayout refreshLayout;

    /**
     * Updated from the has-more LiveData; while false, onLoadMoreRequested ends loading without
     * sending a request.
     */
    private boolean mCreatorTemplateHasNextPage = false;

    // 是否是下拉刷新
    private boolean mIsRefresh = false;

    /**
     * One-based page index; reset to 1 by pull-to-refresh and by reloads after a deletion, and
     * increased only in onLoadMoreRequested.
     */
    private int pageNum = 1;

    /**
     * After a deletion in the middle of the list, fewer than this many remaining rows triggers a
     * reload of page 1.
     */
    private static final int DELETE_LISTSIZE = 10;

    /**
     * Row to remove after a delete; -1 until a row's popup or detail screen is opened, then kept
     * until the next one.
     */
    private int deletePosition = -1;

    /**
     * Only a RESULT_OK for this request code removes the row at deletePosition.
     */
    private static final int GOTO_TEMPLATE_DETAILREQUEST_CODE = 1001;

    // 投稿位置
    private int mUploadType;

    /**
     * Backing list shared with the adapter; rows are only added in onTutorialsLoaded and only
     * removed in showDeleteResultPositionView.
     */
    private List<TutorialsDetailEx> mTutorialsList;

    /**
     * Created lazily on the first popup click and reused for every row.
     */
    private CreatorPopWindow mPopWindow;

    /**
     * Base directory holding course/save/info.json, read when a list's first entry has no video
     * URL.
     */
    private String localSavePath;

    /**
     * Passed to the adapter; this class never puts entries into it itself.
     */
    private final Map<String, StrategyInfo> mStringStrategyInfoMap = new HashMap<>();

    // 统计信息
    private String mTutorialDayYesTimeUsage;

    /**
     * Yesterday's favourite count, like the usage and comment fields beside it; set only when a
     * daily record's date equals yesterday's.
     */
    private String mTutorialDayYesTimeFav;

    private String mTutorialDayYesTimeComment;

    /**
     * Sums over the 15-day window, built by day15TimeByPic from tutorialStatisticalTimes.
     */
    private String mTutorialDay15TimeUsage;

    private String mTutorialDay15TimeFav;

    private String mTutorialDay15TimeComment;

    /**
     * Sums over the 30-day window, built by day30TimeByPic.
     */
    private String mTutorialDay30TimeUsage;

    private String mTutorialDay30TimeFav;

    private String mTutorialDay30TimeComment;

    /**
     * All-time figures from onTotalStatisticsReceived, shown only when the fourth menu entry is
     * chosen.
     */
    private String mTutorialUsageTotal;

    private String mTutorialFavTotal;

    private String mTutorialCommentTotal;

    /**
     * Last daily list received; onDailyStatisticsReceived iterates this field rather than its
     * argument.
     */
    private List<AggregatedStatisticDaily> mStatisticDailies;

    /**
     * Set by a statistics error and cleared by either statistics result; while set, every menu
     * choice ends by showing "--".
     */
    private boolean mIsCreatorInfoError;

    /**
     * Resource-type-1000 daily records added by onDailyStatisticsReceived and summed by the 15-day
     * and 30-day methods.
     */
    private final List<StatisticalTime> tutorialStatisticalTimes = new ArrayList<>();

    /**
     * newInstance constructor for creating fragment with arguments
     */
    public static CreatorCoursesFragment newInstance(int uploadType) {
        // The value is read back in initObject; an upload type of 1000 makes the first list
        // request pass true as its third argument.
        Bundle args = new Bundle();
        args.putInt("upload_type", uploadType);
        CreatorCoursesFragment fragment = new CreatorCoursesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_creator_courses_layout;
    }


    @Override
    public void initData() {
        // The loading overlay stays until a result, an empty signal or an error hides it.
        mCoursesLoadingLayout.setVisibility(View.VISIBLE);
        // Observing after the request still catches the result, because LiveData hands its latest
        // value to an observer when it becomes active.
        requestCreatorCourseData();
        // The same error LiveData is observed again in initEvent through onIllegalResult, so each
        // error string reaches both handlers.
        mCreatorTutorialsModel.getErrorString().observe(this, s -> onDataError(s));
        // The result is handled inside a post on the recycler view, which defers the list change
        // to that view's message queue.
        mCreatorTutorialsModel.getTutorialsList().observe(this,
                tutorialsDetails -> mCreatorRecyclerView.post(() -> onTutorialsLoaded(tutorialsDetails)));
    }

    @Override
    public void initEvent() {
        initCreatorMenu();
        // Tapping a card opens its detail screen, which can also report a deletion back through
        // onActivityResult.
        creatorCoursesAdapter.setOnItemClickListener(position -> openTutorialDetail(position));
        // The card's secondary button records the position and opens the delete popup.
        creatorCoursesAdapter.setOnClickListener((position, view, data) -> onUploadClick(position, view, data));
        mCoursesErrorLayout.setOnClickListener(new OnClickRepeatedListener(v -> onRetryClick(v)));
        mHVECreatorDeleteModel.getErrorString().observe(this, s -> onServiceError(s));
        mHVECreatorDeleteModel.getMaterialsDelete().observe(getViewLifecycleOwner(), s -> onDeleteResult(s));
        // Pull-to-refresh sets mIsRefresh before requesting, so the result replaces the whole
        // list; the overlays are hidden because the refresh header shows progress instead.
        refreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefresh = true;
                pageNum = 1;
                mCoursesLoadingLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mCoursesErrorLayout.setVisibility(View.GONE);
                mCreatorTutorialsModel.initCreatorTutorialsLiveData(16, pageNum, true);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });
        // The stored flag is read by onLoadMoreRequested and passed to every loadFinished call.
        mCreatorTutorialsModel.getHasMore().observe(this, hasMore -> onHasMoreChanged(hasMore));
        mCreatorTutorialsModel.getErrorString().observe(getViewLifecycleOwner(), s -> onIllegalResult(s));
        mCreatorTutorialsModel.getEmptyString().observe(getViewLifecycleOwner(), s -> onEmptyResult(s));
        mCreatorInfoTutorialViewModel.getStatisticTotalLiveData().observe(this,
                aggregatedStatisticTotals -> onTotalStatisticsReceived(aggregatedStatisticTotals));
        mCreatorInfoTutorialViewModel.getStatisticDailyLiveData().observe(this,
                aggregatedStatisticDailies -> onDailyStatisticsReceived(aggregatedStatisticDailies));
        mCreatorInfoTutorialViewModel.getErrorString().observe(this, s -> onCreatorInfoError(s));
    }

    /**
     * Only entries of resource type 1000 are used; if several match, the last one wins. The values
     * are stored but not shown until the all-time menu entry is picked.
     */
    private void onTotalStatisticsReceived(
            List<AggregatedStatisticTotal> aggregatedStatisticTotals) {
        SmartLog.i(TAG, "aggregatedStatisticTotals value is : " + aggregatedStatisticTotals);
        mIsCreatorInfoError = false;
        for (AggregatedStatisticTotal aggregatedStatisticTotal : aggregatedStatisticTotals) {
            if (aggregatedStatisticTotal.getResourceType() == 1000) {
                mTutorialUsageTotal =
                        NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticTotal.getUsage()));
                mTutorialFavTotal = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticTotal.getFavoriteNum()));
                mTutorialCommentTotal =
                        NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticTotal.getCommentNum()));
            }
        }
    }

    /**
     * The three labels are reset to zero first, so they read zero when no record matches
     * yesterday. A record matches when its int date, turned into a decimal string, equals
     * TimeUtils.getYesDayTime() exactly. Every type-1000 record, yesterday's included, is also
     * copied into tutorialStatisticalTimes before the 15-day and 30-day sums are rebuilt. The
     * labels show yesterday's figures whatever the menu label currently reads.
     */
    private void onDailyStatisticsReceived(
            List<AggregatedStatisticDaily> aggregatedStatisticDailies) {
        SmartLog.i(TAG, "aggregatedStatisticDailies value is : " + aggregatedStatisticDailies);
        mStatisticDailies = aggregatedStatisticDailies;
        mIsCreatorInfoError = false;
        setValidTransLanguage(mTvTutorialUseInfo, "");
        setValidTransLanguage(mTvTutorialFavInfo, "");
        setValidTransLanguage(mTvTutorialCommentInfo, "");
        for (AggregatedStatisticDaily aggregatedStatisticDaily : mStatisticDailies) {
            if (aggregatedStatisticDaily.getResourceType() == 1000) {
                int time = aggregatedStatisticDaily.getStatisticDate();
                String yesStr = TimeUtils.getYesDayTime();
                SmartLog.i(TAG, "yesStr and statisticDate value is " + yesStr + "," + time);
                if (String.valueOf(time).equals(yesStr)) {
                    mTutorialDayYesTimeUsage = NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticDaily.getUsage()));
                    mTutorialDayYesTimeFav =
                            NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticDaily.getFavoriteNum()));
                    mTutorialDayYesTimeComment =
                            NumUtils.parseNumToCN(String.valueOf(aggregatedStatisticDaily.getCommentNum()));
                    mTvTutorialCommentInfo.setText(mTutorialDayYesTimeComment);
                    setValidTransLanguage(mTvTutorialUseInfo, mTutorialDayYesTimeUsage);
                    setValidTransLanguage(mTvTutorialFavInfo, mTutorialDayYesTimeFav);
                    setValidTransLanguage(mTvTutorialCommentInfo, mTutorialDayYesTimeComment);
                }
                StatisticalTime statisticalTime = new StatisticalTime();
                statisticalTime.setStatisticDate(time);
                statisticalTime.setUsage(aggregatedStatisticDaily.getUsage());
                statisticalTime.setFav(aggregatedStatisticDaily.getFavoriteNum());
                statisticalTime.setComment(aggregatedStatisticDaily.getCommentNum());
                tutorialStatisticalTimes.add(statisticalTime);
            }
        }
        day15TimeByPic();
        day30TimeByPic();
    }

    /**
     * Sums every stored record dated on or after the parsed 30-day cutoff, a plain int comparison.
     * For example, two records in range with usage 15 and 20 give 35, stored as
     * parseNumToCN("35"). Long accumulators keep large sums from wrapping; a cutoff string that is
     * not a number makes parseInt throw.
     */
    private void day30TimeByPic() {
        long day30TimeUsage = 0, day30TimeFav = 0, day30TimeComment = 0;
        for (StatisticalTime statisticalTime : tutorialStatisticalTimes) {
            if (statisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get30DayTime())) {
                day30TimeUsage += statisticalTime.getUsage();
                day30TimeFav += statisticalTime.getFav();
                day30TimeComment += statisticalTime.getComment();
            }
        }
        mTutorialDay30TimeUsage = NumUtils.parseNumToCN(String.valueOf(day30TimeUsage));
        mTutorialDay30TimeFav = NumUtils.parseNumToCN(String.valueOf(day30TimeFav));
        mTutorialDay30TimeComment = NumUtils.parseNumToCN(String.valueOf(day30TimeComment));
    }

    /**
     * Same summing as day30TimeByPic, but with the 15-day cutoff.
     */
    private void day15TimeByPic() {
        long day15TimeUsage = 0, day15TimeFav = 0, day15TimeComment = 0;
        for (StatisticalTime statisticalTime : tutorialStatisticalTimes) {
            if (statisticalTime.getStatisticDate() >= Integer.parseInt(TimeUtils.get15DayTime())) {
                day15TimeUsage += statisticalTime.getUsage();
                day15TimeFav += statisticalTime.getFav();
                day15TimeComment += statisticalTime.getComment();
            }
        }
        mTutorialDay15TimeUsage = NumUtils.parseNumToCN(String.valueOf(day15TimeUsage));
        mTutorialDay15TimeFav = NumUtils.parseNumToCN(String.valueOf(day15TimeFav));
        mTutorialDay15TimeComment = NumUtils.parseNumToCN(String.valueOf(day15TimeComment));
    }

    /**
     * A failed statistics request puts "--" in all three labels, and the flag keeps menu switches
     * showing "--" too.
     */
    private void onCreatorInfoError(String message) {
        SmartLog.i(TAG, "mCreatorInfoTutorialViewModel getErrorString s value is : " + message);
        mIsCreatorInfoError = true;
        setErrorTransLanguage();
    }

    /**
     * Quantity 0 is always passed, so the plural form is the one for zero whatever num holds; a
     * null or empty num shows a locale-formatted 0, and num "35" is used as the format argument.
     */
    private void setValidTransLanguage(TextView textView, String num) {
        textView.setText(TextUtils.isEmpty(num) ? mActivity.getResources().getQuantityString(R.plurals.creator_times
                , 0, NumberFormat.getInstance().format(0)) : mActivity.getResources().getQuantityString(
                R.plurals.creator_times, 0, num));
    }

    /**
     * Uses the same plural resource and quantity as setValidTransLanguage, with "--" as the
     * argument.
     */
    private void setErrorTransLanguage() {
        mTvTutorialUseInfo.setText(mActivity.getResources().getQuantityString(R.plurals.creator_times, 0,
                "--"));
        mTvTutorialFavInfo.setText(mActivity.getResources().getQuantityString(R.plurals.creator_times, 0,
                "--"));
        mTvTutorialCommentInfo.setText(mActivity.getResources().getQuantityString(R.plurals.creator_times,
                0, "--"));
    }

    // 统计时间段选择菜单
    private void initCreatorMenu() {
        // Needs at least four entries: index 0 is yesterday, 1 and 2 are formatted with 15 and 30
        // days, and 3 is the all-time total, matching the four callbacks below. With fewer entries
        // no listener is set, so the menu never opens.
        final String[] rotationMenu = mContext.getResources().getStringArray(R.array.creator_menu);
        if (rotationMenu != null && rotationMenu.length >= 4) {
            rotationMenu[1] = String.format(rotationMenu[1], 15);
            rotationMenu[2] = String.format(rotationMenu[2], 30);
            ArrayList<String> rotationList = new ArrayList<>(Arrays.asList(rotationMenu));
            mRotationSelectList.setText(rotationMenu[0]);
            int width = 0;
            // The first call creates the popup and takes its own width; later calls reuse it and
            // read the measured width of its content.
            if (mCommonPopupView == null) {
                mCommonPopupView = new CreatorPopupView(mActivity, rotationList, false);
                width = mCommonPopupView.getPopupWidth();
            } else {
                width = mCommonPopupView.getContentView().getMeasuredWidth();
            }

            // Each choice writes its label and cached figures, then overwrites them with "--" if
            // the last statistics request failed.
            mCommonPopupView.setOnActionClickListener(new CreatorPopupView.OnActionClickListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onYesClick() {
                    mRotationSelectList.setText(rotationMenu[0]);
                    setValidTransLanguage(mTvTutorialUseInfo, mTutorialDayYesTimeUsage);
                    setValidTransLanguage(mTvTutorialFavInfo, mTutorialDayYesTimeFav);
                    setValidTransLanguage(mTvTutorialCommentInfo, mTutorialDayYesTimeComment);
                    if (mIsCreatorInfoError) {
                        setErrorTransLanguage();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void on15Click() {
                    mRotationSelectList.setText(rotationMenu[1]);
                    setValidTransLanguage(mTvTutorialUseInfo, mTutorialDay15TimeUsage);
                    setValidTransLanguage(mTvTutorialFavInfo, mTutorialDay15TimeFav);
                    setValidTransLanguage(mTvTutorialCommentInfo, mTutorialDay15TimeComment);
                    if (mIsCreatorInfoError) {
                        setErrorTransLanguage();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void on30Click() {
                    mRotationSelectList.setText(rotationMenu[2]);
                    setValidTransLanguage(mTvTutorialUseInfo, mTutorialDay30TimeUsage);
                    setValidTransLanguage(mTvTutorialFavInfo, mTutorialDay30TimeFav);
                    setValidTransLanguage(mTvTutorialCommentInfo, mTutorialDay30TimeComment);
                    if (mIsCreatorInfoError) {
                        setErrorTransLanguage();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onOtherClick() {
                    mRotationSelectList.setText(rotationMenu[3]);
                    setValidTransLanguage(mTvTutorialUseInfo, mTutorialUsageTotal);
                    setValidTransLanguage(mTvTutorialFavInfo, mTutorialFavTotal);
                    setValidTransLanguage(mTvTutorialCommentInfo, mTutorialCommentTotal);
                    if (mIsCreatorInfoError) {
                        setErrorTransLanguage();
                    }
                }
            });
            // The width is fixed when the menu is set up, so later changes to the popup's size are
            // not reflected in its placement.
            int finalWidth = width;
            mRotationSelectSort.setOnClickListener(new OnClickRepeatedListener(v -> showMenuPopupAt(finalWidth, v)));
        }
    }

    /**
     * reset asks for the current page again; otherwise the page number goes up first, so on page 1
     * a scroll requests page 2. Clearing mIsRefresh makes the result append. With no next page the
     * load ends at once and no request is sent.
     */
    private void onLoadMoreRequested(boolean reset) {
        // 不能翻页
        if (!mCreatorTemplateHasNextPage) {
            mCreatorRecyclerView.loadFinished(!reset, false);
            return;
        }
        if (!reset) {
            pageNum += 1;
        }
        mIsRefresh = false;
        SmartLog.i(TAG, "enableLoadMore requestData:" + pageNum);
        mCreatorTutorialsModel.initCreatorTutorialsLiveData(16, pageNum, false);
    }

    @Override
    public void initObject() {
        // The three view models are scoped to this fragment and built by mFactory.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUploadType = arguments.getInt("upload_type");
        }
        mCreatorTutorialsModel =
                new ViewModelProvider(this, mFactory).get(HVECreatorTutorialsModel.class);
        mHVECreatorDeleteModel =
                new ViewModelProvider(this, mFactory).get(HVECreatorDeleteModel.class);
        mCreatorInfoTutorialViewModel =
                new ViewModelProvider(this, mFactory).get(CreatorInfoViewModel.class);
        mTutorialsList = new ArrayList<>();
        // The cast holds because mTutorialsList was just created as an ArrayList on the line
        // above.
        creatorCoursesAdapter = new CreatorCoursesAdapter(mContext, (ArrayList<TutorialsDetailEx>) mTutorialsList
                , mStringStrategyInfoMap);
        MStaggeredGridLayoutManager staggeredGridLayoutManager =
                new MStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mCreatorRecyclerView.restoreSaveStateIfPossible();
        mCreatorRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Turning off change animations stops the fade on rows rebound by notifyItemRangeChanged
        // after a deletion.
        DefaultItemAnimator animator = (DefaultItemAnimator) mCreatorRecyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        mCreatorRecyclerView.setHasFixedSize(true);
        // 垂直拖动时，上下两边不显示水波纹；
        mCreatorRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 8 dp spacing between grid cells.
        mCreatorRecyclerView.addItemDecoration(new GridSpaceDecoration(SizeUtils.dp2Px(mActivity, 8), false));
        mCreatorRecyclerView.setAdapter(creatorCoursesAdapter);

        // 设置回弹效果
        ScrollReboundEffectHelper.setRecyclerViewRebound(mCreatorRecyclerView);
        // Requests statistics for resource type 1000, the only type the statistics handlers read.
        CreatorInfoEvent creatorInfoEvent = new CreatorInfoEvent();
        creatorInfoEvent.setResourceType(1000);
        mCreatorInfoTutorialViewModel.getCreatorInfo(creatorInfoEvent);
    }

    /**
     * Called after every page result through onInitialDataLoaded, so the callback is registered
     * again each time.
     */
    private void enableLoadMore() {
        mCreatorRecyclerView.enableLoadMore(reset -> onLoadMoreRequested(reset),
                6);
    }

    /**
     * Upload type 1000 sends the first request with true as its third argument once, then clears
     * the type so retries send false.
     */
    private void requestCreatorCourseData() {
        if (mUploadType == 1000) {
            SmartLog.i(TAG, "uploadType value is : " + mUploadType);

            mCreatorTutorialsModel.initCreatorTutorialsLiveData(16, pageNum, true);
            mUploadType = 0;
        } else {
            mCreatorTutorialsModel.initCreatorTutorialsLiveData(16, pageNum, false);
        }
    }

    @Override
    public void initView(View view) {
        // Saved for onTutorialsLoaded, which reads the local info.json under this path.
        localSavePath = MaterialsConstant.DEFAULT_UPLOAD_MATERIALS_PATH;
        AppBarLayout mAppBarLayout = view.findViewById(R.id.appbar_layout);
        mRotationSelectSort = view.findViewById(R.id.creator_select_sort);
        mRotationSelectList = view.findViewById(R.id.creator_select_list);

        ((TextView) view.findViewById(R.id.tv_title))
                .setText(getString(R.string.creator_tutorial_title));
        ((TextView) view.findViewById(R.id.tv_use))
                .setText(getString(R.string.creator_study));
        mTvTutorialUseInfo = view.findViewById(R.id.tv_use_info);
        mClFav = view.findViewById(R.id.cl_fav);
        mTvTutorialFavInfo = view.findViewById(R.id.tv_fav_info);
        // Likes turned off hides the whole favourites block, not only its number.
        mClFav.setVisibility(CommentSwitchManager.getInstance().isTutorialsLikeEnable() ? View.VISIBLE : View.GONE);

        mTvTutorialCommentInfo = view.findViewById(R.id.tv_comment_info);

        mCreatorRecyclerView = view.findViewById(R.id.creator_recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshOverView(new HiBesselOverView(mContext));
        refreshLayout.setDisableRefreshScroll(false);

        mEmptyLayout = view.findViewById(R.id.empty_scrollview);
        mTvEmpty = view.findViewById(R.id.empty_text);
        mCoursesErrorLayout = view.findViewById(R.id.error_scrollview);
        mCoursesLoadingLayout = view.findViewById(R.id.loading_scrollview);
        // The cast requires the app bar to sit directly inside a CoordinatorLayout.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // The behaviour can be null, hence the check; when present, the drag callback always
        // allows dragging the app bar.
        if (behavior != null) {
            behavior.setDragCallback(
                    new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return true;
                        }
                    });
        }
        AppBarLayoutUtils.setAppBarEnable(mAppBarLayout,
                view.findViewById(R.id.collapsing_toolbar_layout),
                true);
        // Pull-to-refresh is allowed only while the app bar is fully expanded; any collapse gives
        // a negative offset and turns it off.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                refreshLayout.setRefresh(verticalOffset >= 0)
        );
    }

    /**
     * Also ends a running pull-to-refresh, so the header does not keep spinning over the empty
     * view.
     */
    private void showEmptyLayout() {
        mCoursesLoadingLayout.setVisibility(View.GONE);
        mCoursesErrorLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mTvEmpty.setText(R.string.no_tutorials_publish);
        if (mIsRefresh) {
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }
    }

    /**
     * Only the positive button starts deletion; closing the dialog any other way leaves the list
     * alone.
     */
    private void showDeleteDialog(TutorialsDetailEx data) {
        ClipDeleteDialog clipDeleteDialog =
                new ClipDeleteDialog(mContext, getString(R.string.delete_creator_list_content));
        clipDeleteDialog.show();
        clipDeleteDialog.setOnPositiveClickListener(
                () -> confirmDelete(data));
    }

    /**
     * The loading dialog stays until onDeleteResult, onServiceError or onDestroy dismisses it.
     */
    private void confirmDelete(TutorialsDetailEx data) {
        LoadingDialogUtils.getInstance()
                .showDialog(mActivity, mActivity.getString(R.string.creator_delete), true, false, false);
        detailDelete(data);
    }

    /**
     * Sends a one-item id list with the type "tutorials".
     */
    private void detailDelete(TutorialsDetailEx data) {
        String tutorialsId = data.getTutorialsId();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(tutorialsId);
        mHVECreatorDeleteModel.initDeleteLiveData(ids, "tutorials");
    }

    /**
     * Stores the position first so a successful delete removes the right row.
     */
    private void onUploadClick(int position, View view, TutorialsDetailEx data) {
        deletePosition = position;
        showUploadPopWindow(view, data);
    }

    /**
     * The popup is created once; its first width comes from getPopWidth and later ones from the
     * actual content width. The negative x offset puts it to the left of the anchor by that width.
     */
    private void showUploadPopWindow(View view, TutorialsDetailEx data) {
        int width = 0;
        if (mPopWindow == null) {
            mPopWindow = new CreatorPopWindow(mActivity);
            mPopWindow.init();
            width = mPopWindow.getPopWidth();
        } else {
            width = mPopWindow.getContentView().getWidth();
        }

        mPopWindow.setOnActionClickListener(() -> showDeleteDialog(data));
        mPopWindow.showAsDropDown(view, -width, 0);
    }

    /**
     * Uses requestCreatorCourseData, so a pending upload type 1000 still applies if it has not yet
     * been used.
     */
    private void onRetryClick(View v) {
        mCoursesLoadingLayout.setVisibility(View.VISIBLE);
        mCoursesErrorLayout.setVisibility(View.GONE);
        requestCreatorCourseData();
    }

    /**
     * Copies the row's fields into the intent, with fixed delete and status flags of 1.
     * deletePosition is set so a RESULT_OK from the detail screen removes this row.
     */
    private void openTutorialDetail(int position) {
        Intent intent = new SafeIntent(new Intent(mActivity, TutorialsDetailActivity.class));
        String tutorialsId = mTutorialsList.get(position).getTutorialsId();
        String title = mTutorialsList.get(position).getTitle();
        String description = mTutorialsList.get(position).getDescription();
        int usageCount = mTutorialsList.get(position).getVisits();
        long duration = mTutorialsList.get(position).getDuration();
        int state = mTutorialsList.get(position).getState();
        String strategyTag = mTutorialsList.get(position).getStrategyTag();
        List<String> tutorialsTagList = mTutorialsList.get(position).getTags();
        if (tutorialsTagList != null && !tutorialsTagList.isEmpty()) {
            intent.putExtra("TUTORIALS_TAG", tutorialsTagList.toString());
        }
        intent.putExtra("TITLE", title);
        intent.putExtra("DESCRIPTION", description);
        intent.putExtra("TUTORIALSID", tutorialsId);
        intent.putExtra("USE_COUNT", usageCount);
        intent.putExtra("Type", mTutorialsList.get(position).getTitle());
        intent.putExtra("HVETemplatePosition", position);
        intent.putExtra("strategyTag", strategyTag);
        intent.putExtra("HVETemplateCategoryId",
                mTutorialsList.get(position).getCategoryId());
        intent.putExtra("TUTORIALS_DURATION", duration);
        intent.putExtra(TUTORIALS_DELETE, 1);
        intent.putExtra("TUTORIALS_STATUS", 1);
        intent.putExtra("TUTORIALS_AUDIT_STATUS", state);
        String videoUrl = mTutorialsList.get(position).getVideoUrl();
        // The "http" prefix also covers "https". For local videos the path comes from shared
        // preferences and the cover from the first picture, if there is one.
        boolean readFromHttp =
                videoUrl != null && (videoUrl.startsWith("http") || videoUrl.startsWith("https"));
        intent.putExtra("READ_FROM_HTTP", readFromHttp);
        if (!readFromHttp) {
            List<Picture> pictures = mTutorialsList.get(position).getPictures();
            // Aspect ratio and cover come from the first picture; with no pictures both extras are
            // null.
            Picture firstPicture = (pictures == null || pictures.isEmpty()) ? null : pictures.get(0);
            String coverUrl = firstPicture == null ? null : firstPicture.getUrl();
            String categoryId = mTutorialsList.get(position).getCategoryId();
            String materialsPath = SharedPreferenceUtil.get("COURSE_UPLOAD")
                    .getString("COURSE_UPLOAD_VIDEO_PATH", "");
            String aspectRatio = firstPicture == null ? null : firstPicture.getAspectRatio();
            intent.putExtra("COURSE_VIDEO_LOCAL_PATH", "file://" + materialsPath);
            intent.putExtra("COURSE_VIDEO_ASPECT_RATIO", aspectRatio);
            intent.putExtra("coverUrl", coverUrl);
            intent.putExtra("HVETemplateCategoryId", categoryId);
        }
        deletePosition = position;
        startActivityForResult(intent, GOTO_TEMPLATE_DETAILREQUEST_CODE);
    }

    /**
     * Filtering stops at the first null element and skips entries with no video URL. If the first
     * element has no URL, it is rebuilt from local info.json and put back at the front: [A without
     * URL, B] becomes [B], then [A, B]. A JSON parse failure drops that entry and only logs.
     */
    private void onTutorialsLoaded(List<TutorialsDetailEx> tutorialsDetails) {
        List<TutorialsDetailEx> filteredTutorialsDetails = new ArrayList<>();
        for (int i = 0; i < tutorialsDetails.size(); i++) {
            TutorialsDetailEx temp = tutorialsDetails.get(i);
            if (temp == null) {
                break;
            }
            String path = temp.getVideoUrl();
            if (path == null || path.isEmpty()) {
                continue;
            }
            filteredTutorialsDetails.add(temp);
        }
        TutorialsDetailEx infoFound = null;
        if (!tutorialsDetails.isEmpty()) {
            infoFound = tutorialsDetails.get(0);
        }
        if (infoFound != null) {
            String path = infoFound.getVideoUrl();
            if (path == null || path.isEmpty()) {
                String tutorialsId = infoFound.getTutorialsId();
                String tips_json =
                        localSavePath + File.separator + "course/save" + File.separator + "info.json";
                String json = null;
                try {
                    json = FileUtil.readJsonFile(tips_json);
                    JSONObject jsonObject = new JSONObject(json);
                    String aspectRatio = jsonObject.getString("aspectRatio");
                    String title = jsonObject.getString("elementName");
                    String description = jsonObject.getString("description");
                    String tagList = jsonObject.getString("tags");
                    // A comma-separated title keeps only its last part, so "x,y,z" becomes "z".
                    if (title != null && title.contains(",")) {
                        String[] titleArray = title.split(",");
                        if (titleArray.length > 0) {
                            title = titleArray[titleArray.length - 1];
                        }
                    }
                    String cover = SharedPreferenceUtil.get("COURSE_UPLOAD")
                            .getString("COURSE_UPLOAD_PREVIEW_PATH", "");
                    // The local entry gets state 0 and its first picture gets the stored aspect
                    // ratio and preview path; other pictures are left as they are.
                    infoFound.setState(0);
                    List<Picture> pictures = infoFound.getPictures();
                    int size = pictures == null ? 0 : pictures.size();
                    if (size > 0) {
                        pictures.get(0).setAspectRatio(aspectRatio);
                        pictures.get(0).setUrl(cover);
                    }
                    infoFound.setDescription(description);
                    infoFound.setTutorialsId(tutorialsId);
                    infoFound.setTitle(title);
                    infoFound.setTags(TutorialsUtil.createSplitByComma(tagList));
                    filteredTutorialsDetails.add(0, infoFound);
                } catch (JSONException e) {
                    SmartLog.d(TAG, "parse exception");
                }
            }
        }
        mCoursesLoadingLayout.setVisibility(View.GONE);
        // On refresh the whole list is replaced; otherwise the new rows go in at the old end. An
        // empty filtered page inserts nothing.
        if (mIsRefresh) {
            refreshLayout.refreshFinished();
            mIsRefresh = false;
            mTutorialsList.clear();
            mTutorialsList.addAll(filteredTutorialsDetails);
            creatorCoursesAdapter.notifyDataSetChanged();
        } else {
            int preIndex = mTutorialsList.size();
            mTutorialsList.addAll(filteredTutorialsDetails);
            creatorCoursesAdapter.notifyItemRangeInserted(preIndex, filteredTutorialsDetails.size());
        }
        // Load-more is finished and re-enabled 200 ms later, after every page and not only the
        // first; the Handler uses the calling thread's looper, the main one for observer
        // callbacks.
        new Handler().postDelayed(() -> onInitialDataLoaded(), 200L);
    }

    /**
     * Any result code other than RESULT_OK, and any other request code, leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GOTO_TEMPLATE_DETAILREQUEST_CODE:
                    showDeleteResultPositionView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing unless deletePosition is inside the list. After removing the row, the rows
     * below are rebound; if fewer than 10 remain, page 1 is reloaded to replace the list. For 12
     * rows, deleting index 3 leaves 11 and only rebinds 8 rows; deleting the last row rebinds
     * nothing. An empty list also reloads page 1, and at most one of the two reload branches can
     * run, because emptying the list needs index 0 of one row.
     */
    private void showDeleteResultPositionView() {
        if (mTutorialsList != null
                && mTutorialsList.size() > 0
                && mTutorialsList.size() > deletePosition
                && deletePosition >= 0) {
            mTutorialsList.remove(deletePosition);
            creatorCoursesAdapter.notifyItemRemoved(deletePosition);
            if (deletePosition != mTutorialsList.size()) {
                creatorCoursesAdapter.notifyItemRangeChanged(
                        deletePosition, mTutorialsList.size() - deletePosition);
                if (mTutorialsList.size() < DELETE_LISTSIZE) {
                    pageNum = 1;
                    mIsRefresh = true;
                    mCreatorTutorialsModel.initCreatorTutorialsLiveData(16, 1, true);
                }
            }
            if (mTutorialsList.isEmpty()) {
                pageNum = 1;
                mIsRefresh = true;
                mCreatorTutorialsModel.initCreatorTutorialsLiveData(16, 1, true);
            }
        }
    }

    /**
     * In multi-window mode the grid keeps its widths; otherwise item widths are recalculated and
     * every row is rebound.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (MultiWindowUtil.getIsMultiWindow(mActivity)) {
            return;
        }
        if (creatorCoursesAdapter != null) {
            creatorCoursesAdapter.refreshItemWidth();
            creatorCoursesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The message is ignored; any value from the delete LiveData counts as success and removes the
     * row at deletePosition.
     */
    private void onDeleteResult(String message) {
        showDeleteResultPositionView();
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(mContext, getString(R.string.comment_delete_success), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Closes the loading dialog the delete flow opened; the row stays in the list.
     */
    private void onServiceError(String message) {
        LoadingDialogUtils.getInstance().dismiss();
        ToastWrapper.makeText(mContext, getString(R.string.service_illegal)).show();
    }

    /**
     * The empty view appears only when nothing is already shown; on later pages it also ends the
     * load-more footer.
     */
    private void onEmptyResult(String message) {
        if (mTutorialsList.isEmpty()) {
            showEmptyLayout();
        }
        if (pageNum != 1) {
            mCreatorRecyclerView.loadFinished(true, mCreatorTemplateHasNextPage);
        }
    }

    /**
     * On page 1 the error view is shown; on later pages the list stays and only load-more is
     * ended. A running refresh, or a list that already has rows, also ends the refresh header.
     */
    private void onIllegalResult(String message) {
        ToastUtils.getInstance()
                .showToast(mActivity, mActivity.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        mCoursesLoadingLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        if (mIsRefresh || mTutorialsList.size() > 0) {
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }
        if (pageNum != 1) {
            mCoursesErrorLayout.setVisibility(View.GONE);
            mCreatorRecyclerView.loadFinished(true, mCreatorTemplateHasNextPage);
        } else {
            mCoursesErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error view, then hides it again during a refresh or when rows are already shown,
     * so existing content stays visible.
     */
    private void onDataError(String message) {
        mCoursesLoadingLayout.setVisibility(View.GONE);
        mCoursesErrorLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        if (mIsRefresh || mTutorialsList.size() > 0) {
            mCoursesErrorLayout.setVisibility(View.GONE);
            refreshLayout.refreshFinished();
            mIsRefresh = false;
        }

        if (pageNum != 1) {
            mCreatorRecyclerView.loadFinished(false, mCreatorTemplateHasNextPage);
        }
    }

    /**
     * The x offset lines the popup's right edge up with the anchor's right edge plus 2 px; closing
     * it puts the window alpha back to full.
     */
    private void showMenuPopupAt(int width, View view) {
        mCommonPopupView.showAsDropDown(
                mRotationSelectSort,
                mRotationSelectSort.getWidth() - width + 2,
                mRotationSelectSort.getHeight() - 40);
        mCommonPopupView.setOnDismissListener(() -> resetWindowAlpha());
    }

    /**
     * Static entry point that restores full window alpha for the given fragment.
     */
    public static void onPopupDismissed(CreatorCoursesFragment fragment) {
        fragment.resetWindowAlpha();
    }

    /**
     * Skipped when the activity is no longer valid, so the window is not touched after it has
     * gone.
     */
    private void resetWindowAlpha() {
        if (ActivityUtils.isValid(mActivity)) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Dismisses any loading dialog still open from a delete, so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        LoadingDialogUtils.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the next result as a refresh, so after returning to this screen it replaces the
        // list instead of appending, unless a next-page request is made first.
        mIsRefresh = true;
    }

    /**
     * Unboxes the Boolean into the paging flag read by load-more and loadFinished.
     */
    private void onHasMoreChanged(Boolean hasMore) {
        mCreatorTemplateHasNextPage = hasMore;
    }

    /**
     * Runs after every page result, not only the first, and turns load-more on again.
     */
    private void onInitialDataLoaded() {
        mCreatorRecyclerView.loadFinished(true, mCreatorTemplateHasNextPage);
        enableLoadMore();
    }
}
