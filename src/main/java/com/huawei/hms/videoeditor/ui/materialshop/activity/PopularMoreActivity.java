/*
 * Shows a pageable list of popular shop materials: either videos in a two-column staggered grid
 * (type 1) or pictures in a four-column grid (type 15). The type comes from the launching intent.
 * Pages are requested through PopularMoreViewModel, first from initData, then on pull-to-refresh
 * (reset to page 1) or when scrolling stops while mHasMoreData is set. Results come back through
 * observers and the static entry points at the end of the class, and are appended to popularList,
 * which the adapter shares. Tapping an item opens MaterialDetailActivity, and a positive result
 * from it is passed back to this screen's caller. Download taps mark the row, and the row is
 * updated when the file arrives or the download fails.
 */
package com.huawei.hms.videoeditor.ui.materialshop.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler;
import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.apk.support.CurrentTimeObserver;
import com.huawei.hms.videoeditor.apk.support.AssetEvent;
import com.huawei.hms.videoeditor.apk.support.MaterialObserver;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.materialshop.adapter.PopularAdapter;
import com.huawei.hms.videoeditor.ui.materialshop.model.TypeInfo;
import com.huawei.hms.videoeditor.ui.materialshop.viewmodel.PopularMoreViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.view.RecyclerViewAtViewPager2;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.PGridLayoutManager;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener only for the back button; other views get their own listeners in
 * initEvent.
 */
public class PopularMoreActivity extends BaseUiActivity implements View.OnClickListener{

    private static final String TAG = "PopularActivity";

    /**
     * Extra key read in initData; it defaults to true when absent and is handed to the adapter
     * unchanged.
     */
    private static final String SHOW_CHOOSE_ITEM = "show_choose";

    /**
     * Request code for the detail screen; onActivityResult compares requestCode with the literal
     * 1, which equals this value.
     */
    private static final int FINISH_CODE = 0x01;

    private ImageView back;

    private TextView title;

    private RecyclerViewAtViewPager2 recyclerView;

    private PopularAdapter popularAdapter;

    private List<MaterialInfo> popularList = new ArrayList<>();

    private ArrayList<StrategyInfo> strategyList = new ArrayList<>();

    /**
     * Read from the "TYPE" extra: 1 selects the video layout, 15 the picture grid, and -1 means
     * the extra was missing, in which case initData sets no layout manager or decoration.
     */
    private int type;

    /**
     * Carries the type and page number sent with every query; the page is reset to 1 on refresh
     * and incremented on each idle scroll while more data exists.
     */
    private TypeInfo typeInfo;

    private View errorLayout;

    private boolean mShowChoose;

    /**
     * One-shot guard so the scroll log in onScrolled is written at most once per activity
     * instance.
     */
    private boolean isFirst = false;

    private View noDataLayout;

    /**
     * Set by pull-to-refresh and cleared only by a successful response, so that response replaces
     * the list instead of appending to it.
     */
    private boolean isRefresh = false;

    private PopularMoreViewModel popularMoreViewModel;

    private HeaderViewRecyclerAdapter mFooterAdapter;

    /**
     * Gates paging in onScrollStateChanged and chooses the footer in refreshFooterView; it is
     * written only by setHasMoreData.
     */
    private boolean mHasMoreData;

    private int actionType=0;

    private static final String EDIT_ACTIVITY_VIDEO = "material_shop_video";

    private static final String EDIT_ACTIVITY_IMAGE = "material_shop_image";

    private static final String EDIT_ACTIVITYTYPE= "ACTIONTYPE";

    private static final String RESULT_CODE ="RESULT";

    private View mNoMoreDataHintView;

    /**
     * True until a page has been handled, so an empty first page shows the no-data view while an
     * empty later page does not.
     */
    private boolean isFirstRequest;

    private HiRefreshLayout refreshLayout;


    /**
     * The init order matters: initObject must create the view model before initData issues the
     * first query, and initData builds popularAdapter before initEvent attaches its listener.
     */
    @Override
            public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popular_more, R.id.content_layout);

        initView();
        initObject();
        initData();
        initEvent();
        initObserver();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        // The tracking call runs for every click, including the back click after finish() has been
        // requested.
        AutoTrackClick.onViewClick(v);
    }

    @Override
            public void onDestroy() {
        super.onDestroy();
        // Fields are nulled only after super.onDestroy(); the scroll listener guards typeInfo
        // against this, but not the lists.
        popularList = null;
        strategyList = null;
        typeInfo = null;
        onScrollListener = null;

    }

    private void initObject() {
        popularMoreViewModel = new ViewModelProvider(this, factory).get(PopularMoreViewModel.class);
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        recyclerView = (RecyclerViewAtViewPager2) findViewById(R.id.recycler);
        noDataLayout = findViewById(R.id.no_data_layout);
        errorLayout = findViewById(R.id.error_layout);

        // Inflated without a parent; it is attached as a footer only when refreshFooterView finds
        // no more data.
        mNoMoreDataHintView = LayoutInflater.from(this).inflate(R.layout.all_topics_no_more_data_layout,null);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshOverView(new HiBesselOverView(this));
        refreshLayout.setDisableRefreshScroll(false);
    }

    private void initData() {
        SafeIntent intent = new SafeIntent(getIntent());
        // May be null if the extra is absent; it is passed as is to the adapter and to the detail
        // screen.
        strategyList = intent.getParcelableArrayListExtra("STRATEGY");
        type = intent.getIntExtra("TYPE", -1);
        mShowChoose=intent.getBooleanExtra(SHOW_CHOOSE_ITEM,true);
        actionType=intent.getIntExtra(EDIT_ACTIVITYTYPE,0);
        if (type == 1){
            title.setText(getString(R.string.hotvideo));

            recyclerView.restoreSaveStateIfPossible();
            recyclerView.setLayoutManager(new MStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int position = params.getSpanIndex();
                    int space = SizeUtils.dp2Px(PopularMoreActivity.this, 8);
                    // With s = dp2Px(8), the even span gets a left inset of 2s and the odd span
                    // gets s, with no right inset, so the first column sits 16dp in and the
                    // columns are 8dp apart.
                    if (position % 2 == 0) {
                        outRect.left = space * 2;
                        outRect.right = 0;
                    } else {
                        outRect.left = space;
                        outRect.right = 0;
                    }
                    // 给垂直方向添加偏移
                    int space16 = SizeUtils.dp2Px(PopularMoreActivity.this, 16);
                    outRect.bottom = space16;
                }
            });
        }else if (type == 15){
            title.setText(getString(R.string.hotpicture));

            recyclerView.setLayoutManager(new PGridLayoutManager(this, 4));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int leftSpace = SizeUtils.dp2Px(PopularMoreActivity.this, 24);
                    int paddingRight = SizeUtils.dp2Px(PopularMoreActivity.this, 8);
                    // The column is the layout position modulo 4, and the left inset is 24dp minus
                    // 8dp per column, so columns 0 to 3 get 24, 16, 8 and 0dp.
                    int childAdapterPosition = parent.getChildLayoutPosition(view) % 4;
                    int maxSpace = leftSpace - childAdapterPosition * paddingRight;
                    outRect.right = 0;
                    outRect.left = maxSpace;
                    int space16 = SizeUtils.dp2Px(PopularMoreActivity.this, 16);
                    // 给垂直方向添加偏移
                    outRect.bottom = space16;
                }
            });
        }

        // The adapter holds the same popularList instance, so later addAll and clear calls on this
        // list are what it displays.
        popularAdapter = new PopularAdapter(PopularMoreActivity.this, popularList, strategyList, R.layout.adapter_popular_item, type,false,mShowChoose,actionType);
        recyclerView.setAdapter(popularAdapter);

        typeInfo = new TypeInfo(type,1,false);

        // The footer wrapper replaces popularAdapter as the recycler's adapter, while item
        // notifications are still sent on popularAdapter.
        mFooterAdapter = new HeaderViewRecyclerAdapter(popularAdapter);
        recyclerView.setAdapter(mFooterAdapter);
        isFirstRequest = true;
        // First page request; its result comes back through the observers registered later in
        // onCreate.
        popularMoreViewModel.queryMaterialShop(typeInfo.getType(), typeInfo.getPageNum());
    }

    private void initEvent() {
        back.setOnClickListener(this);
        recyclerView.addOnScrollListener(onScrollListener);
        popularAdapter.setOnClickListener(new PopularAdapter.OnClickListener() {

            @Override
            public void onItemClick(int pos) {
            }

            @Override
            public void onFullClick(int pos) {
                Intent intent = new Intent(PopularMoreActivity.this, MaterialDetailActivity.class);
                intent.putExtra("MATERIAL_STATUS", 3);
                if(type==15){
                    intent.putExtra(EDIT_ACTIVITY_IMAGE, true);
                }else if(type==1){
                    intent.putExtra(EDIT_ACTIVITY_VIDEO, true);
                }
                // pos indexes popularList directly, so it must be a position in that list, not in
                // the footer wrapper.
                intent.putExtra("MATERIAL_DATA", (Parcelable) popularList.get(pos));
                intent.putParcelableArrayListExtra("STRATEGY", strategyList);
                // The outcome is handled in onActivityResult, which relays a positive result to
                // this screen's caller.
                startActivityForResult(intent,FINISH_CODE);
            }

            @Override
            public void onDownloadClick(int pos) {
                UserMaterialsCutContent cutContent = popularList.get(pos).getCutContent();
                // The row is marked as downloading before the request starts. The position is
                // passed along so the error observer can clear that mark, while success is matched
                // later by content id.
                popularAdapter.addDownloadMaterial(pos, cutContent);
                popularMoreViewModel.downloadMaterial(cutContent, true, pos);
            }
        });

        refreshLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public boolean enableRefresh() {
                return true;
            }

            @Override
            public void onRefresh() {
                isRefresh = true;
                // Refresh restarts paging at page 1; the current list is cleared only when the
                // response arrives, in handleMaterialResponse.
                typeInfo.setPageNum(1);
                // The footer is updated from mHasMoreData as it stands before the new response
                // arrives.
                refreshFooterView();
                typeInfo.setHasMore(false);
                if (noDataLayout.getVisibility() == View.VISIBLE){
                    noDataLayout.setVisibility(View.GONE);
                }
                isFirstRequest = true;
                popularMoreViewModel.queryMaterialShop(typeInfo.getType(), typeInfo.getPageNum());
            }
        });
        errorLayout.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler(PopularMoreActivity.this,19)));
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The video list uses MStaggeredGridLayoutManager, so the GridLayoutManager cast below
            // is only reached for other types.
            if (type == 1) {
                return;
            }
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (gridLayoutManager != null) {
                int childCount = gridLayoutManager.getChildCount();
                int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                if (firstPosition == RecyclerView.NO_POSITION || childCount <= 0) {
                    return;
                }
                // Needs at least one visible child and more than one loaded item before the
                // one-time log fires.
                if (!isFirst && popularList.size() > 1) {
                    isFirst = true;
                    SmartLog.w(TAG, "HianalyticsEvent10007 postEvent");
                }
            }

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (type == 15) {
                // Returns while the adapter reports fewer items than the list holds, which also
                // skips the paging request below.
                if (popularAdapter.getItemCount() < popularList.size()) {
                    return;
                }

                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (gridLayoutManager == null) {
                    return;
                }
            } else if (type == 1) {
                MStaggeredGridLayoutManager staggeredGridLayoutManager = (MStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (staggeredGridLayoutManager == null) {
                    return;
                }
                // One slot per span; both columns are checked.
                int[] first = new int[2];
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(first);
                // When the first fully visible item in either column is position 1, the span
                // assignments are invalidated so the columns lay out again near the top.
                if (first[0] == 1 || first[1] == 1) {

                    staggeredGridLayoutManager.invalidateSpanAssignments();

                }
            }
// The next page is requested each time scrolling comes to rest while mHasMoreData is set; no
// scroll position is checked here.
if (mHasMoreData && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // typeInfo is nulled in onDestroy; in that case a no-argument TypeInfo replaces it
                // before paging continues.
                if (typeInfo == null){
                    typeInfo = new TypeInfo();
                }
                // For example, if page 3 was the last one loaded, page 4 is requested with the
                // same type.
                typeInfo.setPageNum(typeInfo.getPageNum() + 1);
                popularMoreViewModel.queryMaterialShop(typeInfo.getType(),typeInfo.getPageNum());
            }
        }
    };

    private void initObserver() {

        popularMoreViewModel.getBoundaryPageData().observe(this, new CurrentTimeObserver(PopularMoreActivity.this, 8));
        popularMoreViewModel.getMaterialMallData().observe(this, new CoverTimeObserver(PopularMoreActivity.this, 8));
        popularMoreViewModel.getErrorString().observe(this, new MaterialObserver(PopularMoreActivity.this, 1));
        popularMoreViewModel.getCutContentData().observe(this, this::onMaterialDownloaded);
        // A failed download reports its row position; the mark is removed and the row is redrawn.
        popularMoreViewModel.getDownloadError().observe(this, position -> {
            popularAdapter.removeDownloadMaterial(position);
            popularAdapter.notifyItemChanged(position);
        });
    }

    /**
     * A downloaded material takes its file's path in the list (the asset inside, for a package) and in the local
     * materials, as the shop's page does.
     */
    private void onMaterialDownloaded(MaterialsCutContent content) {
        if (content == null || TextUtils.isEmpty(content.getLocalPath())) {
            return;
        }
        int position = findDownloadPosition(content);
        if (position < 0) {
            return;
        }
        popularAdapter.removeDownloadMaterial(position);
        String localPath = content.getLocalPath();
        // A path that is neither a readable image nor a video with properties is treated as a
        // package, and the path of the asset inside it is used instead.
        if (!HVEUtil.isLegalImage(localPath) && HVEUtil.getVideoProperty(localPath) == null) {
            localPath = new AssetBeanAnalyer(localPath).getAssetPath();
        }
        popularList.get(position).getCutContent().setLocalPath(localPath);
        content.setLocalPath(localPath);
        // Persists the updated path so the local materials store reflects the download.
        new MaterialsLocalDataManager().updateMaterialsCutContent(content);
        popularAdapter.notifyItemChanged(position);
    }

    /**
     * The material's place in the list, by its content id (another download may have been tapped since); -1 when
     * it is no longer listed.
     */
    private int findDownloadPosition(MaterialsCutContent content) {
        for (int i = 0; i < popularList.size(); i++) {
            // TextUtils.equals also treats two null ids as equal, and the first match in list
            // order wins.
            if (TextUtils.equals(popularList.get(i).getCutContent().getContentId(), content.getContentId())) {
                return i;
            }
        }
        return -1;
    }



    private void handleErrorRetryClick(View v) {
        // Retries the current page number without resetting it, so a failure while loading page 3
        // retries page 3.
        errorLayout.setVisibility(View.GONE);
        popularMoreViewModel.queryMaterialShop(typeInfo.getType(), typeInfo.getPageNum());
        }


    private void showErrorLayout(String errorString) {
        // isRefresh is left set here, so the next successful response still clears the old list.
        if (isRefresh) {
            refreshLayout.refreshFinished();
        }
        if (noDataLayout.getVisibility() == View.VISIBLE){
            noDataLayout.setVisibility(View.GONE);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void handleMaterialResponse(QueryMaterialMallResp result) {
        // The old list is cleared before the result is checked, so a refresh that returns no
        // result leaves an empty list with the no-data view.
        if (isRefresh) {
            refreshLayout.refreshFinished();
            isRefresh = false;
            popularList.clear();
            popularAdapter.notifyDataSetChanged();
        }
        // A null result or null list shows the no-data view on any page, even when items are
        // already displayed.
        if (result == null){
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        List<MaterialInfo> resourceOptionList = result.getResourceList();
        if (resourceOptionList == null){
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        // An empty page ends here without changing hasMore or the list; only an empty first page
        // shows the no-data view.
        if (resourceOptionList.isEmpty()){
            if (isFirstRequest) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            isFirstRequest = false;
            return;
        }
        isFirstRequest = false;

        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        // For example, with 20 items loaded and 10 received, rows 20 to 29 are reported as
        // inserted.
        int startSize = popularList.size();
        // This stores the response's flag in typeInfo; paging reads mHasMoreData instead.
        typeInfo.setHasMore(result.isHasMore());
        popularList.addAll(resourceOptionList);
        popularAdapter.notifyItemRangeInserted(startSize, resourceOptionList.size());

        // The Handler is bound to the current thread's looper, and the runnable runs 200 ms after
        // the list update.
        new Handler().postDelayed(new AssetEvent(this, 19), 200);

    }

    private void refreshFooterView() {
        SmartLog.i(TAG, "refreshFooterView");
        if (mFooterAdapter == null) {
            return;
        }
        // With no more data, the hint view is added as a visible footer; otherwise the footer is
        // hidden.
        if (!mHasMoreData) {
            mFooterAdapter.setFooterVisibility(true);
            mFooterAdapter.addFooterView(mNoMoreDataHintView);
        } else {
            mFooterAdapter.setFooterVisibility(false);
        }
    }

    private void setHasMoreData(Boolean hasMoreData) {
        mHasMoreData = hasMoreData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, even if the detail screen returned RESULT_OK.
        if (null==data) {
            return;
        }
        if(resultCode==RESULT_OK&&requestCode==1){
            SafeIntent safeIntent = new SafeIntent(data);
            boolean result = safeIntent.getBooleanExtra(RESULT_CODE,false);
            // The RESULT flag (false when absent) is written back and the intent is returned to
            // this screen's caller before it closes.
            safeIntent.putExtra(RESULT_CODE,result);
            setResult(RESULT_OK,safeIntent);
            finish();
        }

    }

    // Entry points used by the shared click handler, observer and runnable classes.
    public static void onErrorRetryClick(PopularMoreActivity activity, View view) {
        // These static wrappers only forward to the private handlers, so outside classes can reach
        // them through an activity reference.
        activity.handleErrorRetryClick(view);
    }

    public static void refreshFooter(PopularMoreActivity activity) {
        activity.refreshFooterView();
    }

    public static void onErrorString(PopularMoreActivity activity, String errorString) {
        activity.showErrorLayout(errorString);
    }

    public static void onBoundaryPageData(PopularMoreActivity activity, Boolean hasMoreData) {
        activity.setHasMoreData(hasMoreData);
    }

    public static void onMaterialMallData(PopularMoreActivity activity, QueryMaterialMallResp result) {
        activity.handleMaterialResponse(result);
    }

}
