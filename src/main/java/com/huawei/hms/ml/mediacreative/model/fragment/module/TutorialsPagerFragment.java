/*
 * Shows one tutorial category as a paged, two-column staggered grid that loads its pages through
 * HVETutorialsCategoryModel and opens a detail screen for a tapped item. initView binds the views;
 * initObject reads the category id and builds the view model, adapter and layout manager, so it
 * needs initView to have run first; initEvent and initData use both. Requests go through
 * initTutorialsListLiveData with mCurrentPage. The model's LiveData observers then append a page,
 * replace the list after a pull-to-refresh, or settle the loading, refresh and error views.
 * mTutorials is the list the adapter was built with, so every change to it is followed by an
 * adapter notification.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.TutorialsPagerAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean.TutorialsPageData;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;
import com.huawei.hms.ml.mediacreative.model.view.VideoDetailActivity;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETutorialsCategoryModel;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.template.view.RecyclerViewAtViewPager2;
import com.huawei.hms.videoeditor.view.decoration.StaggeredDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TutorialsPagerFragment extends LazyFragment {
    /**
     * Intent extra keys that the item click listener sends to VideoDetailActivity.
     */
    public static final String TUTORIALSID = "TUTORIALSID";
    public static final String TITLE = "TITLE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String USE_COUNT = "USE_COUNT";
    public static final String TEMPLATES_POSITION = "HVETemplatePosition";
    public static final String TEMPLATES_CATEGORY_ID = "HVETemplateCategoryId";
    public static final String TAG = "TutorialsPagerFragment";


    public HiRefreshLayout mHiRefreshLayout;

    public FrameLayout mLoadingLayout;

    public RecyclerViewAtViewPager2 mRecyclerView;

    public TutorialsPagerAdapter mRecyclerAdapter;

    public RelativeLayout mErrorLayout;

    public TextView mErrorTv;

    public LoadingIndicatorView mIndicatorView;

    /**
     * One-based number of the page most recently requested: the scroll listener raises it, a
     * refresh resets it to 1, and an error lowers it back to mLoadedPage.
     */
    public int mCurrentPage = 1;

    // The last page whose tutorials arrived; an error rolls mCurrentPage back to it.
    private int mLoadedPage = 1;

    /**
     * Number of items asked for in each page request.
     */
    private int mPageSize = 16;

    /**
     * Created in initObject and handed to the adapter, so it must not be replaced, only changed in
     * place.
     */
    public List<Tutorials> mTutorials;

    /**
     * Category to load, taken from the "select_result" argument; it is null when the fragment was
     * created without that argument.
     */
    public String categoryId;

    public HVETutorialsCategoryModel mTutorialsCategoryModel;

    /**
     * Set from the model's boundary LiveData; while false, scrolling to the bottom requests
     * nothing more.
     */
    public boolean mHasNextPage = false;

    // Whether a pull-to-refresh is in progress
    public boolean mIsRefresh = false;
    public static final int GOTO_TEMPLATE_DETAILREQUEST_CODE = 1001;

    /**
     * Stores the category id under "select_result", where initObject reads it back.
     */
    public static TutorialsPagerFragment newInstance(String selectResult) {
        Bundle args = new Bundle();
        try {
            args.putString("select_result", selectResult);
        } catch (Exception e) {
            LogMessageBuilder2.logException(e, LogMessageBuilder2.newBuilder("putString exception: "), "SafeBundle", true);
        }

        TutorialsPagerFragment fragment = new TutorialsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_tutorials_view_page;
    }

    @Override
    public void initData() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mIndicatorView.show();
        // Asks for the first page, since mCurrentPage is still 1 here; the result arrives through
        // the observers wired in initEvent.
        mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId, mPageSize);
    }

    @Override
    public void initEvent() {
        // Each delegate is cast to TutorialsPageData, so the model must emit only that type or the
        // cast throws.
        mTutorialsCategoryModel.getTutorials().observe(this, delegates -> {
            List<Tutorials> templates = new ArrayList<>();
            for (TutorialsDelegate delegate : delegates) {
                templates.add(((TutorialsPageData) delegate).getData());
            }
            // Recording the page only when data arrives lets the error observer roll a failed
            // request back to it.
            mLoadedPage = mCurrentPage;
            // Only the first page is shown behind the full-screen loading view; later pages load
            // under the list.
            if (mCurrentPage == 1) {
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
            }
            if (mIsRefresh) {
                mHiRefreshLayout.refreshFinished();
                mIsRefresh = false;
                // The old size is taken before clearing so the removal notice covers every old
                // row, for example rows 0 to 15 after one page of 16.
                int position = mTutorials.size();
                mTutorials.clear();
                mRecyclerAdapter.notifyItemRangeRemoved(0, position);
                mTutorials.addAll(templates);
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                // Appending at the old size: with 16 rows and a new page of 16, rows 16 to 31 are
                // reported as inserted.
                int position = mTutorials.size();
                mTutorials.addAll(templates);
                mRecyclerAdapter.notifyItemRangeInserted(position, templates.size());
            }
        });
        mHiRefreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefresh = true;
                // A refresh restarts paging, and the tutorials observer replaces the list instead
                // of appending because mIsRefresh is set.
                mCurrentPage = 1;
                mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId, mPageSize);
                mErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });
        mTutorialsCategoryModel.getBoundaryPageData().observe(getViewLifecycleOwner(), boundary -> mHasNextPage = boundary);
        // Rolling back, e.g. mCurrentPage 3 with mLoadedPage 2, makes the counter 2 again so the
        // next load-more asks for page 3 once more.
        mTutorialsCategoryModel.getErrorString().observe(getViewLifecycleOwner(), error -> {
            // A failed later page is requested again on the next scroll to the bottom; an offline
            // page that arrived together with the error is kept.
            if (mCurrentPage > mLoadedPage) {
                mCurrentPage = mLoadedPage;
            }
            if (mIsRefresh) {
                mHiRefreshLayout.refreshFinished();
                mIsRefresh = false;
            }
            // The error view appears only when nothing is on screen; with items already listed, an
            // error leaves them in place and shows no message.
            if (!TextUtils.isEmpty(error) && mTutorials.size() == 0) {
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
                mErrorTv.setText(error);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });

        // An empty result only clears the loading and refresh state; it changes neither the list
        // nor mCurrentPage.
        mTutorialsCategoryModel.getEmptyString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String emptyMessage) {
                if (mCurrentPage == 1) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mIndicatorView.hide();
                }
                if (mIsRefresh) {
                    mHiRefreshLayout.refreshFinished();
                    mIsRefresh = false;
                }
            }
        });

        mErrorLayout.setOnClickListener(v -> {
            mErrorLayout.setVisibility(View.GONE);
            // Retries mCurrentPage, which the error observer has already rolled back to the last
            // page that loaded.
            mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId, mPageSize);
        });

        // The position indexes mTutorials directly and is also sent as an extra, matching the
        // index that onActivityResult removes.
        mRecyclerAdapter.setOnItemClickListener(position -> {
            SafeIntent intent = new SafeIntent(new Intent(mActivity, VideoDetailActivity.class));
            String tutorialsId = mTutorials.get(position).getTutorialsId();
            String title = mTutorials.get(position).getTitle();
            String description = mTutorials.get(position).getDescription();
            int visits = mTutorials.get(position).getVisits();

            intent.putExtra(TITLE, title);
            intent.putExtra(DESCRIPTION, description);
            intent.putExtra(TUTORIALSID, tutorialsId);
            intent.putExtra(USE_COUNT, visits);
            intent.putExtra(TEMPLATES_POSITION, position);
            intent.putExtra(TEMPLATES_CATEGORY_ID, categoryId);
            startActivityForResult(intent,GOTO_TEMPLATE_DETAILREQUEST_CODE);
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private final int spanCount = 2;
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The cast assumes the MStaggeredGridLayoutManager set in initObject.
                MStaggeredGridLayoutManager layoutManager = (MStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Two slots, one per span of the two-column grid, for the first fully visible
                    // item in each column.
                    int[] into = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(into);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && (into[0] == 1 || into[1] == 1)) {
                        // Reassign spans once the list settles near the top
                        layoutManager.invalidateSpanAssignments();
                    }
                }
                // Load-more fires only when all of these hold: a next page exists, scrolling has
                // stopped, the last visible item is the last item, and the last scroll moved down.
                if (mHasNextPage && null != layoutManager && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPos[] = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    // With 16 items and last visible positions [14, 15], the largest is 15, which
                    // equals 16 - 1, so page 2 is requested.
                    if (getMaxElem(lastPos) == layoutManager.getItemCount() - 1 && isSlidingToLast) {
                        mCurrentPage++;
                        mTutorialsCategoryModel.initTutorialsListLiveData(false, mCurrentPage, categoryId, mPageSize);
                    }
                }


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Positive dy means the content moved toward the end of the list; the idle check
                // above reads this flag.
                isSlidingToLast = dy > 0;
            }


        });
    }
    /**
     * Largest value in the array; an empty array yields Integer.MIN_VALUE, which never matches an
     * item index.
     */
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal) {
                maxVal = arr[i];
            }
        }
        return maxVal;
    }
    @Override
    public void initObject() {
        Bundle bundle = getArguments();
        bundle = bundle == null ? new Bundle() : bundle;
        String selectResult = "";
        try {
            // Bundle.getString returns null for a missing key, so the "" default is replaced by
            // null when the argument is absent.
            selectResult = bundle.getString("select_result");
        } catch (Exception e) {
            LogMessageBuilder2.logException(e, LogMessageBuilder2.newBuilder("getString exception: "), "SafeBundle", true);
        }
        categoryId = selectResult;

        // Scoped to this fragment through mFactory, so the view model lives as long as the
        // fragment does.
        mTutorialsCategoryModel = new ViewModelProvider(this, mFactory).get(HVETutorialsCategoryModel.class);
        mTutorials = new ArrayList<>();
        mRecyclerAdapter = new TutorialsPagerAdapter(mContext, mTutorials);
        final MStaggeredGridLayoutManager layoutManager = new MStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // No gap handling: items keep their columns rather than being moved to fill holes while
        // scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator animator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        if (animator != null) {
            // Turning off change animations stops the default cross-fade when rows are reported as
            // changed, for example after a removal in onActivityResult.
            animator.setSupportsChangeAnimations(false);
        }
        mRecyclerView.setHasFixedSize(true);
        // Add interval
        mRecyclerView.addItemDecoration(new StaggeredDividerDecoration(
                SizeUtils.dp2Px(mContext, 16),
                SizeUtils.dp2Px(mContext, 12), 2
        ));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void initView(View rootView) {
        mHiRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mHiRefreshLayout.setRefreshOverView(new HiBesselOverView(mContext));
        // Passes false to setDisableRefreshScroll on the refresh layout; the list-level refresh
        // listener is wired in initEvent.
        mHiRefreshLayout.setDisableRefreshScroll(false);
        mRecyclerView = rootView.findViewById(R.id.pager_recycler_view);
        mErrorLayout = rootView.findViewById(R.id.error_layout);
        mErrorTv = rootView.findViewById(R.id.error_text);
        mLoadingLayout = rootView.findViewById(R.id.loading_layout);
        mIndicatorView = rootView.findViewById(R.id.indicator);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // An OK result must carry data, or requireNonNull throws; a missing "position" extra
            // gives -1, which the range check below rejects.
            int position = Objects.requireNonNull(data).getIntExtra("position", -1);
            if (null != mTutorials && mTutorials.size() > 0 && mTutorials.size() > position && position >= 0) {
                mTutorials.remove(position);
                mRecyclerAdapter.notifyItemRemoved(position);
                // Rows after the removed one shift up and are rebound: with 5 items and position
                // 2, 4 remain and rows 2 to 3 are reported changed. Removing the last row changes
                // nothing after it.
                int last = mTutorials.size();
                if (position != last) {
                    mRecyclerAdapter.notifyItemRangeChanged(position, last - position);
                }
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the inherited onCreate
        // runs.
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
    }


}
