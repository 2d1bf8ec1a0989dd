/*
 * Shows one category of messages as a paged list, fetched 20 at a time through
 * MessageListViewModel using a cursor, and lets the user open a message, mark it read,
 * swipe-delete it, or pick several in an edit mode and delete them. Results come back through
 * LiveData observer objects built with this fragment. The public static dispatch methods are how
 * such helpers reach the private handlers: applyOfficeList either replaces or appends rows, and
 * the other handlers react to delete, read-update and unread-count replies. mMessagesList is
 * shared by reference with the adapter and the swipe callback. The paging flags (cursor,
 * isHasMore, loading, mIsRefresh) and mPosition tie each request to its later reply. The code
 * relies on initView running before initObject, and both before initEvent and initData, since each
 * uses fields the earlier one assigns.
 */
package com.huawei.hms.ml.mediacreative.model.message.activity;

import android.content.Intent;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.message.adapter.DeleteCallback;
import com.huawei.hms.ml.mediacreative.model.message.adapter.MineNewsAdapter;
import com.huawei.hms.ml.mediacreative.model.message.adapter.SideSlipRecyclerView;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.MessageNoReading;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.OfficeMessage;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.NoReadingMessageListResp;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.OfficeListResp;
import com.huawei.hms.ml.mediacreative.model.message.viewmodel.MessageListViewModel;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.hms.videoeditor.apk.support.AccretionSureAction;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.AudioTimerTask;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.Callback2;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher2;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher3;
import com.huawei.hms.videoeditor.apk.support.ClickDispatcher3;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.apk.support.CurrentTimeObserver;
import com.huawei.hms.videoeditor.apk.support.DialogCallbackHandler;
import com.huawei.hms.videoeditor.apk.support.DispatchingObserver;
import com.huawei.hms.videoeditor.apk.support.ErrorStringObserver2;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.MessagesClickListener;
import com.huawei.hms.videoeditor.apk.support.MessagesObserver;
import com.huawei.hms.videoeditor.apk.support.ObserverDispatcher;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.ui.common.LazyFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.IScrollReboundStateListener;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.IScrollReboundView;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiBesselOverView;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefresh;
import com.huawei.hms.videoeditor.ui.common.view.refresh.HiRefreshLayout;
import com.huawei.hms.videoeditor.ui.template.module.HeaderViewRecyclerAdapter;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.DividerLine;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.videoeditor.generate.studycenter.adapter.OnRVItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表fragment
 */
public class MessagesFragment extends LazyFragment {
    private static final String TAG = "MessagesFragment";

    /**
     * 消息类型 First
     */
    public static final String TYPE_FIRST = "First";

    /**
     * 系统消息
     */
    public static final String TYPE_OFFICIAL = "official";

    /**
     * MineNewsDetailActivity请求码
     */
    public static final int REQUEST_CODE_NO_READING = 2000;

    /**
     * 返回消息返回标识
     */
    public static final int RESULT_NO_READING = 3000;

    /**
     * 消息分类的Key
     */
    private static final String CREATE_TYPE = "type";

    /**
     * 底部按钮
     */
    private TextView mButtomTitle;

    /**
     * Belongs to the host activity's layout; hidden while edit mode is on and shown again when it
     * ends.
     */
    private ImageView mButtomBack;

    /**
     *  记录未读消息点击条目索引
     */
    private int mPosition;

    /**
     *  记录是否点击全选
     */
    private boolean isSelectAll = false;

    /**
     * 判断是否有更多消息
     */
    private boolean isHasMore = false;

    /**
     *查询最新消息游标
     */
    private String cursor = "";

    /**
     * 是否为刷新状态，是人为触发刷新还是软件内部默认触发刷新状态，默认是false
     */
    private boolean mIsRefresh = false;

    /**
     * 是否为底部状态,默认为false
     */
    private boolean loading = false;

    /**
     * 消息分类类型，First或者系统消息official
     */
    private String mType = "";

    /**
     * 查询未读消息类型集合
     */
    public ArrayList<Integer> typeList = new ArrayList<>();

    /**
     * 单条消息已读处理是否完成
     */
    private boolean isOneRead = true;

    /**
     * 系统消息未读数量
     */
    private int officialNum = 0;

    /**
     * 是否是第一次请求未读消息
     */
    private boolean isQuerying = true;

    /**
     * 消息列表的集合
     */
    private List<OfficeMessage> mMessagesList;

    /**
     * 全选删除消息的布局,全选按钮的布局，删除按钮的布局
     */
    private ConstraintLayout mNewSelectLayout;

    /**
     * Its selected state mirrors whether every loaded message is chosen; onSelectAllClick and
     * onSelectionChanged keep the two in step.
     */
    private TextView mNewSelectAll;

    /**
     * Its selected state works as an enable flag: onDeleteSelectedClick returns early unless it is
     * selected.
     */
    private TextView mNewSelectDelete;

    /**
     * 标记全部已读 选中消息数量
     */
    private TextView mNewClear;

    /**
     * Activity-level view that shows the selection count; onResume installs the click listener
     * that toggles edit mode on it.
     */
    private TextView mNewSelectNum;

    /**
     * 加载最后一个item的布局样式
     */
    private View mNoMoreSDataHintView;

    /**
     * 没有消息的布局
     */
    private TextView mNoMessage;

    /**
     * 无网布局和点击重新加载提示
     */
    private RelativeLayout mNoNetworkLayout;

    /**
     * 加载动画的布局和动画
     */
    private FrameLayout mLoadingLayout;

    private LoadingIndicatorView mIndicatorView;

    /**
     * 下拉刷新组件
     */
    private HiRefreshLayout refreshNewLayout;

    /**
     * 滑动列表的布局
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * 消息适配器
     */
    private MineNewsAdapter mMineNewsAdapter;

    /**
     * 添加footer的适配器
     */
    private HeaderViewRecyclerAdapter mNewFooterAdapter;

    /**
     * Its getScroll value gates item clicks: onItemClick proceeds only when it is 1.
     * onDeleteSuccess sets it to 1, and onDeleteError sets it to 0 when it is above 1.
     */
    private SideSlipRecyclerView mRecyclerView;

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of this class in the same
     * activity shares one view model and its LiveData.
     */
    private MessageListViewModel mMessageListViewModel;

    /**
     * 记录是否处于回弹状态
     */
    private boolean isReboundState = false;

    /**
     * 带参数的静态构造方法对象
     *
     * @param type 消息类型
     * @return 消息列表fragment
     */
    public static MessagesFragment newInstance(String type) {
        // The type is stored under the "type" key and read back in initView; a fragment built
        // without these arguments keeps mType as "", so neither category branch there runs.
        Bundle bundle = new Bundle();
        bundle.putString(CREATE_TYPE, type);
        MessagesFragment fragment = new MessagesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mine_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        navigationBarColor = R.color.home_color_FF181818;
        // The no-more footer is inflated with no parent, so it stays detached until refreshFooter
        // hands it to the footer adapter; this relies on mContext being available before
        // super.onCreate.
        mNoMoreSDataHintView = LayoutInflater.from(mContext).inflate(R.layout.no_more_messages_layout, null);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // 显示加载中的UI
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The first page is requested with an empty cursor and page size 20 before the observers
        // are registered. LiveData hands its latest value to an observer when it becomes active,
        // so a reply that lands in between is not dropped. Each observer uses this fragment as
        // lifecycle owner, so updates stop once the fragment is destroyed.
        mIndicatorView.show();

        // 查询消息列表
        mMessageListViewModel.geOfficeListByType(cursor, 20);
        //下面为观察者观察ViewModel中数据的变化

        mMessageListViewModel.getErrorMsg().observe(this, new MessagesObserver(this, 0));

        // 展示列表数据到列表上
        mMessageListViewModel.getNewRecordList().observe(this, new ErrorStringObserver2(this, 8));

        // 展示删除成功数据
        mMessageListViewModel.getDeleteRecordResp().observe(this, new DispatchingObserver(this, 9));

        // 展示删除失败数据
        mMessageListViewModel.getDeleteErrorMsg().observe(this, new CurrentTimeObserver(this, 7));

        // 展示标记单条消息已读成功数据
        mMessageListViewModel.getUpdateMessageResp().observe(this, new CoverTimeObserver(this, 6));

        // 展示标记单条消息已读失败数据
        mMessageListViewModel.getUpdateErrorMsg().observe(this, new ObserverDispatcher(this, 8));

        // 展示标记消息未读数量数据
        mMessageListViewModel.getNoReadingMessageByType().observe(this, new MessagesObserver(this, 1));
    }

    /**
     * Wires the touch, scroll, refresh and button listeners; uses the adapter from initObject and
     * the views from initView.
     */
    @Override
    public void initEvent() {
        // 断网页面重新加载
        mNoNetworkLayout.setOnClickListener(new OnClickRepeatedListener(new AccretionSureAction(this, 8)));
        // 单条点击item 跳转到详情页
        mRecyclerView.addOnItemTouchListener(new OnRVItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // A tap is acted on only when edit mode is off, getScroll() returns 1 and no
                // rebound effect is running (isReboundState is set by the listener installed in
                // initObject); any other tap is ignored.
                int scroll = mRecyclerView.getScroll();
                // 判断不为多选状态
                if (!mMineNewsAdapter.getIsEditStatus() && scroll == 1 && !isReboundState) {
                    SmartLog.d(TAG, CommonUtils.newBuilderWith("onItemClick position value is : ")
                            .append(vh.getLayoutPosition()).toString());

                    // 创建跳转详情页面意图，并传递消息对象实体
                    if (mMessagesList != null && mMessagesList.size() > 0 && mMessagesList.size() != vh.getLayoutPosition()) {
                        // For an unread message (readFlag 0) the position is remembered and a read
                        // update of type 3 is sent for its id. The row itself is only marked read
                        // later in onActivityResult. Setting isOneRead to false keeps
                        // onReadUpdateSuccess from reloading the whole list if the reply arrives
                        // before the detail screen returns.
                        if (mMessagesList.get(vh.getLayoutPosition()).getReadFlag() == 0) {
                            mPosition = vh.getLayoutPosition();
                            isOneRead = false;
                            ArrayList<Long> messageIds = new ArrayList<>();
                            messageIds.add(mMessagesList.get(vh.getLayoutPosition()).getMsgId());
                            mMessageListViewModel.updatePartMessage(3, messageIds);
                        }
                        Intent intent = new SafeIntent(new Intent(mActivity, MineNewsDetailActivity.class));
                        // The whole message is passed as JSON under "messageDetail". The request
                        // code lets onActivityResult mark the row read and reload when the detail
                        // screen returns RESULT_NO_READING.
                        intent.putExtra("messageDetail", GsonUtils.toJson(mMessagesList.get(vh.getLayoutPosition())));
                        startActivityForResult(intent, REQUEST_CODE_NO_READING);
                    } else {
                        SmartLog.e(TAG, "currrent message not exit");
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });

        // 右滑消息或者多选模式下的消息触发监听并且删除数据
        mRecyclerView.setRightClickListener(new CallbackDispatcher2(this, 12));
        // 自定义底部滑动加载
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 上滑时判断是否加载更多
                if (dy > 0) {
                    // Load-more check on downward scrolls: visible children plus the first visible
                    // position reaching itemCount means the last row is on screen. For example, 6
                    // children from position 14 with 20 items gives 6 + 14 = 20 ≥ 20, which
                    // triggers a request.
                    int childCount = mLinearLayoutManager.getChildCount();
                    int itemCount = mLinearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // 已经为底部,或者没有更多消息,不予处理
                    if (!loading && isHasMore && (childCount + firstVisibleItemPosition >= itemCount)) {
                        loading = true;
                        SmartLog.i(TAG, "pull up to load is success ");
                        // 获取更多消息
                        mMessageListViewModel.geOfficeListByType(cursor, 20);
                    }
                }
            }
        });

        // 多选状态下勾选消息的回调
        mMineNewsAdapter.setOnItemClickListener(new CallbackDispatcher3(this, 9));

        // 下拉刷新触发的方法
        refreshNewLayout.setRefreshListener(new HiRefresh.HiRefreshListener() {
            @Override
            public void onRefresh() {
                // A user pull resets the cursor to "" to fetch from the first page. mIsRefresh
                // tells applyOfficeList to replace the list instead of appending, and tells
                // emptyList and onLoadError to finish the refresh animation.
                mIsRefresh = true;
                cursor = "";
                // The loading, no-network and empty overlays are hidden before the request goes
                // out.
                mLoadingLayout.setVisibility(View.GONE);
                mIndicatorView.hide();
                mNoNetworkLayout.setVisibility(View.GONE);
                mNoMessage.setVisibility(View.GONE);
                mMessageListViewModel.geOfficeListByType(cursor, 20);
            }

            @Override
            public boolean enableRefresh() {
                return true;
            }
        });

        // 点击删除多选的消息
        mNewSelectDelete.setOnClickListener(new OnClickRepeatedListener(new ClickDispatcher3(this, 6)));

        // 点击标记系统消息全部已读
        mNewClear.setOnClickListener(new OnClickRepeatedListener(new MessagesClickListener(this, 0)));

        // 点击全选或者选择所有消息条数
        mNewSelectAll.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler2(this, 9)));
    }

    @Override
    public void initObject() {
        // This single list instance is given to both the adapter and DeleteCallback, so it must
        // never be reassigned, and each change to it needs an adapter notification.
        mMessagesList = new ArrayList<>();
        mMessageListViewModel = new ViewModelProvider(mActivity, mFactory).get(MessageListViewModel.class);
        mMineNewsAdapter = new MineNewsAdapter(mContext, mMessagesList);
        mLinearLayoutManager = new FilterLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // 添加自定义分割线
        mRecyclerView.addItemDecoration(DividerLine.getLine(mContext, 1.0f, 81, 24, R.color.clr_normal));
        //设置属性
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Change animations are turned off, so notifyItemChanged (used for read flags and check
        // marks) redraws the row in place.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mRecyclerView.setHasFixedSize(true);

        //禁止过度滑动
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置下拉刷新组件
        mRecyclerView.setRefresh(refreshNewLayout);
        // The recycler's own overscroll and fling features are switched off; the rebound effect is
        // attached at the end of this method instead.
        mRecyclerView.enableTopOverScroll(false);
        mRecyclerView.enableBottomOverScroll(false);
        mRecyclerView.enableOverScroll(false);
        mRecyclerView.enablePhysicalFling(false);
        // 设置适配器
        mRecyclerView.setAdapter(mMineNewsAdapter);
        // The footer wrapper replaces the plain adapter as the recycler's final adapter, so
        // layout-manager item counts and click positions refer to the wrapper's rows.
        mNewFooterAdapter = new HeaderViewRecyclerAdapter(mMineNewsAdapter);
        mRecyclerView.setAdapter(mNewFooterAdapter);
        //滑动删除适配器
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new DeleteCallback(mMessagesList, mMineNewsAdapter));
        // Swipe handling operates on the same shared list and adapter.
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        ScrollReboundEffectHelper.setRecyclerViewRebound(mRecyclerView).setOverScrollStateListener(new IScrollReboundStateListener() {
            @Override
            public void onOverScrollStateChange(IScrollReboundView scrollableView, int oldState, int newState) {
                // Any non-zero rebound state counts as rebounding, which makes onItemClick ignore
                // taps.
                isReboundState = newState != 0;
            }
        });
    }

    /**
     * Views under view come from the fragment layout. mNewClear, mNewSelectNum, mButtomBack and
     * mButtomTitle are looked up in the host activity, so the activity's layout must contain those
     * ids, and all fragments in it act on the same views.
     */
    @Override
    public void initView(View view) {
        // 获取下拉刷新 页面
        refreshNewLayout = view.findViewById(R.id.news_refresh_layout);
        // 设置贝塞尔刷新头部样式
        refreshNewLayout.setRefreshOverView(new HiBesselOverView(mContext));
        refreshNewLayout.setDisableRefreshScroll(false);
        //没有消息布局
        mNoMessage = view.findViewById(R.id.record_no_message_layout);
        //无网布局
        mNoNetworkLayout = view.findViewById(R.id.news_nonetwork_layout);
        //加载动画布局
        mLoadingLayout = view.findViewById(R.id.news_loading_layout);
        //加载的动画
        mIndicatorView = view.findViewById(R.id.news_indicator);
        mRecyclerView = view.findViewById(R.id.lists_mine);
        //展示全选 删除的布局
        mNewSelectLayout = view.findViewById(R.id.new_select_layout);
        //删除消息
        mNewSelectDelete = view.findViewById(R.id.new_select_delete);
        //全选
        mNewSelectAll = view.findViewById(R.id.new_select_all);

        // 标记全部已读按钮
        mNewClear = mActivity.findViewById(R.id.news_clear);
        // 当前多选消息数量
        mNewSelectNum = mActivity.findViewById(R.id.news_select_num);
        // 获取底部返回按钮
        mButtomBack = mActivity.findViewById(R.id.back_mine);
        // 获取消息底部标题
        mButtomTitle = mActivity.findViewById(R.id.news_title);
        // 判断消息类型进行页面的微调
        Bundle arguments = getArguments();
        if (arguments != null) {
            // mType drives the category-specific behaviour here and in queryingUnreadMessages,
            // currentUnreadMessage and onLoadError.
            mType = arguments.getString(CREATE_TYPE);
        }
        // 按消息分类进行样式的更改
        if (mType.equals(TYPE_FIRST)) {
            // 隐藏标记全部已读按钮
            mNewClear.setVisibility(View.GONE);
        } else if (mType.equals(TYPE_OFFICIAL)) {
            // Official messages query unread counts only for type 3, the same value used in
            // applyNoReadingCounts and in the update and delete calls. The mark-all-read button
            // starts deselected, meaning disabled, until a count above 0 arrives.
            typeList.clear();
            typeList.add(3);
            // 显示标记全部已读按钮
            mNewClear.setVisibility(View.VISIBLE);
            // 默认为不可点击状态
            mNewClear.setSelected(false);
        }

        // 设置选中多少条消息的文案
        mNewSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, 0, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FrameworkDrmFactory.logDebugConcat("requestCode : ", requestCode, TAG);
        // Runs only when the click sent a read update (isOneRead false). It resets the flag, marks
        // the remembered row read locally and lowers the unread count.
        if (requestCode == REQUEST_CODE_NO_READING && !isOneRead) {
            isOneRead = true;
            // 更改为已读状态
            mMessagesList.get(mPosition).setReadFlag(1);
            mMineNewsAdapter.notifyItemChanged(mPosition);
            // 更新消息数量
            currentUnreadMessage();
        }

        // A separate check, so both blocks can run for one return: result 3000 from the detail
        // screen reloads from the first page.
        if (requestCode == REQUEST_CODE_NO_READING && resultCode == RESULT_NO_READING) {
            // 刷新消息列表
            refresh();
        }
    }

    /**
     * 获取未读消息
     */
    private void queryingUnreadMessages() {
        // Only the official category asks for unread counts; other categories never enable
        // mark-all-read through this path.
        if (mType.equals(TYPE_OFFICIAL)) {
            mMessageListViewModel.initNoReadingMessageByType(typeList);
        }
    }

    @Override
    public void onDestroy() {
        // Leaves edit mode on destroy so the activity-level back button, title and count view are
        // restored.
        super.onDestroy();
        // 销毁的时候还原状态
        hideEditStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 判断是否为编辑状态
        boolean editStatus = mMineNewsAdapter.getIsEditStatus();
        // Leaving the screen while in edit mode exits it and deselects both the select-all and
        // delete buttons.
        if (editStatus) {
            // 退出编辑状态
            hideEditStatus();
            // 将删除和全选都置为为选中状态
            mNewSelectAll.setSelected(false);
            mNewSelectDelete.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 点击切换编辑状态
        mNewSelectNum.setOnClickListener(new MessagesClickListener(this, 1));
    }

    /**
     * Reload from the first page triggered by code. It leaves the overlays as they are, and
     * mIsRefresh still makes applyOfficeList replace the rows and call refreshFinished.
     */
    private void refresh() {
        mIsRefresh = true;
        cursor = "";
        mMessageListViewModel.geOfficeListByType(cursor, 20);
    }

    /**
     * 系统消息未读数量减一并更新标记全部已读按钮状态
     */
    private void currentUnreadMessage() {
        // Lowers the local count instead of asking again. For example, 1 becomes 0 and the
        // mark-all-read button is disabled; 3 becomes 2 and it stays enabled; any value below 1
        // disables it.
        if (!mType.equals(TYPE_OFFICIAL)) {
            return;
        }
        // 更新系统消息未读消息数量
        officialNum = officialNum - 1;
        if (officialNum < 1) {
            mNewClear.setSelected(false);
        } else {
            mNewClear.setSelected(true);
        }
        LogMessageBuilder2.logDebugInt(CommonUtils.newBuilderWith("currentUnreadMessage : "), officialNum, TAG);
    }

    /**
     * 恢复默认状态,退出编辑模式
     */
    private void hideEditStatus() {
        // Restores the non-edit layout. The count text uses quantity 0, since a new empty list has
        // size 0. The adapter's selection is replaced with an empty list, and the edit flag is
        // cleared last.
        mNewSelectAll.setText(R.string.home_select_all);
        mNewSelectAll.setSelected(false);
        mNewSelectDelete.setSelected(false);
        mNewSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, new ArrayList<OfficeMessage>().size(), new ArrayList<OfficeMessage>().size()));
        mNewSelectNum.setVisibility(View.INVISIBLE);
        mButtomBack.setVisibility(View.VISIBLE);
        mButtomTitle.setVisibility(View.VISIBLE);
        mMineNewsAdapter.setSelectList(new ArrayList<>());
        mNewSelectLayout.setVisibility(View.INVISIBLE);
        mMineNewsAdapter.setIsEditStatus(false);
    }

    /**
     * 列表为空
     */
    private void emptyList() {
        // An empty page during load-more keeps the rows already shown, stops further paging and
        // posts a task to run after 200 ms.
        if (loading) {
            //没有更多不允许上拉加载更多
            loading = false;
            isHasMore = false;
            //延时显示
            new Handler().postDelayed(new AudioTimerTask(this, 13), 200L);
        } else {
            // An empty first page or refresh disables mark-all-read, ends any refresh animation,
            // removes the footer, shows the empty text and clears the list.
            mNewClear.setSelected(false);
            if (mIsRefresh) {
                refreshNewLayout.refreshFinished();
                mIsRefresh = false;
            }
            hideFooter();
            mNoMessage.setVisibility(View.VISIBLE);
            mMessagesList.clear();
            mMineNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示没有更多footerview
     */
    private void refreshFooter() {
        SmartLog.i(TAG, "refreshFooter");
        // Returns quietly if called before initObject has created the footer wrapper.
        if (null == mNewFooterAdapter) {
            return;
        }
        mNewFooterAdapter.setFooterVisibility(true);
        // Adds the view inflated in onCreate as the footer after making the footer visible.
        mNewFooterAdapter.addFooterView(mNoMoreSDataHintView);
    }

    /**
     * 隐藏footer
     */
    private void hideFooter() {
        SmartLog.i(TAG, "hideFooter");
        if (null == mNewFooterAdapter) {
            return;
        }
        // Called before a refresh replaces the rows and when the list empties, so a no-more footer
        // from earlier paging does not remain.
        mNewFooterAdapter.removeAllFooterView();
    }

    /**
     * 查询异常,网络异常提示
     */
    private void isNetwork() {
        // Chooses the failure toast by connectivity: result_illegal with no connection, otherwise
        // operation_failed.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.operation_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 按未读消息类型的查询数量
     *
     * @param messageNoReadingByType MessageNoReadingByType的值
     */
    private void applyNoReadingCounts(NoReadingMessageListResp messageNoReadingByType) {
        // A null list disables mark-all-read and leaves officialNum unchanged. Otherwise the count
        // is reset to 0 and taken from the entry with query type 3; if several entries have type
        // 3, the last one wins. For example, [{type 1, count 4}, {type 3, count 2}] gives 2 and
        // enables the button.
        List<MessageNoReading> noReadingList = messageNoReadingByType.getList();
        if (noReadingList == null) {
            mNewClear.setSelected(false);
        } else {
            officialNum = 0;
            for (MessageNoReading item : noReadingList) {
                if (item.getQueryType() == 3) {
                    officialNum = item.getCount();
                    LogMessageBuilder2.logDebugInt(CommonUtils.newBuilderWith("officialNum： "), officialNum, TAG);
                }
            }
            if (officialNum > 0) {
                mNewClear.setSelected(true);
            } else {
                mNewClear.setSelected(false);
            }
        }
    }

    /**
     * 标记消息成功的返回
     *
     * @param updateMessageResp 成功与否
     */
    public static void dispatchReadUpdateSuccess(MessagesFragment fragment, BaseCloudResp updateMessageResp) {
        // These public static forwarders let helper classes in other packages reach private
        // handlers; each takes the target fragment as its first argument.
        fragment.onReadUpdateSuccess(updateMessageResp);
    }

    private void onReadUpdateSuccess(BaseCloudResp updateMessageResp) {
        SmartLog.i(TAG, "getUpdateMessageResp Results : Success");
        // Reloads only when isOneRead is true, which is the case after mark-all-read. A
        // single-message update sent on click leaves it false until onActivityResult, which
        // updates that row locally instead.
        if (isOneRead) {
            refresh();
        }
    }

    /**
     * 标记消息失败的返回
     *
     * @param s 错误信息
     */
    private void onReadUpdateError(String message) {
        // Only logs and shows the connectivity-based toast; no local read state is changed here.
        FrameworkDrmFactory.logInfoConcat("Failed to set the read message :", message, TAG);
        //判断当前网络是否有网络
        isNetwork();
    }

    /**
     * 移除消息成功
     *
     * @param deleteRecordResp 移除消息的结果
     */
    private void onDeleteSuccess(BaseCloudResp deleteRecordResp) {
        // Puts the recycler's scroll value back to 1, the value onItemClick requires.
        SmartLog.i(TAG, "DeleteRecordResp Results : Success");
        //成功设置数值
        mRecyclerView.setNewScroll(1);
        //全选所有删除刷新接口
        if (isSelectAll) {
            // A batch delete from confirmDeleteSelected reloads from the server and then clears
            // the batch flag.
            refresh();
            isSelectAll = false;
        } else {
            //判断是否为未读状态
            boolean currentUnreadMessage = mMessagesList.get(mPosition).getReadFlag() == 0;
            // This single-delete path depends on mPosition set by onSingleDeleteConfirmed. The
            // unread check must read the message before it is removed below, or it would test the
            // next row. An unread deletion lowers the count and calls the host MineNewsActivity's
            // onResume directly.
            if (currentUnreadMessage) {
                currentUnreadMessage();
                if (mActivity instanceof MineNewsActivity) {
                    ((MineNewsActivity) mActivity).onResume();
                }
            }

            // Deleting the last remaining message reloads instead of removing locally, so the
            // empty state comes from the server reply through emptyList.
            if (mMessagesList.size() == 1) {
                refresh();
            } else {
                mMessagesList.remove(mPosition);
                mMineNewsAdapter.notifyItemRemoved(mPosition);
            }
        }
    }

    /**
     * 移除消息失败
     *
     * @param s 失败的结果
     */
    public static void dispatchLoadError(MessagesFragment fragment, String errorMsg) {
        // Forwards to onLoadError, which handles failed page loads.
        fragment.onLoadError(errorMsg);
    }

    public static void dispatchNoReadingCounts(MessagesFragment fragment, NoReadingMessageListResp resp) {
        fragment.applyNoReadingCounts(resp);
    }

    public static void dispatchRefreshRequested(MessagesFragment fragment, View view) {
        fragment.onRefreshRequested(view);
    }

    public static void dispatchSelectAllClick(MessagesFragment fragment, View view) {
        fragment.onSelectAllClick(view);
    }

    public static void dispatchRefreshFooter(MessagesFragment fragment) {
        fragment.refreshFooter();
    }

    public static void dispatchOfficeList(MessagesFragment fragment, OfficeListResp officeListResp) {
        fragment.applyOfficeList(officeListResp);
    }

    public static void onMessagesResponse(MessagesFragment fragment, BaseCloudResp deleteRecordResp) {
        fragment.onDeleteSuccess(deleteRecordResp);
    }

    public static void dispatchReadUpdateError(MessagesFragment fragment, String message) {
        fragment.onReadUpdateError(message);
    }

    public static void onDeleteSelectedClick(MessagesFragment fragment, View view) {
        fragment.onDeleteSelectedClick(view);
    }

    /**
     * Forwards to the mark-all-read handler.
     */
    public static void onPrimaryClick(MessagesFragment fragment, View view) {
        fragment.onClearUnreadClick(view);
    }

    /**
     * Forwards to the edit-mode toggle.
     */
    public static void onSecondaryClick(MessagesFragment fragment, View view) {
        fragment.toggleEditStatus(view);
    }

    /**
     * Forwards a selection change with the adapter row that changed.
     */
    public static void onSelectionChanged(MessagesFragment fragment, List<?> selectedList, int load) {
        fragment.onSelectionChanged(selectedList, load);
    }

    public static void onSingleDeleteConfirmed(MessagesFragment fragment, int position, String text) {
        fragment.onSingleDeleteConfirmed(position, text);
    }

    /**
     * Forwards the confirmed multi-select deletion.
     */
    public static void confirmDeleteSelected(MessagesFragment fragment, List<OfficeMessage> selectedLists) {
        fragment.confirmDeleteSelected(selectedLists);
    }

    public static void dispatchDeleteError(MessagesFragment fragment, String message) {
        fragment.onDeleteError(message);
    }

    private void onDeleteError(String message) {
        FrameworkDrmFactory.logInfoConcat("DeleteErrorMsg Results is : ", message, TAG);
        // Clears the batch flag, so the next success is treated as a single delete unless a batch
        // starts again.
        isSelectAll = false;
        // Sets the scroll value to 0 when it is above 1; in this class only onDeleteSuccess sets
        // it back to 1, which onItemClick needs.
        if (mRecyclerView.getScroll() > 1) {
            mRecyclerView.setNewScroll(0);
        }
        isNetwork();
    }

    /**
     * 将分页数据展示到列表上
     *
     * @param officeListResp 消息列表集合
     */
    private void applyOfficeList(OfficeListResp officeListResp) {
        //隐藏加载中的动画
        mLoadingLayout.setVisibility(View.GONE);
        // All overlays are hidden first, whatever the outcome, because some branch below always
        // sets the final state.
        mNoNetworkLayout.setVisibility(View.GONE);
        mNoMessage.setVisibility(View.GONE);
        mIndicatorView.hide();

        //当前页数据
        if (officeListResp == null || officeListResp.getMessageList() == null) {
            SmartLog.i(TAG, "materialsCutContents is null");
            //显示没有消息提示
            emptyList();
        } else {
            // A null response, a null list or an empty list all go to emptyList.
            if (officeListResp.getMessageList().size() == 0) {
                SmartLog.i(TAG, "size() is null");
                //显示没有消息提示
                emptyList();
            } else {
                //是否还有下一页数据
                isHasMore = officeListResp.isHasMore();
                //查询游标
                cursor = officeListResp.getCursor();
                //非底部状态
                loading = false;
                // Refresh branch: removes the footer, asks for unread counts again, ends the
                // refresh animation, replaces every row and calls the host MineNewsActivity's
                // onResume.
                if (mIsRefresh) {
                    hideFooter();
                    queryingUnreadMessages();
                    refreshNewLayout.refreshFinished();
                    //还原下拉刷新触发状态
                    mIsRefresh = false;
                    mMessagesList.clear();
                    mMessagesList.addAll(officeListResp.getMessageList());
                    mMineNewsAdapter.notifyDataSetChanged();
                    if (mActivity instanceof MineNewsActivity) {
                        ((MineNewsActivity) mActivity).onResume();
                    }
                } else {
                    // Paging branch: unread counts are requested once, on the first page after
                    // creation, because isQuerying is then cleared.
                    if (isQuerying) {
                        isQuerying = false;
                        //消息未读数量请求
                        queryingUnreadMessages();
                    }
                    // New rows are appended after the current ones. For example, 20 existing plus
                    // 20 new gives notifyItemRangeInserted(20, 20).
                    int positionStart = mMessagesList.size();
                    mMessagesList.addAll(officeListResp.getMessageList());
                    mMineNewsAdapter.notifyItemRangeInserted(positionStart, officeListResp.getMessageList().size());
                }
                if (!isHasMore) {
                    // When no pages remain, a task is posted to run after 200 ms.
                    new Handler().postDelayed(new Callback2(this, 8), 200L);
                }
            }
        }
    }

    /**
     * 数据请求异常出现,则需要进行分开处理
     *
     * @param errorMsg 错误信息
     */
    private void onLoadError(String errorMsg) {
        SmartLog.i(TAG, "getErrorMsg is null");
        //隐藏加载中的动画
        mLoadingLayout.setVisibility(View.GONE);
        mIndicatorView.hide();
        // A failed load-more keeps the rows already shown, clears loading so scrolling can retry,
        // and shows a toast.
        if (loading) {
            //非底部状态
            loading = false;
            isNetwork();
        } else {
            // For the official category, any failure outside paging disables mark-all-read.
            if (mType.equals(TYPE_OFFICIAL)) {
                mNewClear.setSelected(false);
            }
            // A failed refresh ends the animation; the no-network layout appears only when no rows
            // are shown, otherwise a toast is used.
            if (mIsRefresh) {
                //先隐藏无网布局
                mNoNetworkLayout.setVisibility(View.GONE);
                //非刷新状态
                refreshNewLayout.refreshFinished();
                //还原下拉刷新触发状态
                mIsRefresh = false;
                if (mMessagesList == null || mMessagesList.size() < 1) {
                    mNoNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    isNetwork();
                }
            } else {
                // A failed initial load shows the no-network layout, which has a click listener
                // set in initEvent.
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 侧滑删除单条消息的回调
     *
     * @param position 要删除的消息位置
     * @param text 回调附带的文本
     */
    private void onSingleDeleteConfirmed(int position, String text) {
        // The position is bounds-checked against the current list; for example, position 5 with 5
        // messages is refused.
        if (!ArrayUtil.isEmpty(mMessagesList) && mMessagesList.size() > position) {
            // mPosition is kept for onDeleteSuccess, and isSelectAll false makes that handler
            // remove one row rather than reload.
            mPosition = position;
            ArrayList<Long> messageIds = new ArrayList<>();
            //将要删除的消息放到集合中
            messageIds.add(mMessagesList.get(position).getMsgId());
            // 当前选中删除
            if (messageIds.size() == 1) {
                isSelectAll = false;
                mMessageListViewModel.deletePartMessage(3, messageIds);
            }
        } else {
            SmartLog.i(TAG, "mMessagesList is empty or size< position");
        }
    }

    /**
     * 点击全选
     *
     * @param view 被点击的视图
     */
    private void onSelectAllClick(View view) {
        // Already selected: clears the adapter selection and shows a count of 0.
        if (mNewSelectAll.isSelected()) {
            mNewSelectAll.setText(R.string.home_select_all);
            mNewSelectAll.setSelected(false);
            mNewSelectDelete.setSelected(false);
            mMineNewsAdapter.setSelectList(new ArrayList<OfficeMessage>());
            mNewSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, new ArrayList<OfficeMessage>().size(), new ArrayList<OfficeMessage>().size()));
        } else {
            // Otherwise mMessagesList becomes the adapter selection, and the count shows its size;
            // for example, 12 messages give the plural text for 12. The delete button is enabled
            // in this case.
            mNewSelectAll.setText(R.string.home_select_all_deselect);
            mNewSelectAll.setSelected(true);
            mNewSelectDelete.setSelected(true);
            mMineNewsAdapter.setSelectList(mMessagesList);
            mNewSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, mMessagesList.size(), mMessagesList.size()));
        }
        // A full rebind is needed because every row's check mark may change.
        mMineNewsAdapter.notifyDataSetChanged();
    }

    /**
     * 触发刷新
     *
     * @param refreshLayout 被点击的视图
     */
    private void onRefreshRequested(View refreshLayout) {
        mIsRefresh = true;
        cursor = "";
        mLoadingLayout.setVisibility(View.GONE);
        mIndicatorView.hide();
        mNoNetworkLayout.setVisibility(View.GONE);
        mNoMessage.setVisibility(View.GONE);
        mMessageListViewModel.geOfficeListByType(cursor, 20);
    }

    /**
     * 选择数量回调
     *
     * @param selectedList 当前选中的消息集合
     * @param load 发生变化的条目位置
     */
    private void onSelectionChanged(List<?> selectedList, int load) {
        // The local isSelectAll shadows the field, which is not changed here. For example, 5 of 5
        // selected shows the "all selected" title; 3 of 5 shows the plural text for 3.
        boolean isSelectAll = selectedList.size() == mMessagesList.size();
        mNewSelectAll.setSelected(isSelectAll);
        if (mNewSelectAll.isSelected()) {
            mNewSelectAll.setText(R.string.home_select_all_deselect);
            mNewSelectNum.setText(R.string.study_selected_all_title);
        } else {
            mNewSelectAll.setText(R.string.home_select_all);
            mNewSelectNum.setText(getResources().getQuantityString(R.plurals.home_select_num3, selectedList.size(), selectedList.size()));
        }
        // 如果当前没有选中的消息删除按钮为不点击状态
        mNewSelectDelete.setSelected(selectedList.size() != 0);

        // 更新当前勾选状态
        mMineNewsAdapter.notifyItemChanged(load);
    }

    /**
     * 原本是编辑状态切换为退出编辑状态
     *
     * @param view 被点击的视图
     */
    private void toggleEditStatus(View view) {
        // Exits edit mode and deselects both buttons when edit mode is on, otherwise enters it.
        boolean isEditStatus = mMineNewsAdapter.getIsEditStatus();
        if (isEditStatus) {
            hideEditStatus();
            mNewSelectAll.setSelected(false);
            mNewSelectDelete.setSelected(false);
        } else {
            showEditStatus();
        }
    }

    /**
     * 删除当前多选状态消息
     *
     * @param selectedLists 多选消息集合
     */
    private void confirmDeleteSelected(List<OfficeMessage> selectedLists) {
        // When the selection covers every loaded message, the id list is sent empty; otherwise it
        // holds each selected id. For example, 5 of 5 selected sends [], and 2 of 5 sends two ids.
        ArrayList<Long> messageIds = new ArrayList<>();
        //将要删除的消息放到集合中
        if (selectedLists.size() != mMessagesList.size()) {
            for (OfficeMessage message : selectedLists) {
                messageIds.add(message.getMsgId());
            }
        }
        // 批量删除
        isSelectAll = true;
        mMessageListViewModel.deletePartMessage(3, messageIds);
        // Edit mode ends right away, before the delete reply arrives.
        hideEditStatus();
    }

    /**
     * 展示当前删除弹窗
     *
     * @param selectedLists 当前界面多选集合
     */
    private void showDeleteDialog(List<OfficeMessage> selectedLists) {
        // Branch order decides the text. With a one-message list, selecting it matches the first
        // branch and shows the delete-all text. An empty selection, or one larger than the list,
        // returns without a dialog.
        String confirmMessage;
        // 全部的情况
        if (selectedLists.size() == mMessagesList.size()) {
            confirmMessage = getString(R.string.message_select_delete_allmsg);
        } else if (selectedLists.size() == 1) {
            confirmMessage = getString(R.string.message_select_delete_thismsg);
        } else if (selectedLists.size() > 1 && selectedLists.size() < mMessagesList.size()) {
            confirmMessage = mContext.getResources().getQuantityString(R.plurals.message_select_delete_msg, selectedLists.size(), selectedLists.size());
        } else {
            return;
        }
        ClipDeleteDialog dialog = new ClipDeleteDialog(mContext, confirmMessage);
        dialog.show();
        // The confirm handler receives the same selection list that was measured above.
        dialog.setOnPositiveClickListener(new DialogCallbackHandler(this, selectedLists, 5));
    }

    /**
     * 展示当前编辑状态的消息内容
     */
    private void showEditStatus() {
        // Enters edit mode with nothing selected; the adapter's selection list is reset only when
        // edit mode ends, in hideEditStatus.
        mNewSelectAll.setText(R.string.home_select_all);
        // 全选按钮为未选中状态
        mNewSelectAll.setSelected(false);
        mNewSelectDelete.setSelected(false);
        mNewSelectNum.setVisibility(View.VISIBLE);
        // 隐藏底部返回按钮和标题
        mButtomBack.setVisibility(View.INVISIBLE);
        mButtomTitle.setVisibility(View.INVISIBLE);
        mNewSelectLayout.setVisibility(View.VISIBLE);
        // 代表当前是编辑状态
        mMineNewsAdapter.setIsEditStatus(true);
    }

    /**
     * 标记当前界面所有未读的消息为已读
     *
     * @param view 被点击的视图
     */
    private void onClearUnreadClick(View view) {
        // The button's selected state is the enable flag, set only when the unread count is above
        // 0.
        if (!mNewClear.isSelected()) {
            return;
        }
        ArrayList<Long> messageIds = new ArrayList<>();
        // 批量标记已读
        mMessageListViewModel.updatePartMessage(3, messageIds);
    }

    /**
     * 删除多选选中的消息
     *
     * @param view 被点击的视图
     */
    private void onDeleteSelectedClick(View view) {
        // Returns silently when delete is disabled, shows a toast when nothing is selected, and
        // otherwise opens the dialog with the adapter's current selection.
        if (!mNewSelectDelete.isSelected()) {
            return;
        }
        if (mMineNewsAdapter.getSelectList().isEmpty()) {
            Toast.makeText(mContext, getText(R.string.home_select_num4), Toast.LENGTH_LONG).show();
            return;
        }
        showDeleteDialog(mMineNewsAdapter.getSelectList());
    }
}
