/*
 * Drives a template search screen. A query comes from the keyboard, a history chip or a hot-query
 * item, is put at the front of a deduplicated history kept as JSON in shared preferences, and is
 * sent to HVESearchMaterialModel with page number, page size, sort index and trace flag. LiveData
 * observers take the replies and switch between the history and hot-query panel, the result grid,
 * the loading view and the empty or error views. The first page replaces mTemplateDelegates and
 * later pages append to it, with mHasNextPage deciding whether another page is requested.
 * Visibility measuring through TemplateDotManager is scheduled after scrolls, resumes and loads,
 * and tapping a result opens the detail screen with the loaded list.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10007;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.utils.VolumeChangeObserver;
import com.huawei.hms.videoeditor.ui.common.view.RotationPopupWiew;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.hms.videoeditor.ui.common.view.reboundhelper.ScrollReboundEffectHelper;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.adapter.SearchHotQueryAdapter;
import com.huawei.hms.videoeditor.ui.template.adapter.TemplatePagerAdapter;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateItemView;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity holding all search-screen state; the fields below are shared by the observers,
 * listeners and paging methods, all running on the main thread.
 */
public class SearchTemplateActivity extends BaseUiActivity {

    public static final String TAG = "SearchTemplateActivity";

    /**
     * Shared-preference store for the search history; deleting history clears this whole store,
     * not only the one key below.
     */
    public static final String SP_NAME = "history_data_template_sp";

    /**
     * Key under which the history is saved as a JSON array of strings, read back with
     * JsonTAGTypeHistory.
     */
    private static final String SP_NAME_HISTORY = "history_data_list_template_sp";

    /**
     * Length limit given to the search box's input filter, together with the callback that shows
     * the too-long toast.
     */
    private static final int MAX_NUMBER = 64;

    private Context mTContext;

    private RelativeLayout mRlHotQuery, mModuleEmptyLayout, mModuleErrorLayout;

    private FrameLayout mModuleLoadingLayout;

    private LinearLayout mRotationSelectSort;

    private NestedScrollView mEmptyScrollview, mErrorScrollview;

    private RecyclerViewAtViewPager2 mRecyclerViewAtViewPager2;

    private HiRecyclerView mSearchTemplateRecyclerView;

    private List<TemplateDelegate> mTemplateDelegates;

    /**
     * Newest entry first. Stays null until saved history is read in initData or a keyboard or
     * hot-query search creates it; deleting history empties it but keeps the instance.
     */
    private List<String> mHistoryInfo = null;

    /**
     * Text chips built by the latest initHistory call; cleared and refilled on each non-empty
     * call.
     */
    private final List<TextView> childViewList = new ArrayList<>();

    private TextView mEmptyTv, mTCancel, mRotationSelectList;

    private EditText mTEditorSearch;

    private ImageView mTDelImage, mTIvIconDelete;

    private ConstraintLayout mClHistoryTitle, mClListTitle;

    private HistoryFlowLayout mTFlHistory;

    /**
     * One-based page of the current query. New searches and sort changes reset it to 1,
     * loadMoreData increments it, and the observers compare it with 1 to choose between replacing
     * and appending results.
     */
    private int mPageNum = 1;

    /**
     * Rewritten to 8 times the column count by initSearchContentAdapter; the default 16 equals the
     * value for two columns.
     */
    private int mPageSize = 16;

    /**
     * Rewritten to 3 times the column count and handed to the list when load-more is enabled; the
     * default 6 equals the value for two columns.
     */
    private int mPrefetchSize = 6;

    /**
     * Index of the chosen sort entry (0, 1 or 2), set by the sort popup and sent with every
     * request.
     */
    private int mSearchSort;

    /**
     * Set to 1 or 0 from the experience state in initData and sent with every request.
     */
    private int mTraceFlag = 0;

    /**
     * Last value from the boundary LiveData; loadMoreData sends no request while it is false.
     */
    private boolean mHasNextPage = false;

    private RotationPopupWiew mTCommonPopupView;

    private TemplatePagerAdapter mTemplateRecyclerAdapter;

    private SearchHotQueryAdapter mSearchHotQueryAdapter;

    private HVESearchMaterialModel mHVESearchMaterialModel;

    private TemplateDotManager<TemplateDelegate> mTemplateDotManager;

    /**
     * Backing list of the hot-query adapter. The same instance is kept for the activity's life and
     * only its contents are replaced, so the adapter sees updates after notifyDataSetChanged.
     */
    private List<QueryVo> mQueryVoList;

    /**
     * On pads the column count can change with the configuration. Rebuilding the adapter
     * recomputes prefetch, while the page size of the running search is kept.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTemplateRecyclerAdapter != null && (PadUtil.isPAD(mTContext) || PadUtil.isHwMagic(mTContext))) {
            // With a new column count initSearchContentAdapter would set another size, e.g. 4
            // columns gives 32 while earlier pages were fetched at 24; the next page number is
            // sent with this size, so the old size is put back.
            int pageSize = mPageSize;
            initSearchContentAdapter();
            mPageSize = pageSize;
            // The rebuilt adapter starts with load-more turned off; it is turned back on here only
            // when results are already on screen.
            if (!mTemplateDelegates.isEmpty()) {
                enableLoadMore();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SmartLog.i(TAG, "onCreate Template start.");
        statusBarColor = R.color.home_color_FF181818;
        navigationBarColor = R.color.home_color_FF181818;
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        mTContext = this;
        setContentView(R.layout.activity_template_search, R.id.root_content);
        // Order matters: views must exist before the adapters are attached, the ViewModel before
        // initData asks for hot queries, and the lists and adapters before initEvent registers
        // observers that write into them.
        initActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mTemplateDotManager) {
            // Drops the dot manager's pending handler work so no measuring runs after the screen
            // is gone.
            mTemplateDotManager.removeAllHandlerRunnable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTemplateDotManager != null) {
            // Forgets the exposure ids already reported so templates still visible on return are
            // measured and reported again.
            mTemplateDotManager.clearExistTemplateIdLists();
            dottingTemplate();
        }
    }

    private void initActivity() {
        initView();
        initObject();
        initData();
        initEvent();
    }

    private void initObject() {
        mTemplateDotManager = new TemplateDotManager<>();
        // Scoped to this activity through ViewModelProvider, so the same model instance is
        // returned after a configuration change.
        mHVESearchMaterialModel = new ViewModelProvider(this).get(HVESearchMaterialModel.class);
        mTemplateDelegates = new ArrayList<>();
        initHotQueryAdapter();
        // The search adapter is built on mTemplateDelegates, so that list has to be created first.
        initSearchContentAdapter();
    }

    private void initView() {
        mRlHotQuery = findViewById(R.id.rl_hot_query);
        mRecyclerViewAtViewPager2 = findViewById(R.id.hot_query_recycler_view);
        mSearchTemplateRecyclerView = findViewById(R.id.pager_recycler_view);
        mSearchTemplateRecyclerView.setNestedScrollingEnabled(true);
        mModuleEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyScrollview = findViewById(R.id.empty_scrollview);
        mEmptyTv = findViewById(R.id.empty_tv);
        mModuleErrorLayout = findViewById(R.id.error_layout);
        mErrorScrollview = findViewById(R.id.error_scrollview);
        mModuleLoadingLayout = findViewById(R.id.loading_layout);
        mTCancel = findViewById(R.id.cancel);
        mTEditorSearch = findViewById(R.id.search_src_ed);
        mTDelImage = findViewById(R.id.del_image);
        mClHistoryTitle = findViewById(R.id.cl_history_title);
        mTIvIconDelete = findViewById(R.id.iv_icon_delete);
        mTFlHistory = findViewById(R.id.fl_history);
        mClListTitle = findViewById(R.id.cl_list_title);
        mRotationSelectSort = findViewById(R.id.rotation_select_sort);
        mRotationSelectList = findViewById(R.id.rotation_select_list);
        //异步获取焦点
        new Handler().postDelayed(() -> {
            focusAndShowKeyboard();
        }, 400);

    }

    private void initData() {
        // The "search_hint" extra becomes the hint, and a blank submit later searches for the hint
        // text.
        Intent intent = new SafeIntent(getIntent());
        String hint = intent.getStringExtra("search_hint");
        mTEditorSearch.setHint(hint);
        // An empty string means nothing is stored; the history panel then stays hidden and
        // initHistory gets null, which empties the chip layout.
        final String data = SharedPreferenceUtil.get(SP_NAME).getString(SP_NAME_HISTORY, "");
        if (!TextUtils.isEmpty(data)) {
            mHistoryInfo = new Gson().fromJson(data, new JsonTAGTypeHistory().getType());
            mClHistoryTitle.setVisibility(View.VISIBLE);
            mTFlHistory.setVisibility(View.VISIBLE);
        }
        initHistory(mHistoryInfo);
        initSort();
        // Hot queries are delivered later through the observer set up in initViewModelObserve.
        mHVESearchMaterialModel.getHotInfoLiveData(0);
        if (SPGuideUtils.getInstance().getExperienceState()) {
            mTraceFlag = 1;
        } else {
            mTraceFlag = 0;
        }
    }

    private void initEvent() {
        initViewModelObserve();
        mSearchHotQueryAdapter.setOnItemClickListener((dataList, position) -> {
            clickSearchHotQueryItem(dataList, position);
        });
        mModuleErrorLayout.setOnClickListener(v -> retryLoadTemplates(v));
        mModuleEmptyLayout.setOnClickListener(new OnClickRepeatedListener(v -> retryEmptyLoad(v)));
        mSearchTemplateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change schedules one visibility measurement 200 ms later.
                dottingTemplate();
            }
        });
        mTCancel.setOnClickListener(v -> closeSearchPage(v));
        initEditorSearchListener();
        mTDelImage.setOnClickListener(new OnClickRepeatedListener(v -> clearSearchText(v)));
        mTIvIconDelete.setOnClickListener(new OnClickRepeatedListener(v -> startDeleteHistory(v)));
    }

    /**
     * Runs a search for IME send, done, search, next or go, or for a physical Enter key-down. The
     * editor listener negates the result: false here, returned after any handled or ignored
     * action, means the action is consumed, and true, returned only when the text is null, passes
     * it on.
     */
    private boolean actionSearchTemplate(TextView v, int actionId, KeyEvent event) {
        boolean keyboardEnter = actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_SEARCH;
        boolean K5Enter = actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO;
        // IME actions arrive with a null event, and only ACTION_DOWN is accepted so one Enter
        // press does not search twice.
        boolean byPhysicalKey = event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
            && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyboardEnter || K5Enter || byPhysicalKey) {
            TrackingManagementData.logEvent("401000000002", "enter_template_search_click", null);
            if (mTEditorSearch.getText() == null) {
                return true;
            }
            // Blank or whitespace-only input falls back to the hint, e.g. hint "travel" with an
            // empty box searches "travel"; the setText leaves non-empty text, so the text watcher
            // does not reopen the history panel.
            if (TextUtils.isEmpty(mTEditorSearch.getText().toString().trim()) && mTEditorSearch.getHint() != null) {
                mTEditorSearch.setText(mTEditorSearch.getHint().toString().trim());
            }
            if (mHistoryInfo == null) {
                mHistoryInfo = new ArrayList<>();
            }
            String value = mTEditorSearch.getText().toString();
            // Trimming happens before duplicates are removed. With ten entries a to j and a new
            // search for c, the list becomes c,a,b,c,...,i after the insert and removal of j, and
            // deduplication leaves nine entries: c,a,b,d,...,i.
            mHistoryInfo.add(0, value);
            if (mHistoryInfo.size() > 10) {
                mHistoryInfo.remove(10);
            }
            // LinkedHashSet keeps the first, newest occurrence of each term and preserves order,
            // so a repeated term moves to the front.
            Set<String> hisSet = new LinkedHashSet<>(mHistoryInfo);
            List<String> hisList = new ArrayList<>(hisSet);
            mHistoryInfo.clear();
            mHistoryInfo.addAll(hisList);
            final String arrayJson = new Gson().toJson(hisList);
            SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_HISTORY, arrayJson);
            // Clearing focus here means a later tap into the box fires the focus listener again
            // and brings the history panel back.
            mTEditorSearch.clearFocus();
            initSearchList(mTEditorSearch.getText().toString());
            // Rebuilds the sort label and popup listeners after the search has been started.
            initSort();
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
        return false;
    }

    private void initEditorSearchListener() {
        // The negation turns actionSearchTemplate's false into true, which tells the editor the
        // action was consumed.
        mTEditorSearch.setOnEditorActionListener((v, actionId, event) -> !actionSearchTemplate(v, actionId, event));
        mTEditorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the box does not
                // change width while typing.
                mTDelImage.setVisibility(mTEditorSearch.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                // Runs when the box is emptied, by the clear icon or by deleting text: results,
                // empty and error views are hidden and history is re-read from storage so the
                // panel matches what is saved.
                if (mTEditorSearch.getText().length() == 0) {
                    if (mQueryVoList != null && !mQueryVoList.isEmpty()) {
                        mRlHotQuery.setVisibility(View.VISIBLE);
                    }
                    mClListTitle.setVisibility(View.GONE);
                    mSearchTemplateRecyclerView.setVisibility(View.GONE);
                    mEmptyScrollview.setVisibility(View.GONE);
                    mErrorScrollview.setVisibility(View.GONE);
                    String data = SharedPreferenceUtil.get(SP_NAME).getString(SP_NAME_HISTORY, "");
                    if (!TextUtils.isEmpty(data)) {
                        mHistoryInfo = new Gson().fromJson(data, new JsonTAGTypeHistory().getType());
                        mClHistoryTitle.setVisibility(View.VISIBLE);
                        mTFlHistory.setVisibility(View.VISIBLE);
                    }
                    initHistory(mHistoryInfo);
                }
            }
        });

        // setFilters replaces all earlier filters, so this length filter is the only one on the
        // box.
        mTEditorSearch.setFilters(new InputFilter[] {new InputTextFilterUtils(MAX_NUMBER, () -> showTooLongTextToast())});
        mTEditorSearch.setOnFocusChangeListener((v, hasFocus) -> {
            SmartLog.i(TAG, "hasFocus value is : " + hasFocus);
            // Gaining focus puts the screen back in query mode: history and hot queries are shown
            // and results, empty and error views are hidden, without touching the loaded list.
            if (hasFocus) {
                String data = SharedPreferenceUtil.get(SP_NAME).getString(SP_NAME_HISTORY, "");
                if (!TextUtils.isEmpty(data)) {
                    mClHistoryTitle.setVisibility(View.VISIBLE);
                    mTFlHistory.setVisibility(View.VISIBLE);
                    List<String> historyInfo = new Gson().fromJson(data, new JsonTAGTypeHistory().getType());
                    // Duplicates read from storage are dropped, keeping the first occurrence of
                    // each term.
                    Set<String> hisSet = new LinkedHashSet<>(historyInfo);
                    List<String> hisList = new ArrayList<>(hisSet);
                    // Whenever the store holds history, mHistoryInfo has already been created by
                    // initData or by the search that wrote it, so it is refilled in place here.
                    mHistoryInfo.clear();
                    mHistoryInfo.addAll(hisList);
                    initHistory(hisList);
                }
                mClListTitle.setVisibility(View.GONE);
                mSearchTemplateRecyclerView.setVisibility(View.GONE);
                if (mQueryVoList != null && !mQueryVoList.isEmpty()) {
                    mRlHotQuery.setVisibility(View.VISIBLE);
                }
                mEmptyScrollview.setVisibility(View.GONE);
                mErrorScrollview.setVisibility(View.GONE);
            }
        });
    }

    private void initViewModelObserve() {
        mHVESearchMaterialModel.getListQueryVoMutableLiveData().observe(this, temData -> {
            SmartLog.i(TAG, "queryVos size value is " + temData.size());
            // Contents are replaced in place because the hot-query adapter holds this same list;
            // when the reply is empty the panel's visibility is left as it was.
            mQueryVoList.clear();
            mQueryVoList.addAll(temData);
            if (!mQueryVoList.isEmpty()) {
                mRlHotQuery.setVisibility(View.VISIBLE);

                mSearchHotQueryAdapter.notifyDataSetChanged();
            }
        });

        mHVESearchMaterialModel.getListTMutableLiveData().observe(this, temData -> searchTemplateObserver(temData));
        mHVESearchMaterialModel.getBoundaryPageData().observe(this, hasNextPage -> {
            // Only records the flag; loadMoreData reads it when the list asks for another page.
            mHasNextPage = hasNextPage;
        });
        mHVESearchMaterialModel.getErrorString().observe(this, errorMsg -> {
            // The toast appears on every error, but the full error view is shown only when no
            // results are loaded yet, so a failed later page keeps the loaded grid on screen.
            ToastUtils.getInstance().showToast(mTContext, mTContext.getString(R.string.result_illegal), Toast.LENGTH_SHORT);
            if (!TextUtils.isEmpty(errorMsg) && null != mTemplateDelegates && mTemplateDelegates.size() == 0) {
                showModuleLoading(false);
                mEmptyScrollview.setVisibility(View.GONE);
                mEmptyTv.setText(errorMsg);
                mClListTitle.setVisibility(View.GONE);
                mErrorScrollview.setVisibility(View.VISIBLE);
                mClHistoryTitle.setVisibility(View.GONE);
                mTFlHistory.setVisibility(View.GONE);
                mRlHotQuery.setVisibility(View.GONE);
            }
            if (0 != mPageNum) {
                // Tells the list the load failed, passing the last known next-page flag.
                mSearchTemplateRecyclerView.loadFinished(false, mHasNextPage);
            }
        });
        mHVESearchMaterialModel.getEmptyString().observe(this, emptyMsg -> {
            // On the first page an empty reply means no matches: the empty view replaces the
            // history and hot-query panel and any results still held from an earlier query are
            // removed; on later pages it only ends loading.
            if (mPageNum == 1) {
                mClHistoryTitle.setVisibility(View.GONE);
                mTFlHistory.setVisibility(View.GONE);
                mRlHotQuery.setVisibility(View.GONE);
                mEmptyScrollview.setVisibility(View.VISIBLE);
                mErrorScrollview.setVisibility(View.GONE);
                mClListTitle.setVisibility(View.GONE);
                showModuleLoading(false);
                if (mTemplateDelegates != null && mTemplateDelegates.size() > 0) {
                    mTemplateDelegates.clear();
                    mTemplateRecyclerAdapter.removeAllView(true);
                }
            } else {
                // 有模板时显示loadFinish
                mSearchTemplateRecyclerView.loadFinished(true, mHasNextPage);
            }
        });
    }

    /**
     * Posted 200 ms after a page reaches the adapter. Load-more is turned on again here because
     * initSearchContentAdapter turned it off, and on the first page the reported exposure ids are
     * cleared before a new measurement is scheduled, about 400 ms after the data arrived.
     */
    private void finishTemplateLoad() {
        mSearchTemplateRecyclerView.loadFinished(true, mHasNextPage);
        enableLoadMore();
        // 第一页的时候就去掉已上报的曝光id
        if (mPageNum == 1) {
            mTemplateDotManager.clearExistTemplateIdLists();
        }
        dottingTemplate();
    }

    private void calculateVisibleTemplates() {
        // Measures which loaded templates are visible in the grid, tagging them with the
        // "template_search" source.
        mTemplateDotManager.calculateItemVisiblePercent(mSearchTemplateRecyclerView, "template_search", mTemplateDelegates);
    }

    private void searchTemplateObserver(List<TemplateDelegate> temData) {
        SmartLog.i(TAG, "searchMaterialContents value is " + temData);
        mClHistoryTitle.setVisibility(View.GONE);
        mTFlHistory.setVisibility(View.GONE);
        mRlHotQuery.setVisibility(View.GONE);
        mClListTitle.setVisibility(View.VISIBLE);
        mSearchTemplateRecyclerView.setVisibility(View.VISIBLE);
        showModuleLoading(false);
        // The first page replaces the list and redraws everything; later pages are appended and
        // announced as a range, e.g. 16 items held plus 16 new gives notifyItemRangeInserted(16,
        // 16).
        if (mPageNum == 1) {
            mTemplateDelegates.clear();
            mTemplateDelegates.addAll(temData);
            mTemplateRecyclerAdapter.notifyDataSetChanged();
        } else {
            int oldSize = mTemplateDelegates.size();
            mTemplateDelegates.addAll(temData);
            mTemplateRecyclerAdapter.notifyItemRangeInserted(oldSize, temData.size());
        }
        // The delay gives the grid time to lay out the new items before load-more is re-enabled
        // and visibility is measured.
        new Handler().postDelayed(() -> {
            finishTemplateLoad();
        }, 200);
    }

    private void dottingTemplate() {
        // Each call posts its own runnable, so several calls within 200 ms each run a measurement.
        new Handler().postDelayed(this::calculateVisibleTemplates, 200);
    }

    /**
     * Handles taps and load events from grid items; a new instance is made for each adapter built
     * by initSearchContentAdapter.
     */
    public class TemplateItemClickListener implements TemplateItemView.OnItemClickListener {
        private TemplateItemClickListener() {
        }

        @Override
        public void onItemClick(int position) {
            // On HwMagic devices, before a new detail screen opens, any detail activity still in
            // the stack releases its resources and any clips editor unregisters its volume
            // receiver.
            if (PadUtil.isHwMagic(mTContext)) {
                Collection<WeakReference<Activity>> pageView = ActivityStackUtil.getInstance().getAll();
                if (pageView != null && !pageView.isEmpty()) {
                    for (WeakReference<Activity> activity : pageView) {
                        // A cleared weak reference yields null, and instanceof is false for null,
                        // so such entries are skipped.
                        if (activity.get() instanceof TemplateNewDetailActivity) {
                            TemplateNewDetailActivity templateNewDetailActivity = (TemplateNewDetailActivity) activity.get();
                            if (templateNewDetailActivity != null) {
                                templateNewDetailActivity.clearResource();
                            }
                        } else if (activity.get() instanceof VideoClipsActivity) {
                            VideoClipsActivity videoClipsActivity = (VideoClipsActivity) activity.get();
                            if (videoClipsActivity != null) {
                                VolumeChangeObserver.getInstace(videoClipsActivity.getApplicationContext())
                                    .unregisterVolumeReceiver();
                            }
                        }
                    }
                }
            }
            Intent intent = new Intent(SearchTemplateActivity.this, TemplateNewDetailActivity.class);
            List<MaterialsCutContent> templates = new ArrayList<>();
            // Only TemplatePageData entries are collected and handed to MediaDataManager for the
            // detail screen; the tapped position and the current page number go along as extras.
            for (int i = 0; i < mTemplateDelegates.size(); i++) {
                TemplateDelegate templateDelegate = mTemplateDelegates.get(i);
                if (templateDelegate instanceof TemplatePageData) {
                    templates.add(((TemplatePageData) templateDelegate).getData());
                }
            }
            MediaDataManager.getInstance().templateListToFrontData(templates);
            intent.putExtra("HVETemplatePosition", position);
            intent.putExtra("HVETemplatePaging", mPageNum);
            intent.putExtra("TEMPLATES_COLOUNM", "local");
            intent.putExtra("template_from", "template_search");
            startActivityForResult(intent, 1001);
            ArrayList<String> templateLabs = new ArrayList<>();
            // The bounds check guards only the analytics that follow; the detail screen is already
            // launched by this point.
            if (position >= 0 && position < mTemplateDelegates.size()) {
                TemplateDelegate templateDelegate = mTemplateDelegates.get(position);
                if (templateDelegate instanceof TemplatePageData) {
                    TemplateDelegate data = templateDelegate;
                    templates.add(((TemplatePageData) data).getData());
                    MaterialsCutContent materialsCutContent = ((TemplatePageData) data).getData();
                    String contentName = materialsCutContent.getContentName();
                    String contentId = materialsCutContent.getContentId();
                    String description = materialsCutContent.getDescription();
                    ViewContentEvent viewContentEvent = new ViewContentEvent();
                    // The template description is sent as the single label of the view-content
                    // event.
                    templateLabs.add(description);
                    viewContentEvent.postEvent(SearchTemplateActivity.this, contentName, contentId, "local", templateLabs);
                    HianaModularJsonData data1 = new HianaModularJsonData();
                    data1.featureName = "模板点击";
                    data1.featureCode = "120000000000";
                    data1.featureLevel = "L1";
                    TemplateJsonData templateJsonData = new TemplateJsonData();
                    templateJsonData.setTemplateType("local");
                    templateJsonData.setTemplateID(contentId);
                    templateJsonData.setTemplateName(contentName);
                    data1.baseJsonData = templateJsonData;
                    AnalyticsLogExecutor.getInstance().modularClickEvent(data1);
                }
            }
        }

        @Override
        public void onLoadFailed(MaterialsCutContent materialsCutContent) {
            // Reports a failed item load together with the adapter's first-screen count and the
            // current time.
            HianalyticsEvent10007.postEvent(materialsCutContent, mTemplateRecyclerAdapter.getFirstScreenCount(),
                System.currentTimeMillis(), false, -1);
        }

        @Override
        public void onRemoveFirstScreen(MaterialsCutContent materialsCutContent) {
            // Passes the content on to the adapter, which removes it from its first-screen set.
            mTemplateRecyclerAdapter.removeFirstScreenMaterial(materialsCutContent);
        }
    }

    /**
     * Sets up the two-column hot-query grid. Change animations, overscroll and fling are turned
     * off so this list stays static and redraws without animated changes.
     */
    private void initHotQueryAdapter() {
        mQueryVoList = new ArrayList<>();
        mSearchHotQueryAdapter = new SearchHotQueryAdapter(mTContext, mQueryVoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mTContext, 2);
        mRecyclerViewAtViewPager2.setLayoutManager(gridLayoutManager);
        SimpleItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerViewAtViewPager2.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        mRecyclerViewAtViewPager2.setHasFixedSize(true);
        mRecyclerViewAtViewPager2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerViewAtViewPager2.enableTopOverScroll(false);
        mRecyclerViewAtViewPager2.enableBottomOverScroll(false);
        mRecyclerViewAtViewPager2.enableOverScroll(false);
        mRecyclerViewAtViewPager2.enablePhysicalFling(false);
        mRecyclerViewAtViewPager2.setAdapter(mSearchHotQueryAdapter);
    }

    /**
     * Page and prefetch sizes follow the column count: 2 columns give 16 and 6, 3 columns give 24
     * and 9. Every call builds a fresh adapter and layout manager over the shared
     * mTemplateDelegates list.
     */
    private void initSearchContentAdapter() {
        int gridPaneCount = ScreenTypeManager.getInstance().getSpaneCount(this, 3);
        mPageSize = 8 * gridPaneCount;
        mPrefetchSize = 3 * gridPaneCount;
        // The adapter reads mTemplateDelegates directly, so clearing or appending to that list
        // changes what it shows once it is notified.
        mTemplateRecyclerAdapter = new TemplatePagerAdapter(mTContext, gridPaneCount, false, mTemplateDelegates,
            new TemplateItemClickListener());
        MStaggeredGridLayoutManager gridLayoutManager = new MStaggeredGridLayoutManager(gridPaneCount,
            StaggeredGridLayoutManager.VERTICAL);
        mSearchTemplateRecyclerView.restoreSaveStateIfPossible();
        mSearchTemplateRecyclerView.setLayoutManager(gridLayoutManager);
        SimpleItemAnimator itemAnimator = (DefaultItemAnimator) mSearchTemplateRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        mSearchTemplateRecyclerView.setHasFixedSize(true);
        mSearchTemplateRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        for (int i = 0; i < mSearchTemplateRecyclerView.getItemDecorationCount(); i++) {
            mSearchTemplateRecyclerView.removeItemDecorationAt(i);
        }
        mSearchTemplateRecyclerView.addItemDecoration(new GridSpaceDecoration(SizeUtils.dp2Px(this, 8), false));
        mSearchTemplateRecyclerView.setAdapter(mTemplateRecyclerAdapter);
        ScrollReboundEffectHelper.setRecyclerViewRebound(mSearchTemplateRecyclerView);
        // Load-more stays off until finishTemplateLoad turns it on after a page arrives, so page 2
        // cannot be asked for before page 1 is shown.
        mSearchTemplateRecyclerView.disableLoadMore();
    }

    private void enableLoadMore() {
        // The list calls back with a reset flag and receives mPrefetchSize as its prefetch count.
        mSearchTemplateRecyclerView.enableLoadMore(reset -> loadMoreData(reset), mPrefetchSize);
    }

    /**
     * With no next page the list is told loading ended and nothing more exists. A reset request
     * asks for the current page again; otherwise the page number grows, e.g. from 2 to 3, and that
     * page is requested with the text currently in the box.
     */
    private void loadMoreData(boolean reset) {
        if (!mHasNextPage) {
            mSearchTemplateRecyclerView.loadFinished(!reset, false);
            return;
        }
        if (!reset) {
            mPageNum++;
        }
        SmartLog.i(TAG, "enableLoadMore requestData:" + mPageNum);
        mHVESearchMaterialModel.getTemplateListLiveData(mTEditorSearch.getText().toString(), mPageNum, mPageSize,
            mSearchSort, mTraceFlag);
    }

    /**
     * Called at start-up and after keyboard and hot-query searches. The label is reset to the
     * first menu entry, the popup is created once and reused, and its listeners and the anchor's
     * click listener are replaced on each call.
     */
    private void initSort() {
        String[] sortMenu = mTContext.getResources().getStringArray(R.array.sort_menu);
        List<String> sortList = new ArrayList<>(Arrays.asList(sortMenu));
        mRotationSelectList.setText(sortMenu.length > 0 ? sortMenu[0] : "");
        int popuWindowWidth;
        if (mTCommonPopupView == null) {
            mTCommonPopupView = new RotationPopupWiew(this, sortList, false);
            // On first creation the width comes from the popup itself; on later calls it is the
            // measured width of its content view.
            popuWindowWidth = mTCommonPopupView.getPopupWidth();
        } else {
            popuWindowWidth = mTCommonPopupView.getContentView().getMeasuredWidth();
        }

        mTCommonPopupView.setOnActionClickListener(new RotationPopupWiew.OnActionClickListener() {
            @Override
            public void onFullClick() {
                mRotationSelectList.setText(sortMenu.length > 0 ? sortMenu[0] : "");
                mSearchSort = 0;
                mPageNum = 1;
                mTemplateDelegates.clear();
                initSearchContentAdapter();
                showModuleLoading(true);
                mHVESearchMaterialModel.getTemplateListLiveData(mTEditorSearch.getText().toString(), mPageNum,
                    mPageSize, mSearchSort, mTraceFlag);
            }

            @Override
            public void onPortraitClick() {
                mRotationSelectList.setText(sortMenu.length > 1 ? sortMenu[1] : "");
                mSearchSort = 1;
                mPageNum = 1;
                mTemplateDelegates.clear();
                initSearchContentAdapter();
                showModuleLoading(true);
                mHVESearchMaterialModel.getTemplateListLiveData(mTEditorSearch.getText().toString(), mPageNum,
                    mPageSize, mSearchSort, mTraceFlag);
            }

            @Override
            public void onLandClick() {
                mRotationSelectList.setText(sortMenu.length > 2 ? sortMenu[2] : "");
                mSearchSort = 2;
                mPageNum = 1;
                mTemplateDelegates.clear();
                initSearchContentAdapter();
                showModuleLoading(true);
                mHVESearchMaterialModel.getTemplateListLiveData(mTEditorSearch.getText().toString(), mPageNum,
                    mPageSize, mSearchSort, mTraceFlag);
            }
        });

        // The popup width is read once here, at initSort time, and captured for every later click.
        mRotationSelectSort.setOnClickListener(new OnClickRepeatedListener(
            v -> showSortDropdown(popuWindowWidth, v)));
    }

    /**
     * The x offset right-aligns the popup with the anchor, e.g. a 300 px popup under a 120 px
     * anchor gives -300 + 120 + 2 = -178 px; the y offset lifts it 40 px into the anchor's height.
     * Dismissing restores full window alpha.
     */
    private void showSortDropdown(int popuWindowWidth, View view) {
        mTCommonPopupView.showAsDropDown(mRotationSelectSort, -popuWindowWidth + mRotationSelectSort.getWidth() + 2,
            mRotationSelectSort.getHeight() - 40);
        mTCommonPopupView.setOnDismissListener(() -> resetWindowAlpha());
    }

    /**
     * Starts page 1 of a new query. The adapter is rebuilt before the request, so the page size
     * sent matches the current column count and load-more stays off until the reply is shown.
     */
    private void initSearchList(String searchText) {
        mPageNum = 1;
        showModuleLoading(true);
        mClHistoryTitle.setVisibility(View.GONE);
        mTFlHistory.setVisibility(View.GONE);
        mRlHotQuery.setVisibility(View.GONE);
        mSearchTemplateRecyclerView.setVisibility(View.GONE);
        mTemplateDelegates.clear();
        initSearchContentAdapter();
        mHVESearchMaterialModel.getTemplateListLiveData(searchText, mPageNum, mPageSize, mSearchSort, mTraceFlag);
    }

    /**
     * Builds the history chip row. Null or empty input hands the flow layout an empty list,
     * removing all chips. Each chip is capped at half of the screen width minus 40 dp, e.g. (1080
     * - 120) / 2 = 480 px at 3x density, and empty strings get no chip.
     */
    private void initHistory(List<String> mHistoryLists) {
        if (null == mHistoryLists || mHistoryLists.size() == 0) {
            List<View> listView = new ArrayList<>();
            mTFlHistory.setView(listView);
            return;
        }
        childViewList.clear();

        int max = (ScreenBuilderUtil.getScreenWidth(this) - SizeUtils.dp2Px(this, 40)) / 2;
        for (int i = 0; i < mHistoryLists.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_history_template_item,
                mTFlHistory, false);
            String history = mHistoryLists.get(i);
            if (!TextUtils.isEmpty(history)) {
                textView.setMaxWidth(max);
                textView.setText(history);
                textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                textView.setSingleLine(true);
                childViewList.add(textView);
            }
        }

        List<View> listView = new ArrayList<>(childViewList);
        // A fixed 46 by 28 dp trailing view with 4 dp side margins is appended after the text
        // chips; only the text chips get click listeners below.
        RelativeLayout lastView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.last_item, mTFlHistory,
            false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.dp2Px(this, 46),
            SizeUtils.dp2Px(this, 28));
        layoutParams.setMarginStart(SizeUtils.dp2Px(this, 4));
        layoutParams.setMarginEnd(SizeUtils.dp2Px(this, 4));
        lastView.setLayoutParams(layoutParams);
        listView.add(lastView);
        mTFlHistory.setView(listView);
        for (int i = 0; i < childViewList.size(); i++) {
            final TextView textView = childViewList.get(i);
            if (textView == null) {
                return;
            }
            textView.setOnClickListener(new OnClickRepeatedListener(v -> onHistoryItemClick(v)));
        }
    }

    /**
     * Retries with the current page, sort and box text; no loading view is shown, and the
     * observers decide what appears next.
     */
    private void retryLoadTemplates(View v) {
        mErrorScrollview.setVisibility(View.GONE);
        mHVESearchMaterialModel.getTemplateListLiveData(mTEditorSearch.getText().toString(), mPageNum, mPageSize,
            mSearchSort, mTraceFlag);
    }

    /**
     * Same request as the error retry, started from the empty view.
     */
    private void retryEmptyLoad(View v) {
        mEmptyScrollview.setVisibility(View.GONE);
        mHVESearchMaterialModel.getTemplateListLiveData(mTEditorSearch.getText().toString(), mPageNum, mPageSize,
            mSearchSort, mTraceFlag);
    }

    /**
     * Hides the keyboard before finishing so it does not stay up over the previous screen.
     */
    private void closeSearchPage(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        mTEditorSearch.clearFocus();
        finish();
    }

    private void clearSearchText(View v) {
        showModuleLoading(false);
        // Setting empty text fires the text watcher, which hides results and brings back the
        // history and hot-query panel.
        mTEditorSearch.setText("");
    }

    private void startDeleteHistory(View v) {
        SmartLog.i(TAG, "mIvIconDelete start.");
        deleteHistoryInfo();
    }

    /**
     * The tapped chip's text is the history term to search. No size cap is needed here: the entry
     * already exists, and removing duplicates returns the list to its previous size.
     */
    private void onHistoryItemClick(View v) {
        String searchHistory = ((TextView) v).getText().toString();
        SmartLog.i(TAG, "searchHistory value is " + searchHistory);
        mHistoryInfo.add(0, searchHistory);
        Set<String> hisSet = new LinkedHashSet<>(mHistoryInfo);
        List<String> hisList = new ArrayList<>(hisSet);
        mHistoryInfo.clear();
        mHistoryInfo.addAll(hisList);
        final String arrayJson = new Gson().toJson(hisList);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_HISTORY, arrayJson);
        // The chip text is never empty, so this setText does not make the text watcher reopen the
        // history panel.
        mTEditorSearch.setText(searchHistory);
        mTEditorSearch.clearFocus();
        TrackingManagementData.logEvent("401000000003", "enter_template_search_click_history", null);
        initSearchList(searchHistory);
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Makes the box focusable in touch mode so requestFocus succeeds, which fires the focus
     * listener, then opens the keyboard.
     */
    private void focusAndShowKeyboard() {
        if (mTContext != null) {
            mTEditorSearch.setFocusable(true);
            mTEditorSearch.setFocusableInTouchMode(true);
            mTEditorSearch.requestFocus();
            showKeyboard(mTContext);
        }
    }

    /**
     * Applies the soft-input mode that MultiWindowUtil chooses for single-window or multi-window
     * display; nothing changes if the window is missing.
     */
    private void setKeyboardMode(Context context) {
        if (context == null) {
            return;
        }
        boolean mIsMultiWindowMode = MultiWindowUtil.getIsMultiWindow(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(MultiWindowUtil.getInputMode(mIsMultiWindowMode));
    }

    /**
     * Sets the keyboard mode first, then asks the input method to show the keyboard for the search
     * box.
     */
    private void showKeyboard(Context context) {
        if (context == null || mTEditorSearch == null) {
            return;
        }
        setKeyboardMode(context);
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.showSoftInput(mTEditorSearch, 0);
    }

    private void showModuleLoading(boolean isLoading) {
        mModuleLoadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void showTooLongTextToast() {
        ToastUtils.getInstance().showToast(SearchTemplateActivity.this, getString(R.string.report_text_too_long),
            Toast.LENGTH_SHORT);
    }

    /**
     * Runs a search for a tapped hot query with the same history steps as a keyboard search:
     * insert at the front, trim to ten, remove duplicates and save. The keyboard is hidden with
     * the search box's window token.
     */
    private void clickSearchHotQueryItem(List<QueryVo> dataList, int position) {
        SmartLog.i(TAG, "mSearchHotQueryAdapter position " + position);
        TrackingManagementData.logEvent("401000000004", "enter_template_search_click_hot", null);
        String query = dataList.get(position).getQuery();
        mTEditorSearch.setText(query);
        mTEditorSearch.clearFocus();
        if (mHistoryInfo == null) {
            mHistoryInfo = new ArrayList<>();
        }
        mHistoryInfo.add(0, query);
        if (mHistoryInfo.size() > 10) {
            mHistoryInfo.remove(10);
        }
        Set<String> hisSet = new LinkedHashSet<>(mHistoryInfo);
        List<String> hisList = new ArrayList<>(hisSet);
        mHistoryInfo.clear();
        mHistoryInfo.addAll(hisList);
        final String arrayJson = new Gson().toJson(hisList);
        SharedPreferenceUtil.get(SP_NAME).put(SP_NAME_HISTORY, arrayJson);
        initSearchList(query);
        initSort();
        InputMethodManager imm = (InputMethodManager) mTEditorSearch.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && imm.isActive()) {
            imm.hideSoftInputFromWindow(mTEditorSearch.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Static entry that runs the private alpha reset on the given activity.
     */
    public static void restoreWindowAlpha(SearchTemplateActivity activity) {
        activity.resetWindowAlpha();
    }

    /**
     * Sets window alpha back to 1.0, fully opaque, only while the base activity reports itself
     * valid.
     */
    private void resetWindowAlpha() {
        if (isValidActivity()) {
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            windowParams.alpha = 1.0f;
            getWindow().setAttributes(windowParams);
        }
    }

    /**
     * Asks for confirmation before deleting. Confirming clears the whole preference store, empties
     * mHistoryInfo in place so it stays non-null, hides the panel and removes the chips through
     * initHistory; cancelling only closes the dialog.
     */
    private void deleteHistoryInfo() {
        CommonBottomDialog todoNotesDialog = new CommonBottomDialog(this);
        todoNotesDialog.show(getBaseContext().getString(R.string.search_history_dialog),
            getBaseContext().getString(R.string.confirm), getBaseContext().getString(R.string.cancel_wza));
        todoNotesDialog.setTitleGravity(Gravity.CENTER);
        todoNotesDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                TrackingManagementData.logEvent("401000000005", "enter_template_search_delete_history", null);
                SharedPreferenceUtil.get(SP_NAME).clear();
                if (null != mHistoryInfo) {
                    mHistoryInfo.clear();
                }
                mClHistoryTitle.setVisibility(View.GONE);
                mTFlHistory.setVisibility(View.GONE);
                initHistory(mHistoryInfo);
            }

            @Override
            public void onCancelClick() {
                todoNotesDialog.cancel();
            }
        });
    }

    /**
     * TypeToken subclass that carries the List<String> type to Gson; its private constructor is
     * still reachable from the enclosing activity.
     */
    public static class JsonTAGTypeHistory extends TypeToken<List<String>> {
        private JsonTAGTypeHistory() {
        }
    }
}
