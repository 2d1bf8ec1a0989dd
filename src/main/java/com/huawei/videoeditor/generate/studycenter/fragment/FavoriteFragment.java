/*
 * Lists the signed-in user's favorite tutorials in a staggered grid, loads them page by page
 * through StudyCenterViewModel and removes them through the activity-scoped
 * HVETemplateDetailModel's unCollect. Results and errors come back through LiveData observers that
 * show or hide the loading, error, empty and not-logged-in views. pageNum, mIsRefresh and
 * isActivityResult together decide whether a result replaces, rebuilds or extends
 * mTutorialsBaseList, the one list shared by FavoriteAdapter and FavoriteCallback. An edit mode
 * lets the user select items and delete them in a batch after a confirm dialog, and a swipe right
 * click removes a single item. initObject needs the views found in initView, and initEvent and
 * initData need the models and adapter made in initObject.
 */
package com.huawei.videoeditor.generate.studycenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipFavorDialog;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.IScrollReboundStateListener;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.IScrollReboundView;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.BatchResource;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectBatchEvent;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateDetailModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.videoeditor.generate.studycenter.adapter.FavoriteAdapter;
import com.huawei.videoeditor.generate.studycenter.adapter.FavoriteCallback;
import com.huawei.videoeditor.generate.studycenter.adapter.OnRVItemClickListener;
import com.huawei.videoeditor.generate.studycenter.adapter.SwipeFavRecyclerView;
import com.huawei.videoeditor.generate.studycenter.network.favorite.FavoriteResp;
import com.huawei.videoeditor.generate.studycenter.network.favorite.TutorialsBase;
import com.huawei.videoeditor.generate.studycenter.viewmodel.StudyCenterViewModel;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My favorite Fragment
 */
public class FavoriteFragment extends LazyFragment {
    private static final String TAG = "FavoriteFragment";

    /**
     * Number of tutorials asked for per request; it is always sent together with pageNum to
     * initFavoriteList.
     */
    private static final int PAGE_SIZE = 20;

    private TextView mFvRecordNoLoggedTitle;

    private TextView mFvRecordNoLoggedLayout;

    private SwipeFavRecyclerView mFavoriteRecyclerView;

    private RelativeLayout mErrorLayout;

    private TextView mEmptyLayout;

    private TextView mEmptyJump;

    private FrameLayout mLoadingLayout;

    private TextView mFavErrorText;

    private LoadingIndicatorView mIndicatorView;
    /**
     * Created once in initObject and after that only changed in place (clear, addAll, remove), so
     * the adapter and the swipe callback, which both got this instance, keep seeing the current
     * data.
     */
    private List<TutorialsBase> mTutorialsBaseList;
    private FavoriteAdapter mFavoriteAdapter;
    /**
     * Filled from getHasFavouriteMoreData; while false, scrolling to the bottom requests no
     * further page.
     */
    private boolean mHasMoreData;
    /**
     * True while a page-1 reload is pending, so its result replaces the list and ends the
     * pull-refresh indicator. onResume sets it, so the reload made on every resume takes the
     * refresh path.
     */
    private boolean mIsRefresh = false;
    /**
     * Set when the detail activity returns RESULT_OK. It makes showFavoriteResult rebuild the list
     * and makes showNoLoginByLoginState skip its own reload. It is cleared in onPause and once
     * that result is applied.
     */
    private boolean isActivityResult = false;
    /**
     * Wraps mFavoriteAdapter and is the adapter finally set on the RecyclerView, which lets a
     * footer view follow the last tutorial.
     */
    private HeaderViewRecyclerAdapter favoriteFooterAdapter;

    /**
     * One-based page of the latest request. Reloads reset it to 1, a bottom scroll raises it, and
     * showLoadError steps it back after a failed later page.
     */
    private int pageNum = 1;

    private HiRefreshLayout refreshFavLayout;

    /**
     * Column count of the grid, recomputed by setRecycleViewLayoutManager; the scroll listener
     * also sizes its per-span position array with it.
     */
    private int spanCount;
    /**
     * True while the rebound helper reports a non-zero over-scroll state; item taps do not open
     * details during that time.
     */
    private boolean isReboundState = false;
    /**
     * Inflated without a parent in onCreate and added as the footer by refreshFooter.
     */
    private View mNoMoreFDataHintView;

    private StudyCenterViewModel mStudyCenterViewModel;
    private HVETemplateDetailModel mHVETemplateDetailModel;
    private ConstraintLayout mFavSelectLayout;
    private TextView mFavSelectDelete;
    private TextView mFavSelectAll;

    /**
     * Adapter position of the item removed by swipe, kept until the unCollect response arrives so
     * that exactly this row is taken out of the list.
     */
    private int mPosition;
    private TextView mTvSelectNum;
    private ImageView mIVBack;
    private TextView mTVTitle;
    /**
     * Set for every confirmed batch delete, whether or not all items were chosen; it makes the
     * next collect response reload page 1 instead of removing mPosition.
     */
    private boolean isSelectAll;
    private HuaweiAccountManager mAccountManager;
    private FavoriteFragmentLoginListener mLoginListener;
    /**
     * Makes sure the sticky "login_state" observer is registered only on the first resume.
     */
    private boolean mLoginStateObserved = false;


    /**
     * Callback for the host after sign-in. It is called with true only when the account's age
     * range is "1" or "2", and the favorites are then not loaded.
     */
    public interface FavoriteFragmentLoginListener {
        void onLoginDetail(boolean isLogin);
    }

    /**
     * Leaves edit mode. The activity's back button and title come back, the counter and selection
     * bar are hidden, the counter text is reset to zero and the adapter gets an empty selection.
     * onPause, onDestroy, toggleEditStatus and the delete dialog call it.
     */
    private void hideEditStatus() {
        mFavSelectAll.setText(R.string.home_select_all);
        mFavSelectAll.setSelected(false);
        mFavSelectDelete.setSelected(false);
        // The two fresh empty lists only supply a count of 0, used both to pick the plural form
        // and as its format argument.
        mTvSelectNum.setText(getResources()
                .getQuantityString(R.plurals.home_select_num3, new ArrayList<TutorialsBase>().size(),
                        new ArrayList<TutorialsBase>().size()));
        mTvSelectNum.setVisibility(View.INVISIBLE);
        mIVBack.setVisibility(View.VISIBLE);
        mTVTitle.setVisibility(View.VISIBLE);
        mFavSelectLayout.setVisibility(View.INVISIBLE);
        if (mFavoriteAdapter != null) {
            mFavoriteAdapter.setSelectList(new ArrayList<TutorialsBase>());
            mFavoriteAdapter.setIsEditStatus(false);
        }
    }

    /**
     * Does nothing before initObject has created the footer wrapper.
     */
    private void hideFooter() {
        SmartLog.i(TAG, "refreshFooter");
        if (favoriteFooterAdapter == null) {
            return;
        }
        favoriteFooterAdapter.setFooterVisibility(false);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_favorite_layout;
    }

    /**
     * Each error message goes to showLoadError and each page result goes to showFavoriteResult,
     * both observed with this fragment as owner.
     */
    @Override
    public void initData() {
        mStudyCenterViewModel.getErrorMsg().observe(this, this::onInitErrorMsg);
        mStudyCenterViewModel.getFavoriteRespList().observe(this, this::onInitFavoriteRespList);
    }

    @Override
    public void initEvent() {
        mFvRecordNoLoggedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jump to login page
                SmartLog.i(TAG, "mRecordNoLoggedTitle OnClick");
                mAccountManager.signInAccount(FavoriteFragment.this);
                AutoTrackClick.onViewClick(view);
            }
        });

        // onItemClick opens a tutorial's details, and onSelectClick keeps the select-all label,
        // the counter and the delete button in step with the adapter's current selection.
        mFavoriteAdapter.setOnItemClickListener(new FavoriteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SmartLog.i(TAG, "FavoriteAdapter onItemClick position value is : " + position);
                // Tutorials whose state is 4 are never opened.
                if (mTutorialsBaseList.get(position).getState() == 4) {
                    return;
                }
                String tutorialsId = mTutorialsBaseList.get(position).getTutorialsId();
                Intent intent = new SafeIntent(new Intent(mActivity, TutorialsDetailActivity.class));
                intent.putExtra("TUTORIALSID", tutorialsId);
                // Request code 1001 makes onActivityResult reload page 1 when the detail screen
                // returns RESULT_OK.
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onSelectClick(List<TutorialsBase> selectId, int position) {
                // Select-all shows as checked only when the selection has as many entries as the
                // list. For example, 20 of 20 shows the all-selected title, while 19 of 20 shows
                // the plural count text for 19.
                mFavSelectAll.setSelected(selectId.size() == mTutorialsBaseList.size());
                if (mFavSelectAll.isSelected()) {
                    mFavSelectAll.setText(R.string.home_select_all_deselect);
                    mTvSelectNum.setText(R.string.study_selected_all_title);
                } else {
                    mFavSelectAll.setText(R.string.home_select_all);
                    mTvSelectNum.setText(getResources()
                            .getQuantityString(R.plurals.home_select_num3, selectId.size(), selectId.size()));
                }
                // The delete button is enabled only while at least one item is selected.
                mFavSelectDelete.setSelected(selectId.size() != 0);
                mFavoriteAdapter.notifyItemChanged(position);
            }
        });
        // Pull-to-refresh resets to page 1 and hides every status view, so only the refresh
        // indicator shows until showFavoriteResult or showLoadError finishes it.
        refreshFavLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public boolean enableRefresh() {
                return true;
            }

            @Override
            public void onRefresh() {
                mIsRefresh = true;
                pageNum = 1;
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
                mErrorLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyJump.setVisibility(View.GONE);
                mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
            }
        });
        // Retrying from the error view reloads page 1 behind the full loading layout rather than
        // the pull-refresh indicator.
        mErrorLayout.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNum = 1;
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
                AutoTrackClick.onViewClick(view);
            }
        }));
        mEmptyLayout.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNum = 1;
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyJump.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
                AutoTrackClick.onViewClick(view);
            }
        }));
        // The empty-state link simply closes the host activity.
        mEmptyJump.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
                AutoTrackClick.onViewClick(view);
            }
        }));

        mFavoriteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                MStaggeredGridLayoutManager layoutManager =
                        (MStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // Fills in the first completely visible position of each span. When scrolling
                // stops and any span starts at position 1, the span assignments are invalidated so
                // the staggered layout lays its columns out again.
                int[] firstItem = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstItem);
                for (int firstItemPos : firstItem) {
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE && firstItemPos == 1)) {
                        layoutManager.invalidateSpanAssignments();
                        break;
                    }
                }

                // A scroll that settles to idle at the bottom while more data is reported requests
                // the next page; pageNum is advanced before the request and stepped back if it
                // fails.
                if (mHasMoreData && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1)) {
                    pageNum++;
                    mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
                }
            }
        });
        // Acts only while delete is enabled. An empty selection shows a toast, and any other
        // selection goes through the confirm dialog first.
        mFavSelectDelete.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mFavSelectDelete.isSelected()) {
                if (mFavoriteAdapter.getSelectList().isEmpty()) {
                    Toast.makeText(mContext, getText(R.string.home_select_num4), Toast.LENGTH_LONG).show();
                } else {
                    showDeleteDialog(mFavoriteAdapter.getSelectList());
                }
            }
        }));
        // Observers on HVETemplateDetailModel receive the unCollect result of both the swipe
        // removal and the batch delete.
        mFavSelectAll.setOnClickListener(new OnClickRepeatedListener(this::toggleSelectAll));
        mHVETemplateDetailModel.getCollectActionResp().observe(this, this::onInitFavoriteCallActionEvent);

        mHVETemplateDetailModel.getCollectActionError().observe(this, this::onInitFavoriteCallActionError);

        // The more-data flag is kept in mHasMoreData and checked by the scroll listener.
        mStudyCenterViewModel.getHasFavouriteMoreData().observe(this, this::onInitFavouriteMoreData);
    }

    /**
     * StudyCenterViewModel is scoped to this fragment, while HVETemplateDetailModel is scoped to
     * the activity and is shared with anything else that gets it from the same activity.
     */
    @Override
    public void initObject() {
        mAccountManager = new HuaweiAccountManager(mContext);
        mStudyCenterViewModel = new ViewModelProvider(this, mFactory).get(StudyCenterViewModel.class);
        mHVETemplateDetailModel = new ViewModelProvider(mActivity, mFactory).get(HVETemplateDetailModel.class);

        mTutorialsBaseList = new ArrayList<TutorialsBase>();
        mFavoriteAdapter = new FavoriteAdapter(mContext, mTutorialsBaseList);
        mFavoriteRecyclerView.addItemDecoration(new GridItemDividerDecoration(0,
                SizeUtils.dp2Px(mContext, 24), ContextCompat.getColor(mContext,
                com.huawei.videoeditor.member.R.color.home_color_FF181818)));
        setRecycleViewLayoutManager();
        mFavoriteRecyclerView.setAdapter(mFavoriteAdapter);
        // Turning change animations off lets notifyItemChanged, used when selection changes,
        // rebind an item without the cross-fade.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) (mFavoriteRecyclerView.getItemAnimator());
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        mFavoriteRecyclerView.setHasFixedSize(true);
        mFavoriteRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mFavoriteRecyclerView.setRefresh(refreshFavLayout);
        mFavoriteRecyclerView.enableTopOverScroll(false);
        mFavoriteRecyclerView.enableBottomOverScroll(false);
        mFavoriteRecyclerView.enableOverScroll(false);
        mFavoriteRecyclerView.enablePhysicalFling(false);
        mFavoriteRecyclerView.setAdapter(mFavoriteAdapter);
        favoriteFooterAdapter = new HeaderViewRecyclerAdapter(mFavoriteAdapter);
        // Only the last setAdapter counts, so the RecyclerView shows favoriteFooterAdapter, which
        // wraps mFavoriteAdapter around the same list.
        mFavoriteRecyclerView.setAdapter(favoriteFooterAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mFavoriteRecyclerView)
                .setOverScrollStateListener(new IScrollReboundStateListener() {
                    @Override
                    public void onOverScrollStateChange(@NonNull IScrollReboundView pullRefreshLayout,
                                                        int oldState, int newState) {
                        // State 0 counts as rebound idle; any other state blocks item taps through
                        // isReboundState.
                        if (newState == 0) {
                            isReboundState = false;
                        } else {
                            isReboundState = true;
                        }
                    }
                });
        // The touch callback is given the same list and adapter the grid shows; the helper is
        // attached after the item touch listener below.
        FavoriteCallback cb = new FavoriteCallback(mTutorialsBaseList, mFavoriteAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(cb);
        mFavoriteRecyclerView.addOnItemTouchListener(new OnRVItemClickListener(mFavoriteRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Ignores taps on an empty list and on the position equal to the list size. With
                // 20 items, for example, position 20 is the row after the last tutorial.
                if (mTutorialsBaseList == null || mTutorialsBaseList.size() <= 0
                        || mTutorialsBaseList.size() == vh.getLayoutPosition()) {
                    SmartLog.e(TAG, "Favorite null");
                    return;
                }
                if (mTutorialsBaseList.get(vh.getLayoutPosition()).getState() == 4) {
                    return;
                }
                // Details open only when the view reports a move, its scroll value is 1, edit mode
                // is off and no rebound is in progress.
                int scroll = mFavoriteRecyclerView.getScroll();
                if (mFavoriteRecyclerView.isMove() && !mFavoriteAdapter.getIsEditStatus() && scroll == 1
                        && !isReboundState) {
                    SmartLog.i(TAG, "StudyRecordAdapter onItemClick position value is : " + vh.getLayoutPosition());
                    String tutorialsId = mTutorialsBaseList.get(vh.getLayoutPosition()).getTutorialsId();
                    long duration = mTutorialsBaseList.get(vh.getLayoutPosition()).getDuration();
                    long visits = mTutorialsBaseList.get(vh.getLayoutPosition()).getVisits();
                    Intent intent = new SafeIntent(new Intent(mActivity, TutorialsDetailActivity.class));
                    intent.putExtra("TUTORIALSID", tutorialsId);
                    // Unlike the adapter click, this path also passes status 3, the duration and
                    // the visit count to the detail screen.
                    intent.putExtra("TUTORIALS_STATUS", 3);
                    intent.putExtra("DURATION", duration);
                    intent.putExtra("VISITS", visits);
                    startActivityForResult(intent, 1001);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });
        touchHelper.attachToRecyclerView(mFavoriteRecyclerView);
        mFavoriteRecyclerView.setRightClickListener(new SwipeFavRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {
                // Ask the server to remove this tutorial from the favorites.
                mPosition = position;
                // Builds a one-item batch with resource type 1000; the handler of the response
                // later removes mPosition from the list.
                ArrayList<BatchResource> batchResources = new ArrayList<>();
                BatchResource tutorials = new BatchResource();
                tutorials.setResourceId(mTutorialsBaseList.get(position).getTutorialsId());
                tutorials.setResourceType(1000);
                batchResources.add(tutorials);

                CollectBatchEvent batchEvent = new CollectBatchEvent();
                batchEvent.setResources(batchResources);
                mHVETemplateDetailModel.unCollect(batchEvent, true, false);
            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mFavoriteRecyclerView = view.findViewById(R.id.record_recycler_view);
        refreshFavLayout = view.findViewById(R.id.record_refresh_layout);
        refreshFavLayout.setRefreshOverView(new HiBesselOverView(mContext));
        refreshFavLayout.setDisableRefreshScroll(false);
        mFvRecordNoLoggedLayout = view.findViewById(R.id.record_no_logged_layout);
        mFvRecordNoLoggedTitle = view.findViewById(R.id.record_no_logged_title);
        mEmptyLayout = view.findViewById(com.huawei.hms.videoeditor.ui.R.id.record_empty_layout);
        mEmptyJump = view.findViewById(R.id.tv_empty_jump);
        mErrorLayout = view.findViewById(R.id.record_error_layout);
        mFavErrorText = view.findViewById(R.id.record_error_text);
        mLoadingLayout = view.findViewById(R.id.record_loading_layout);
        mIndicatorView = view.findViewById(R.id.record_indicator);
        mFavSelectLayout = view.findViewById(R.id.study_select_layout);
        mFavSelectDelete = view.findViewById(R.id.study_select_delete);
        mFavSelectAll = view.findViewById(R.id.study_select_all);
        // The counter, back button and title are looked up in the activity's layout, not the
        // fragment's, so the host activity has to contain them.
        mTvSelectNum = mActivity.findViewById(R.id.study_select_num);
        mIVBack = mActivity.findViewById(R.id.iv_back);
        mTVTitle = mActivity.findViewById(R.id.tv_title);
        mTvSelectNum.setText(
                getResources().getQuantityString(R.plurals.home_select_num3, 0, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Returning from details reloads page 1 behind the loading indicator. isActivityResult
        // makes the coming result rebuild the whole list and stops onResume from starting a second
        // reload.
        if (requestCode == 1001) {
            isActivityResult = true;
            mLoadingLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            pageNum = 1;
            mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
        }
        // The 8888 result goes to the account manager, and only the callback with the signed-in
        // account info does anything.
        if (data != null && requestCode == 8888) {
            mAccountManager.handleSignInIntent(data, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSingInAccountInfo(AccountInfo accountInfo) {
                    TermsUserManager.checkUpdateTerms(mActivity);
                    mFvRecordNoLoggedLayout.setVisibility(View.GONE);
                    mFvRecordNoLoggedTitle.setVisibility(View.GONE);
                    String ageRange = accountInfo.getAgeRange();
                    if (TextUtils.isEmpty(ageRange)) {
                        SmartLog.e(TAG, "onSignInAccountInfo ageRange  is null");
                    } else {
                        // For an age range of "1" or "2" the host is told through mLoginListener
                        // and no favorites are requested; an empty age range is logged and loading
                        // goes on.
                        if (ageRange.equals("1") || ageRange.equals("2")) {
                            mLoginListener.onLoginDetail(true);
                            return;
                        }
                    }
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mIndicatorView.show();
                    // This request reuses the current pageNum instead of resetting it to 1.
                    mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
                }

                @Override
                public void onSignInChangeEvent(String openID) {
                }

                @Override
                public void onSignInErrorEvent(int status) {
                }

                @Override
                public void onSignOutEvent() {
                }

                @Override
                public void onSignInSuccessEvent(String openID) {
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count and the image width depend on the screen, so both are recomputed and
        // every item is rebound.
        setRecycleViewLayoutManager();
        mFavoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        navigationBarColor = com.huawei.videoeditor.member.R.color.home_color_FF181818;
        // The footer hint view is created once per fragment instance and reused for every footer
        // shown afterwards.
        mNoMoreFDataHintView = LayoutInflater.from(mContext).inflate(R.layout.study_no_more_data_layout, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving edit mode here makes the activity's title and back button visible again after
        // this fragment is gone.
        hideEditStatus();
    }

    /**
     * Collection source feedback display
     */
    private void handleCollectActionError(ActionEvent errorEvent) {
        SmartLog.e(TAG, "CollectAction:" + errorEvent);
        // A scroll value above 1 is reset to 0 before the failure toast is shown.
        if (mFavoriteRecyclerView.getScroll() > 1) {
            mFavoriteRecyclerView.setNewScroll(0);
        }
        ToastWrapper
                .makeText(mContext, ResUtils.getString(mContext, R.string.study_unlike), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Opening details goes through onPause, so the flag is already false before
        // onActivityResult sets it again for that return.
        isActivityResult = false;
        // Unconfirmed selections are dropped whenever the fragment pauses.
        if (mFavoriteAdapter.getIsEditStatus()) {
            hideEditStatus();
            mFavSelectAll.setSelected(false);
            mFavSelectDelete.setSelected(false);
        }
        mFavoriteRecyclerView.setInvalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsRefresh = true;
        // The counter belongs to the activity, so its toggle listener is set again each time this
        // fragment resumes.
        mTvSelectNum.setOnClickListener(new OnClickRepeatedListener(this::toggleEditStatus));
        showNoLoginByLoginState();
        // Each resume reloads through showNoLoginByLoginState, but the bus observer below is
        // registered only once.
        if (mLoginStateObserved) {
            return;
        }
        mLoginStateObserved = true;

        HiDataBusUtils.INSTANCE.<Boolean>with("login_state").observerSticky(this, true,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // The list is cleared and the login prompt shown only when the bus value
                        // and the stored login flag both say logged out.
                        boolean accountLogin = MemberSPUtils.getInstance().getAccountLogin();
                        if (!aBoolean && !accountLogin) {
                            mFvRecordNoLoggedLayout.setVisibility(View.VISIBLE);
                            mFvRecordNoLoggedTitle.setVisibility(View.VISIBLE);
                            mEmptyLayout.setVisibility(View.GONE);
                            mEmptyJump.setVisibility(View.GONE);
                            if (mTutorialsBaseList != null) {
                                mTutorialsBaseList.clear();
                                mFavoriteAdapter.notifyDataSetChanged();
                            }
                            hideFooter();
                        }
                    }
                });
    }

    /**
     * Reloads page 1 as a refresh, so the result replaces the list unless its ids are
     * unchanged.
     */
    private void refresh() {
        mIsRefresh = true;
        pageNum = 1;
        mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
    }

    /**
     * Static, package-visible entry point that lets another class in this package run the private
     * refreshFooter on a given fragment.
     */
    static void onRefreshFooterRequested(FavoriteFragment fragment) {
        fragment.refreshFooter();
    }

    /**
     * Makes the footer visible and adds the shared no-more-data hint view as the footer.
     */
    private void refreshFooter() {
        SmartLog.i(TAG, "favorite refreshFooter");
        if (favoriteFooterAdapter == null) {
            return;
        }
        favoriteFooterAdapter.setFooterVisibility(true);
        favoriteFooterAdapter.addFooterView(mNoMoreFDataHintView);
    }

    private void setRecycleViewLayoutManager() {
        // Column count for the current screen, which also drives the spacing and the item width
        // below.
        spanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 9);
        mFavoriteRecyclerView.setSpanCount(spanCount);
        MStaggeredGridLayoutManager gridLayoutManager =
                new MStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setItemPrefetchEnabled(false);
        mFavoriteRecyclerView.setLayoutManager(gridLayoutManager);
        int rvWidth = ScreenBuilderUtil.getScreenWidth(mActivity);
        // Gutter in dp is 10 per gap between columns plus 32. For 2 columns that is 42 dp, which
        // is 126 px at density 3, so a 1080 px screen gives (1080 - 126) / 2 = 477 px per image.
        int horizontalSpacing = 10 * (spanCount - 1) + 32;
        int horizontalWidth = SizeUtils.dp2Px(mActivity, horizontalSpacing);
        int imageViewWidth = (rvWidth - horizontalWidth) / spanCount;
        mFavoriteAdapter.setImageViewWidth(imageViewWidth);
    }

    /**
     * Shows the confirm dialog only when a context exists. Confirming builds one type-1000
     * resource per selected tutorial, sends them to unCollect as a single batch and leaves edit
     * mode.
     */
    private void showDeleteDialog(List<TutorialsBase> selectedTutorials) {
        if (mContext == null) {
            return;
        }
        ClipFavorDialog favorDialog = new ClipFavorDialog(mContext);
        favorDialog.show();
        favorDialog.setOnPositiveClickListener(new ClipFavorDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                ArrayList<BatchResource> resources = new ArrayList<>();
                for (TutorialsBase tle : selectedTutorials) {
                    BatchResource resource = new BatchResource();
                    resource.setResourceId(tle.getTutorialsId());
                    resource.setResourceType(1000);
                    resources.add(resource);
                }
                // This makes the next collect response reload page 1 instead of removing the row
                // at mPosition.
                isSelectAll = true;
                CollectBatchEvent ce = new CollectBatchEvent();
                ce.setResources(resources);
                mHVETemplateDetailModel.unCollect(ce, true, true);
                // The resource ids were already copied into the batch event, so clearing the
                // selection here does not change the request.
                hideEditStatus();
            }
        });
    }

    /**
     * Enters edit mode and puts the counter in place of the activity's back button and title. It
     * does not touch the adapter's selection list, which hideEditStatus empties on every exit.
     */
    private void showEditStatus() {
        mFavSelectAll.setText(R.string.home_select_all);
        mFavSelectAll.setSelected(false);
        mFavSelectDelete.setSelected(false);
        mTvSelectNum.setVisibility(View.VISIBLE);
        mIVBack.setVisibility(View.INVISIBLE);
        mTVTitle.setVisibility(View.INVISIBLE);
        mFavSelectLayout.setVisibility(View.VISIBLE);
        if (mFavoriteAdapter != null) {
            mFavoriteAdapter.setIsEditStatus(true);
        }
    }

    private void onInitErrorMsg(String errorMsg) {
        showLoadError(errorMsg);
    }

    private void showLoadError(String message) {
        // Stepping back lets the next bottom scroll ask for the same page again. For example, a
        // failed page 3 leaves pageNum at 2, so the next scroll requests 3 again.
        if (pageNum > 1) {
            pageNum--;
        }
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        hideFooter();
        // A failed refresh keeps a non-empty list and only shows a toast. With no items it shows
        // the error view, unless the user is logged out, in which case the method returns before
        // the empty views are hidden.
        if (mIsRefresh) {
            mErrorLayout.setVisibility(View.GONE);
            refreshFavLayout.refreshFinished();
            mIsRefresh = false;
            if (mTutorialsBaseList != null && mTutorialsBaseList.size() > 0) {
                ToastUtils.getInstance().showToast(mContext, message, Toast.LENGTH_SHORT);
            } else {
                if (!MemberSPUtils.getInstance().getAccountLogin()) {
                    return;
                } else {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mFavErrorText.setText(message);
                }
            }
        } else {
            // Outside a refresh every failure shows the error view with the message, a later page
            // included.
            mErrorLayout.setVisibility(View.VISIBLE);
            mFavErrorText.setText(message);
        }
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyJump.setVisibility(View.GONE);
    }

    private void onInitFavoriteCallActionError(ActionEvent event) {
        handleCollectActionError(event);
    }

    private void onInitFavoriteCallActionEvent(ActionResp actionResp) {
        handleCollectActionResp(actionResp);
    }

    private void handleCollectActionResp(ActionResp resp) {
        if (resp == null) {
            return;
        }
        //Collection feedback display
        if (resp.getActionEvent() instanceof CollectBatchEvent) {
            // Only batch collect events change the list; any other response type gets the same
            // reset and toast as the error path.
            mFavoriteRecyclerView.setNewScroll(1);
            if (isSelectAll) {
                refresh();
                isSelectAll = false;
            } else {
                // Removing the last item reloads instead. The empty page then goes through
                // showFavoriteResult's refresh path, clears the list and shows the empty state.
                if (mTutorialsBaseList.size() == 1) {
                    refresh();
                    return;
                }
                // Deletes the row recorded by the swipe right click and animates only that
                // removal.
                mTutorialsBaseList.remove(mPosition);
                mFavoriteAdapter.notifyItemRemoved(mPosition);
            }
        } else {
            if (mFavoriteRecyclerView.getScroll() > 1) {
                mFavoriteRecyclerView.setNewScroll(0);
            }
            ToastWrapper
                    .makeText(mContext, ResUtils.getString(mContext, R.string.study_unlike), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void onInitFavoriteRespList(FavoriteResp resp){
        showFavoriteResult(resp);
    }

    private void showFavoriteResult(@Nullable FavoriteResp pageDto) {
        mLoadingLayout.setVisibility(View.GONE);
        // A null response or a null tutorial list shows the empty state only for page 1; a later
        // page is ignored apart from ending a refresh.
        if (pageDto == null || pageDto.getTutorials() == null) {
            SmartLog.i(TAG, "materialsCutContents is null");
            if (pageNum == 1) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyJump.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
            if (mIsRefresh) {
                refreshFavLayout.refreshFinished();
                mIsRefresh = false;
            }
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyJump.setVisibility(View.GONE);
        mIndicatorView.hide();
        // A refresh replaces the list, unless the result came from returning from details, which
        // is rebuilt in the else branch below.
        if (mIsRefresh && !isActivityResult) {
            refreshFavLayout.refreshFinished();
            mIsRefresh = false;
            List<TutorialsBase> data = pageDto.getTutorials();
            // When the new page has the same tutorial ids as the current list, the list is
            // kept as is and the footer update below is skipped as well.
            if (mTutorialsBaseList.size() > 0 && data.size() > 0 && hasSameTutorials(data)) {
                // For example, after resuming with the same 20 favorites nothing is rebound and no
                // delayed task is posted.
                return;
            }
            mTutorialsBaseList.clear();
            mTutorialsBaseList.addAll(pageDto.getTutorials());
            mFavoriteAdapter.notifyDataSetChanged();
        } else {
            // Page 1 outside a refresh clears the list before the new items are added.
            if (pageNum == 1) {
                mTutorialsBaseList.clear();
            }
            // After returning from details the list is rebuilt with a full notify, and both flags
            // are cleared.
            if (isActivityResult) {
                mTutorialsBaseList.addAll(pageDto.getTutorials());
                mFavoriteAdapter.notifyDataSetChanged();
                isActivityResult = false;
                mIsRefresh = false;
            } else {
                // Later pages are appended, and only the inserted range is announced. For example,
                // 20 items plus 20 more gives insertPosition 20 and count 20.
                int insertPosition = mTutorialsBaseList.size();
                mTutorialsBaseList.addAll(pageDto.getTutorials());
                mFavoriteAdapter.notifyItemRangeInserted(insertPosition, pageDto.getTutorials().size());
            }
        }

        // An empty page shows the empty state only on page 1; an empty later page changes nothing
        // here.
        if (pageDto.getTutorials().size() == 0) {
            SmartLog.i(TAG, "size() is null");
            if (pageNum == 1) {
                hideFooter();
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyJump.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            // For a non-empty page, a FavoriteDispatchRunnable for this fragment is posted 200 ms
            // later on the calling thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(new FavoriteDispatchRunnable(this, 1), 200);
        }
    }

    private void onInitFavouriteMoreData(Boolean aBoolean) {
        setHasMoreData(aBoolean);
    }

    private boolean hasSameTutorials(List<TutorialsBase> data) {
        // Compares ids in order, so a different size or [a, b] against [b, a] gives false;
        // TextUtils.equals treats two null ids as equal.
        if (mTutorialsBaseList.size() != data.size()) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.equals(mTutorialsBaseList.get(i).getTutorialsId(), data.get(i).getTutorialsId())) {
                return false;
            }
        }
        return true;
    }

    private void setHasMoreData(Boolean aBoolean) {
        mHasMoreData = aBoolean;
    }

    private void toggleEditStatus(View v) {
        // Tapping the counter switches between edit mode and normal mode.
        if (mFavoriteAdapter.getIsEditStatus()) {
            hideEditStatus();
            mFavSelectAll.setSelected(false);
            mFavSelectDelete.setSelected(false);
        } else {
            showEditStatus();
        }
    }

    private void toggleSelectAll(View v) {
        // Selecting all hands the adapter mTutorialsBaseList as its selection and turns delete on;
        // deselecting gives it a new empty list and resets the count to zero.
        if (mFavSelectAll.isSelected()) {
            mFavSelectAll.setText(R.string.home_select_all);
            mFavSelectAll.setSelected(false);
            mFavSelectDelete.setSelected(false);
            mFavoriteAdapter.setSelectList(new ArrayList<TutorialsBase>());
            mTvSelectNum.setText(getResources()
                    .getQuantityString(R.plurals.home_select_num3, new ArrayList<TutorialsBase>().size(),
                            new ArrayList<TutorialsBase>().size()));
        } else {
            mFavSelectAll.setText(R.string.home_select_all_deselect);
            mFavSelectAll.setSelected(true);
            mFavSelectDelete.setSelected(true);
            mFavoriteAdapter.setSelectList(mTutorialsBaseList);
            mTvSelectNum.setText(R.string.study_selected_all_title);
        }
        mFavoriteAdapter.notifyDataSetChanged();
    }

    private void showNoLoginByLoginState() {
        // Uses the stored login flag rather than the bus value.
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            // Returning from details skips this reload because onActivityResult has already
            // started one.
            if (isActivityResult) {
                return;
            }
            // The loading indicator appears only over an empty list, so a list already shown stays
            // visible while page 1 reloads.
            if (mTutorialsBaseList != null && mTutorialsBaseList.size() == 0) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                mIndicatorView.show();
            }
            // Every other resume while logged in requests page 1 again, and showFavoriteResult
            // then keeps the list as is when the ids have not changed.
            pageNum = 1;
            mStudyCenterViewModel.initFavoriteList(PAGE_SIZE, pageNum);
            // Hide
            if (mFvRecordNoLoggedLayout.getVisibility() == View.VISIBLE) {
                mFvRecordNoLoggedLayout.setVisibility(View.GONE);
                mFvRecordNoLoggedTitle.setVisibility(View.GONE);
            }
        } else {
            mFvRecordNoLoggedLayout.setVisibility(View.VISIBLE);
            mFvRecordNoLoggedTitle.setVisibility(View.VISIBLE);
        }
    }

    public FavoriteFragmentLoginListener getLoginListener() {
        return mLoginListener;
    }

    public void setLoginListener(FavoriteFragmentLoginListener loginListener) {
        mLoginListener = loginListener;
    }
}
