/*
 * Runs a tutorial search screen with a text box, a history of past terms kept as a JSON string
 * list in shared preferences, a two-column grid of hot queries, and a paged staggered grid of
 * results fetched through a tutorial view model. A typed search, a history tag, a hot query and a
 * sort change each reset to page 1, clear the result list, rebuild the adapter and ask the view
 * model for data. mPageNum, mPageSize, mSearchSort and mTraceFlag are shared by every request, so
 * load-more and retries repeat the latest query settings. The view model's LiveData for results,
 * the page boundary, errors and empty answers are observed for this activity's lifetime.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean.TutorialsPageData;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsItemView;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.huawei.hms.ml.mediacreative.viewmodel.HVESearchTutorialModel;
import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.apk.support.SearchTutorialClickListener;
import com.huawei.hms.videoeditor.apk.support.MoreClickAction;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.HotQueryItemClickListener;
import com.huawei.hms.videoeditor.apk.support.BackClickListener;
import com.huawei.hms.videoeditor.apk.support.DispatchingObserver;
import com.huawei.hms.videoeditor.apk.support.ErrorStringObserver2;
import com.huawei.hms.videoeditor.apk.support.AddMediaObserver;
import com.huawei.hms.videoeditor.apk.support.ClickRouter;
import com.huawei.hms.videoeditor.apk.support.DispatchRunnable4;
import com.huawei.hms.videoeditor.apk.support.ObserverDispatcher;
import com.huawei.hms.videoeditor.apk.support.DismissDispatcher2;
import com.huawei.hms.videoeditor.apk.support.SwitchRunnable;
import com.huawei.hms.videoeditor.apk.support.CallbackDispatcher3;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.RotationPopupWiew;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.template.adapter.SearchHotQueryAdapter;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.QueryVo;
import com.huawei.hms.videoeditor.ui.template.view.HistoryFlowLayout;
import com.huawei.hms.videoeditor.ui.template.view.RecyclerViewAtViewPager2;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVESearchMaterialModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.view.decoration.GridSpaceDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.staggered.MStaggeredGridLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.ViewContentEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class SearchTutorialActivity extends BaseUiActivity {
    /**
     * Name of the preference store that holds the history; confirming the delete dialog clears
     * this whole store.
     */
    public static final String SP_NAME = "history_data_tutorial_sp";
    /**
     * Key under which the history is saved as a Gson JSON array of strings, newest term first.
     */
    private static final String SP_NAME_HISTORY = "history_data_list_tutorial_sp";
    /**
     * Input length limit handed to the search box's input filter.
     */
    private static final int MAX_NUMBER = 64;
    public static final String TAG = "SearchTutorialActivity";
    private RotationPopupWiew mCommonPopupView;
    /**
     * Sort choice sent with every request: 0, 1 or 2, set by the first, second and third popup
     * choices.
     */
    private int mSearchSort;
    private TextView mCancel;
    private EditText mTutorialEditorSearch;
    private ImageView mDelImage;
    private ConstraintLayout mClHistoryTitle;
    private HistoryFlowLayout mFlHistory;
    private ConstraintLayout mClListTitle;
    private ImageView mIvIconDelete;
    private List<TutorialsDelegate> mTutorials;
    private TutorialsPagerAdapter mRecyclerAdapter;
    private RelativeLayout mRlHotQuery;
    private RecyclerViewAtViewPager2 mRecyclerViewTutorial;
    private List<QueryVo> mTutorialQueryVoList;
    private HVESearchTutorialModel mHVESearchTutorialModel;
    private HVESearchMaterialModel mHVESearchMaterialModel;
    private SearchHotQueryAdapter mTutorialSearchHotQueryAdapter;
    private HiRecyclerView mSearchRecyclerView;
    private LinearLayout mRotationSelectSort;
    private TextView mRotationSelectList;
    private RelativeLayout mModuleEmptyLayout;
    private NestedScrollView mEmptyScrollview;
    private TextView mEmptyTv;
    private RelativeLayout mModuleErrorLayout;
    private NestedScrollView mErrorScrollview;
    private FrameLayout mModuleLoadingLayout;
    private Context mContext;
    /**
     * 1-based page of the current query; every new search, sort change and tablet reconfiguration
     * set it back to 1, and only a non-silent load-more raises it.
     */
    private int mPageNum = 1;
    /**
     * Holds this default only until initAdapter sets it to columns times 8, so 3 columns give 24
     * results per page.
     */
    private int mPageSize = 16;
    /**
     * Prefetch distance handed to enableLoadMore; initAdapter sets it to columns times 3, so 2
     * columns give 6.
     */
    private int mPrefetchSize = 6;
    /**
     * Updated through setHasNextPage; while false, load-more ends the list instead of sending a
     * request.
     */
    private boolean mHasNextPage = false;
    /**
     * 1 when the guide experience state is on, else 0; it goes with every request so the view
     * model can tag it.
     */
    private int mTraceFlag = 0;
    /**
     * Search history, newest first, capped at 10 after a typed or hot-query search; null until
     * preferences hold history or a first search creates it.
     */
    private List<String> mTutorialHistoryInfo = null;
    /**
     * TextViews for the non-empty history terms now shown; only these get click listeners, not the
     * trailing view.
     */
    private final List<TextView> childViewList = new ArrayList<>();

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablet-class devices rebuild the grid here, since initAdapter recomputes the column
        // count and page size for the new width; if results are listed, page 1 is requested again
        // with the new size so the next result delivery refills the grid.
        if (mRecyclerAdapter != null && (PadUtil.isPAD(mContext) || PadUtil.isHwMagic(mContext))) {
            initAdapter();
            if (!mTutorials.isEmpty()) {
                mPageNum = 1;
                mHVESearchTutorialModel
                        .getTutorialListLiveData(mTutorialEditorSearch.getText().toString(), mPageNum, mPageSize, mSearchSort, mTraceFlag);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SmartLog.i(TAG, "onCreate start.");
        statusBarColor = R.color.home_color_FF181818;
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        mContext = this;
        setContentView(R.layout.activity_template_search, R.id.root_content);
        initActivity();
    }

    /**
     * Order matters: views must be bound before initObject builds adapters on them, and the
     * adapters and view models must exist before initData and initEvent use them.
     */
    private void initActivity() {
        initView();
        initObject();
        initData();
        initEvent();
    }

    private void initView() {
        mRlHotQuery = findViewById(R.id.rl_hot_query);
        mRecyclerViewTutorial = findViewById(R.id.hot_query_recycler_view);
        mSearchRecyclerView = findViewById(R.id.pager_recycler_view);
        mSearchRecyclerView.setNestedScrollingEnabled(true);
        mModuleEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyScrollview = findViewById(R.id.empty_scrollview);
        mEmptyTv = findViewById(R.id.empty_tv);
        mModuleErrorLayout = findViewById(R.id.error_layout);
        mErrorScrollview = findViewById(R.id.error_scrollview);
        mModuleLoadingLayout = findViewById(R.id.loading_layout);
        mCancel = findViewById(R.id.cancel);
        mTutorialEditorSearch = findViewById(R.id.search_src_ed);
        mDelImage = findViewById(R.id.del_image);
        mClHistoryTitle = findViewById(R.id.cl_history_title);
        mIvIconDelete = findViewById(R.id.iv_icon_delete);
        mFlHistory = findViewById(R.id.fl_history);
        mClListTitle = findViewById(R.id.cl_list_title);
        mRotationSelectSort = findViewById(R.id.rotation_select_sort);
        mRotationSelectList = findViewById(R.id.rotation_select_list);

        Handler handler = new Handler();
        // A 400 ms delayed task is posted on this thread's handler once the views are bound;
        // SwitchRunnable gets this activity and code 3.
        handler.postDelayed(new SwitchRunnable(this, 3), 400);
    }

    /**
     * Makes the box focusable in touch mode and focuses it, then asks for the keyboard; gaining
     * focus also fires onFocusChangeTutorial, which shows history and hot queries.
     */
    private void focusSearchInput() {
        if (mContext != null) {
            mTutorialEditorSearch.setFocusable(true);
            mTutorialEditorSearch.setFocusableInTouchMode(true);
            mTutorialEditorSearch.requestFocus();
            showKeyboard(mContext);
        }
    }

    private void initObject() {
        // Both view models are scoped to this activity through ViewModelProvider.
        mHVESearchTutorialModel = new ViewModelProvider(this).get(HVESearchTutorialModel.class);
        mHVESearchMaterialModel = new ViewModelProvider(this).get(HVESearchMaterialModel.class);
        mTutorials = new ArrayList<>();
        initHotQueryAdapter();
        initAdapter();
    }

    /**
     * Rebuilds the results grid from scratch with a new adapter and layout manager. The adapter
     * wraps mTutorials itself, so callers clear or fill that list and then notify. Load-more is
     * switched off at the end and is switched on again only in onLoadDataFinished after a page is
     * shown.
     */
    private void initAdapter() {
        int spaneCount = ScreenTypeManager.getInstance().getSpaneCount(this, 3);
        // Page size and prefetch follow the column count: 2 columns give 16 and 6, 4 columns give
        // 32 and 12.
        mPageSize = spaneCount * 8;
        mPrefetchSize = spaneCount * 3;
        mRecyclerAdapter = new TutorialsPagerAdapter(mContext, spaneCount, mTutorials, new TutorialsItemClickListener());
        MStaggeredGridLayoutManager mLayoutManager = new MStaggeredGridLayoutManager(spaneCount, StaggeredGridLayoutManager.VERTICAL);
        mSearchRecyclerView.restoreSaveStateIfPossible();
        mSearchRecyclerView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator animator = (DefaultItemAnimator) mSearchRecyclerView.getItemAnimator();
        if (animator != null) {
            // Turning off change animations stops cross-fades when a cell is rebound.
            animator.setSupportsChangeAnimations(false);
        }
        mSearchRecyclerView.setHasFixedSize(true);
        mSearchRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Decorations are removed before the 8 dp spacing is added, because initAdapter runs again
        // on every search, sort change and tablet reconfiguration.
        for (int i = 0; i < mSearchRecyclerView.getItemDecorationCount(); i++) {
            mSearchRecyclerView.removeItemDecorationAt(i);
        }
        mSearchRecyclerView.addItemDecoration(new GridSpaceDecoration(SizeUtils.dp2Px(this, 8), false));
        mSearchRecyclerView.setAdapter(mRecyclerAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mSearchRecyclerView);
        mSearchRecyclerView.disableLoadMore();
    }

    private void initData() {
        // An optional search_hint extra replaces the box's hint; a blank search later uses that
        // hint as its term.
        String searchHint = new SafeIntent(getIntent()).getStringExtra("search_hint");
        if (!TextUtils.isEmpty(searchHint)) {
            mTutorialEditorSearch.setHint(searchHint);
        }
        // History is read back from preferences; the history header and tags are made visible only
        // when something is stored.
        String historyData = SharedPreferenceUtil.get(SP_NAME).getString(SP_NAME_HISTORY, "");
        if (!TextUtils.isEmpty(historyData)) {
            mTutorialHistoryInfo = new Gson().fromJson(historyData, new JsonTAGTypeHistory().getType());
            mClHistoryTitle.setVisibility(View.VISIBLE);
            mFlHistory.setVisibility(View.VISIBLE);
        }
        initHistory(mTutorialHistoryInfo);
        initSort();
        // Hot queries are requested once here; they arrive through the query list LiveData
        // observed in initViewModelObserve.
        mHVESearchMaterialModel.getHotInfoLiveData(1);

        if (SPGuideUtils.getInstance().getExperienceState()) {
            mTraceFlag = 1;
        } else {
            mTraceFlag = 0;
        }
    }

    /**
     * Sets the sort label to the first menu entry and wires the popup. The popup is created once
     * and reused; later calls take its width from the content view's measured width instead of
     * getPopupWidth. Each choice keeps the current text, sets mSearchSort, and restarts from page
     * 1 with a cleared list, a rebuilt grid and the loading view shown.
     */
    private void initSort() {
        Resources resources = mContext.getResources();
        final String[] rotationMenu = resources.getStringArray(R.array.sort_menu);
        ArrayList<String> rotationMenuList = new ArrayList<>(Arrays.asList(rotationMenu));
        // Length checks keep a short sort_menu array from throwing; a missing entry shows an empty
        // label.
        mRotationSelectList.setText(rotationMenu.length > 0 ? rotationMenu[0] : "");
        int width;
        if (mCommonPopupView == null) {
            mCommonPopupView = new RotationPopupWiew(this, rotationMenuList, false);
            width = mCommonPopupView.getPopupWidth();
        } else {
            width = mCommonPopupView.getContentView().getMeasuredWidth();
        }
        mCommonPopupView.setOnActionClickListener(new RotationPopupWiew.OnActionClickListener() {
            @Override
            public void onFullClick() {
                mRotationSelectList.setText(rotationMenu.length > 0 ? rotationMenu[0] : "");
                mSearchSort = 0;
                mPageNum = 1;
                mTutorials.clear();
                initAdapter();
                mModuleLoadingLayout.setVisibility(View.VISIBLE);
                mHVESearchTutorialModel
                        .getTutorialListLiveData(mTutorialEditorSearch.getText().toString(), mPageNum, mPageSize, mSearchSort, mTraceFlag);
            }

            @Override
            public void onPortraitClick() {
                mRotationSelectList.setText(rotationMenu.length > 1 ? rotationMenu[1] : "");
                mSearchSort = 1;
                mPageNum = 1;
                mTutorials.clear();
                initAdapter();
                mModuleLoadingLayout.setVisibility(View.VISIBLE);
                mHVESearchTutorialModel
                        .getTutorialListLiveData(mTutorialEditorSearch.getText().toString(), mPageNum, mPageSize, mSearchSort, mTraceFlag);
            }

            @Override
            public void onLandClick() {
                mRotationSelectList.setText(rotationMenu.length > 2 ? rotationMenu[2] : "");
                mSearchSort = 2;
                mPageNum = 1;
                mTutorials.clear();
                initAdapter();
                mModuleLoadingLayout.setVisibility(View.VISIBLE);
                mHVESearchTutorialModel
                        .getTutorialListLiveData(mTutorialEditorSearch.getText().toString(), mPageNum, mPageSize, mSearchSort, mTraceFlag);
            }
        });
        mRotationSelectSort.setOnClickListener(new OnClickRepeatedListener(new MoreClickAction(this, width, 0)));
    }

    /**
     * Listeners are attached only after initObject has created the hot query adapter and view
     * models they use.
     */
    private void initEvent() {
        initViewModelObserve();
        mTutorialSearchHotQueryAdapter.setOnItemClickListener(new HotQueryItemClickListener(this));
        mModuleErrorLayout.setOnClickListener(new ClickRouter(this, 6));
        mModuleEmptyLayout.setOnClickListener(new OnClickRepeatedListener(new BackClickListener(this, 4)));
        mCancel.setOnClickListener(new SearchTutorialClickListener(this, 1));
        initTutorialEditorSearchListener();
        mDelImage.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler(this, 10)));
        mIvIconDelete.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler2(this, 7)));
    }

    /**
     * Five streams drive the screen: hot queries, result pages, the page-boundary value, error
     * text and empty text, all observed with this activity as the lifecycle owner.
     */
    private void initViewModelObserve() {
        mHVESearchMaterialModel.getListQueryVoMutableLiveData().observe(this, new CoverTimeObserver(this, 3));
        mHVESearchTutorialModel.getTutorials().observe(this, new ObserverDispatcher(this, 5));
        mHVESearchTutorialModel.getBoundaryPageData().observe(this, new AddMediaObserver(this, 4));
        mHVESearchTutorialModel.getErrorString().observe(this, new ErrorStringObserver2(this, 7));
        mHVESearchTutorialModel.getEmptyString().observe(this, new DispatchingObserver(this, 7));
    }

    /**
     * Stores the flag that loadMoreTutorials checks and that each loadFinished call receives.
     */
    private void updateHasNextPage(Boolean have) {
        mHasNextPage = have;
    }

    /**
     * Builds the hot query grid over mTutorialQueryVoList; the adapter holds that same list, so
     * refreshHotQueries refills it in place rather than replacing it. Over-scroll and fling are
     * switched off.
     */
    private void initHotQueryAdapter() {
        mTutorialQueryVoList = new ArrayList<>();
        mTutorialSearchHotQueryAdapter = new SearchHotQueryAdapter(mContext, (ArrayList<QueryVo>) mTutorialQueryVoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerViewTutorial.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator animator = (DefaultItemAnimator) mRecyclerViewTutorial.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        mRecyclerViewTutorial.setHasFixedSize(true);
        mRecyclerViewTutorial.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerViewTutorial.enableTopOverScroll(false);
        mRecyclerViewTutorial.enableBottomOverScroll(false);
        mRecyclerViewTutorial.enableOverScroll(false);
        mRecyclerViewTutorial.enablePhysicalFling(false);
        mRecyclerViewTutorial.setAdapter(mTutorialSearchHotQueryAdapter);
    }

    private void initTutorialEditorSearchListener() {
        // The listener always returns true, so the editor action is consumed whether or not it
        // matched a search key.
        mTutorialEditorSearch.setOnEditorActionListener((v, actionId, event) -> {
            actionSearchTutorial(v, actionId, event);
            return true;
        });
        mTutorialEditorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mDelImage.setVisibility(mTutorialEditorSearch.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (mTutorialEditorSearch.getText().length() == 0) {
                    if (mTutorialQueryVoList != null && !mTutorialQueryVoList.isEmpty()) {
                        mRlHotQuery.setVisibility(View.VISIBLE);
                    }
                    mClListTitle.setVisibility(View.GONE);
                    mSearchRecyclerView.setVisibility(View.GONE);
                    mEmptyScrollview.setVisibility(View.GONE);
                    mErrorScrollview.setVisibility(View.GONE);
                    String historyData = SharedPreferenceUtil.get(SP_NAME).getString(SP_NAME_HISTORY, "");
                    if (!TextUtils.isEmpty(historyData)) {
                        mTutorialHistoryInfo = new Gson().fromJson(historyData, new JsonTAGTypeHistory().getType());
                        mClHistoryTitle.setVisibility(View.VISIBLE);
                        mFlHistory.setVisibility(View.VISIBLE);
                    }
                    initHistory(mTutorialHistoryInfo);
                }
            }
        });
        // setFilters replaces any filters from the layout; the filter gets MAX_NUMBER (64) and a
        // listener built on this activity.
        mTutorialEditorSearch.setFilters(new InputFilter[] {new InputTextFilterUtils(MAX_NUMBER, new HotQueryItemClickListener(this))});
        // Focus changes are routed to onFocusChangeTutorial; only gaining focus does anything
        // there.
        mTutorialEditorSearch.setOnFocusChangeListener((v, hasFocus) -> onFocusChangeTutorial(hasFocus));
    }

    private void showTextTooLongToast() {
        ToastUtils.getInstance().showToast(this, getString(R.string.report_text_too_long), Toast.LENGTH_SHORT);
    }

    /**
     * Sets the window back to fully opaque; it is skipped once the activity is no longer valid.
     */
    private void restoreWindowAlpha() {
        if (isValidActivity()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 1.0f;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Drops the sort popup under the sort button with their right edges roughly aligned: x =
     * button width − popup width + 2 and y = button height − 40 px, so a 300 px button and a 200
     * px popup give x = 102. The dismiss listener is attached again on each show.
     */
    private void openSortPopup(int wight, View v) {
        mCommonPopupView.showAsDropDown(mRotationSelectSort, mRotationSelectSort.getWidth() - wight + 2, mRotationSelectSort.getHeight() - 40);
        mCommonPopupView.setOnDismissListener(new DismissDispatcher2(this, 2));
    }

    /**
     * Hides the empty panel and requests the current query again; mPageNum stays as it is, so the
     * same page is fetched.
     */
    private void retryEmptyLoad(View view) {
        mEmptyScrollview.setVisibility(View.GONE);
        mHVESearchTutorialModel
                .getTutorialListLiveData(mTutorialEditorSearch.getText().toString(), mPageNum, mPageSize, mSearchSort, mTraceFlag);
    }

    /**
     * Accepts a hardware Enter key-down or the IME send, done, search, next or go actions, and
     * ignores anything else. The term goes to the front of the history, the eleventh entry is
     * dropped, duplicates are removed keeping first occurrences, and the list is saved before the
     * search runs, the sort label is reset and the keyboard hidden.
     */
    private void actionSearchTutorial(TextView v, int actionId, KeyEvent event) {
        boolean enterByHardKeyboard = event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN;
        boolean isEnterAction = actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH;
        boolean isIMETextEnter = actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO;
        if (enterByHardKeyboard || isEnterAction || isIMETextEnter) {
            TrackingManagementData.logEvent("402000000002", "enter_tutorial_search_click", null);
            Editable text = mTutorialEditorSearch.getText();
            String value = "";

            if (text != null) {
                value = text.toString().trim();
            }
            CharSequence hint = mTutorialEditorSearch.getHint();
            // A blank box takes the trimmed hint as its text. Only this blank check uses the
            // trimmed value; the stored term and the query use the box text as it is, so " cat "
            // keeps its spaces.
            if (TextUtils.isEmpty(value) && hint != null) {
                mTutorialEditorSearch.setText(hint.toString().trim());
            }
            if (mTutorialHistoryInfo == null) {
                mTutorialHistoryInfo = new ArrayList<>();
            }
            Editable editable = mTutorialEditorSearch.getText();
            String searchHistory = "";
            if (editable != null) {
                searchHistory = editable.toString();
            }
            mTutorialHistoryInfo.add(0, searchHistory);
            // The cap runs before the duplicate pass. Ten stored terms a to j plus a repeat of d
            // give 11; j is dropped, then the old d goes, leaving 9.
            if (mTutorialHistoryInfo.size() > 10) {
                mTutorialHistoryInfo.remove(10);
            }
            // LinkedHashSet keeps insertion order, so the newest copy of a repeated term stays at
            // the front: [b, a, b] becomes [b, a].
            LinkedHashSet<String> hashSet = new LinkedHashSet<>(mTutorialHistoryInfo);
            ArrayList<String> listWithoutDuplicates = new ArrayList<>(hashSet);
            mTutorialHistoryInfo.clear();
            mTutorialHistoryInfo.addAll(listWithoutDuplicates);
            Gson gson = new Gson();
            String jsonTutorialHistoryInfo = gson.toJson(listWithoutDuplicates);
            SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_HISTORY, jsonTutorialHistoryInfo);
            mTutorialEditorSearch.clearFocus();
            Editable text2 = mTutorialEditorSearch.getText();
            if (text2 != null) {
                initSearchList(text2.toString());
            }
            // initSort runs again, so the label shows the first menu entry after each typed
            // search.
            initSort();
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * Starts a fresh query: page 1, loading view on, hot queries, tags and list hidden, and the
     * result list cleared with the grid rebuilt before the request goes out, so page 1 never lands
     * on stale rows.
     */
    private void initSearchList(String searchValue) {
        mPageNum = 1;
        mModuleLoadingLayout.setVisibility(View.VISIBLE);
        mClListTitle.setVisibility(View.GONE);
        mFlHistory.setVisibility(View.GONE);
        mRlHotQuery.setVisibility(View.GONE);
        mSearchRecyclerView.setVisibility(View.GONE);
        mTutorials.clear();
        initAdapter();
        mHVESearchTutorialModel.getTutorialListLiveData(searchValue, mPageNum, mPageSize, mSearchSort, mTraceFlag);
    }

    /**
     * Turns load-more back on, with mPrefetchSize as the distance and a callback built on this
     * activity with code 8.
     */
    private void enableLoadMore() {
        mSearchRecyclerView.enableLoadMore(new CallbackDispatcher3(this, 8), mPrefetchSize);
    }

    /**
     * A non-silent call moves to the next page, so page 2 requests 3; a silent call asks for the
     * current page again. With no next page the list is marked finished instead, passing !silent
     * as the first flag.
     */
    private void loadMoreTutorials(boolean silent) {
        if (!mHasNextPage) {
            mSearchRecyclerView.loadFinished(!silent, false);
            return;
        }
        if (!silent) {
            ++mPageNum;
        }
        mHVESearchTutorialModel
                .getTutorialListLiveData(mTutorialEditorSearch.getText().toString(), mPageNum, mPageSize, mSearchSort, mTraceFlag);
    }

    /**
     * The result_illegal toast shows on every call, even for empty text. The full error panel
     * takes over only when no results are listed; with results on screen the list stays. After
     * page 1, load-more is closed with false and the current next-page flag.
     */
    private void handleErrorString(String errorString) {
        ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
        if (!TextUtils.isEmpty(errorString)) {
            if (mTutorials != null && mTutorials.size() == 0) {
                mModuleLoadingLayout.setVisibility(View.GONE);
                mEmptyScrollview.setVisibility(View.GONE);
                mClListTitle.setVisibility(View.GONE);
                mEmptyTv.setText(errorString);
                mErrorScrollview.setVisibility(View.VISIBLE);
                mClHistoryTitle.setVisibility(View.GONE);
                mFlHistory.setVisibility(View.GONE);
            }
        }
        if (mPageNum != 1) {
            mSearchRecyclerView.loadFinished(false, mHasNextPage);
        }
    }

    /**
     * On page 1 an empty answer shows the empty panel, hides history, hot queries, title and
     * loading, and clears any old results. On later pages it only closes load-more with true and
     * the next-page flag.
     */
    private void handleEmptyString(String emptyString) {
        if (mPageNum == 1) {
            mClHistoryTitle.setVisibility(View.GONE);
            mFlHistory.setVisibility(View.GONE);
            mRlHotQuery.setVisibility(View.GONE);
            mEmptyScrollview.setVisibility(View.VISIBLE);
            mErrorScrollview.setVisibility(View.GONE);
            mClListTitle.setVisibility(View.GONE);
            mModuleLoadingLayout.setVisibility(View.GONE);
            if (mTutorials != null && !mTutorials.isEmpty()) {
                mTutorials.clear();
                mRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            mSearchRecyclerView.loadFinished(true, mHasNextPage);
        }
    }

    /**
     * Opens the detail screen for a tapped result. The position indexes mTutorials, the list the
     * adapter shows, and delegates that aren't TutorialsPageData are ignored. The cover URL comes
     * from the first picture, so each tutorial needs at least one.
     */
    public class TutorialsItemClickListener implements TutorialsItemView.OnItemClickListener {
        private TutorialsItemClickListener() {
        }

        @Override
        public void onItemClick(int position) {
            TutorialsDelegate tutorial = mTutorials.get(position);
            if (!(tutorial instanceof TutorialsPageData)) {
                return;
            }
            Tutorials tutorials = ((TutorialsPageData) tutorial).getData();
            SafeIntent safeIntent = new SafeIntent(new Intent(mContext, TutorialsDetailActivity.class));
            String tutorialsId = tutorials.getTutorialsId();
            String title = tutorials.getTitle();
            String description = tutorials.getDescription();
            int visits = tutorials.getVisits();
            long duration = tutorials.getDuration();
            String strategyTag = tutorials.getStrategyTag();
            String url = tutorials.getPictures().get(0)
                    .getUrl();
            safeIntent.putExtra("TITLE", title);
            safeIntent.putExtra("DESCRIPTION", description);
            safeIntent.putExtra("TUTORIALSID", tutorialsId);
            safeIntent.putExtra("USE_COUNT", visits);
            safeIntent.putExtra("HVETemplatePosition", position);
            safeIntent.putExtra("strategyTag", strategyTag);
            safeIntent.putExtra("HVETemplateCategoryId", "");
            safeIntent.putExtra("coverUrl", url);
            safeIntent.putExtra("TUTORIALS_STATUS", 3);
            safeIntent.putExtra("TUTORIALS_DURATION", duration);
            // The detail screen is started for a result under request code 1001, with status 3 and
            // an empty category id.
            startActivityForResult(safeIntent, 1001);

            // After launch, a view-content event gets the description as its only category, and a
            // modular click event carries the title as both template type and name.
            ArrayList<String> templateCategoryList = new ArrayList<>();
            ViewContentEvent viewContentEvent = new ViewContentEvent();
            templateCategoryList.add(description);
            viewContentEvent.postEvent(mContext, title, tutorialsId, title, templateCategoryList);
            HianaModularJsonData modularJsonData = new HianaModularJsonData();
            modularJsonData.featureName = "教程点击";
            modularJsonData.featureCode = "130000000000";
            modularJsonData.featureLevel = "L1";
            modularJsonData.baseJsonData = new TemplateJsonData();
            modularJsonData.baseJsonData.setTemplateType(title);
            modularJsonData.baseJsonData.setTemplateID(tutorialsId);
            modularJsonData.baseJsonData.setTemplateName(title);
            AnalyticsLogExecutor.getInstance().modularClickEvent(modularJsonData);
        }
    }

    /**
     * Hides the keyboard if the input method is active, clears focus and closes the screen.
     */
    private void cancelSearch(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
        mTutorialEditorSearch.clearFocus();
        finish();
    }

    /**
     * Moves the tapped term to the front and saves the list. No 10-entry cap is applied here; the
     * tapped term normally is already stored, so the duplicate pass keeps the size.
     */
    private void onHistoryItemClick(View view) {
        // The clicked tag's own text is the history term, because empty entries get no tag and
        // child positions in the flow layout can differ from positions in mTutorialHistoryInfo.
        String value = ((TextView) view).getText().toString();
        SmartLog.i(TAG, "searchHistory value is " + value);
        mTutorialHistoryInfo.add(0, value);
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(mTutorialHistoryInfo);
        ArrayList<String> listWithoutDuplicates = new ArrayList<>(hashSet);
        mTutorialHistoryInfo.clear();
        mTutorialHistoryInfo.addAll(listWithoutDuplicates);
        Gson gson = new Gson();
        String jsonTutorialHistoryInfo = gson.toJson(listWithoutDuplicates);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_HISTORY, jsonTutorialHistoryInfo);
        mTutorialEditorSearch.setText(value);
        mTutorialEditorSearch.clearFocus();
        TrackingManagementData.logEvent("402000000003", "enter_tutorial_search_click_history", null);
        initSearchList(value);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the history flow layout. Null or empty history gives an empty view list. Otherwise
     * each non-empty term gets a single-line tag ending in an ellipsis, and a last_item view, 46
     * by 28 dp with 4 dp margins on each side, is added after the tags.
     */
    private void initHistory(List<String> historyInfo) {
        if (historyInfo == null || historyInfo.size() == 0) {
            ArrayList<View> emptyList = new ArrayList<>();
            mFlHistory.setView(emptyList);
            return;
        }
        // childViewList is reused, so it is cleared to drop tags from the previous call.
        childViewList.clear();
        // 屏幕宽度减去两侧边距后取一半，作为历史标签的最大宽度
        int textViewMaxWidth = (ScreenBuilderUtil.getScreenWidth(this) - SizeUtils.dp2Px(this, 40)) / 2;

        for (int i = 0; i < historyInfo.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.activity_history_template_item, mFlHistory, false);
            String value = historyInfo.get(i);
            if (!TextUtils.isEmpty(value)) {
                tv.setMaxWidth(textViewMaxWidth);
                tv.setText(value);
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tv.setSingleLine(true);
                childViewList.add(tv);
            }
        }
        ArrayList<View> viewList = new ArrayList<>(childViewList);
        RelativeLayout lastRl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.last_item, mFlHistory, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                SizeUtils.dp2Px(this, 46), SizeUtils.dp2Px(this, 28));
        layoutParams.setMarginStart(SizeUtils.dp2Px(this, 4));
        layoutParams.setMarginEnd(SizeUtils.dp2Px(this, 4));
        lastRl.setLayoutParams(layoutParams);
        viewList.add(lastRl);
        mFlHistory.setView(viewList);

        for (int i = 0; i < childViewList.size(); i++) {
            // 跳转搜索点击事件
            View view = childViewList.get(i);
            if (view == null) {
                return;
            }
            // Each tag's listener is wrapped in the repeat-click guard.
            view.setOnClickListener(new OnClickRepeatedListener(new SearchTutorialClickListener(this, 0)));
        }
    }

    /**
     * Hides the error panel and requests the current page of the current query again.
     */
    private void retryTutorialLoad(View view) {
        mErrorScrollview.setVisibility(View.GONE);
        mHVESearchTutorialModel
                .getTutorialListLiveData(mTutorialEditorSearch.getText().toString(), mPageNum, mPageSize, mSearchSort, mTraceFlag);
    }

    /**
     * Hides the loading view, then empties the box; the empty text fires afterTextChanged, which
     * restores browse mode.
     */
    private void clearSearchInput(View view) {
        mModuleLoadingLayout.setVisibility(View.GONE);
        mTutorialEditorSearch.setText("");
    }

    private void handleDeleteHistory(View view) {
        SmartLog.i(TAG, "mIvIconDelete start.");
        deleteHistoryInfo();
    }

    /**
     * Asks for confirmation in a centred bottom dialog. Confirm logs the event, clears the
     * preference store, empties the in-memory list, and hides and empties the history area; cancel
     * only dismisses. Its strings come from the base context.
     */
    private void deleteHistoryInfo() {
        CommonBottomDialog dialog = new CommonBottomDialog(this);
        dialog.show(getBaseContext().getString(R.string.search_history_dialog),
                getBaseContext().getString(R.string.confirm),
                getBaseContext().getString(R.string.cancel_wza));
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                TrackingManagementData.logEvent("402000000005", "enter_tutorial_search_delete_history", null);
                SharedPreferenceUtil.get(SP_NAME).clear();
                if (mTutorialHistoryInfo != null) {
                    mTutorialHistoryInfo.clear();
                }
                mClHistoryTitle.setVisibility(View.GONE);
                mFlHistory.setVisibility(View.GONE);
                initHistory(mTutorialHistoryInfo);
            }

            @Override
            public void onCancelClick() {
                dialog.cancel();
            }
        });
    }

    /**
     * A TypeToken subclass, so Gson keeps the List<String> element type when reading history back
     * from JSON.
     */
    public static class JsonTAGTypeHistory extends TypeToken<List<String>> {
        private JsonTAGTypeHistory() {
        }
    }

    /**
     * Runs a hot query: the term is written into the box, added to history with the same front
     * insert, 10-entry cap and duplicate pass as a typed search, saved, searched, and the sort
     * label reset. position must be a valid index into queryVos. The keyboard is hidden through
     * the box's window token because no view is passed in.
     */
    private void clickSearchHotItem(List<QueryVo> queryVos, int position) {
        SmartLog.i(TAG, "mSearchHotQueryAdapter position " + position);
        TrackingManagementData.logEvent("402000000004", "enter_tutorial_search_click_hot", null);
        String query = queryVos.get(position).getQuery();
        mTutorialEditorSearch.setText(query);
        mTutorialEditorSearch.clearFocus();
        if (mTutorialHistoryInfo == null) {
            mTutorialHistoryInfo = new ArrayList<>();
        }
        mTutorialHistoryInfo.add(0, query);
        if (mTutorialHistoryInfo.size() > 10) {
            mTutorialHistoryInfo.remove(10);
        }
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(mTutorialHistoryInfo);
        ArrayList<String> listWithoutDuplicates = new ArrayList<>(hashSet);
        mTutorialHistoryInfo.clear();
        mTutorialHistoryInfo.addAll(listWithoutDuplicates);
        Gson gson = new Gson();
        String jsonTutorialHistoryInfo = gson.toJson(listWithoutDuplicates);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_HISTORY, jsonTutorialHistoryInfo);
        initSearchList(query);
        initSort();
        InputMethodManager imm = (InputMethodManager) mTutorialEditorSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(mTutorialEditorSearch.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Shows the results and hides history, hot queries and loading. Page 1 replaces the list.
     * Later pages append with a range insert: 24 rows plus 24 new ones insert at offset 24, count
     * 24, so existing cells aren't rebound. A 200 ms delayed task with code 8 follows.
     */
    private void displaySearchResults(List<TutorialsDelegate> searchTutorialContents) {
        SmartLog.i(TAG, "searchTutorialContents value is " + searchTutorialContents);
        mClHistoryTitle.setVisibility(View.GONE);
        mFlHistory.setVisibility(View.GONE);
        mRlHotQuery.setVisibility(View.GONE);
        mClListTitle.setVisibility(View.VISIBLE);
        mModuleLoadingLayout.setVisibility(View.GONE);
        mSearchRecyclerView.setVisibility(View.VISIBLE);
        if (mPageNum == 1) {
            mTutorials.clear();
            mTutorials.addAll(searchTutorialContents);
            mRecyclerAdapter.notifyDataSetChanged();
        } else {
            int offset = mTutorials.size();
            mTutorials.addAll(searchTutorialContents);
            mRecyclerAdapter.notifyItemRangeInserted(offset, searchTutorialContents.size());
        }
        Handler handler8 = new Handler();
        handler8.postDelayed(new DispatchRunnable4(this, 8), 200);
    }

    /**
     * Closes the running load-more with true and the next-page flag, then turns load-more on again
     * so scrolling within the prefetch distance of the end can fetch another page.
     */
    private void onLoadDataFinished() {
        mSearchRecyclerView.loadFinished(true, mHasNextPage);
        enableLoadMore();
    }

    /**
     * Refills the shared hot query list in place; the grid is shown and refreshed only when the
     * new list has items.
     */
    private void refreshHotQueries(List<QueryVo> queryVos) {
        SmartLog.i(TAG, "queryVos size value is " + queryVos.size());
        mTutorialQueryVoList.clear();
        mTutorialQueryVoList.addAll(queryVos);
        if (!mTutorialQueryVoList.isEmpty()) {
            mRlHotQuery.setVisibility(View.VISIBLE);
            mTutorialSearchHotQueryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gaining focus switches to browse mode: stored history is read, deduplicated, copied into
     * mTutorialHistoryInfo and drawn; results, empty and error panels are hidden; hot queries are
     * shown if any are loaded. Losing focus changes nothing.
     */
    private void onFocusChangeTutorial(boolean hasFocus) {
        SmartLog.i(TAG, "hasFocus value is : " + hasFocus);
        if (hasFocus) {
            String historyData = SharedPreferenceUtil.get(SP_NAME).getString(SP_NAME_HISTORY, "");
            if (!TextUtils.isEmpty(historyData)) {
                mClHistoryTitle.setVisibility(View.VISIBLE);
                mFlHistory.setVisibility(View.VISIBLE);
                List<String> newHistoryData = new Gson().fromJson(historyData, new JsonTAGTypeHistory().getType());
                LinkedHashSet<String> hashSet = new LinkedHashSet<>(newHistoryData);
                ArrayList<String> listWithoutDuplicates = new ArrayList<>(hashSet);
                mTutorialHistoryInfo.clear();
                mTutorialHistoryInfo.addAll(listWithoutDuplicates);
                initHistory(listWithoutDuplicates);
            }
            mClListTitle.setVisibility(View.GONE);
            mSearchRecyclerView.setVisibility(View.GONE);
            if (mTutorialQueryVoList != null && !mTutorialQueryVoList.isEmpty()) {
                mRlHotQuery.setVisibility(View.VISIBLE);
            }
            mEmptyScrollview.setVisibility(View.GONE);
            mErrorScrollview.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the soft input mode that MultiWindowUtil picks for multi-window or full-screen use; it
     * does nothing without a context or window.
     */
    private void setKeyboardMode(Context context) {
        if (context == null) {
            return;
        }
        boolean isMultiWindow = MultiWindowUtil.getIsMultiWindow(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(MultiWindowUtil.getInputMode(isMultiWindow));
    }

    /**
     * Applies the input mode first, then asks for the keyboard with no flags; it does nothing
     * without a context, the search box or the input method service.
     */
    private void showKeyboard(Context context) {
        if (context == null || mTutorialEditorSearch == null) {
            return;
        }
        setKeyboardMode(context);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(mTutorialEditorSearch, 0);
    }

    // 供外部回调类调用的静态入口
    public static void resetWindowAlpha(SearchTutorialActivity activity) {
        activity.restoreWindowAlpha();
    }

    /**
     * silent true requests the current page again; false moves on to the next page.
     */
    public static void onLoadMore(SearchTutorialActivity activity, boolean silent) {
        activity.loadMoreTutorials(silent);
    }

    public static void onInputTooLong(SearchTutorialActivity activity) {
        activity.showTextTooLongToast();
    }

    public static void onSearchViewReady(SearchTutorialActivity activity) {
        activity.focusSearchInput();
    }

    /**
     * The entries are copied into the adapter's own list, so the caller's list is left untouched.
     */
    public static void updateHotQueries(SearchTutorialActivity activity, List<QueryVo> queryVos) {
        activity.refreshHotQueries(queryVos);
    }

    public static void onErrorRetryClick(SearchTutorialActivity activity, View view) {
        activity.retryTutorialLoad(view);
    }

    public static void onDeleteHistoryClick(SearchTutorialActivity activity, View view) {
        activity.handleDeleteHistory(view);
    }

    /**
     * Page 1 shows the empty panel; later pages only close load-more.
     */
    public static void showEmptyState(SearchTutorialActivity activity, String emptyString) {
        activity.handleEmptyString(emptyString);
    }

    /**
     * Needs a non-null list, because its size sets the range insert on later pages.
     */
    public static void showSearchResults(SearchTutorialActivity activity, List<TutorialsDelegate> searchTutorialContents) {
        activity.displaySearchResults(searchTutorialContents);
    }

    public static void onCancelSearchClick(SearchTutorialActivity activity, View view) {
        activity.cancelSearch(view);
    }

    /**
     * position must be within queryVos, since the term is read by index.
     */
    public static void onHotQueryClick(SearchTutorialActivity activity, List<QueryVo> queryVos, int position) {
        activity.clickSearchHotItem(queryVos, position);
    }

    /**
     * Closes the running load-more and turns it on again.
     */
    public static void finishLoadMore(SearchTutorialActivity activity) {
        activity.onLoadDataFinished();
    }

    public static void onHistoryClick(SearchTutorialActivity activity, View view) {
        activity.onHistoryItemClick(view);
    }

    /**
     * The value is unboxed into mHasNextPage, which the next load-more reads.
     */
    public static void setHasNextPage(SearchTutorialActivity activity, Boolean have) {
        activity.updateHasNextPage(have);
    }

    /**
     * width is the popup width used for the horizontal offset of the drop-down.
     */
    public static void showSortPopup(SearchTutorialActivity activity, int width, View view) {
        activity.openSortPopup(width, view);
    }

    /**
     * The toast shows on every call; the error panel only when no results are listed.
     */
    public static void showErrorState(SearchTutorialActivity activity, String errorString) {
        activity.handleErrorString(errorString);
    }

    /**
     * Empties the box, which returns the screen to browse mode through the text watcher.
     */
    public static void onClearClick(SearchTutorialActivity activity, View view) {
        activity.clearSearchInput(view);
    }

    /**
     * Fetches the current page again without resetting mPageNum.
     */
    public static void onEmptyRetryClick(SearchTutorialActivity activity, View view) {
        activity.retryEmptyLoad(view);
    }
}
