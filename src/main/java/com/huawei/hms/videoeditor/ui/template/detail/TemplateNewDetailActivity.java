/*
 * Shows template previews in a vertical, swipeable pager, one page per entry of mTemplateItemData,
 * seeded from MediaDataManager's content list and later replaced or extended through
 * updateAdapterDataByH5 and updateAdapterData. onCreate resolves the views, reads intent extras
 * into fields, converts the content list into item data, and wires the adapter, the play detector,
 * BasicsDataDelegate and DownloadDelegate around that list. mPosition tracks the selected page and
 * drives analytics events, download handling and the result handed back on close. Network changes,
 * configuration changes and new intents adjust the current page. Closing posts analytics, stores
 * the page list in WeakPagerDataManager and finishes.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.materialshop.utils.MediaDataManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadManager;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayDetector;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaPlayJsonData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaTemplateJsonData;
import com.huawei.videoeditor.ha.huaweianalysis.EndPlayMediaEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a network listener in initData; removed again in both clearResource and onDestroy.
 */
public class TemplateNewDetailActivity extends BaseUiActivity implements NetworkStartup.INetworkChangeListener {

    /**
     * ViewPager2 keeps this many pages attached on each side of the visible one, so neighbours are
     * already laid out for the play detector.
     */
    public static final int OFF_SCREEN_PAGE_LIMIT = 2;

    private static final String TAG = "TemplateNewDetailActivity";

    /**
     * Passed to the adapter's constructor; each later mutation here is followed by an adapter
     * notify call, and both delegates receive the same item objects through
     * updateTemplateItemData.
     */
    private final List<TemplateDetailItemData> mTemplateItemData = new ArrayList<>();

    private BasicsDataDelegate mBasicsDataDelegate;

    private ViewPager2 mViewPager2;

    private RelativeLayout mNetErrorLayout;

    /**
     * Index of the selected page: taken from the intent, updated by onPageSelected, and reset to 0
     * on H5 reloads; every reader bounds-checks it against mTemplateItemData before indexing.
     */
    private int mPosition = 0;

    private TemplateDotManager<?> mTemplateDotManager;

    private TemplateDetailItemAdapter mTemplateDetailItemAdapter;

    private Page2ListPlayDetector mPage2ListPlayDetector;

    /**
     * Last connectivity seen by onNetworkChange, used to detect a disconnected-to-connected
     * transition between two callbacks.
     */
    private boolean mNetworkState;

    /**
     * Set once per activity creation; endPlayMediaEvent measures the whole session from it.
     */
    private long mStartTime;

    /**
     * Reset on each real page change; logEndPlay measures time spent on the current page from it.
     */
    private long mBrowsringTime;

    private String mColumnName;

    private String mTemplateFrom;

    private String mCategoryId;

    private String mCreatorLocalVideoPath;

    /**
     * True only when the READ_FROM_HTTP extra is explicitly false; with a non-empty
     * mCreatorLocalVideoPath it makes the first page show a local video.
     */
    private boolean isNeedReadLocalCreator = false;

    /**
     * When true, onNetworkChange ignores every connectivity change.
     */
    private boolean mTemplateJumpDeepFlag = false;

    /**
     * Set only by onNewIntent with a template id; makes updateAdapterDataByH5 start the download
     * of the single H5 page.
     */
    private boolean isJumpNewIntentFlag = false;

    private String mH5TemplateId;

    private DownloadDelegate mDownloadDelegate;

    private LinearLayout mCloseLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.clip_color_E6000000;
        navigationBarColor = R.color.clip_color_E6000000;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail, R.id.content_layout);
        // initView must run first: initObject hands mViewPager2 to Page2ListPlayDetector and
        // initItemAdapter configures it, and initEvent attaches listeners to the views.
        initView();
        initObject();
        initEvent();
        initData();
    }

    private void initObject() {
        ActivityStackUtil.getInstance().add(this);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        mPosition = safeIntent.getIntExtra("HVETemplatePosition", 0);
        mH5TemplateId = safeIntent.getStringExtra("templateId");
        mColumnName = safeIntent.getStringExtra("TEMPLATES_COLOUNM");
        mCategoryId = safeIntent.getStringExtra("HVETemplateCategoryId");
        mTemplateFrom = safeIntent.getStringExtra("template_from");

        // The extra defaults to true, so an absent extra means no local creator video.
        isNeedReadLocalCreator = !safeIntent.getBooleanExtra("READ_FROM_HTTP", true);
        mCreatorLocalVideoPath = safeIntent.getStringExtra("LOCAL_VIDEO_PATH");

        mTemplateJumpDeepFlag = safeIntent.getBooleanExtra("template_deep_jump_flag", false);
        // An empty column name falls back to "local", which is later reported as the template type
        // in analytics.
        if (StringUtil.isEmpty(mColumnName)) {
            mColumnName = "local";
        }
        isJumpNewIntentFlag = false;
        setTitle(getString(R.string.change_video_slip_up_down));

        mStartTime = System.currentTimeMillis();
        mBrowsringTime = System.currentTimeMillis();
        mPage2ListPlayDetector = new Page2ListPlayDetector(this, mViewPager2);
        mTemplateDotManager = new TemplateDotManager<>();

        // Cleared on entry; clickCloseImg later stores the page list here under
        // weak_template_data_key.
        WeakPagerDataManager.getInstance().clear();

        mBasicsDataDelegate = new BasicsDataDelegate(this);
        // Both delegates are created before convertInitData, which pushes the converted items into
        // them.
        this.getLifecycle().addObserver(mBasicsDataDelegate);

        mDownloadDelegate = new DownloadDelegate(this);
        this.getLifecycle().addObserver(mDownloadDelegate);

        // Must precede initItemAdapter so the adapter and setCurrentItem see the filled list; on
        // an empty list setCurrentItem rejects every position and returns.
        convertInitData();

        initItemAdapter();
    }

    @SuppressLint("WrongConstant")
    private void initItemAdapter() {
        mTemplateDetailItemAdapter = new TemplateDetailItemAdapter(this, mTemplateItemData, mCategoryId, mColumnName, mTemplateFrom);
        mViewPager2.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
        mViewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        mViewPager2.setAdapter(mTemplateDetailItemAdapter);
        // Scrolls to the position from the intent; out-of-range values are logged and ignored.
        setCurrentItem();

        mBasicsDataDelegate.setTemplateItemAdapter(mTemplateDetailItemAdapter);
        mDownloadDelegate.setTemplateItemAdapter(mTemplateDetailItemAdapter);

        mBasicsDataDelegate.setPlayDetector(mPage2ListPlayDetector);
        mTemplateDetailItemAdapter.setPage2ListPlayDetector(mPage2ListPlayDetector);
    }

    private void initData() {
        mNetworkState = NetworkUtil.isNetworkConnected();
        NetworkStartup.addNetworkChangeListener(this);
    }

    private void convertInitData() {
        List<MaterialsCutContent> list = MediaDataManager.getInstance().getContentList();
        // Example: READ_FROM_HTTP false and a non-empty local path give true; a missing path gives
        // false even when the extra is false.
        boolean hasLocalCreator = isNeedReadLocalCreator && !StringUtil.isEmpty(mCreatorLocalVideoPath);
        for (int i = 0; i < list.size(); i++) {
            MaterialsCutContent contentDetailData = list.get(i);
            TemplateDetailItemData itemData = new TemplateDetailItemData();
            // Only index 0 takes the local path, and its content's thumb URL is overwritten with
            // that path; with three items, items 1 and 2 are left as they came. An empty content
            // list adds nothing.
            if (i == 0 && hasLocalCreator) {
                contentDetailData.setThumbImageUrl(mCreatorLocalVideoPath);
                itemData.setCreatorLocalVideoPath(mCreatorLocalVideoPath);
            }
            itemData.setContentId(contentDetailData.getContentId());
            itemData.setMaterialsCutContent(contentDetailData);
            mTemplateItemData.add(itemData);
        }
        mBasicsDataDelegate.updateTemplateItemData(mTemplateItemData);
        mDownloadDelegate.updateTemplateItemData(mTemplateItemData);
    }

    private void initEvent() {
        // Position is the page's offset from the current page in page heights; for example 0.25
        // gives alpha 0.75, so the next page fades as it moves away, while pages from -1 to 0 stay
        // fully opaque.
        mViewPager2.setPageTransformer((page, position) -> {
            if (position < -1) { // [-Infinity,-1)
                // This page is far to the left of the center page and will be off screen
                page.setAlpha(0f);
            } else if (position <= 0) { // [-1,0]
                // Set to visible immediately if it is to the left of the middle item
                page.setAlpha(1f);
            } else if (position <= 1) { // (0,1]
                // Fade the page out
                page.setAlpha(1 - position);
            } else { // (1,+Infinity]
                // Do not draw the page further right than 1
                page.setAlpha(0f);
            }
        });

        mCloseLayout.setOnClickListener(view -> {
            SmartLog.i(TAG, "mCloseIv  click");
            clickCloseImg();
        });

        mNetErrorLayout.setOnClickListener(new OnClickRepeatedListener(this::onErrorRetryClick));
    }

    private void initView() {
        mViewPager2 = findViewById(R.id.view_pager2);
        mCloseLayout = findViewById(R.id.back_layout);
        mNetErrorLayout = findViewById(R.id.error_layout);
    }

    /**
     * Hides the network error layout and reloads the H5 template detail if one was requested
     */
    private void onErrorRetryClick(View view) {
        // Hidden before retrying; updateH5ErrorString shows it again if the retry ends with no
        // network.
        mNetErrorLayout.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(mH5TemplateId)) {
            mBasicsDataDelegate.initH5MaterialDetailData();
            // The H5 flow shows a single page, so the selection returns to its only index.
            mPosition = 0;
        }
    }

    /**
     * Replaces the whole pager content with only the first element of the given list, while both
     * delegates receive the full list with the true flag. Example: five items in gives one visible
     * page. Null or empty input leaves everything unchanged.
     */
    public void updateAdapterDataByH5(String categoryId, List<TemplateDetailItemData> templateItemListData) {
        if (templateItemListData == null || templateItemListData.isEmpty()) {
            SmartLog.w(TAG, "[updateAdapterData] templateItemListData is null return");
            return;
        }
        mPosition = 0;
        mCategoryId = categoryId;
        mTemplateDetailItemAdapter.setCategoryId(categoryId);
        // only show one
        TemplateDetailItemData itemData = templateItemListData.get(0);
        mTemplateItemData.clear();
        mTemplateItemData.add(itemData);
        mTemplateDetailItemAdapter.notifyDataSetChanged();

        mBasicsDataDelegate.updateTemplateItemData(templateItemListData, true);
        mDownloadDelegate.updateTemplateItemData(templateItemListData, true);
        // Only the onNewIntent path starts the download of page 0 automatically.
        if (isJumpNewIntentFlag) {
            mDownloadDelegate.handleDownloadTemplate(0);
        }
    }

    /**
     * Appends a page batch. count is the old size and so the first inserted index: with 10 pages
     * and 5 new ones, items 10 to 14 are inserted and the pager scrolls to 10, the first new page.
     * Null or empty input is ignored.
     */
    public void updateAdapterData(List<TemplateDetailItemData> templateItemListData) {
        if (templateItemListData == null || templateItemListData.isEmpty()) {
            SmartLog.w(TAG, "[updateAdapterData] templateItemListData is null return");
            return;
        }
        int count = mTemplateItemData.size();
        mTemplateItemData.addAll(templateItemListData);
        mBasicsDataDelegate.updateTemplateItemData(templateItemListData);
        mDownloadDelegate.updateTemplateItemData(templateItemListData);
        mTemplateDetailItemAdapter.notifyItemRangeInserted(count, templateItemListData.size());
        // ViewPager2's first child is its internal RecyclerView; the scroll is posted to run on
        // the UI thread after this method returns, and is skipped if that child is not a
        // RecyclerView.
        View childAt = mViewPager2.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            ((RecyclerView) childAt).post(() -> smoothScrollTo((RecyclerView) childAt, count));
        }
    }

    private static void smoothScrollTo(RecyclerView recyclerView, int count) {
        recyclerView.smoothScrollToPosition(count);
    }

    /**
     * The error flag is only logged; the error layout appears only when the device has no
     * connection.
     */
    public void updateH5ErrorString(boolean error) {
        SmartLog.d(TAG, "[updateH5ErrorString] " + error);
        if (!NetworkUtil.isNetworkConnected()) {
            mNetErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mBasicsDataDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The download delegate reacts first; clickCloseImg then sets the result and finishes
        // before the default back handling runs.
        if (mDownloadDelegate != null) {
            mDownloadDelegate.onBackPressed();
        }
        clickCloseImg();
        super.onBackPressed();
    }

    private void clickCloseImg() {
        TemplateDotManager.setTemplateFrom("template_list");
        TemplateDotManager.dottingTemplatePreView();
        SmartLog.i(TAG, "clickCloseImg");

        // Result 16001 marks a collect click; it is replaced by 1200111 below when the screen was
        // opened from the template list.
        if (mBasicsDataDelegate.isCollectedClick()) {
            setResult(16001); // result code
        }

        // For the template list, each page's content is wrapped in TemplatePageData and stored,
        // and the intent reports the selected position plus the delegate's paging state so the
        // list can resync.
        if (!StringUtil.isEmpty(mTemplateFrom) && mTemplateFrom.equals("template_list")) {
            ArrayList<TemplateDelegate> detailItemData = new ArrayList<>();
            for (TemplateDetailItemData itemData : mTemplateItemData) {
                MaterialsCutContent contentDetailData = itemData.getMaterialsCutContent();
                detailItemData.add(new TemplatePageData(contentDetailData));
            }
            WeakPagerDataManager.getInstance().putData("weak_template_data_key", detailItemData);
            // return selected position to template list
            Intent intent = new Intent();
            intent.putExtra("HVETemplatePosition", mPosition);
            intent.putExtra("HAS_NEXT_PAGE_KEY", mBasicsDataDelegate.isHasNextPage());
            intent.putExtra("HVETemplatePaging", mBasicsDataDelegate.getPagingPosition());
            setResult(1200111, intent);
        }

        // endPlayMediaEvent runs after finish and first clears the detector and network listener.
        finish();
        endPlayMediaEvent();
    }

    /**
     * Ends the previous page's play log and restarts the browsing timer only when the position
     * really changes; reselecting the same page still reports a content view and re-runs download
     * handling.
     */
    public void onPageSelected(int position) {
        FrameworkDrmFactory.logDebugConcat("onPageSelected ", position, "TemplateNewDetailActivity");
        if (mPosition != position) {
            logEndPlay();
            mBrowsringTime = System.currentTimeMillis();
        }
        mPosition = position;
        viewContentEvent();
        mDownloadDelegate.handleDownloadTemplate(position);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SmartLog.i(TAG, "onConfigurationChanged start.");
        adaptToMultiWindow();
        if (mTemplateDetailItemAdapter == null) {
            return;
        }

        // On tablets and HwMagic devices, refresh the neighbouring pages with the new screen size
        if (PadUtil.isPAD(TemplateNewDetailActivity.this) || PadUtil.isHwMagic(TemplateNewDetailActivity.this)) {
            int width = ScreenBuilderUtil.getScreenWidth(this);
            int height = ScreenBuilderUtil.getScreenHeight(this);
            mTemplateDetailItemAdapter.setMaxWidth(width);
            mTemplateDetailItemAdapter.setMaxHeight(height);

            // Refreshes up to three neighbours on each side. For example, mPosition 5 covers 2 to
            // 4 and 6 to 8; the current page itself is refreshed in adaptToMultiWindow. Positions
            // for which getListElement returns null are skipped.
            for (int i = 1; i <= 3; i++) {
                if (ArrayUtil.getListElement(mTemplateItemData,mPosition + i) != null) {
                    mTemplateDetailItemAdapter.notifyItemChanged(mPosition + i);
                }
                if (ArrayUtil.getListElement(mTemplateItemData, mPosition - i) != null) {
                    mTemplateDetailItemAdapter.notifyItemChanged(mPosition - i);
                }
            }
        }
    }

    /**
     * Uses guideline 0.2 only in multi-window mode with a screen under 320dp tall, otherwise 0.5;
     * for example, a split-screen height of 280dp selects 0.2. The current page is then refreshed
     * if mPosition is in range.
     */
    private void adaptToMultiWindow() {
        boolean isMultiWindow = MultiWindowUtil.getIsMultiWindow(this);
        float dp320 = SizeUtils.dp2Px(320.0f);
        float screenHeight = ScreenBuilderUtil.getScreenHeight(this);
        if (isMultiWindow && screenHeight < dp320) {
            mTemplateDetailItemAdapter.setGuidelinePercent(0.2f);
        } else {
            mTemplateDetailItemAdapter.setGuidelinePercent(0.5f);
        }
        int screenWidth = ScreenBuilderUtil.getScreenWidth(this);
        mTemplateDetailItemAdapter.setMaxWidth(screenWidth);
        mTemplateDetailItemAdapter.setMaxHeight((int) screenHeight);
        if (mPosition >= 0 && mPosition < mTemplateItemData.size()) {
            mTemplateDetailItemAdapter.notifyItemChanged(mPosition);
        }
    }

    @Override
    public void onNetworkChange() {
        // Deep-link entries skip all network handling, including the state update at the end.
        if (mTemplateJumpDeepFlag) {
            return;
        }

        if (mPosition < 0 || mPosition >= mTemplateItemData.size()) {
            SmartLog.w(TAG, "[onNetworkChange] mPosition is unValid");
            return;
        }

        TemplateDetailItemData itemData = mTemplateItemData.get(mPosition);
        MaterialsCutContent contentDetailData = itemData.getMaterialsCutContent();
        // change Connect Mode, need download again
        if (NetworkStartup.isOnlyMobileConn() && !TemplateManager.isDownloadedTemplate(contentDetailData)) {
            SmartLog.i(TAG, "MobileConn and tips");
            ToastWrapper.makeText(this, R.string.no_wifi, Toast.LENGTH_SHORT).show();
            mDownloadDelegate.handleDownloadTemplate(mPosition);
        }

        // can not download when change wifi connect until reset data
        if (!mNetworkState && NetworkUtil.isNetworkConnected()) {
            if (itemData.getProgress() != 100) {
                // resume to initial state
                SmartLog.i(TAG, "onNetworkChange resetData");
                mBasicsDataDelegate.updateLimitData(mPosition);
            }
        }
        // Stored last so the next callback compares against this connectivity.
        mNetworkState = NetworkUtil.isNetworkConnected();
        SmartLog.d(TAG, "[onNetworkChange] " + mNetworkState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPage2ListPlayDetector != null) {
            mPage2ListPlayDetector.onPause();
        }
        // Clears the preview flag in the TEMPLATE_DOTTING preferences each time the screen pauses.
        SharedPreferenceUtil.get("TEMPLATE_DOTTING").put("TEMPLATE_PREVIEW_KEY", false);
    }

    /**
     * Public hook that forwards to the detector; after clearResource the detector is null and this
     * does nothing.
     */
    public void inActive() {
        if (mPage2ListPlayDetector != null) {
            mPage2ListPlayDetector.inActive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes in onResume, pairing with the pause in onPause.
        if (mPage2ListPlayDetector != null) {
            mPage2ListPlayDetector.onResume();
        }
    }

    public void clearResource() {
        if (mPage2ListPlayDetector != null) {
            mPage2ListPlayDetector.onPause();
            // Nulling the detector makes the null checks in onPause, onResume and inActive skip it
            // once resources are cleared.
            mPage2ListPlayDetector = null;
        }
        // Also removed in onDestroy, so the listener is unregistered even if clearResource never
        // ran.
        NetworkStartup.removeNetworkChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        logEndPlay();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Brings this task to the front when the activity is not the task root.
        if (!isTaskRoot()) {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
        mTemplateDotManager = new TemplateDotManager<>();
        // The source is applied to TemplateDotManager right away; the id and deep-jump flag are
        // read below whether or not an id is present.
        mTemplateFrom = intent.getStringExtra("template_from");
        TemplateDotManager.setTemplateFrom(mTemplateFrom);

        SmartLog.d(TAG, "[onNewIntent] mTemplateFrom is " + mTemplateFrom);
        mH5TemplateId = intent.getStringExtra("templateId");
        mTemplateJumpDeepFlag = intent.getBooleanExtra("template_deep_jump_flag", false);
        // Only a non-empty template id releases all players, arms the auto-download flag and
        // reloads the H5 detail at page 0.
        if (!TextUtils.isEmpty(mH5TemplateId)) {
            Page2ListPlayManager.releaseAll();
            isJumpNewIntentFlag = true;
            mBasicsDataDelegate.initH5MaterialDetailData(mH5TemplateId);
            mPosition = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLog.i(TAG, "onDestroy start.");
        TermsUserManager.destroyUpdateSignInfo();
        // Releases MediaDataManager, the source convertInitData read from, along with the other
        // helpers used by this screen.
        MediaDataManager.getInstance().release();
        NetworkStartup.removeNetworkChangeListener(this);
        mTemplateDotManager.removeAllHandlerRunnable();
        TemplateDownloadManager.deleteTemplateIfNeed();
        if (mTemplateDetailItemAdapter != null) {
            mTemplateDetailItemAdapter.release();
        }
        Page2ListPlayManager.releaseAll();
    }

    /**
     * Reports a content view for the current page; the segment count fills both segment and
     * quentity, and the download count fills views. Out-of-range positions are logged and skipped.
     */
    private void viewContentEvent() {
        if (mPosition < 0 || mPosition >= mTemplateItemData.size()) {
            SmartLog.w(TAG, "[viewContentEvent] mPosition is unValid");
            return;
        }
        TemplateDetailItemData itemData = mTemplateItemData.get(mPosition);
        MaterialsCutContent contentDetailData = itemData.getMaterialsCutContent();

        // TemplateDotManager gets the segments and source statically before the analytics event is
        // built.
        TemplateDotManager.setTemplateSegment(contentDetailData.getSegments());
        TemplateDotManager.setTemplateFrom(mTemplateFrom);

        HianaTemplateJsonData hianaTemplateJsonData = new HianaTemplateJsonData();
        hianaTemplateJsonData.baseJsonData = new TemplateJsonData();
        hianaTemplateJsonData.baseJsonData.setTemplateID(contentDetailData.getContentId());
        hianaTemplateJsonData.baseJsonData.setTemplateName(contentDetailData.getContentName());
        hianaTemplateJsonData.baseJsonData.setTemplateType(mColumnName);
        hianaTemplateJsonData.baseJsonData.setSegment(contentDetailData.getSegments());
        hianaTemplateJsonData.baseJsonData.setTemplateFrom(mTemplateFrom);

        hianaTemplateJsonData.views = String.valueOf(contentDetailData.getDownloadCount());
        hianaTemplateJsonData.duration = String.valueOf(contentDetailData.getDuration());
        hianaTemplateJsonData.quentity = String.valueOf(contentDetailData.getSegments());

        AnalyticsLogExecutor.getInstance().viewContentEvent(hianaTemplateJsonData);
    }

    /**
     * clearResource runs unconditionally, even when no valid page exists and the event is skipped.
     */
    private void endPlayMediaEvent() {
        clearResource();
        if (mTemplateItemData.isEmpty() || mPosition < 0 || mPosition >= mTemplateItemData.size()) {
            return;
        }
        long stopTime = System.currentTimeMillis();
        MaterialsCutContent contentDetailData = mTemplateItemData.get(mPosition).getMaterialsCutContent();
        String contentId = contentDetailData.getContentId();
        String contentName = contentDetailData.getContentName();
        long duration = contentDetailData.getDuration();
        String description = contentDetailData.getDescription();
        // Session length in seconds since mStartTime, passed through BigDecimalUtil.div by 1000
        // and then round with scale 1.
        String playTime = String.valueOf(BigDecimalUtil.round(BigDecimalUtil.div(stopTime - mStartTime, 1000f), 1));

        new EndPlayMediaEvent().postEvent(this, contentName, contentId, mColumnName, "" + duration, description, playTime);
    }

    /**
     * Called on each real page change, before the browsing timer resets, and on onStop. Template
     * fields are filled only for a valid position, but the type and playback duration are always
     * sent.
     */
    private void logEndPlay() {
        HianaPlayJsonData hianaPlayJsonData = new HianaPlayJsonData();
        hianaPlayJsonData.baseJsonData = new TemplateJsonData();
        if (mPosition >= 0 && mPosition < mTemplateItemData.size()) {
            MaterialsCutContent contentDetailData = mTemplateItemData.get(mPosition).getMaterialsCutContent();
            hianaPlayJsonData.baseJsonData.setTemplateID(contentDetailData.getContentId());
            hianaPlayJsonData.baseJsonData.setTemplateName(contentDetailData.getContentName());
            hianaPlayJsonData.remark = contentDetailData.getDescription();
            hianaPlayJsonData.contentLength = String.valueOf(contentDetailData.getDuration());
            hianaPlayJsonData.duration = String.valueOf(contentDetailData.getDuration());
        }
        hianaPlayJsonData.baseJsonData.setTemplateType(mColumnName);
        // Rounds half up to one decimal; for example, 8760 ms on the page gives 8.8.
        float time = BigDecimal.valueOf((System.currentTimeMillis() - mBrowsringTime) / 1000f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        hianaPlayJsonData.playbackDuration = String.valueOf(time);
        AnalyticsLogExecutor.getInstance().endPlayMediaEvent(hianaPlayJsonData);
    }

    /**
     * Jumps without animation through the pager's internal RecyclerView; an out-of-range mPosition
     * is logged and nothing scrolls.
     */
    private void setCurrentItem() {
        if (mPosition < 0 || mPosition >= mTemplateItemData.size()) {
            SmartLog.w(TAG, CommonUtils.newBuilderWith("[setCurrentItem] mPosition = ").append(mPosition).append(" is unValid ").toString());
            return;
        }
        View childAt = mViewPager2.getChildAt(0);
        if (!(childAt instanceof RecyclerView)) {
            return;
        }
        ((RecyclerView) childAt).scrollToPosition(mPosition);
        LogUtils.logDebugInt(new StringBuilder().append("[setCurrentItem] mPosition = "), mPosition, TAG);
    }
}
