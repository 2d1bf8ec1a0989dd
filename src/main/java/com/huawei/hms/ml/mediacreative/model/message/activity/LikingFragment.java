package com.huawei.hms.ml.mediacreative.model.message.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.message.adapter.LikingNewsAdapter;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.SocialMessageInfo;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.SocialListResp;
import com.huawei.hms.ml.mediacreative.model.message.viewmodel.LikingListViewModel;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.ObserverDispatcher;
import com.huawei.hms.videoeditor.apk.support.SwitchRunnable;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The liking messages of the signed-in user (who liked which of their works), page by page. An
 * empty first page shows the no-message layout, no network shows the retry layout, and the last
 * page ends with the "no more" footer.
 */
public class LikingFragment extends LazyFragment {
    private static final String TAG = "LikingFragment";

    /**
     * Social message type of likes, as MineFragment counts the unread ones.
     */
    private static final int LIKING_TYPE = 2;

    private static final int PAGE_SIZE = 20;

    private static final long FOOTER_DELAY = 200L;

    private final List<SocialMessageInfo> mMessageList = new ArrayList<>();

    private LikingListViewModel mLikingListViewModel;

    private LikingNewsAdapter mLikingNewsAdapter;

    private HeaderViewRecyclerAdapter mFooterAdapter;

    private RecyclerView mRecyclerView;

    private View mNoMessageLayout;

    private View mNoNetworkLayout;

    private View mLoadingLayout;

    private View mNoMoreDataHintView;

    private String mCursor = "";

    private boolean isHasMore = false;

    /**
     * No-network layout click, reached through ActivityClickHandler2: loads the first page again.
     */
    public static void onNoNetworkClick(LikingFragment fragment, View view) {
        fragment.reload();
    }

    /**
     * Posted after a page is shown, reached through SwitchRunnable.
     */
    public static void refreshFooterFor(LikingFragment fragment) {
        fragment.refreshFooter();
    }

    /**
     * A page of liking messages, reached through ObserverDispatcher.
     */
    public static void onSocialListChanged(LikingFragment fragment, SocialListResp resp) {
        fragment.applySocialList(resp);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_liking_message;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.lists_liking);
        mNoMessageLayout = view.findViewById(R.id.liking_no_message_layout);
        mNoNetworkLayout = view.findViewById(R.id.liking_nonetwork_layout);
        mLoadingLayout = view.findViewById(R.id.liking_loading_layout);
        mNoMoreDataHintView = LayoutInflater.from(mContext).inflate(R.layout.no_more_messages_layout, null);
    }

    @Override
    public void initObject() {
        mLikingListViewModel = new ViewModelProvider(this, mFactory).get(LikingListViewModel.class);
        mLikingNewsAdapter = new LikingNewsAdapter(mContext, mMessageList);
        mFooterAdapter = new HeaderViewRecyclerAdapter(mLikingNewsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mFooterAdapter);
    }

    @Override
    public void initData() {
        mLikingListViewModel.getLikingRecordList().observe(this, new ObserverDispatcher(this, 7));
        mLikingListViewModel.getLikingErrorMsg().observe(this, this::onLoadError);
        reload();
    }

    @Override
    public void initEvent() {
        mNoNetworkLayout.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler2(this, 8)));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isHasMore && !recyclerView.canScrollVertically(1)) {
                    isHasMore = false;
                    mLikingListViewModel.getLikingListByType(mCursor, PAGE_SIZE, LIKING_TYPE);
                }
            }
        });
    }

    private void reload() {
        if (!NetworkUtil.isNetworkConnected()) {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            return;
        }
        mNoNetworkLayout.setVisibility(View.GONE);
        mNoMessageLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mCursor = "";
        mLikingListViewModel.getLikingListByType(mCursor, PAGE_SIZE, LIKING_TYPE);
    }

    private void applySocialList(SocialListResp resp) {
        mLoadingLayout.setVisibility(View.GONE);
        boolean isFirstPage = mCursor == null || mCursor.isEmpty();
        if (isFirstPage) {
            mMessageList.clear();
        }
        if (resp != null && resp.getMessageList() != null) {
            mMessageList.addAll(resp.getMessageList());
            isHasMore = resp.isHasMore();
            mCursor = resp.getCursor();
        } else {
            isHasMore = false;
        }
        mNoMessageLayout.setVisibility(mMessageList.isEmpty() ? View.VISIBLE : View.GONE);
        mFooterAdapter.notifyDataSetChanged();
        new Handler(Looper.getMainLooper()).postDelayed(new SwitchRunnable(this, 5), FOOTER_DELAY);
    }

    private void refreshFooter() {
        boolean showFooter = !isHasMore && !mMessageList.isEmpty();
        if (showFooter) {
            mFooterAdapter.addFooterView(mNoMoreDataHintView);
        }
        mFooterAdapter.setFooterVisibility(showFooter);
    }

    private void onLoadError(String errorMsg) {
        SmartLog.e(TAG, "liking list error: " + errorMsg);
        mLoadingLayout.setVisibility(View.GONE);
        if (mMessageList.isEmpty()) {
            if (NetworkUtil.isNetworkConnected()) {
                mNoMessageLayout.setVisibility(View.VISIBLE);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
