/*
 * Runs the material search screen: hot keywords come from the view model, and a typed or tapped
 * query builds a two-tab results pager. Each search runs the same way. The text is placed in the
 * box, focus is cleared, the hot-keyword panel is hidden and the tabs and pager are shown. The tab
 * index is reset to 0, and initSearchContent builds a fresh adapter whose pages read the box text
 * when they are created. Focus, text-change and editor-action listeners switch the screen between
 * the keyword panel and the results. initObject uses the pager that initView assigns, and initData
 * uses the view model that initObject creates, so the base class must call them in that order.
 */
package com.huawei.hms.videoeditor.ui.materialshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.QueryVo;
import com.huawei.hms.videoeditor.ui.template.view.HistoryFlowLayout;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVESearchMaterialModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchFragment extends BaseUiFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private static final String TAG = "MaterialSearchFragment";

    private static final int DEFAULT_SELECT_INDEX = 0;

    /**
     * Length limit given to the search box's input filter; its callback shows the text-too-long
     * toast.
     */
    private static final int MAX_NUMBER = 64;

    /**
     * Wraps the fragment arguments; read for the hint, "action_type" and, when each results page
     * is created, "multipleChoice".
     */
    private SafeBundle mSearchSafeBundle;

    private TabLayout mSearchTabTopLayout;

    /**
     * Tab titles, built in initView with video first and image second; its size is the page count
     * and its index gives each tab's title.
     */
    private List<String> mSearchColumnList;

    /**
     * Index handed to every results page when it is created; set to 0 before each search and kept
     * in step by the page-change callback.
     */
    private int mSearchTopTabSelectIndex;

    /**
     * Value of the "action_type" argument (default 0), passed through unchanged to every results
     * page.
     */
    private int mSearchActionType;

    private ViewPager2 mSearchViewPager2;

    //搜索
    private TextView mCancel;

    private EditText mMEditorSearch;

    //搜索框清除图片
    private ImageView mMDelImage;

    //热度关键词
    private RelativeLayout mRlHotQuery;

    private HistoryFlowLayout mFlHotContent;

    /**
     * Hot query strings.
     */
    private final List<String> mHotContent = new ArrayList<>();

    /**
     * Keyword TextViews from the latest initHotContent call; cleared and refilled on each call,
     * and the only views that get click listeners.
     */
    private final List<TextView> childViewList = new ArrayList<>();

    /**
     * Latest hot-query list from the view model; when it is non-empty, emptying the search box
     * shows the keyword panel again.
     */
    private List<QueryVo> mQueryVoList;

    private HVESearchMaterialModel mHVESearchMaterialModel;

    /**
     * Mediator from the previous search, kept so it can be detached before a new one links the
     * same tab layout and pager.
     */
    private TabLayoutMediator mTabLayoutMediator;

    // 初始化热门关键词
    private void initHotContent(List<String> contentList) {
        // A null or empty list hands the flow layout an empty view list and returns before
        // building any chips, so any earlier keyword views are replaced.
        if (contentList == null || contentList.size() == 0) {
            List<View> list = new ArrayList<>();
            mFlHotContent.setView(list);
            return;
        }
        childViewList.clear();
        // Each chip is capped at half of the screen width less 40dp; for example, a 1080px screen
        // at 3x density gives (1080 - 120) / 2 = 480px.
        int screenWidth = (ScreenBuilderUtil.getScreenWidth(mActivity) - SizeUtils.dp2Px(mActivity, 40)) / 2;
        for (int i = 0; i < contentList.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(mActivity)
                    .inflate(R.layout.activity_hot_content_item, mFlHotContent, false);
            String content = contentList.get(i);
            // Blank entries are skipped, so childViewList can hold fewer views than contentList
            // has entries.
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            item.setMaxWidth(screenWidth);
            item.setText(content);
            item.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            item.setSingleLine(true);
            childViewList.add(item);
        }
        // The flow layout gets the chips followed by one extra last_item view of 46x28dp with 4dp
        // start and end margins; that trailing view gets no click handler.
        ArrayList<View> locationViews = new ArrayList<>(childViewList);
        RelativeLayout lastItemView = (RelativeLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.last_item, mFlHotContent, false);
        ViewGroup.MarginLayoutParams lpl = new RelativeLayout.LayoutParams(SizeUtils.dp2Px(mActivity, 46),
                SizeUtils.dp2Px(mActivity, 28));
        lpl.setMarginStart(SizeUtils.dp2Px(mActivity, 4));
        lpl.setMarginEnd(SizeUtils.dp2Px(mActivity, 4));
        lastItemView.setLayoutParams(lpl);
        locationViews.add(lastItemView);
        mFlHotContent.setView(locationViews);
        // A null entry ends the loop with return, so none of the later chips get a listener.
        for (int i = 0; i < childViewList.size(); i++) {
            View view = childViewList.get(i);
            if (view == null) {
                return;
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked item's own text is the hot keyword to search.
                    String searchHotContent = ((TextView) view).getText().toString();
                    SmartLog.d(TAG, "searchHotContent value is " + searchHotContent);
                    mMEditorSearch.setText(searchHotContent);
                    // Focus is cleared because the focus listener hides the results whenever the
                    // box gains focus; a later tap on the box returns to the keyword state.
                    mMEditorSearch.clearFocus();
                    mSearchTopTabSelectIndex = 0;
                    mRlHotQuery.setVisibility(View.GONE);
                    mSearchTabTopLayout.setVisibility(View.VISIBLE);
                    mSearchViewPager2.setVisibility(View.VISIBLE);
                    TrackingManagementData.logEvent("403000000002", "enter_material_search_history", null);
                    // Rebuilding the pages after setting the text is what makes the new pages
                    // search for the tapped keyword.
                    initSearchContent();
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    AutoTrackClick.onViewClick(view);
                }
            };
            view.setOnClickListener(new OnClickRepeatedListener(onClickListener));
        }
    }

    /**
     * init search content
     */
    private void initSearchContent() {
        // A new adapter is built for every search because each page takes the query text and tab
        // index only at creation time; reusing old pages would keep the old query.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The default of true is used only while the bundle is null; initView always sets
                // the bundle, so a missing "multipleChoice" argument gives false.
                boolean multipleChoice = true;
                if (mSearchSafeBundle != null) {
                    multipleChoice = mSearchSafeBundle.getBoolean("multipleChoice", false);
                }
                return MaterialsSearchContentFragment.newInstance(mMEditorSearch.getText().toString(),
                        mSearchTopTabSelectIndex, multipleChoice, mSearchActionType);
            }

            @Override
            public int getItemCount() {
                return mSearchColumnList.size();
            }
        };

        // The old mediator is detached before the new adapter is installed and a new mediator is
        // attached, so only one mediator drives the tabs.
        if (mTabLayoutMediator != null) {
            mTabLayoutMediator.detach();
        }
        mSearchViewPager2.setAdapter(adapter);
        TabLayoutMediator mediator = new TabLayoutMediator(mSearchTabTopLayout, mSearchViewPager2,
                (tab, position) -> configureSearchTab(tab, position));
        mediator.attach();
        mTabLayoutMediator = mediator;
        // Jumps to the first page, video, without scroll animation, to match the index reset done
        // before each search.
        mSearchViewPager2.setCurrentItem(DEFAULT_SELECT_INDEX, false);
    }

    private void requestSearchFocus() {
        // Skipped when the fragment has no activity, for example if the delayed post from initView
        // runs after the fragment is detached.
        if (mActivity != null) {
            mMEditorSearch.setFocusable(true);
            mMEditorSearch.setFocusableInTouchMode(true);
            mMEditorSearch.requestFocus();
            showKeyboard(mActivity);
        }
    }

    private void setKeyboardMode(Context activity) {
        if (activity == null) {
            return;
        }
        // The soft-input mode depends on whether the activity is in multi-window; the method does
        // nothing if the window is null.
        boolean isMultiWindow = MultiWindowUtil.getIsMultiWindow(mActivity);
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(MultiWindowUtil.getInputMode(isMultiWindow));
    }

    private void showKeyboard(Context context) {
        if (null == context) {
            return;
        }
        // Returns early if the view is not bound yet; otherwise it sets the input mode first and
        // then asks the input method to show the keyboard for the search box.
        if (null == mMEditorSearch) {
            return;
        }
        setKeyboardMode(context);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(mMEditorSearch, 0);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_material_search;
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initViewModelObserve() {

    }

    @Override
    public void initData() {
        mQueryVoList = new ArrayList<>();
        // Starts the hot-keyword request; the results arrive through the LiveData observed below,
        // which is tied to this fragment's lifecycle.
        mHVESearchMaterialModel.getHotInfoLiveData(2);
        LiveData<List<QueryVo>> listQueryVoMutableLiveData = mHVESearchMaterialModel.getListQueryVoMutableLiveData();
        listQueryVoMutableLiveData.observe(this, new Observer<List<QueryVo>>() {
            @Override
            public void onChanged(List<QueryVo> queryVos) {
                SmartLog.i(TAG, "queryVos size value is " + queryVos.size());
                // The list is cleared and refilled in place, so the afterTextChanged check always
                // sees the latest result.
                mQueryVoList.clear();
                mQueryVoList.addAll(queryVos);
                // An empty result leaves the keyword panel's visibility and the chips as they
                // were.
                if (mQueryVoList.size() > 0) {
                    mRlHotQuery.setVisibility(View.VISIBLE);
                    mHotContent.clear();
                    // Each QueryVo's query string becomes one keyword; initHotContent then drops
                    // any that are empty.
                    for (QueryVo queryVo : mQueryVoList) {
                        mHotContent.add(queryVo.getQuery());
                    }
                    initHotContent(mHotContent);
                }
            }
        });
    }

    @Override
    public void initView(View v) {
        //搜索
        mCancel = v.findViewById(R.id.cancel);
        mMEditorSearch = v.findViewById(R.id.search_src_ed);
        mMDelImage = v.findViewById(R.id.del_image);
        mRlHotQuery = v.findViewById(R.id.rl_hot_query);
        mFlHotContent = v.findViewById(R.id.fl_hot_content);

        mSearchTabTopLayout = v.findViewById(R.id.tab_layout);
        mSearchSafeBundle = new SafeBundle(getArguments());
        // The hint also becomes the search text when the user submits an empty box.
        mMEditorSearch.setHint(mSearchSafeBundle.getString("search_hint"));
        mSearchActionType = mSearchSafeBundle.getInt("action_type", 0);
        // The tab strip is mirrored with a negative X scale in right-to-left layouts and reset to
        // 1 otherwise.
        if (ScreenBuilderUtil.isRTL()) {
            mSearchTabTopLayout.setScaleX(-1.0f);
        } else {
            mSearchTabTopLayout.setScaleX(1.0f);
        }
        mSearchViewPager2 = v.findViewById(R.id.viewpager);
        // Swiping is turned off, so pages change only through the tabs or setCurrentItem.
        mSearchViewPager2.setUserInputEnabled(false);
        mSearchColumnList = new ArrayList<>();
        // The order sets the page indices: 0 is video and 1 is image.
        mSearchColumnList.add(getString(R.string.video));
        mSearchColumnList.add(getString(R.string.material_image));

        Handler handler = new Handler();
        // Focus and the keyboard are requested 400ms later through a Handler on the calling
        // thread's looper, not inside initView itself.
        handler.postDelayed(() -> requestSearchFocus(), 400);
    }

    @Override
    public void initEvent() {
        mCancel.setOnClickListener(this);
        mSearchTabTopLayout.addOnTabSelectedListener(this);
        mMEditorSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions, or an Enter key-down event, submits the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    TrackingManagementData.logEvent("403000000001", "enter_material_search_click", null);
                    Editable text = mMEditorSearch.getText();
                    String searchValue = "";
                    if (text != null) {
                        searchValue = text.toString().trim();
                    }
                    CharSequence hint = mMEditorSearch.getHint();
                    // A blank query falls back to the trimmed hint; for example, hint " cats "
                    // makes the box text "cats". With no hint, the search runs on the empty text.
                    if (TextUtils.isEmpty(searchValue)) {
                        if (hint != null) {
                            mMEditorSearch.setText(hint.toString().trim());
                        }
                    }
                    mMEditorSearch.clearFocus();
                    mRlHotQuery.setVisibility(View.GONE);
                    mSearchTabTopLayout.setVisibility(View.VISIBLE);
                    mSearchViewPager2.setVisibility(View.VISIBLE);
                    mSearchTopTabSelectIndex = 0;
                    initSearchContent();
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                // Returns true for every action, including those that do not match, so the default
                // editor handling never runs.
                return true;
            }
        });

        mMEditorSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is INVISIBLE rather than GONE when the box is empty, so it keeps
                // its layout space.
                mMDelImage.setVisibility(mMEditorSearch.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                // Emptying the box hides the results; the keyword panel comes back only if the
                // last hot-query list had entries.
                if (mMEditorSearch.getText().length() == 0) {
                    mSearchTabTopLayout.setVisibility(View.GONE);
                    mSearchViewPager2.setVisibility(View.GONE);
                    if (mQueryVoList != null && !mQueryVoList.isEmpty()) {
                        mRlHotQuery.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Clearing the text fires afterTextChanged, which resets the screen to the keyword state.
        mMDelImage.setOnClickListener(new OnClickRepeatedListener(view -> clearSearchText(view)));
        mMEditorSearch.setFilters(new InputFilter[]{new InputTextFilterUtils(MAX_NUMBER,
                () -> showTextTooLongToast())});
        mMEditorSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                SmartLog.d(TAG, "hasFocus value is : " + hasFocus);
                // Gaining focus hides the results but does not show the keyword panel again;
                // losing focus changes nothing here.
                if (hasFocus) {
                    mSearchTabTopLayout.setVisibility(View.GONE);
                    mSearchViewPager2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Returns when the title is null or blank and does nothing otherwise; the cast expects the
        // title to be a String.
        CharSequence tabTitle = tab.getText();
        if (tabTitle == null) {
            return;
        }
        String appTitle = ((String) tabTitle).trim();
        if (TextUtils.isEmpty(appTitle)) {
            return;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void initObject() {
        // mFactory is supplied by the base class. The callback below keeps
        // mSearchTopTabSelectIndex equal to the page shown.
        mHVESearchMaterialModel = new ViewModelProvider(this, mFactory).get(HVESearchMaterialModel.class);
        mSearchViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position != mSearchTopTabSelectIndex) {
                    mSearchTopTabSelectIndex = position;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the fragment navigates up only while the search screen is still
        // the current destination, so it does not pop a different screen.
        super.onBackPressed();
        NavController navController = Navigation.findNavController(mActivity, R.id.fragment_media_pick_container);
        NavDestination destination = navController.getCurrentDestination();
        if (destination != null && destination.getId() == R.id.searchMaterialFragment) {
            navController.navigateUp();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            // Cancel hides the keyboard and clears focus, then leaves the screen with the same
            // destination check as onBackPressed.
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            mMEditorSearch.clearFocus();

            NavController navController = Navigation.findNavController(mActivity, R.id.fragment_media_pick_container);
            NavDestination destination = navController.getCurrentDestination();
            if (destination != null && destination.getId() == R.id.searchMaterialFragment) {
                navController.navigateUp();
            }
        }
        // Every click is reported to AutoTrackClick, including clicks on views other than cancel.
        AutoTrackClick.onViewClick(v);
    }

    private void clearSearchText(View v) {
        // Setting empty text fires the text watcher, which resets the visible views.
        mMEditorSearch.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showTextTooLongToast() {
        ToastUtils.getInstance().showToast(mActivity, getString(R.string.report_text_too_long), Toast.LENGTH_SHORT);
    }

    private void configureSearchTab(@NonNull TabLayout.Tab tab, int position) {
        // Titles come from mSearchColumnList by page position, so the tab order matches the page
        // order.
        tab.setText(mSearchColumnList.get(position));
    }
}
