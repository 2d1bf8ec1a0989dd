/*
 * Shows the signed-in user's tutorial learning records as a paged, multi-column grid, and lets the
 * user open, swipe-delete or batch-delete records. Requests go through StudyCenterViewModel, and
 * LiveData observers (load result, load error, delete result, delete error, has-more flag) route
 * each response into one shared list, mLearningRecordList. That list is shared with the adapter
 * and the swipe callback. The flags mIsRefresh, isActivityResult and isSelectAll, together with
 * pageNum, decide whether a response replaces the list, appends to it, or triggers a page-1
 * reload. Overlay views for loading, empty, error and not-logged-in are toggled so that the state
 * matching the last response shows. initView must run before initObject, because initObject
 * configures the recycler view that initView looks up.
 */
package com.huawei.videoeditor.generate.studycenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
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
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.videoeditor.generate.studycenter.adapter.DeleteCallback;
import com.huawei.videoeditor.generate.studycenter.adapter.OnRVItemClickListener;
import com.huawei.videoeditor.generate.studycenter.adapter.StudyRecordAdapter;
import com.huawei.videoeditor.generate.studycenter.adapter.SwipeStudyRecyclerView;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.LearningRecord;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.StudyRecordResp;
import com.huawei.videoeditor.generate.studycenter.viewmodel.StudyCenterViewModel;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * study record center
 */
public class StudyRecordFragment extends LazyFragment {
    /**
     * Number of records asked for in each request; pages are counted from 1 in pageNum.
     */
    private static final int PAGE_SIZE = 20;

    private static final String TAG = "StudyRecordFragment";

    SwipeStudyRecyclerView mStudyRecyclerView;

    StudyRecordAdapter mStudyRecordAdapter;

    private HeaderViewRecyclerAdapter mStudyFooterAdapter;

    TextView mRecordNoLoggedLayout;

    TextView mRecordNoLoggedTitle;

    TextView mEmptyLayout;

    TextView mEmptyJump;

    private RelativeLayout mErrorLayout;

    private TextView mRecordErrorText;

    private FrameLayout mLoadingLayout;

    private LoadingIndicatorView mIndicatorView;

    private HiRefreshLayout refreshStudyLayout;

    /**
     * Single list instance handed to the adapter and to DeleteCallback in initObject, so all three
     * see the same records; any change here must be followed by an adapter notify call.
     */
    List<LearningRecord> mLearningRecordList;

    /**
     * True while a page-1 reload from pull-to-refresh, onResume or refresh() is pending; the load
     * and error observers use it to stop the refresh spinner and to pick the replace path.
     */
    private boolean mIsRefresh = false;

    /**
     * Set when the detail screen returns RESULT_OK; the next load then fully replaces the list,
     * and showNoLoginByLoginState skips its own reload meanwhile.
     */
    private boolean isActivityResult = false;

    private HuaweiAccountManager mAccountManager;

    /**
     * Page index of the latest request; every reload resets it to 1 and reaching the bottom raises
     * it by one.
     */
    private int pageNum = 1;

    private StudyCenterViewModel mStudyCenterViewModel;

    /**
     * Adapter position of the row last deleted by right-click, read later by the delete-success
     * observer and by notifyItemRemovedAtPosition.
     */
    int mPosition;

    /**
     * Set only when a batch delete is sent from the dialog, so the delete-success observer reloads
     * page 1 instead of removing one row; cleared on success and on error.
     */
    boolean isSelectAll;

    private TextView mStudySelectAll;

    private TextView mStudySelectDelete;

    private TextView mTvSelectNum;

    private ImageView mIVBack;

    private TextView mTVTitle;

    private View mNoMoreSDataHintView;

    private ConstraintLayout mStudySelectLayout;

    /**
     * Column count from the last layout setup; also sizes the array used by the scroll listener.
     */
    private int spanCount;

    /**
     * True while the rebound helper reports a non-zero over-scroll state; item taps are ignored
     * then.
     */
    private boolean isReboundState = false;

    /**
     * Last value from the view model's has-more flag; the scroll listener loads the next page only
     * when it is true.
     */
    private boolean mHasMoreData;

    /**
     * Makes the sticky login_state observer register once, however many times onResume runs.
     */
    private boolean mLoginStateObserved = false;

    /**
     * Leaves multi-select mode: resets both action buttons, restores the activity's back icon and
     * title, hides the selection bar and gives the adapter an empty selection; the adapter calls
     * are skipped if it is not yet built.
     */
    private void hideEditStatus() {
        mStudySelectAll.setText(R.string.home_select_all);
        mStudySelectAll.setSelected(false);
        mStudySelectDelete.setSelected(false);
        // Both count arguments are sizes of new empty lists, so the label is built for a count of
        // 0.
        mTvSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, new ArrayList().size(),
                new ArrayList().size()));
        mTvSelectNum.setVisibility(View.INVISIBLE);
        mIVBack.setVisibility(View.VISIBLE);
        mTVTitle.setVisibility(View.VISIBLE);
        mStudySelectLayout.setVisibility(View.INVISIBLE);
        if (mStudyRecordAdapter != null) {
            mStudyRecordAdapter.setSelectList(new ArrayList<>());
            mStudyRecordAdapter.setIsEditStatus(false);
        }
    }

    /**
     * Hides the no-more-data footer; does nothing before initObject has created the footer
     * adapter.
     */
    void hideFooter() {
        SmartLog.i(TAG, "refreshFooter");
        if (mStudyFooterAdapter == null) {
            return;
        }
        mStudyFooterAdapter.setFooterVisibility(false);
    }

    /**
     * Error observer. On a refresh with records already shown, the list is kept and only a toast
     * appears; with no records the error layout shows only if logged in. Otherwise a logged-out
     * user would see the not-logged view and the method returns early. Non-refresh errors always
     * show the error layout.
     */
    private void onDataLoadFailed(String errorMsg) {
        mLoadingLayout.setVisibility(View.GONE);
        hideFooter();    //when view is error, chang footer status to default
        if (mIsRefresh) {
            mErrorLayout.setVisibility(View.GONE);
            refreshStudyLayout.refreshFinished();
            mIsRefresh = false;
            if (mLearningRecordList != null && mLearningRecordList.size() > 0) {
                ToastUtils.getInstance().showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
            } else {
                if (!MemberSPUtils.getInstance().getAccountLogin()) {
                    return;
                }
                mErrorLayout.setVisibility(View.VISIBLE);
                mRecordErrorText.setText(errorMsg);
            }
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mRecordErrorText.setText(errorMsg);
        }
        // Reached on every path except the logged-out early return, so the empty state never
        // overlaps the error state.
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyJump.setVisibility(View.GONE);
    }

    /**
     * Load observer. A null result or null record list shows the empty state only for page 1.
     * Otherwise the list is replaced or appended to, as chosen by the flags. Notifications are
     * posted to the main looper, so they run after this method has finished changing the list. A
     * non-empty page shows the footer 200 ms later.
     */
    private void onStudyRecordLoaded(StudyRecordResp result) {
        mLoadingLayout.setVisibility(View.GONE);
        if (result == null || result.getRecords() == null) {
            SmartLog.i(TAG, "materialsCutContents is null");
            if (pageNum == 1) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyJump.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
            if (mIsRefresh) {
                refreshStudyLayout.refreshFinished();
                mIsRefresh = false;
            }
            return;
        }
        mErrorLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyJump.setVisibility(View.GONE);
        mIndicatorView.hide();
        // Refresh path, not used when returning from the detail screen, which is handled below as
        // a full replace.
        if (mIsRefresh && !isActivityResult) {
            refreshStudyLayout.refreshFinished();
            mIsRefresh = false;
            List<LearningRecord> records = result.getRecords();
            // If the first tutorial id of the new page equals the first one shown, the list is
            // treated as unchanged and left untouched, which also skips the footer and empty-state
            // handling below.
            if (mLearningRecordList.size() > 0 && records.size() > 0
                    && mLearningRecordList.get(0).getTutorialsId().equals(records.get(0).getTutorialsId())) {
                return;
            }
            mLearningRecordList.clear();
            // This notify runs after addAll on the next line, so the adapter rebinds against the
            // refilled list.
            new Handler().post(this::notifyAdapterOnLoad);
            mLearningRecordList.addAll(result.getRecords());
            new Handler().post(new StudyRecordDispatchRunnable(this, 1));
        } else {
            // Page 1 outside a refresh, for example the first load after login or a reload after
            // batch delete, starts from an empty list.
            if (pageNum == 1) {
                mLearningRecordList.clear();
                new Handler().post(this::notifyAdapterDataSet);
            }
            if (isActivityResult) {
                mLearningRecordList.addAll(result.getRecords());
                new Handler().post(this::notifyAdapterOnRefresh);
                isActivityResult = false;
                mIsRefresh = false;
            } else {
                // Old size captured before appending, so the insert range is right; for example 20
                // shown plus 15 new gives notifyItemRangeInserted(20, 15).
                int startIndex = mLearningRecordList.size();
                mLearningRecordList.addAll(result.getRecords());
                new Handler().post(() -> notifyItemsInsertedAt(startIndex, result));
            }
        }

        // An empty page 1 shows the empty state; an empty later page leaves the current records
        // and state views as they are.
        if (result.getRecords().size() == 0) {
            SmartLog.i(TAG, "size() is null");
            if (pageNum == 1) {
                hideFooter();
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyJump.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            new Handler().postDelayed(this::showNoMoreFooter,
                200L);
        }
    }

    /**
     * Select-all button handler. Deselecting gives the adapter an empty selection and a zero
     * count. Selecting passes mLearningRecordList itself as the selection and shows the
     * all-selected title. The delete button's selected state follows, so delete is enabled only
     * with a selection.
     */
    private void onSelectAllToggled(View toggleView) {
        if (mStudySelectAll.isSelected()) {
            mStudySelectAll.setText(R.string.home_select_all);
            mStudySelectAll.setSelected(false);
            mStudySelectDelete.setSelected(false);
            mStudyRecordAdapter.setSelectList(new ArrayList<>());
            mTvSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, new ArrayList().size(),
                    new ArrayList().size()));
        } else {
            mStudySelectAll.setText(R.string.home_select_all_deselect);
            mStudySelectAll.setSelected(true);
            mStudySelectDelete.setSelected(true);
            mStudyRecordAdapter.setSelectList(mLearningRecordList);
            mTvSelectNum.setText(R.string.study_selected_all_title);
        }
        new Handler().post(this::notifyAdapterOnEvent);
    }

    /**
     * Reloads page 1 with mIsRefresh set, so the response goes down the refresh path in
     * onStudyRecordLoaded.
     */
    void refresh() {
        mIsRefresh = true;
        pageNum = 1;
        mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
    }

    /**
     * Shows the footer and attaches the no-more-data hint view inflated in onCreate; a no-op
     * before initObject.
     */
    private void refreshFooter() {
        SmartLog.i(TAG, "study refreshFooter");
        if (mStudyFooterAdapter == null) {
            return;
        }
        mStudyFooterAdapter.setFooterVisibility(true);
        mStudyFooterAdapter.addFooterView(mNoMoreSDataHintView);
    }

    /**
     * Rebuilds the staggered grid for the current screen and sets each item's image width. The
     * width is the screen width, minus 32 dp of outer margin and 10 dp per gap between columns,
     * divided by the column count. For example, with 2 columns on a 1080 px screen at 3 px per dp:
     * (1080 - 126) / 2 = 477 px, using integer division.
     */
    private void setRecycleViewLayoutManager() {
        spanCount = ScreenTypeManager.getInstance().getSpaneCount(mActivity, 8);
        mStudyRecyclerView.setSpanCount(spanCount);
        StaggeredGridLayoutManager layoutManager = new MStaggeredGridLayoutManager(spanCount,
            RecyclerView.VERTICAL);
        // Prefetch is turned off on the grid layout manager.
        layoutManager.setItemPrefetchEnabled(false);
        mStudyRecyclerView.setLayoutManager(layoutManager);
        int width = (ScreenBuilderUtil.getScreenWidth(mActivity)
            - SizeUtils.dp2Px(mActivity, 32 + 10 * (spanCount - 1))) / spanCount;
        mStudyRecordAdapter.setImageViewWidth(width);
    }

    /**
     * Confirms a batch delete. On confirm, the ids are copied from the given selection before
     * hideEditStatus replaces the adapter's selection. A request is sent only if there is at least
     * one id, and edit mode is left either way. No-op without a context.
     */
    private void showDeleteDialog(List<LearningRecord> selectedRecords) {
        if (mContext == null) {
            return;
        }
        ClipDeleteDialog clipDeleteDialog = new ClipDeleteDialog(mContext);
        clipDeleteDialog.show();
        clipDeleteDialog.setOnPositiveClickListener(new ClipDeleteDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                ArrayList<String> tutorialsIds = new ArrayList<>();
                for (LearningRecord learningRecord : selectedRecords) {
                    tutorialsIds.add(learningRecord.getTutorialsId());
                }
                if (tutorialsIds.size() > 0) {
                    // Marks the pending delete as a batch so the success observer reloads page 1.
                    isSelectAll = true;
                    mStudyCenterViewModel.deleteStudyRecord(true, tutorialsIds);
                }
                hideEditStatus();
            }
        });
    }

    /**
     * Enters multi-select mode with nothing selected: shows the selection bar and count, and hides
     * the activity's back icon and title.
     */
    private void showEditStatus() {
        mStudySelectAll.setText(R.string.home_select_all);
        mStudySelectAll.setSelected(false);
        mStudySelectDelete.setSelected(false);
        mTvSelectNum.setVisibility(View.VISIBLE);
        mIVBack.setVisibility(View.INVISIBLE);
        mTVTitle.setVisibility(View.INVISIBLE);
        mStudySelectLayout.setVisibility(View.VISIBLE);
        if (mStudyRecordAdapter != null) {
            mStudyRecordAdapter.setIsEditStatus(true);
        }
    }

    /**
     * Logged in: requests page 1, showing the loader only when no records are shown yet, and hides
     * the not-logged views. It returns at once while a detail-screen reload is pending. Logged
     * out: shows the not-logged views.
     */
    private void showNoLoginByLoginState() {
        if (MemberSPUtils.getInstance().getAccountLogin()) {
            if (isActivityResult) {
                return;
            }
            if (mLearningRecordList != null && mLearningRecordList.size() == 0) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                mIndicatorView.show();
            }
            pageNum = 1;
            mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
            if (mRecordNoLoggedLayout.getVisibility() == View.VISIBLE) {
                mRecordNoLoggedLayout.setVisibility(View.GONE);
                mRecordNoLoggedTitle.setVisibility(View.GONE);
            }
        } else {
            mRecordNoLoggedLayout.setVisibility(View.VISIBLE);
            mRecordNoLoggedTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_study_record_layout;
    }

    @Override
    public void initData() {
        // Both observers are tied to this fragment's lifecycle; error strings go to
        // onDataLoadFailed and pages to onStudyRecordLoaded.
        mStudyCenterViewModel.getErrorMsg().observe(this, this::onDataLoadFailed);
        mStudyCenterViewModel.getStudyRecordList().observe(this,
            this::onStudyRecordLoaded);
    }

    @Override
    public void initEvent() {
        // Tapping the not-logged title starts account sign-in with this fragment as the caller.
        mRecordNoLoggedTitle.setOnClickListener(view -> {
            SmartLog.i(TAG, "mRecordNoLoggedTitle OnClick");
            mAccountManager.signInAccount(this);
            AutoTrackClick.onViewClick(view);
        });

        mStudyRecordAdapter.setOnItemClickListener(new StudyRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogMessageBuilder2.logInfoWithInt("StudyRecordAdapter onItemClick position value is : ",
                        position, TAG);
                // Records whose tutorial state is 4 do not open.
                if (mLearningRecordList.get(position).getTutorialsBase().getState()
                    == 4) {
                    return;
                }
                String tutorialsId = mLearningRecordList.get(position).getTutorialsId();
                Intent newIntent = new SafeIntent(new Intent(mActivity, TutorialsDetailActivity.class));
                newIntent.putExtra("TUTORIALSID", tutorialsId);
                // Request code 1001 makes onActivityResult reload page 1 when the detail screen
                // returns RESULT_OK.
                startActivityForResult(newIntent, 1001);
            }

            @Override
            public void onSelectClick(List<LearningRecord> selectList, int position) {
                // Select-all is marked only when every record is selected. For example, with 3 of
                // 20 selected the label uses the plural with 3; with 20 of 20 it shows the
                // all-selected title.
                mStudySelectAll.setSelected(selectList.size() == mLearningRecordList.size());
                if (mStudySelectAll.isSelected()) {
                    mStudySelectAll.setText(R.string.home_select_all_deselect);
                    mTvSelectNum.setText(R.string.study_selected_all_title);
                } else {
                    mStudySelectAll.setText(R.string.home_select_all);
                    mTvSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3,
                            selectList.size(), selectList.size()));
                }
                // Delete is enabled whenever at least one record is selected.
                mStudySelectDelete.setSelected(!(selectList.size() == 0));
                new Handler().post(() -> mStudyRecordAdapter.notifyItemChanged(position));
            }
        });

        // A batch delete reloads page 1. A single-row delete reloads page 1 only when it removed
        // the last remaining record, so the empty state can show. Otherwise the row at mPosition
        // is removed. The posted runnable reads mPosition when it runs, not when it is posted.
        mStudyCenterViewModel.getDeleteRecordResp().observe(this, new Observer<BaseCloudResp>() {
            @Override
            public void onChanged(BaseCloudResp baseCloudResp) {
                SmartLog.i(TAG, "DeleteRecordResp Results : Success");
                mStudyRecyclerView.setNewScroll(1);
                if (isSelectAll) {
                    refresh();
                    // refresh() sets mIsRefresh, which is cleared here, so the response clears and
                    // refills page 1 instead of being skipped when its first id matches the old
                    // first row.
                    mIsRefresh = false;
                    isSelectAll = false;
                } else {
                    // Removing the last remaining record reloads page 1 so an empty response can
                    // show the empty state.
                    if (mLearningRecordList.size() == 1) {
                        refresh();
                    } else {
                        if (mPosition >= 0 && mPosition < mLearningRecordList.size()) {
                            mLearningRecordList.remove(mPosition);
                            new Handler().post(new StudyRecordDispatchRunnable(StudyRecordFragment.this, 0));
                        }
                    }
                }
            }
        });

        mStudyCenterViewModel.getDeleteErrorMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                FrameworkDrmFactory.logInfoConcat("DeleteErrorMsg Results is : ", error, TAG);
                // A failed delete clears the batch flag so a later single delete is not treated as
                // a batch.
                isSelectAll = false;
                if (mStudyRecyclerView.getScroll() > 1) {
                    mStudyRecyclerView.setNewScroll(0);
                }
                ToastWrapper.makeText(mContext, mContext.getString(R.string.study_delete_error),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Stores each has-more value for the scroll listener.
        mStudyCenterViewModel.getHasStudyMoreData().observe(this, v -> setHasMoreData(v));

        refreshStudyLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh hides every state overlay, so the refresh spinner is the only
                // indicator, then reloads page 1.
                mIsRefresh = true;
                pageNum = 1;
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
                mErrorLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyJump.setVisibility(View.GONE);
                mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });

        // Retry from the error view re-requests the current pageNum, not necessarily page 1; the
        // repeated-click wrapper is applied to the tap.
        mErrorLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            mErrorLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
            AutoTrackClick.onViewClick(v);
        }));

        // Tapping the empty view retries the current page the same way.
        mEmptyLayout.setOnClickListener(new OnClickRepeatedListener(view -> {
            mEmptyLayout.setVisibility(View.GONE);
            mEmptyJump.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
            AutoTrackClick.onViewClick(view);
        }));

        // The empty-state jump closes the host activity.
        mEmptyJump.setOnClickListener(new OnClickRepeatedListener(view -> {
            mActivity.finish();
            AutoTrackClick.onViewClick(view);
        }));

        // RecyclerView滚动事件的监听，滚动停下时用invalidateSpanAssignments触发layout行为，可以重新分配span lanes
        mStudyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                MStaggeredGridLayoutManager layoutManager = (MStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                int spanCount = StudyRecordFragment.this.spanCount;
                int[] firstVisibleItemPositions = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItemPositions);

                for (int i = 0; i < spanCount; i++) {
                    int position = firstVisibleItemPositions[i];
                    // Span lanes are recomputed only once scrolling stops with position 1 as the
                    // first fully visible item in some column.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && position == 1) {
                        layoutManager.invalidateSpanAssignments();
                        break;
                    }
                }

                // The next page is requested when scrolling goes idle at the bottom while the
                // last response reported more data. pageNum is increased by one before the
                // request.
                if (mHasMoreData && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1)) {
                    pageNum++;
                    mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Delete acts only while the button is selected, meaning the selection is non-empty; an
        // empty selection is still checked and answered with a toast.
        mStudySelectDelete.setOnClickListener(new OnClickRepeatedListener(view -> {
            if (mStudySelectDelete.isSelected()) {
                if (mStudyRecordAdapter.getSelectList().isEmpty()) {
                    Toast.makeText(mContext, getText(R.string.home_select_num4), Toast.LENGTH_LONG).show();
                    return;
                }
                showDeleteDialog(mStudyRecordAdapter.getSelectList());
            }
        }));

        mStudySelectAll.setOnClickListener(new OnClickRepeatedListener(this::onSelectAllToggled));
    }

    @Override
    public void initObject() {
        mAccountManager = new HuaweiAccountManager(mContext);
        mStudyCenterViewModel = new ViewModelProvider(this, mFactory).get(StudyCenterViewModel.class);
        mLearningRecordList = new ArrayList<>();
        this.mStudyRecordAdapter = new StudyRecordAdapter(mContext, (ArrayList<LearningRecord>) mLearningRecordList);

        mStudyRecyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(mContext,
            0.0F), SizeUtils.dp2Px(mContext, 24.0F), ContextCompat.getColor(mContext,
            com.huawei.videoeditor.member.R.color.home_color_FF181818)));
        setRecycleViewLayoutManager();
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mStudyRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        mStudyRecyclerView.setHasFixedSize(true);
        mStudyRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mStudyRecyclerView.setRefresh(refreshStudyLayout);
        mStudyRecyclerView.enableTopOverScroll(false);
        mStudyRecyclerView.enableBottomOverScroll(false);
        mStudyRecyclerView.enableOverScroll(false);
        mStudyRecyclerView.enablePhysicalFling(false);
        mStudyRecyclerView.setAdapter(mStudyRecordAdapter);

        mStudyFooterAdapter = new HeaderViewRecyclerAdapter(mStudyRecordAdapter);
        mStudyRecyclerView.setAdapter(mStudyFooterAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mStudyRecyclerView)
                .setOverScrollStateListener(new IScrollReboundStateListener() {
                    @Override
                    public void onOverScrollStateChange(IScrollReboundView iScrollReboundView, int actionEvent,
                        int overScrollState) {
                        if (overScrollState == 0) {
                            isReboundState = false;
                        } else {
                            isReboundState = true;
                        }
                    }
                });

        // The swipe callback gets the same list and adapter, so a swiped row works on the records
        // shown here.
        final ItemTouchHelper helper = new ItemTouchHelper(new DeleteCallback(mLearningRecordList, mStudyRecordAdapter));
        mStudyRecyclerView.addOnItemTouchListener(new OnRVItemClickListener(mStudyRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // Positions equal to the list size fall on the footer row and are ignored; for
                // example, with 20 records a tap at position 20 does nothing.
                if (mLearningRecordList == null || mLearningRecordList.size() <= 0
                        || mLearningRecordList.size() == viewHolder.getLayoutPosition()) {
                    SmartLog.e(TAG, "Record null");
                    return;
                }
                if (mLearningRecordList.get(viewHolder.getLayoutPosition()).getTutorialsBase().getState()
                    == 4) {
                    return;
                }
                int scroll = mStudyRecyclerView.getScroll();
                // A tap opens the detail only when the recycler reports isMove, edit mode is off,
                // getScroll() is 1 and no rebound is running.
                if (!mStudyRecyclerView.isMove() || mStudyRecordAdapter.getIsEditStatus()
                        || scroll != 1 || isReboundState) {
                    return;
                }
                SmartLog.i(TAG, "onItemClick scroll value is : " + scroll);
                SmartLog.i(TAG, "StudyRecordAdapter onItemClick position value is : " + viewHolder.getLayoutPosition());
                String tutorialsId = mLearningRecordList.get(viewHolder.getLayoutPosition()).getTutorialsId();
                long duration = mLearningRecordList.get(viewHolder.getLayoutPosition()).getTutorialsBase().getDuration();
                long visits = mLearningRecordList.get(viewHolder.getLayoutPosition()).getTutorialsBase().getVisits();
                Intent newIntent = new SafeIntent(new Intent(mActivity, TutorialsDetailActivity.class));
                newIntent.putExtra("TUTORIALSID", tutorialsId);
                // Duration and visit counts are passed along with the id so the detail screen
                // receives them directly; the status extra is 3.
                newIntent.putExtra("TUTORIALS_STATUS", 3);
                newIntent.putExtra("DURATION", duration);
                newIntent.putExtra("VISITS", visits);
                startActivityForResult(newIntent, 1001);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            }
        });
        helper.attachToRecyclerView(mStudyRecyclerView);

        mStudyRecyclerView.setRightClickListener(new SwipeStudyRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String tutorialsId) {
                LogMessageBuilder2.logInfoWithInt("onRightClick scroll value is : ",
                        mStudyRecyclerView.getScroll(), TAG);
                mPosition = position;
                ArrayList<String> tutorialsIds = new ArrayList<>();
                if (position >= 0 && position < mLearningRecordList.size()) {
                    tutorialsIds.add(mLearningRecordList.get(position).getTutorialsId());
                } else {
                    FrameworkDrmFactory.logWarnWithInt(
                            "mStudyRecycleView onRightClick position IndexOutOfBoundsException ,position is",
                            position, TAG);
                    return;
                }
                if (tutorialsIds.size() > 0) {
                    mStudyCenterViewModel.deleteStudyRecord(false, tutorialsIds);
                }
            }
        });
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        mStudyRecyclerView = (SwipeStudyRecyclerView) rootView.findViewById(R.id.record_recycler_view);
        refreshStudyLayout = (HiRefreshLayout) rootView.findViewById(R.id.record_refresh_layout);
        refreshStudyLayout.setRefreshOverView(new HiBesselOverView(mContext));
        refreshStudyLayout.setDisableRefreshScroll(false);
        mRecordNoLoggedLayout = rootView.findViewById(R.id.record_no_logged_layout);
        mRecordNoLoggedTitle = rootView.findViewById(R.id.record_no_logged_title);
        mEmptyLayout = rootView.findViewById(com.huawei.hms.videoeditor.ui.R.id.record_empty_layout);
        mEmptyJump = rootView.findViewById(R.id.tv_empty_jump);
        mErrorLayout = rootView.findViewById(R.id.record_error_layout);
        mRecordErrorText = rootView.findViewById(R.id.record_error_text);
        mLoadingLayout = rootView.findViewById(R.id.record_loading_layout);
        mIndicatorView = rootView.findViewById(R.id.record_indicator);
        mStudySelectLayout = rootView.findViewById(R.id.study_select_layout);
        mStudySelectDelete = rootView.findViewById(R.id.study_select_delete);
        mStudySelectAll = rootView.findViewById(R.id.study_select_all);
        mTvSelectNum = mActivity.findViewById(R.id.study_select_num);
        mIVBack = mActivity.findViewById(R.id.iv_back);
        mTVTitle = mActivity.findViewById(R.id.tv_title);
        mTvSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, 0, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After the detail screen, a full page-1 reload runs with isActivityResult set, so the
        // response replaces the list and notifies the whole adapter.
        if (requestCode == 1001) {
            isActivityResult = true;
            mLoadingLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            pageNum = 1;
            mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
        }

        // Sign-in result: success or account change hides the not-logged views and loads the
        // current pageNum with the loader shown.
        if (data != null && requestCode == 8888) {
            mAccountManager.handleSignInIntent(data, new HuaweiAccountManager.IAccountLoginStatusListener() {
                @Override
                public void onSignInSuccessEvent(String userId) {
                    mRecordNoLoggedLayout.setVisibility(View.GONE);
                    mRecordNoLoggedTitle.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mIndicatorView.show();
                    mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
                }

                @Override
                public void onSignInChangeEvent(String userInfo) {
                    mRecordNoLoggedLayout.setVisibility(View.GONE);
                    mRecordNoLoggedTitle.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mIndicatorView.show();
                    mStudyCenterViewModel.initStudyRecordList(PAGE_SIZE, pageNum);
                }

                @Override
                public void onSingInAccountInfo(AccountInfo tokenInfo) {
                    // Account info received after sign-in triggers a check of the user terms.
                    TermsUserManager.checkUpdateTerms(mActivity);
                }

                @Override
                public void onSignInErrorEvent(int statusCode) {
                }

                @Override
                public void onSignOutEvent() {
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRecycleViewLayoutManager();
        mStudyRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        navigationBarColor = com.huawei.videoeditor.member.R.color.home_color_FF181818;
        mNoMoreSDataHintView = LayoutInflater.from(mContext).inflate(R.layout.study_no_more_data_layout, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Leaves edit mode so the activity's back icon and title are visible again.
        super.onDestroy();
        hideEditStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mStudyRecordAdapter.getIsEditStatus()) {
            hideEditStatus();
            mStudySelectAll.setSelected(false);
            mStudySelectDelete.setSelected(false);
        }
        mStudyRecyclerView.setInvalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsRefresh = true;
        mTvSelectNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStudyRecordAdapter.getIsEditStatus()) {
                    hideEditStatus();
                    mStudySelectAll.setSelected(false);
                    mStudySelectDelete.setSelected(false);
                } else {
                    showEditStatus();
                }
                AutoTrackClick.onViewClick(v);
            }
        });
        showNoLoginByLoginState();
        // The sticky login_state observer is added once; a false value while not logged in clears
        // the list, shows the not-logged views and hides the footer.
        if (mLoginStateObserved) {
            return;
        }
        mLoginStateObserved = true;
        HiDataBusUtils.INSTANCE.<Boolean>with("login_state").observerSticky(this, true, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isHms) {

                boolean loginStatus = MemberSPUtils.getInstance().getAccountLogin();

                if (!isHms && !loginStatus) {
                    mRecordNoLoggedLayout.setVisibility(View.VISIBLE);
                    mRecordNoLoggedTitle.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mEmptyJump.setVisibility(View.GONE);
                    if (mLearningRecordList != null) {
                        mLearningRecordList.clear();
                        new Handler().post(new FavoriteDispatchRunnable(StudyRecordFragment.this, 0));
                    }
                    hideFooter();
                }
            }
        });
    }

    /**
     * Can be called before the views or view model exist: each view is null-checked, and the
     * reload starts only once the view model is built; the argument is not read.
     */
    public void refreshStudyRecordData(boolean isResume) {
        if (mRecordNoLoggedLayout != null) {
            mRecordNoLoggedLayout.setVisibility(View.GONE);
        }
        if (mRecordNoLoggedTitle != null) {
            mRecordNoLoggedTitle.setVisibility(View.GONE);
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mIndicatorView != null) {
            mIndicatorView.show();
        }
        if (mStudyCenterViewModel != null) {
            refresh();
        }
    }

    /**
     * Each notify helper rebinds every item; they are separate methods so each load path can post
     * its own.
     */
    private void notifyAdapterOnLoad() {
        mStudyRecordAdapter.notifyDataSetChanged();
    }

    /**
     * Uses mPosition as it is at call time, not when the call was posted.
     */
    static void notifyItemRemovedAtPosition(StudyRecordFragment fragment) {
        fragment.mStudyRecordAdapter.notifyItemRemoved(fragment.mPosition);
    }

    static void notifyAdapterOnSignOut(StudyRecordFragment fragment) {
        fragment.mStudyRecordAdapter.notifyDataSetChanged();
    }

    static void postAdapterDataChangedOnLoadMore(StudyRecordFragment fragment) {
        fragment.notifyAdapterOnLoadMore();
    }

    private void notifyAdapterOnLoadMore() {
        mStudyRecordAdapter.notifyDataSetChanged();
    }

    private void notifyAdapterDataSet() {
        mStudyRecordAdapter.notifyDataSetChanged();
    }

    private void notifyAdapterOnRefresh() {
        mStudyRecordAdapter.notifyDataSetChanged();
    }

    /**
     * The insert count is the size of this response's record list, starting at the index captured
     * before appending.
     */
    private void notifyItemsInsertedAt(int startIndex, StudyRecordResp result) {
        mStudyRecordAdapter.notifyItemRangeInserted(startIndex, result.getRecords().size());
    }

    /**
     * Posted 200 ms after a non-empty page to show the no-more-data footer.
     */
    private void showNoMoreFooter() {
        refreshFooter();
    }

    private void notifyAdapterOnEvent() {
        mStudyRecordAdapter.notifyDataSetChanged();
    }

    /**
     * The Boolean is unboxed here, so a null value would throw NullPointerException.
     */
    private void setHasMoreData(Boolean hasMore) {
        mHasMoreData = hasMore;
    }
}
