/*
 * Shows the signed-in user's purchased tutorials in a paged, pull-to-refresh list, with separate
 * views for the not-logged-in, loading, empty and error states. initObject needs the views found
 * in initView, and initData and initEvent need the view model and adapter that initObject creates.
 * Each load asks StudyCenterViewModel.initPurchasedList for PAGE_SIZE items at pageNum, and
 * results come back through LiveData to onTutorialsLoaded or onLoadError. pageNum and mIsRefresh
 * are shared by every load path: refresh and resume reset pageNum to 1, scrolling to the end
 * advances it, and retry taps reuse it.
 */
package com.huawei.videoeditor.generate.studycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.ui.template.view.RecyclerViewAtViewPager2;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.videoeditor.generate.studycenter.adapter.PurchasedAdapter;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsDetail;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsResp;
import com.huawei.videoeditor.generate.studycenter.viewmodel.StudyCenterViewModel;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.R;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchasedFragment extends LazyFragment {
    private static final String TAG = "FavoriteFragment";

    /**
     * Items requested per page; every initPurchasedList call here passes it together with pageNum.
     */
    private static final int PAGE_SIZE = 20;

    private PurchasedAdapter mPurchasedAdapter;

    private FilterLinearLayoutManager mPurLayoutManager;

    private HuaweiAccountManager mAccountManager;

    private RecyclerViewAtViewPager2 mPurchasedRecyclerView;

    private HiRefreshLayout refreshPurLayout;

    /**
     * True while a pull-to-refresh load is pending; onTutorialsLoaded then replaces the list
     * instead of appending, and both result handlers clear it and finish the refresh animation.
     */
    private boolean mIsRefresh = false;

    private StudyCenterViewModel mStudyCenterViewModel;

    /**
     * List handed to PurchasedAdapter in initObject; item clicks index into it by adapter
     * position, and each load either replaces or extends it.
     */
    private List<TutorialsDetail> mTutorialsList;

    /**
     * 1-based page number of the latest request; refresh and onResume reset it to 1, scrolling to
     * the end adds 1, and retry taps reuse it.
     */
    private int pageNum = 1;

    private FrameLayout mLoadingLayout;
    private LoadingIndicatorView mIndicatorView;

    private TextView mPcRecordNoLoggedLayout;
    private TextView mPcRecordNoLoggedTitle;
    private RelativeLayout mErrorLayout;
    private TextView mPurchasedErrorText;

    private TextView mEmptyLayout;
    private TextView mEmptyJump;

    /**
     * Wraps mPurchasedAdapter, is the adapter the RecyclerView ends up showing, and carries the
     * no-more-data footer.
     */
    private HeaderViewRecyclerAdapter purchasedFooterAdapter;
    /**
     * Footer view inflated once in onCreate and handed to purchasedFooterAdapter by refreshFooter.
     */
    private View mNoMorePDataHintView;

    @Override
    public int getContentViewId() {
        return com.huawei.hms.ml.mediacreative.R.layout.fragment_purchased_layout;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        mPurchasedRecyclerView = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_recycler_view);
        refreshPurLayout = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_refresh_layout);
        refreshPurLayout.setRefreshOverView(new HiBesselOverView(mContext));
        refreshPurLayout.setDisableRefreshScroll(false);
        mPcRecordNoLoggedLayout = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_no_logged_layout);
        mPcRecordNoLoggedTitle = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_no_logged_title);
        mEmptyLayout = contentView.findViewById(com.huawei.hms.videoeditor.ui.R.id.record_empty_layout);
        mEmptyJump = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.tv_empty_jump);
        mErrorLayout = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_error_layout);
        mPurchasedErrorText = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_error_text);
        mLoadingLayout = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_loading_layout);
        mIndicatorView = contentView.findViewById(com.huawei.hms.ml.mediacreative.R.id.record_indicator);
    }

    @Override
    public void initData() {
        // Needs mStudyCenterViewModel from initObject. Signed-out users get only the sign-in
        // prompt and no request; signed-in users see the loading indicator while page pageNum is
        // fetched.
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            mPcRecordNoLoggedLayout.setVisibility(View.VISIBLE);
            mPcRecordNoLoggedTitle.setVisibility(View.VISIBLE);
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            mStudyCenterViewModel.initPurchasedList(PAGE_SIZE, pageNum);
        }
        // Observers are registered in both cases, so a load started later by onResume, refresh or
        // a retry still reaches onLoadError or onTutorialsLoaded.
        mStudyCenterViewModel.getErrorMsg().observe(this, errorMsg -> onLoadError(errorMsg));
        mStudyCenterViewModel.getPurchasedRespList().observe(this, data -> onTutorialsLoaded(data));
    }

    @Override
    public void initEvent() {
        mPcRecordNoLoggedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartLog.i(TAG, "mRecordNoLoggedTitle OnClick");
                // Starts sign-in through HuaweiAccountManager; onActivityResult passes data for
                // request code 8888 back to the same manager.
                mAccountManager.signInAccount(PurchasedFragment.this);
                //加入HA屏点的埋点
                AutoTrackClick.onViewClick(view);
            }
        });
        mPurchasedAdapter.setOnItemClickListener(new PurchasedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SmartLog.i(TAG, "PurchasedAdapter onItemClick position value is : " + position);
                // position must be a valid index in mTutorialsList; the detail page opens for that
                // tutorial's id with status 3 and request code 1001, which onActivityResult does
                // not act on.
                String tutorialsId = mTutorialsList.get(position).getTutorialsId();
                Intent intent = new SafeIntent(new Intent(mActivity, TutorialsDetailActivity.class));
                intent.putExtra("TUTORIALSID", tutorialsId);
                intent.putExtra("TUTORIALS_STATUS", 3);
                startActivityForResult(intent, 1001);
            }
        });
        refreshPurLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and hides every state view; mIsRefresh tells
                // onTutorialsLoaded to replace the list rather than append to it.
                mIsRefresh = true;
                pageNum = 1;
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
                mErrorLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyJump.setVisibility(View.GONE);
                mStudyCenterViewModel.initPurchasedList(PAGE_SIZE, pageNum);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });

        mErrorLayout.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                // Retry asks again for the same pageNum that failed, so a failed page 3 is
                // requested again as page 3.
                mStudyCenterViewModel.initPurchasedList(PAGE_SIZE, pageNum);
                AutoTrackClick.onViewClick(view);
            }
        }));

        mEmptyLayout.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyJump.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                // Tapping the empty view retries the current page the same way the error view
                // does.
                mStudyCenterViewModel.initPurchasedList(PAGE_SIZE, pageNum);
                AutoTrackClick.onViewClick(view);
            }
        }));
        mEmptyJump.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump link closes the host activity instead of navigating anywhere.
                mActivity.finish();
                AutoTrackClick.onViewClick(v);
            }
        }));

        mPurchasedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 是否正在加载，避免重复加载
            public boolean loading = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can trigger a next-page load.
                if (dy > 0) {
                    int lastVisibleItemCount = mPurLayoutManager.getChildCount();
                    int totalItemCount = mPurLayoutManager.getItemCount();
                    int firstVisibleItem = mPurLayoutManager.findFirstVisibleItemPosition();
                    // Loads more when the visible rows reach the end: with 5 rows visible starting
                    // at position 15 of 20 items, 5 + 15 >= 20 requests page pageNum + 1, and
                    // because mIsRefresh stays false the result is appended.
                    if (!loading && lastVisibleItemCount + firstVisibleItem >= totalItemCount) {
                        loading = true;
                        pageNum = pageNum + 1;
                        mStudyCenterViewModel.initPurchasedList(PAGE_SIZE, pageNum);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void initObject() {
        mAccountManager = new HuaweiAccountManager(mContext);
        // The view model is scoped to this fragment through mFactory, which the base class
        // provides.
        mStudyCenterViewModel = new ViewModelProvider(this, mFactory).get(StudyCenterViewModel.class);
        mTutorialsList = new ArrayList<>();
        // mTutorialsList must exist before the adapter that receives it, and the steps below need
        // mPurchasedRecyclerView from initView.
        mPurchasedAdapter = new PurchasedAdapter(mContext, mTutorialsList);
        mPurLayoutManager = new FilterLinearLayoutManager(mContext, FilterLinearLayoutManager.VERTICAL, false);
        // The dp values 10 and 24 are converted to pixels for the current screen density before
        // the divider is built.
        mPurchasedRecyclerView.addItemDecoration(
                new GridItemDividerDecoration(SizeUtils.dp2Px(mContext, 10), SizeUtils.dp2Px(mContext, 24),
                        ContextCompat.getColor(mContext, R.color.home_color_FF181818)));
        mPurchasedRecyclerView.setLayoutManager(mPurLayoutManager);
        mPurchasedRecyclerView.setAdapter(mPurchasedAdapter);
        // The cast assumes the default animator type; turning change animations off makes
        // notifyItemChanged update rows without the cross-fade.
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) mPurchasedRecyclerView.getItemAnimator();
        if (defaultItemAnimator != null) {
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }
        mPurchasedRecyclerView.setHasFixedSize(true);
        mPurchasedRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPurchasedRecyclerView.enableTopOverScroll(false);
        mPurchasedRecyclerView.enableBottomOverScroll(false);
        mPurchasedRecyclerView.enableOverScroll(false);
        mPurchasedRecyclerView.enablePhysicalFling(false);
        mPurchasedRecyclerView.setAdapter(mPurchasedAdapter);
        // The footer wrapper around mPurchasedAdapter replaces the earlier setAdapter calls, while
        // list updates are still notified on mPurchasedAdapter.
        purchasedFooterAdapter = new HeaderViewRecyclerAdapter(mPurchasedAdapter);
        mPurchasedRecyclerView.setAdapter(purchasedFooterAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        navigationBarColor = R.color.home_color_FF181818;
        // Inflated with no parent and before super.onCreate, so the footer view exists before any
        // page result can call refreshFooter.
        mNoMorePDataHintView = LayoutInflater.from(mContext)
                .inflate(com.huawei.hms.ml.mediacreative.R.layout.study_no_more_data_layout, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data intent are ignored for every request code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Only request code 8888 is handled: the intent goes to HuaweiAccountManager together
            // with the listener below.
            case 8888:
                mAccountManager.handleSignInIntent(data, new HuaweiAccountManager.IAccountLoginStatusListener() {
                    @Override
                    public void onSignInSuccessEvent(String accessToken) {
                        // After sign-in the prompt is swapped for the loading view and a list
                        // request goes to the view model with the current pageNum.
                        mPcRecordNoLoggedLayout.setVisibility(View.GONE);
                        mPcRecordNoLoggedTitle.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        mIndicatorView.show();
                        mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
                    }

                    @Override
                    public void onSignInErrorEvent(int errCode) {

                    }

                    @Override
                    public void onSingInAccountInfo(AccountInfo accountInfo) {
                        // Once account info arrives, the terms check runs against the host
                        // activity.
                        TermsUserManager.checkUpdateTerms(mActivity);
                    }

                    @Override
                    public void onSignInChangeEvent(String accessToken) {
                        // A changed account reloads in the same way as a fresh sign-in.
                        mPcRecordNoLoggedLayout.setVisibility(View.GONE);
                        mPcRecordNoLoggedTitle.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        mIndicatorView.show();
                        mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
                    }

                    @Override
                    public void onSignOutEvent() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If login is now recorded but the sign-in prompt is still visible, the prompt is hidden
        // and the list is loaded again from page 1.
        if (MemberSPUtils.getInstance().getAccountLogin() && mPcRecordNoLoggedLayout.getVisibility() == View.VISIBLE) {
            mPcRecordNoLoggedLayout.setVisibility(View.GONE);
            mPcRecordNoLoggedTitle.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            pageNum = 1;
            mStudyCenterViewModel.initPurchasedList(PAGE_SIZE, pageNum);
        }
    }

    /**
     * Applies one page result from getPurchasedRespList: a missing list shows the empty state only
     * for page 1, a refresh replaces the list, any other load appends to it, and the page's size
     * decides the footer.
     */
    private void onTutorialsLoaded(TutorialsResp data) {
        mLoadingLayout.setVisibility(View.GONE);
        if (data == null || data.getTutorialsDetailList() == null) {
            SmartLog.i(TAG, "mPurchasedRespList/mPurchasedRespList.getTutorialsList() is null");
            // A null result on a later page leaves the items already shown untouched.
            if (pageNum == 1) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyJump.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyJump.setVisibility(View.GONE);
        mIndicatorView.hide();
        if (mIsRefresh) {
            refreshPurLayout.refreshFinished();
            mIsRefresh = false;
            mTutorialsList.clear();
            mTutorialsList.addAll(data.getTutorialsDetailList());
            mPurchasedAdapter.notifyDataSetChanged();
        } else {
            // Appending notifies only the new range: with 20 items shown and 20 more arriving,
            // rows 20 to 39 are inserted.
            int last = mTutorialsList.size();
            mTutorialsList.addAll(data.getTutorialsDetailList());
            mPurchasedAdapter.notifyItemRangeInserted(last, data.getTutorialsDetailList().size());
        }
        // An empty page 1 means there are no purchases, so the footer is hidden and the empty
        // state shown; an empty later page changes nothing here.
        if (data.getTutorialsDetailList().size() == 0) {
            SmartLog.i(TAG, "size() is null");
            if (pageNum == 1) {
                hideFooter();
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyJump.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            // The footer is added 200 ms later through a Handler bound to the current thread's
            // Looper, and this happens after every non-empty page.
            new Handler().postDelayed(() -> refreshFooter(), 200);
        }
    }

    /**
     * Shows the no-more-data footer through the wrapper adapter, and does nothing if initObject
     * has not yet created the wrapper.
     */
    private void refreshFooter() {
        SmartLog.i(TAG, "refreshFooter");
        if (purchasedFooterAdapter == null) {
            return;
        }
        purchasedFooterAdapter.setFooterVisibility(true);
        purchasedFooterAdapter.addFooterView(mNoMorePDataHintView);
    }

    /**
     * Hides the footer and, like refreshFooter, does nothing before the wrapper exists.
     */
    private void hideFooter() {
        SmartLog.i(TAG, "purchased refreshFooter");
        if (purchasedFooterAdapter == null) {
            return;
        }
        purchasedFooterAdapter.setFooterVisibility(false);
    }

    /**
     * Handles errors from getErrorMsg: a failed ordinary load shows the error view with the
     * message, while a failed refresh ends the refresh animation and shows the error only when no
     * items are listed and the user is logged in, or a toast when items remain.
     */
    private void onLoadError(String errorMsg) {
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        hideFooter();
        if (mIsRefresh) {
            mErrorLayout.setVisibility(View.GONE);
            refreshPurLayout.refreshFinished();
            mIsRefresh = false;
            if (mTutorialsList == null || mTutorialsList.size() <= 0) {
                // Signed-out users get neither the error view nor a toast here.
                if (!MemberSPUtils.getInstance().getAccountLogin()) {
                    return;
                }
                mErrorLayout.setVisibility(View.VISIBLE);
                mPurchasedErrorText.setText(errorMsg);
            } else {
                // With items already listed, the message goes to a short toast so the list stays
                // visible.
                ToastUtils.getInstance().showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
            }
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mPurchasedErrorText.setText(errorMsg);
        }
    }
}
