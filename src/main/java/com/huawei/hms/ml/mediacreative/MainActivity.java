/*
 * Hosts the app's home screen: a pager of tab fragments bound to a bottom TabLayout, built once in
 * onCreate and re-targeted by later intents. Launch extras choose the starting tab, a deep-link
 * category, a marketing page for the Mine tab, and an external url that opens in WebActivity only
 * if it matches a local whitelist prefix. Base-service mode, read from SPGuideUtils, shrinks the
 * pager to the clip fragment alone, hides the tab bar and shows a banner offering full mode.
 * Around this the activity manages launcher-shortcut prompts, a theme content observer, a local
 * broadcast that toggles the tab bar, analytics events and a double-press back exit. onCreate must
 * run initView, initData and initEvent in that order, because each uses what the previous one set
 * up.
 */
package com.huawei.hms.ml.mediacreative;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.delegate.TermsAreaDelegate;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TutorialsHomeFragment;
import com.huawei.hms.ml.mediacreative.model.view.NoScrollViewPager;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.ml.mediacreative.utils.PetalServiceManager;
import com.huawei.hms.ml.mediacreative.viewmodel.TrustListModel;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.manager.JumpActivityManager;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioCacheDataUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogExecutor;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.FullServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.web.LocalParamsManager;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.terms.privacy.web.WebUrlListBean;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ConstantUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.HolidayGrayDataManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.HolidayGrayRunningObserver;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.StoryTemplateDataManager;
import com.huawei.videoeditor.ThemeManagerContentObserver;
import com.huawei.videoeditor.ha.datainfo.TrackField;
import com.huawei.videoeditor.ha.datainfo.bean.DurationJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Activity
 *
 */
public class MainActivity extends BaseUiActivity implements JumpActivityManager.JumpActivityImpl {

    private static final String TAG = "MainActivity";

    /**
     * Extra key read in onResume and onNewIntent. When true, it suppresses the back-press
     * confirmation and the default start_app event, and it makes the final back press log an exit
     * event with the session length.
     */
    public static final String IS_GALLERY = "isGallery";

    /**
     * Extra key read once in onCreate. When true, an extra system theme style, looked up by
     * resource name, is applied before the layout is inflated.
     */
    public static final String IS_FROM_FACARD = "isFromFaCard";

    /**
     * Upper bound on request codes forwarded by onActivityResult: codes above 18 are ignored here,
     * and codes up to 18 go to the Mine fragment.
     */
    public final static int APP_DOWNLOADING_BY_OTHER_MEDIA = 18;

    /**
     * Window in milliseconds within which a second back press leaves the activity instead of
     * showing the exit toast again.
     */
    private static final int BACK_INTERVAL = 2000;

    /**
     * Extra key holding the tab index to open, in pager order: 0 clip, 1 template, 2 tutorials, 3
     * mine; indices above 0 exist only in full mode.
     */
    public static final String MAIN_TAB_INDEX = "module";

    private NoScrollViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Pager pages in tab order. The list holds only the clip fragment in base-service mode and
     * four fragments otherwise, so any index above 0 must be checked against its size.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Tab to select. It is set from intents and reset to 0 on pause and on the final back press.
     */
    private int initIndex = 0;

    /**
     * Time of the last back press that showed the exit toast. It stays 0 until then, so the first
     * press exceeds BACK_INTERVAL.
     */
    private long lastExitTime;

    private boolean isGallery = false;

    private boolean isFromFaCard = false;

    /**
     * Shortcut hint dialog. It is created in showDeleteShortcutDialog only when a launcher
     * shortcut exists and the no-icon flag is unset, so every use checks it for null.
     */
    private CommonBottomDialog commonBottomDialog;

    private boolean isAccountLogin = false;

    /**
     * Wrapper for the current launch intent. onCreate and onNewIntent replace it, and onResume and
     * startMarketingActivity read from it.
     */
    private SafeIntent mSafeIntent;

    private FullServiceDialog fullServiceDialog;

    /**
     * True in base-service mode. onNewIntent re-reads it, but the pager built in initData keeps
     * the page count chosen in onCreate.
     */
    private boolean isBaseService = false;

    private View baseLayout;

    /**
     * Position of the Mine page, which exists only when mFragments has four entries, that is, in
     * full mode.
     */
    private final int tabIndexMine = 3;

    /**
     * marketingValue must equal "marketing_value" to jump to the Mine tab, and loadUrl is handed
     * to that fragment when non-empty.
     */
    private String marketingValue;

    private String loadUrl;

    /**
     * Deep-link category, applied to the template tab (index 1) or the tutorials tab (index 2).
     */
    private String mCategoryId;

    /**
     * Template source read from TemplateDotManager before this activity changes it; it is written
     * back when fragments are built or a category is applied.
     */
    private String mTemplateFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartLog.i(TAG, "[timeConsumed] MainActivity onCreate time" + System.currentTimeMillis());
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppTheme);
        mSafeIntent = new SafeIntent(getIntent());
        isBaseService = SPGuideUtils.getInstance().isBaseMode();
        if (!isGallery) {
            PetalLogUtils.startTime = System.currentTimeMillis();
        }
        // A launch with IsExportTemplate always lands on the first tab. Otherwise the module extra
        // picks the tab, defaulting to 0.
        initIndex = mSafeIntent.getBooleanExtra("IsExportTemplate", false) ? 0 :
            mSafeIntent.getIntExtra(MAIN_TAB_INDEX, 0);
        isFromFaCard = mSafeIntent.getBooleanExtra(IS_FROM_FACARD, false);
        marketingValue = mSafeIntent.getStringExtra("marketing_key");
        loadUrl = mSafeIntent.getStringExtra("marketing_url");
        mCategoryId = mSafeIntent.getStringExtra("category_id");
        mTemplateFrom = TemplateDotManager.getTemplateFrom();
        if (isFromFaCard) {
            int theme = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
            getTheme().applyStyle(theme, true);
        }
        setContentView(R.layout.activity_main, R.id.base_content);
        getLifecycle().addObserver(new TermsAreaDelegate(this));
        // The fragment manager must be stored before initData, whose pager adapter uses it.
        mFragmentManager = getSupportFragmentManager();
        // Registers this activity as the JumpActivityManager target; onDestroy removes it again.
        JumpActivityManager.getInstance().jumpActivityImpl(this);
        getLifecycle().addObserver(new HolidayGrayRunningObserver());
        // Order matters: initView finds the views that initData fills, and initEvent attaches
        // listeners to the pager and tabs that initData sets up.
        initView();
        initData();
        initEvent();
        initTrustList();
        if (isBaseService) {
            HolidayGrayDataManager.getInstance().requestAppGrayList();
        }
        // Both tracking layers get the same stored account id.
        TrackField.setTrackUid(MemberSPUtils.getInstance().getAccountUserId());
        HianalyticsLogExecutor.INSTANCE.setUserId(MemberSPUtils.getInstance().getAccountUserId());
        // Runs after the UI is built and may open WebActivity for a whitelisted url extra.
        startMarketingActivity();
    }

    /**
     * Switches to the Mine tab for a marketing launch and hands it the marketing url. It returns
     * true only when marketingValue equals "marketing_value" and the Mine page exists; in base
     * mode mFragments has one entry, and since 1 <= 3 it returns false. onNewIntent uses a true
     * result to skip its normal tab handling.
     */
    private boolean goMineNewFragment() {
        if (!"marketing_value".equals(marketingValue)) {
            return false;
        }
        if (viewPager == null || mFragments == null || mFragments.size() <= tabIndexMine) {
            SmartLog.w(TAG, new StringBuilder().append("goMineNewFragment null return ").append(viewPager).toString());
            return false;
        }
        viewPager.setCurrentItem(tabIndexMine);

        Fragment fragment = mFragments.get(tabIndexMine);
        if (fragment instanceof MineFragment) {
            if (!TextUtils.isEmpty(loadUrl)) {
                ((MineFragment)fragment).setLoadUrl(loadUrl);
            }
        }
        return true;
    }

    private TrustListModel mTrustListModel;

    private void initTrustList() {
        // Uses the factory field from the superclass. The view model is scoped to this activity,
        // so it survives configuration changes.
        mTrustListModel = new ViewModelProvider(this, factory).get(TrustListModel.class);
        mTrustListModel.initConfiguresLiveData();
    }

    private void initView() {
        viewPager = findViewById(R.id.home_viewPager);
        tabLayout = findViewById(R.id.home_tabLayout);
        baseLayout = findViewById(R.id.base_service_layout);
    }

    /**
     * Builds the tab pages and their custom tab views. numArray and stringArray are indexed by
     * pager position, and the icon loop runs over mFragments.size(), so the one-entry base-mode
     * lists and the four-entry full lists stay in step.
     */
    private void initData() {
        int[] numArray = new int[]{R.drawable.home_tab_clip_selector, R.drawable.home_tab_draft_selector,
            R.drawable.home_tab_guide_selector, R.drawable.home_my_selector};

        String[] stringArray = new String[]{getString(R.string.first_menu_cut), getString(R.string.home_tab1),
            getString(R.string.main_template_guide_text), getString(R.string.mine)};

        if (isBaseService) {
            // The banner is shown by default. hideBaseLayout and confirming full mode both store
            // false, so it stays hidden on later launches.
            boolean show = SharedPreferenceUtil.get("base_service_name").getBoolean("base_service_key", true);
            baseLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            stringArray = new String[]{getString(R.string.first_menu_cut)};
            findViewById(R.id.start_full_mode).setOnClickListener(this::startFullServiceMode);
            findViewById(R.id.close_base).setOnClickListener(this::hideBaseLayout);
        }

        final TemplateHomeFragment templateHome = new TemplateHomeFragment();
        // Kept in a field so onNewIntent can pass the card flag to it and onDestroy can drop it.
        tutorialsHomeFragment = new TutorialsHomeFragment();
        Bundle bundle = new Bundle();
        SafeIntent safeIntent = new SafeIntent(getIntent());
        String source = safeIntent.getStringExtra("source");
        bundle.putString("source", source);
        // The category goes to the template page only when the launch targets tab 1; tab 2 is
        // handled for tutorials below.
        if (initIndex == 1 && !TextUtils.isEmpty(mCategoryId)) {
            bundle.putString("category_id", mCategoryId);
        }
        // Restores the source captured in onCreate before the fragments start using it.
        TemplateDotManager.setTemplateFrom(mTemplateFrom);
        WebActivity.setWebSubAppId("YOUR_WEB_SUB_APP_ID");
        bundle.putBoolean("is_gallery", isGallery);
        if ("Himovie_LocalVideo".equals(source)) {
            // The activity is registered under the source name, and only for this one source
            // value.
            ActivityUtils.addActivity(source, MainActivity.this);
        }
        // Entry analytics run off the main thread. The task reads isGallery and
        // isVideoEditorFaCard when it runs, not when it is submitted.
        ThreadPoolUtil.backgroundSubmit(new Runnable() {
            @Override
            public void run() {
                uploadAppEntryHa(safeIntent, source);
            }
        });
        if (initIndex == 2 && !TextUtils.isEmpty(mCategoryId)) {
            Bundle bundleGuide = new Bundle();
            bundleGuide.putString("category_id", mCategoryId);
            tutorialsHomeFragment.setArguments(bundleGuide);
        }
        if (isVideoEditorFaCard) {
            Bundle bundleGuide = new Bundle();
            bundleGuide.putBoolean("is_video_editor_fa_card", isVideoEditorFaCard);
            tutorialsHomeFragment.setArguments(bundleGuide);
        }
        templateHome.setArguments(bundle);
        mFragments.clear();

        // The clip page is always first; the other three pages are added only in full mode.
        ClipFragment clipFragment = ClipFragment.newInstance(isBaseService);
        mFragments.add(clipFragment);
        if (!isBaseService) {
            mFragments.add(templateHome);
            mFragments.add(tutorialsHomeFragment);
            mFragments.add(new MineFragment());
        }
        // getItem returns the prebuilt list entry. destroyItem hides the fragment instead of
        // calling super to detach it, so a page left behind stays attached and instantiateItem
        // only shows it again. commitAllowingStateLoss lets these transactions run even after
        // state has been saved.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(mFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                Fragment currentFragment = mFragments.get(position);
                if (mFragmentManager == null) {
                    mFragmentManager = getSupportFragmentManager();
                }
                mFragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Fragment currentFragment = (Fragment)super.instantiateItem(container, position);
                if (mFragmentManager == null) {
                    mFragmentManager = getSupportFragmentManager();
                }
                mFragmentManager.beginTransaction().show(currentFragment).commitAllowingStateLoss();
                return currentFragment;
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }
        };
        // With at most four pages, a limit of 4 on each side keeps every page within range of the
        // current one.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initIndex);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs size to their content only on a tablet in landscape; otherwise they split the width
        // equally.
        tabLayout.setTabMode(PadUtil.isPAD(this) && ScreenBuilderUtil.isLandscape(MainActivity.this)
            ? TabLayout.MODE_AUTO
            : TabLayout.MODE_FIXED);
        // 设置底部栏图标
        for (int i = 0; i < mFragments.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_main_tab_item, tabLayout, false);
            ImageView tabImage = view.findViewById(R.id.image_main_tab_item);
            TextView tabText = view.findViewById(R.id.text_main_tab_item);
            tabImage.setImageResource(numArray[i]);
            tabText.setText(stringArray[i]);
            tabText.setGravity(Gravity.CENTER);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(view);
            }
        }
        // The explicit select makes the tab bar match initIndex after setupWithViewPager.
        TabLayout.Tab tab = tabLayout.getTabAt(initIndex);
        if (tab != null) {
            tab.select();
        }
        registerThemeManagerContentObserver();

        if (isBaseService) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the pager exists so a marketing launch can move it to the Mine page.
        goMineNewFragment();
    }

    @Override
    public void jumpActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (SPGuideUtils.getInstance().isBaseMode()) {
            intent.putExtra("baseService", true);
        }
        intent.putExtra(MAIN_TAB_INDEX, 1);
        startActivity(intent);
    }

    /**
     * Creates the shortcut when flagged, then decides on the shortcut hint dialog before
     * refreshNoIconShortCuts resets its flags, so this run's decision is already made. It also
     * wires the broadcast receiver and the pager and tab listeners, relying on the viewPager and
     * tabLayout set up in initData.
     */
    private void initEvent() {
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(MainActivity.this);
        }
        showDeleteShortcutDialog();
        refreshNoIconShortCuts();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TABLAYOUT-GONE");
        intentFilter.addAction("TABLAYOUT-VISIBLE");
        tabLayoutReceiver = new TabLayoutReceiver();
        // 注册本地动态广播
        LocalBroadcastManager.getInstance(this).registerReceiver(tabLayoutReceiver, intentFilter);
        // Each page selection selects the matching tab and logs one tracking event for that page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        TabLayout.Tab tab = tabLayout.getTabAt(0);
                        if (tab != null) {
                            TrackingManagementData.logEvent(
                                    "600000000100", "CLIP" , null);
                            tab.select();
                        }
                        break;
                    case 1:
                        TabLayout.Tab templateTab = tabLayout.getTabAt(1);
                        if (templateTab != null) {
                            TemplateDotManager.setTemplateFrom("template_list");
                            TrackingManagementData.logEvent(
                                    "510100000000", "template_home", null);
                            templateTab.select();
                        }
                        // On the template page the hint dialog shows only when all five conditions
                        // hold: it was never marked shown, it exists, intoAppType is 0, the
                        // launcher icon is visible, and the shortcut exists.
                        boolean showDelete = !SharedPreferenceUtil.get("shortcut_dialog_show_name")
                                .getBoolean("shortcut_dialog_show_key", false)
                                && commonBottomDialog != null && ConstantUtils.getInstance().getIntoAppType() == 0;
                        boolean showShortcut = MediaApplication.isShowIcon() && ShortcutUtils
                                .isShortcutExist("LOCALHOST", "petalclip://localhost");
                        if (showDelete && showShortcut) {
                            commonBottomDialog.show(getString(R.string.shortcut_change_hint), null, null, true,
                                    R.drawable.icon_instructions_shortcut);
                            commonBottomDialog.setVisibilitySingleButton(true);
                        }
                        break;
                    case 2:
                        TabLayout.Tab tutorialsTab = tabLayout.getTabAt(2);
                        if (tutorialsTab != null) {
                            TrackingManagementData.logEvent(
                                    "510500000000", "tutorials_home", null);
                            tutorialsTab.select();
                        }
                        break;
                    case 3:
                        TabLayout.Tab modelSquareTab = tabLayout.getTabAt(3);
                        if (modelSquareTab != null) {
                            TrackingManagementData.logEvent(
                                "603000000000", "MY" , null);
                            modelSquareTab.select();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab g) {
                //获取tab的position，然后跳转页面
                viewPager.setCurrentItem(g.getPosition());
                // Page 0 also gets a custom transition animation.
                if (g.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    overridePendingTransition(R.anim.anim_from_bottom, R.anim.slide_silent);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab g) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab g) {
            }
        });
    }

    /**
     * Opens the full-service dialog. Confirming stores the banner flag as false, initializes
     * permissions through the application and restarts through PetalServiceManager. The other two
     * callbacks do nothing.
     */
    private void startFullServiceMode(View view) {
        TrackingManagementData.logEvent("601000002000", "base_services_mode_full_tip_open", null);
        fullServiceDialog = new FullServiceDialog(this, new BaseServiceDialog.AccretionServiceCallBack() {
            @Override
            public void onBaseService(DialogInterface dialog) {
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                SharedPreferenceUtil.get("base_service_name").put("base_service_key", false);
                TrackingManagementData.logEvent("601000002002", "base_services_mode_full_tip_ok", null);
                HuaweiVideoEditorApplication.getInstance().initPermission();
                PetalServiceManager.reStart(MainActivity.this);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        fullServiceDialog.showDialog();
    }

    /**
     * Hides the base-mode banner now and stores false so initData keeps it hidden on later
     * launches.
     */
    private void hideBaseLayout(View view) {
        baseLayout.setVisibility(View.GONE);
        SharedPreferenceUtil.get("base_service_name").put("base_service_key", false);
    }

    /**
     * Single-button action of the shortcut dialog. It refreshes the shortcut and records the
     * dialog as shown, so neither showDeleteShortcutDialog nor the template-page check shows it
     * again.
     */
    private void refreshShortcutAndMarkDialog() {
        ShortcutUtils.refreshShortcut(this, R.drawable.icon_shortcut_logo, R.string.home_tab1);
        SharedPreferenceUtil.get("shortcut_dialog_show_name").put("shortcut_dialog_show_key",
            true);
    }

    /**
     * Acts only when the launcher icon is hidden and the shortcut exists. It then clears both the
     * no-icon flag and the dialog-shown flag, retargets the shortcut to the main screen, and logs
     * the result.
     */
    private void refreshNoIconShortCuts() {
        boolean showIcon = MediaApplication.isShowIcon();
        boolean shortcutExist = ShortcutUtils
            .isShortcutExist("LOCALHOST", "petalclip://localhost");
        if (showIcon || !shortcutExist) {
            return;
        }
        SharedPreferenceUtil.get("noicon_to_icon_name").put("noicon_to_icon_key", false);
        SharedPreferenceUtil.get("shortcut_dialog_show_name").put("shortcut_dialog_show_key",
            false);
        boolean refreshShortcutResult = ShortcutUtils.refreshShortcutToMain(this);
        SmartLog.i(TAG, "refreshNoIconShortCuts : " + refreshShortcutResult);
    }

    /**
     * Registers the theme observer at most once, watching the URI and its descendants. A
     * SecurityException is logged and does not stop initData.
     */
    private void registerThemeManagerContentObserver() {
        try {
            StoryTemplateDataManager dataManager = StoryTemplateDataManager.getInstance(getApplicationContext());
            Uri uri = Uri.parse("content://com.huawei.android.thememanager.ContentProvider/filmtmpl");
            if (mThemeManagerContentObserver == null) {
                mThemeManagerContentObserver = new ThemeManagerContentObserver(dataManager);
                getContentResolver().registerContentObserver(uri, true, mThemeManagerContentObserver);
            }
        } catch (SecurityException e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Applies the deep-link category to an already built page on a new intent. It needs a
     * non-empty category and at least two pages, so base mode (one page) returns early. Index 1
     * selects the category on the template page and restores the captured template source, index 2
     * selects it on the tutorials page, and any other index does nothing.
     */
    private void setDeepLinkCateGory(int index) {
        if (TextUtils.isEmpty(mCategoryId)) {
            return;
        }
        if (mFragments.size() < 2) {
            return;
        }
        if (index == 1) {
            Fragment fragment = mFragments.get(1);
            if (fragment instanceof TemplateHomeFragment) {
                ((TemplateHomeFragment)fragment).selectCateGoryById(mCategoryId);
                TemplateDotManager.setTemplateFrom(mTemplateFrom);
            }
        } else if (index == 2) {
            Fragment fragment = mFragments.get(2);
            if (fragment instanceof TutorialsHomeFragment) {
                ((TutorialsHomeFragment)fragment).selectCateGoryById(mCategoryId);
            }
        }
    }

    /**
     * Prepares the shortcut hint dialog. Nothing is created if no shortcut exists or the no-icon
     * flag is set. Otherwise the dialog is always created, so onPageSelected can show it later,
     * but it is shown now only when the icon is visible and it was never marked shown; shown this
     * way, back and outside touches cannot dismiss it.
     */
    private void showDeleteShortcutDialog() {
        boolean showIcon = MediaApplication.isShowIcon();
        boolean shortcutExist = ShortcutUtils
            .isShortcutExist("LOCALHOST", "petalclip://localhost");
        boolean icontoNoicon = SharedPreferenceUtil.get("noicon_to_icon_name").getBoolean(
            "noicon_to_icon_key", false);
        if (!shortcutExist || icontoNoicon) {
            return;
        }
        boolean dialogShow = SharedPreferenceUtil.get("shortcut_dialog_show_name")
            .getBoolean("shortcut_dialog_show_key", false);
        commonBottomDialog = new CommonBottomDialog(this);
        commonBottomDialog.setOnDialogSingleLister(this::refreshShortcutAndMarkDialog);
        if (commonBottomDialog != null && showIcon && !dialogShow) {
            commonBottomDialog.show(getString(R.string.shortcut_change_hint), null, null, true,
                R.drawable.icon_instructions_shortcut);
            commonBottomDialog.setVisibilitySingleButton(true);
            commonBottomDialog.setCancelable(false);
            commonBottomDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Forwards request codes up to APP_DOWNLOADING_BY_OTHER_MEDIA to the first MineFragment in the
     * list. For example, code 18 is forwarded and code 19 returns at once. In base mode no
     * MineFragment exists, so nothing is forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode > APP_DOWNLOADING_BY_OTHER_MEDIA) {
            return;
        }
        for (Fragment fragment : mFragments) {
            if (fragment instanceof MineFragment) {
                ((MineFragment)fragment).onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
    }

    /**
     * Back asks for a second press unless the activity is in base mode, a gallery launch or a card
     * launch. For example, after a toast at 10000 ms, a press at 11500 gives 1500, not above 2000,
     * so the activity finishes. A press at 12500 gives 2500, so the toast shows again and
     * lastExitTime becomes 12500.
     */
    @Override
    public void onBackPressed() {
        if ((!isBaseService && System.currentTimeMillis() - lastExitTime > BACK_INTERVAL) && !isGallery && !isVideoEditorFaCard) {
            boolean isSupportGestural = DeviceUtils.isGestureNavMode();
            ToastUtils.getInstance().showToast(this, isSupportGestural ?
                getString(R.string.swipe_again_exit) : getString(R.string.touch_again_exit));
            lastExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            // Session length in whole seconds since PetalLogUtils.startTime; for example, 125400
            // ms gives 125. It is logged only for gallery launches.
            long ttl = (System.currentTimeMillis() - PetalLogUtils.startTime) / 1000;
            if (isGallery) {
                TrackingManagementData.logEventOut("200300000000", "exit_app",
                    new DurationJsonData(String.valueOf(ttl)));
            }
            isGallery = false;
            initIndex = 0;
        }
    }

    /**
     * 根据本地广播切换底部栏的显示状态
     */
    public class TabLayoutReceiver extends BroadcastReceiver {
        /**
         * The constructor is private, so only this activity creates the receiver, in initEvent;
         * onDestroy unregisters it.
         */
        private TabLayoutReceiver() {
        }

        /**
         * Intents without an action are ignored. In base-service mode every other action hides the
         * tab bar, including TABLAYOUT-VISIBLE. Hiding uses INVISIBLE, so the bar keeps its layout
         * space.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("TABLAYOUT-GONE".equals(intent.getAction()) || isBaseService) {
                tabLayout.setVisibility(View.INVISIBLE);
            } else if ("TABLAYOUT-VISIBLE".equals(intent.getAction())) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On a configuration change, a showing shortcut dialog is resized, a showing full-service
     * dialog is shown again, and the tab mode is recomputed with the same rule as in initData.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (commonBottomDialog != null && commonBottomDialog.isShowing()) {
            commonBottomDialog.reSizeDialog();
        }
        if (fullServiceDialog != null && fullServiceDialog.isShowing()) {
            fullServiceDialog.showDialog();
        }
        if (tabLayout != null) {
            tabLayout.setTabMode(PadUtil.isPAD(this) && ScreenBuilderUtil.isLandscape(MainActivity.this)
                ? TabLayout.MODE_AUTO
                : TabLayout.MODE_FIXED);
        }
    }

    /**
     * Sets intoAppType to 1 and resets the template source to "template_list". It then releases
     * the jump handler, the dialog, the receiver, the page list, the theme observer and the audio
     * cache before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        SmartLog.i(TAG, "onDestroy");
        ConstantUtils.getInstance().setIntoAppType(1);
        JumpActivityManager.getInstance().removeJumpActivityImpl(this);
        TemplateDotManager.setTemplateFrom("template_list");
        if (commonBottomDialog != null && commonBottomDialog.isShowing()) {
            commonBottomDialog.dismiss();
        }
        if (tabLayoutReceiver != null) {
            // 注销本地广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tabLayoutReceiver);
            tabLayoutReceiver = null;
        }
        if (mFragments != null) {
            mFragments.clear();
        }
        if (tutorialsHomeFragment != null) {
            tutorialsHomeFragment = null;
        }
        if (mThemeManagerContentObserver != null) {
            getContentResolver().unregisterContentObserver(mThemeManagerContentObserver);
        }
        AudioCacheDataUtils.getInstance().release();
        TermsUserManager.destroyUpdateSignInfo();
        super.onDestroy();
    }

    /**
     * Retargets the running activity. The tab index comes from the module extra alone, without the
     * IsExportTemplate check in onCreate. loadUrl changes only when the new intent carries a url,
     * so an earlier marketing url is kept. A successful Mine jump ends handling before the
     * category, tab, card-flag and marketing-url steps.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SmartLog.i(TAG, "onNewIntent");
        // Replacing mSafeIntent also changes what onResume reads next.
        mSafeIntent = new SafeIntent(intent);
        initIndex = mSafeIntent.getIntExtra(MAIN_TAB_INDEX, 0);
        mCategoryId = mSafeIntent.getStringExtra("category_id");
        mTemplateFrom = TemplateDotManager.getTemplateFrom();
        isBaseService = SPGuideUtils.getInstance().isBaseMode();
        marketingValue = mSafeIntent.getStringExtra("marketing_key");
        String url = mSafeIntent.getStringExtra("marketing_url");
        if (!TextUtils.isEmpty(url)) {
            loadUrl = url;
        }
        if (goMineNewFragment()) {
            return;
        }
        if (tabLayout == null) {
            SmartLog.e(TAG, "tabLayout is null");
            return;
        }
        setDeepLinkCateGory(initIndex);
        TabLayout.Tab tab = tabLayout.getTabAt(initIndex);
        if (tab != null) {
            tab.select();
        }
        isGallery = mSafeIntent.getBooleanExtra(IS_GALLERY, false);
        // The card flag is passed on to the tutorials page, which already exists.
        boolean isFaCard = mSafeIntent.getBooleanExtra("is_video_editor_fa_card", false);
        isVideoEditorFaCard = isFaCard;
        if (tutorialsHomeFragment != null) {
            tutorialsHomeFragment.setVideoEditorFaCard(isFaCard);
        }
        tabLayout.setVisibility(View.VISIBLE);
        setAccountLogin(false);
        startMarketingActivity();
    }

    /**
     * Sets intoAppType to 1 and clears the launch state; onResume or a new intent sets it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        ConstantUtils.getInstance().setIntoAppType(1);
        isGallery = false;
        initIndex = 0;
    }

    /**
     * Launch flags are re-read from the current mSafeIntent, undoing the reset in onPause. An
     * intoAppType of 0 forces the template page.
     */
    @Override
    public void onResume() {
        super.onResume();
        isGallery = mSafeIntent.getBooleanExtra(IS_GALLERY, false);
        isVideoEditorFaCard = mSafeIntent.getBooleanExtra("is_video_editor_fa_card", false);
        SmartLog.i(TAG, "[timeConsumed] MainActivity onResume time" + System.currentTimeMillis());
        if (ConstantUtils.getInstance().getIntoAppType() == 0) {
            viewPager.setCurrentItem(1);
        }
    }

    public boolean isAccountLogin() {
        return isAccountLogin;
    }

    public void setAccountLogin(boolean accountLogin) {
        isAccountLogin = accountLogin;
    }

    /**
     * Logs at most one start_app event, by priority: a launcher URI resolving to "/home", then a
     * "deeplink_uri" source, then any launch that is neither gallery nor card. A gallery or card
     * launch with another source logs nothing.
     */
    private void uploadAppEntryHa(SafeIntent safeIntent, String source) {
        String module = JumpIntentUtil.checkLauncherByValidUri(safeIntent);
        if ("/home".equals(module)) {
            TrackingManagementData.logEventIn("100800000000", "start_app", null);
        } else if ("deeplink_uri".equals(source)) {
            TrackingManagementData.logEventIn(
                "100900000000", "start_app", null);
        } else if (!isGallery && !isVideoEditorFaCard) {
            TrackingManagementData.logEventIn(
                "100000000000", "start_app", null);
        }
    }

    private FragmentManager mFragmentManager;

    private TabLayoutReceiver tabLayoutReceiver;

    private TutorialsHomeFragment tutorialsHomeFragment;

    /**
     * Set up once in registerThemeManagerContentObserver and unregistered in onDestroy.
     */
    private ThemeManagerContentObserver mThemeManagerContentObserver;

    /**
     * Set from the "is_video_editor_fa_card" extra in onResume and onNewIntent. Like isGallery, it
     * suppresses the back-press prompt and the default start_app event.
     */
    private boolean isVideoEditorFaCard = false;

    /**
     * Opens a marketing web page from the "url" extra, with an optional title bar. It does nothing
     * without an intent wrapper or a url, and shows a hint instead for users in the child age
     * range. The url must start with one of the local whitelist entries: an entry "abc" admits
     * "abcdef" but not "xabc", and with an empty whitelist nothing opens.
     */
    private void startMarketingActivity() {
        if (mSafeIntent == null) {
            return;
        }
        String url = mSafeIntent.getStringExtra("url");
        boolean isShowTitle = mSafeIntent.getBooleanExtra("show_title", false);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            ToastUtils.getInstance().showToast(this, getString(R.string.marketing_activities_hints));
            return;
        }

        boolean checkHasPermission = false;
        for (WebUrlListBean.WhiteListUrl whiteListUrl : LocalParamsManager.getLocalDeepLinkWhiteUrl(this)
            .getWhiteListUrlList()) {
            if (url.startsWith(whiteListUrl.getUrl())) {
                checkHasPermission = true;
                break;
            }
        }
        if (!checkHasPermission) {
            SmartLog.i(TAG, "this url out of white list!");
            return;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("show_title", isShowTitle);
        ActivityUtils.safeStartActivity(this, intent);
    }
}
