/*
 * Shows web pages in a stack of CutSafeWebView instances, where every navigation to a new valid
 * URL builds a fresh view and pushes it, and only the top view sits in the frame layout. onCreate
 * reads launch extras to pick colors and sources, builds the three JavaScript bridge objects, then
 * creates the first view and loads the URL through webLoadUrl, which installs the URL allow list
 * before loading. The WebViewClient sends mail, deep link and privacy settings links to other
 * activities and routes other valid URLs into new stacked views. Back presses first ask the page,
 * through a javascript call and a short latch wait, whether it handled back itself; if not, the
 * top view is popped and destroyed, and redirect pages under it are dropped. Bridge callbacks and
 * configuration changes are passed back to the top page as javascript: URLs.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.utils.EmuiUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.privacy.PrivacyOobeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.utils.TrustListUtils;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;
import com.huawei.hms.videoeditor.view.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.hms.videoeditor.view.web.CutSafeWebView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.secure.android.common.webview.a;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 显示各种WebView的容器
 *
 */
public class WebActivity extends BaseUiActivity
        implements MarketingActivitiesJs.MarketingJsCallBack, HwPPSPrivacyJS.DarkSetCallJsBack {
    private static final String TAG = "WebActivity";

    /**
     * Key of the boolean launch extra read in onCreate and handed to MarketingActivitiesJs.
     */
    public static final String EXTRA_REPORT_RESULT = "reportResult";

    /**
     * Separator between query pairs, used by queryWebParams to split the query string.
     */
    private static final String URL_PARAM_ONE = "&";

    /**
     * Marks where the query string starts; queryWebParams takes everything after its first
     * occurrence.
     */
    private static final String URL_PARAM_TWO = "?";

    private static final String URL_PARAM = "=";

    /**
     * Query parameter that replaceLanguage reads and rewrites to match the device language.
     */
    private static final String URL_PARAM_LANGUAGE = "language";

    /**
     * webView加载的url
     */
    public String loadUrl = "";

    /**
     * Wrapper of the launch intent, set in onCreate and again in getChannel; checkIsShowTitle and
     * checkIsBelievable treat a null wrapper as true.
     */
    public SafeIntent safeIntent;

    private TextView actionBarTitle;

    private ImageFilterView imageFilterView;

    /**
     * Value of the "type" extra, -1 when absent; 1 triggers the provisioning check in initWebView,
     * and isThemeNeedBlack tests it against a fixed set.
     */
    private int jumpType;

    /**
     * Answer from the page to the last appBackEvent call, written by onH5BackEventCall and read by
     * h5HasPageBack after its wait.
     */
    private boolean isH5HasBackPage;

    private boolean isPrivacyCenter = false;

    /**
     * Created anew for each back press; onH5BackEventCall counts it down to release the wait in
     * h5HasPageBack.
     */
    private CountDownLatch backEventLatch;

    /**
     * Only ever set to true in this class, so after the first load error every later title is
     * ignored for the life of the activity.
     */
    private boolean isReceivedError = false;

    /**
     * Stack of live web views: the bottom entry is the page pushed in onCreate and the top entry
     * is the one on screen; onBackPressed pops it and onDestroy destroys every entry.
     */
    private Stack<CutSafeWebView> cutSafeWebViewMap = new Stack<>();

    /**
     * The view most recently built by initWebView; onDarkInvoke applies padding to it.
     */
    private CutSafeWebView mCutSafeWebView = null;

    /**
     * Mail addresses that a mailto link may open, loaded on first mailto navigation and then
     * reused.
     */
    private List<String> mEmailWhiteList;

    /**
     * URL prefixes of redirect pages that dealReDirect removes from the stack, loaded on first
     * use.
     */
    private List<String> mLocalRedirectUrlList;

    private boolean isGallery;

    /**
     * Any URL that starts with this prefix is handed to handleDeepLink instead of being loaded.
     */
    private static final String DP_HW_MUSIC = "hwmediacenter://com.android.mediacenter";

    /**
     * Exact URL handed to handleDeepLink.
     */
    private static final String DP_OAID_SETTING = "hwpps://oaid_setting/";

    /**
     * Exact URL that the page uses to ask for the privacy settings screen, handled by handleMore.
     */
    private static final String URL_OOBE_MORE = "oobe://more";

    private HwHiAppPrivacyJs mHwHiAppPrivacyJs;

    private HwPPSPrivacyJS mHwPPSPrivacy;

    private MarketingActivitiesJs marketingActivitiesJs;

    /**
     * Static so it can be set through setWebSubAppId before the activity exists; onCreate passes
     * it to MarketingActivitiesJs.
     */
    private static String subWebAppId = "";

    private boolean isReportSuccess;

    /**
     * Placeholder shown instead of the frame when from_source is 1, until hideThirdPage runs.
     */
    private TextView mThirdPage;

    private FrameLayout mFrameLayout;

    /**
     * Main looper handler for the delayed hideThirdPage runnables; onDestroy removes all of them.
     */
    private Handler mHandler;

    /**
     * Value of the "from_source" extra, -1 when absent.
     */
    private int mSourceType;

    private ConstraintLayout mContentView;

    /**
     * 监听
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        // Keeps the page invisible with a transparent background until loading reaches 100, so a
        // half-rendered page is never shown; at 100 the background becomes black or white from the
        // dark mode status.
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            /*
             * 加载到100%时显示WebView，否则隐藏
             */
            if (newProgress == 100) {
                SmartLog.i(TAG, "The value of Dark Mode is : " + Utils.getDarkModeStatus(WebActivity.this));
                webView.setBackgroundColor(Utils.getDarkModeStatus(WebActivity.this) ? Color.BLACK
                        : Color.WHITE);
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setVisibility(View.INVISIBLE);
            }
        }

        // Titles are shown only when the show_title extra is true (or the intent wrapper is null),
        // and never after a load error.
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (isReceivedError) {
                return;
            }
            if (checkIsShowTitle()) {
                TextViews.setText(actionBarTitle, title);
            }
        }
    };

    /**
     * webViewClient
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        // Reveals the top stacked view, not necessarily the view passed in, and only when the
        // finished URL passes that view's allow list; otherwise the view stays GONE as initWebView
        // left it.
        @Override
        public void onPageFinished(WebView view, String url) {
            SmartLog.i(TAG, "onPageFinished");
            super.onPageFinished(view, url);
            hideThirdPage();
            if (cutSafeWebViewMap != null && cutSafeWebViewMap.lastElement() != null) {
                CutSafeWebView webView = cutSafeWebViewMap.lastElement();
                if (view instanceof SafeWebView && ((SafeWebView) view).isWhiteListUrl(url)) {
                    SmartLog.i(TAG, "url is white list");
                    webView.setVisibility(View.VISIBLE);
                } else {
                    SmartLog.i(TAG, "url is not in white list");
                    SmartLog.d(TAG, "url is not in white list: " + url);
                }
            }
        }

        // Shows the top view even on failure so the error content is visible, and records the
        // error so later titles are suppressed.
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
            hideThirdPage();
            SmartLog.i(TAG, "onReceivedError");
            super.onReceivedError(webView, webResourceRequest, error);
            if (cutSafeWebViewMap != null && cutSafeWebViewMap.lastElement() != null) {
                cutSafeWebViewMap.lastElement().setVisibility(View.VISIBLE);
            }
            isReceivedError = true;
            SmartLog.w(TAG, "webViewClient onReceivedError");
        }

        // Handles custom schemes before the URL-based override runs. The petalclip scheme opens an
        // ACTION_VIEW activity; every mailto link returns true so the web view never loads it, and
        // a mail intent is sent only when the address is listed; a missing handler returns false
        // so the web view handles the URL.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            hideThirdPage();
            SmartLog.i(TAG, "shouldOverrideUrlLoading WebResourceRequest");
            try {
                Uri uri = request.getUrl();
                if (uri.getScheme().startsWith("petalclip") || uri.getScheme().startsWith("petalclip")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                } else if (uri.getScheme().equals("mailto")) {
                    if (mEmailWhiteList == null) {
                        mEmailWhiteList = LocalParamsManager.getEmailWhiteList(WebActivity.this);
                    }
                    if (!ArrayUtil.isEmpty(mEmailWhiteList)) {
                        String email = uri.getSchemeSpecificPart();
                        if (mEmailWhiteList.contains(email)) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            ActivityUtils.safeStartActivity(WebActivity.this, intent);
                        }
                    }
                    return true;
                }
            } catch (ActivityNotFoundException error) {
                SmartLog.e(TAG, "scheme is not match");
                return false;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        // Decides in order: the same URL as the top view reloads there and returns false; the
        // privacy settings link and the deep links go to other activities; an invalid URL is
        // swallowed with true; any other URL gets a new web view pushed on the stack.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SmartLog.i(TAG, "shouldOverrideUrlLoading url");
            hideThirdPage();
            if (cutSafeWebViewMap == null || cutSafeWebViewMap.lastElement() == null) {
                cutSafeWebViewMap = new Stack<>();
            }
            if (!TextUtils.isEmpty(url) && url.equals(cutSafeWebViewMap.lastElement().getUrl())) {
                cutSafeWebViewMap.lastElement().loadUrl(url);
                return false;
            }
            // 处理隐私更多设置的跳转
            if (URL_OOBE_MORE.equals(url)) {
                return handleMore();
            }
            // When handleDeepLink finds no activity it returns false, so the web view then loads
            // the deep link URL itself.
            if (DP_OAID_SETTING.equals(url) || url.startsWith(DP_HW_MUSIC)) {
                return handleDeepLink(url);
            }
            if (!URLUtil.isValidUrl(url)) {
                return true;
            }
            CutSafeWebView cutSafeWebView = initWebView();
            if (cutSafeWebView == null) {
                return false;
            } else {
                // Plain substring test, so the "agrattr" bridge is removed whenever "ads" appears
                // anywhere in the URL, including the path or query.
                if (url.contains("ads")) {
                    cutSafeWebView.removeJavascriptInterface("agrattr");
                }
                // The URL was already checked as valid above, so webLoadUrl will not finish the
                // activity here; the new view is pushed only after its load has been started.
                webLoadUrl(cutSafeWebView, url);
                cutSafeWebViewMap.push(cutSafeWebView);
                return true;
            }
        }
    };

    /**
     * True only for a non-empty loadUrl containing the privacy statement path with a query;
     * initWebView uses it to decide whether to add the checkMore bridge.
     */
    private boolean isPrivacy() {
        return !TextUtils.isEmpty(loadUrl) && loadUrl.contains("/privacy-statement.htm?");
    }

    /**
     * 处理Deep Link
     *
     * @param url deep link
     * @return 返回true表示已处理，否则不处理
     */
    private boolean handleDeepLink(String url) {
        // Builds an intent from the URL, forces the browsable category and a new task, and clears
        // component and selector so only implicit resolution picks the target; it starts only when
        // at least one activity matches, and a parse error or no match returns false.
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(null);
            intent.setSelector(null);
            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                startActivity(intent);
                return true;
            }
        } catch (URISyntaxException error) {
            SmartLog.w(TAG, error.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * The back button calls onBackPressed, so a tap follows the same page-first, then stack, back
     * logic as the system back key.
     */
    private void initActionBar() {
        actionBarTitle = Views.findViewById(this, R.id.actionbar_back_title);
        ImageView actionBarBackImageView = Views.findViewById(this, R.id.actionbar_back_btn);
        Views.setOnClickListener(actionBarBackImageView, new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                SmartLog.i(TAG, " back onClick ");
                onBackPressed();
            }
        });
    }

    /**
     * 初始化webView
     */
    @SuppressLint({"JavascriptInterface", "UseCompatLoadingForDrawables"})
    private CutSafeWebView initWebView() {
        // Builds one full-size view, starts it GONE until a page finishes or fails, wires the
        // shared clients and bridges, and puts it as the only child of the frame, so previously
        // stacked views stay alive off-screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            mCutSafeWebView = new CutSafeWebView(getApplicationContext());
        } catch (Exception e) {
            CommonUtils.logExceptionMessage(e, new StringBuilder("webview create error"), "WebActivity");
        }
        if (mCutSafeWebView == null) {
            return null;
        }
        PrivacyOobeUtils privacyOobeUtils = new PrivacyOobeUtils(this);
        mCutSafeWebView.setVisibility(View.GONE);
        mCutSafeWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCutSafeWebView.setWebChromeClient(webChromeClient);
        mCutSafeWebView.setWebViewClient(webViewClient, false);
        // On an unprovisioned device with jump type 1 this switches to a light background and
        // replaces loadUrl with the local privacy file; onCreate calls this before webLoadUrl, so
        // the replaced value is what gets loaded.
        if (jumpType == 1 && !mHwHiAppPrivacyJs.isDeviceProvisioned(this)) {
            whiteBackGround();
            loadUrl = privacyOobeUtils.getPrivacyFileName();
        }
        if (isPrivacyCenter) {
            whiteBackGround();
        }
        // Page script reaches these objects by these names; "agrattr" may be removed again for ad
        // URLs in shouldOverrideUrlLoading.
        mCutSafeWebView.addJavascriptInterface(mHwHiAppPrivacyJs, "agrattr");
        mCutSafeWebView.addJavascriptInterface(marketingActivitiesJs, "MarketingActivitiesJs");
        mCutSafeWebView.addJavascriptInterface(mHwPPSPrivacy, "HwPPSPrivacy");
        String stringCountryCode = CountryWebUtils.getRegionCodeState(getApplicationContext());
        // The extra checkMore name exposes the same object only on version 10 or later, for the
        // privacy statement URL, in one specific region code.
        if (EmuiUtils.isEMUI10xorHigher() && isPrivacy() && stringCountryCode.equals("DR1")) {
            mCutSafeWebView.addJavascriptInterface(mHwHiAppPrivacyJs, "checkMore");
        }
        // New views start without side padding; onDarkInvoke or a later pop can turn it back on.
        setContentPadding(false);
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(mCutSafeWebView, params);
        mCutSafeWebView.getSettings().setTextZoom(100);
        return mCutSafeWebView;
    }

    /**
     * Must be called before onCreate to take effect, since onCreate reads the static value when
     * building MarketingActivitiesJs.
     */
    public static void setWebSubAppId(String subAppId) {
        subWebAppId = subAppId;
    }

    /**
     * Rejects an invalid URL by finishing the activity, then builds the allow list: four domains
     * from the domain managers and terms constant, local list entries except the three excluded
     * names, and the trust list; when is_believable is set the exact URL with its path is also
     * allowed. The load happens only for an allowed or asset URL; otherwise the view gets no page.
     */
    private void webLoadUrl(CutSafeWebView webView, String loadUrl) {
        if (!URLUtil.isValidUrl(loadUrl)) {
            SmartLog.e(TAG, "[webLoadUrl] loadUrl is unValid finish activity !");
            finish();
            return;
        }
        String privateUrl = GrsForAppManager.getInstance().getDomainByName("PrivateUrl");
        String rootUrl = GrsForKitManager.getInstance().getDomainByName("ROOT");
        String tmsSignUrl = GrsForAppManager.getInstance().getDomainByName("TmsSignUrl");
        String icpUrl = TermsConstant.getICPUrl();
        List<String> webViewWhiteAddr = new ArrayList<>();
        webViewWhiteAddr.add(privateUrl);
        webViewWhiteAddr.add(rootUrl);
        webViewWhiteAddr.add(tmsSignUrl);
        webViewWhiteAddr.add(icpUrl);
        WebUrlListBean webUrlListBean = LocalParamsManager.getLocalWhiteUrlList(getApplicationContext());
        if (webUrlListBean != null && webUrlListBean.getWhiteListUrlList() != null) {
            for (WebUrlListBean.WhiteListUrl webSite : webUrlListBean.getWhiteListUrlList()) {
                if (webSite != null && !TextUtils.isEmpty(webSite.getName())) {
                    if (TextUtils.equals(webSite.getName(), "NPSPlatform")
                            || TextUtils.equals(webSite.getName(), "UserClubPlatform1")
                            || TextUtils.equals(webSite.getName(), "UserClubPlatform2")) {
                        continue;
                    }
                    webViewWhiteAddr.add(webSite.getUrl());
                }
            }
        }
        webViewWhiteAddr.addAll(TrustListUtils.getTrustList());
        webView.setWhitelistNotMathcSubDomain(webViewWhiteAddr.toArray(new String[0]));
        if (checkIsBelievable()) {
            webView.setWhitelistWithPath(new String[] {loadUrl});
        }
        // On a failed allow-list check the rejected URL is opened as ACTION_VIEW in a fixed
        // browser package, and this activity finishes whether or not that launch worked.
        webView.setWebViewLoadCallBack(new a() {
            @Override
            public void onCheckError(String loadUrl, a.a_2 warningType) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(loadUrl));
                try {
                    intent.setPackage("com.huawei.browser");
                } catch (IllegalArgumentException error) {
                    SmartLog.w(TAG, "onCheckError setPackage error ", error);
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException error) {
                    SmartLog.e(TAG, "onCheckError: " + error.getMessage());
                }
                finish();
            }
        });
        if (webView.isWhiteListUrl(loadUrl) || URLUtil.isAssetUrl(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    /**
     * 设置浅色背景及返回图标
     */
    private void whiteBackGround() {
        // Looks up the back button if needed, because onCreate finds it only when the launch is
        // not from the gallery, and initWebView may call this before then.
        findViewById(R.id.web_actionbar).setBackground(getDrawable(R.color.about_background));
        mContentView.setBackground(getDrawable(R.color.about_background));
        if (imageFilterView == null) {
            SmartLog.i(TAG, "[onCreate] imageFilterView is null");
            imageFilterView = findViewById(R.id.actionbar_back_btn);
        }
        imageFilterView.setImageDrawable(getDrawable(R.drawable.ic_back));
    }

    /**
     * 获取是否从图库进入
     *
     * @return 是否来自图库
     */
    public boolean getChannel() {
        // Rewraps the launch intent, overwriting safeIntent, and reads isGallery with a false
        // default.
        safeIntent = new SafeIntent(getIntent());
        return safeIntent.getBooleanExtra("isGallery", false);
    }

    /**
     * 获取加载的url
     *
     * @return Url
     */
    public String getLoadUrl() {
        // Returns an empty string when the url extra is missing or invalid; with that empty value
        // webLoadUrl finishes the activity, e.g. url "abc" gives "" and the activity closes.
        String url = "";
        if (safeIntent != null && safeIntent.hasExtra("url")) {
            url = safeIntent.getStringExtra("url");
            if (!URLUtil.isValidUrl(url)) {
                url = "";
            }
        } else {
            SmartLog.w(TAG, "intent is null!");
        }
        return url;
    }

    /**
     * JS H5页面点击返回时返回true，表示H5页面做了出栈操作，出栈页面的同时WebView也需要出栈操作
     *
     * @return h5HasPageBack
     */
    public boolean h5HasPageBack() {
        // Cleared first so an earlier answer is never reused; an empty stack, an 80 ms timeout or
        // an interrupt all return false so native back handling goes on.
        SmartLog.i(TAG, "h5HasPageBack");
        isH5HasBackPage = false;
        if (ArrayUtil.isEmpty(cutSafeWebViewMap)) {
            return isH5HasBackPage;
        }
        SafeWebView webView = cutSafeWebViewMap.lastElement();
        // The latch is created before the script runs so a quick reply from onH5BackEventCall
        // finds it ready.
        backEventLatch = new CountDownLatch(1);
        webView.loadUrl("javascript:appBackEvent()");
        try {
            boolean isWaitSuccess = backEventLatch.await(80, TimeUnit.MILLISECONDS);
            if (!isWaitSuccess) {
                SmartLog.w(TAG, "h5HasPageBack  wait too long");
                return false;
            }
        } catch (InterruptedException error) {
            SmartLog.w(TAG, "h5HasPageBack  InterruptedException");
            return false;
        }
        return isH5HasBackPage;
    }

    /**
     * 隐藏底部导航栏
     */
    public void hideBottomNav() {
        // Used in onCreate while the device is not provisioned; sticky immersive mode lets a swipe
        // show the bar briefly before it hides again.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 显示底部导航栏
     */
    public void showBottomNav() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Defaults to false when the extra is absent.
     */
    private boolean checkIsShowTitle() {
        if (safeIntent == null) {
            SmartLog.w(TAG, "intent is null!");
            return true;
        }
        return safeIntent.getBooleanExtra("show_title", false);
    }

    /**
     * Gates adding the launch URL with its path to the allow list in webLoadUrl.
     */
    private boolean checkIsBelievable() {
        if (safeIntent == null) {
            SmartLog.w(TAG, "intent is null!");
            return true;
        }
        return safeIntent.getBooleanExtra("is_believable", false);
    }

    /**
     * 判断当前是手机还是平板设备
     *
     * @return 是否平板
     */
    private boolean isPad() {
        // Size classes large and above count as a tablet, e.g. a large layout has the value 3,
        // meets the large constant and skips the portrait lock in onResume.
        Configuration config = getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Always returns true, so the web view never tries to load the settings link, even when the
     * launch fails and only a log remains.
     */
    private boolean handleMore() {
        SmartLog.i(TAG, "findMorePrivacy");
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");
        SafeIntent safeIntent = new SafeIntent(intent);
        try {
            ActivityUtils.safeStartActivity(this, safeIntent);
        } catch (ActivityNotFoundException error) {
            SmartLog.e(TAG, "agreementCheckMore: " + error.getMessage());
        }
        return true;
    }

    /**
     * 解析url参数
     *
     * @param url 待解析的url
     * @param param 参数名
     * @return param 参数值，未找到时为空字符串
     */
    public static String queryWebParams(String url, String param) {
        String queryString = StringUtil.substring(url, url.indexOf(URL_PARAM_TWO) + 1);
        String value = "";
        if (TextUtils.isEmpty(queryString)) {
            return value;
        }
        String[] queryList = queryString.split(URL_PARAM_ONE);
        for (String query : queryList) {
            if (query.contains(param)) {
                value = query.replace(param + URL_PARAM, "");
                break;
            }
        }
        return value;
    }

    /**
     * Called from onResume. Compares the device language with the URL's language parameter after
     * turning "_" into "-", and when they differ rewrites the pair and reloads in the top view,
     * e.g. "language=en-US" with device "fr-FR" becomes "language=fr-FR".
     */
    private void replaceLanguage() {
        if (StringUtil.isEmpty(loadUrl)) {
            SmartLog.i(TAG, "replaceLanguage , but current mRootUrl is empty");
            return;
        }
        String mRootUrl = loadUrl;
        SmartLog.i(TAG, "replaceLanguage mRootUrl is " + mRootUrl);
        final String countryCode = CountryWebUtils.getCountryCode(this);
        final String currentLanguage = LanguageUtils.getLanguageI18N(countryCode);
        String webCrtLan = queryWebParams(mRootUrl, URL_PARAM_LANGUAGE);
        webCrtLan = StringUtil.replace(webCrtLan, "_", "-");
        if (StringUtil.isNotEmpty(currentLanguage) && StringUtil.isNotEmpty(webCrtLan)
                && !currentLanguage.equals(webCrtLan)) {
            final StringBuilder currentLanguageBuilder = new StringBuilder();
            StringBuilder oldLanguage = new StringBuilder();
            currentLanguageBuilder.append(URL_PARAM_LANGUAGE).append(URL_PARAM).append(currentLanguage);
            oldLanguage = oldLanguage.append(URL_PARAM_LANGUAGE).append(URL_PARAM).append(webCrtLan);
            loadUrl = mRootUrl.replace(oldLanguage.toString(), currentLanguageBuilder.toString());
            SmartLog.d(TAG, "replaceLanguage currentLanguage is " + currentLanguageBuilder.toString()
                    + ", oldLanguage is : " + oldLanguage.toString() + "current mRootUrl is " + loadUrl);
            if (cutSafeWebViewMap != null && cutSafeWebViewMap.lastElement() != null) {
                webLoadUrl(cutSafeWebViewMap.lastElement(), loadUrl);
            }
        }
    }

    @Override
    public void onAccessTokenFailure(String errorMsg) {
        // Forwards the error text to the page's onAccessTokenFailure function in the top view.
        FrameworkDrmFactory.logInfoConcat("onAccessTokenFailure errorMsg==", errorMsg, "WebActivity");
        cutSafeWebViewMap.lastElement().loadUrl("javascript:onAccessTokenFailure(\"" + errorMsg + "\")");
    }

    @Override
    public void onAccessTokenSuccess(String accessToken) {
        // An empty token is only logged, so the page gets no callback at all in that case.
        SmartLog.i(TAG, "onAccessTokenSuccess");
        SafeWebView safeWebView = cutSafeWebViewMap.lastElement();
        if (TextUtils.isEmpty(accessToken)) {
            SmartLog.e(TAG, "onAccessTokenSuccess Exception accessToken is empty");
            return;
        }
        safeWebView.loadUrl("javascript:onAccessTokenSuccess(\"" + accessToken + "\")");
    }

    @Override
    public void onBackPressed() {
        // Order: let the page handle back; with zero or one stacked view finish as usual;
        // otherwise pop and destroy the top, drop redirect pages now on top, and attach the new
        // top with its own padding flag. E.g. stack [A, R, C] with R a redirect page: back pops C,
        // removes R, shows A.
        if (h5HasPageBack()) {
            return;
        }
        if (ArrayUtil.isEmpty(cutSafeWebViewMap) || cutSafeWebViewMap.size() == 1) {
            SmartLog.w(TAG, "cutSafeWebViewMap is null");
            super.onBackPressed();
            return;
        }
        CutSafeWebView cutSafeWebView = cutSafeWebViewMap.pop();
        if (cutSafeWebView == null) {
            SmartLog.e(TAG, "cutSafeWebView is null");
            super.onBackPressed();
            return;
        }
        dealReDirect();
        mFrameLayout.removeAllViews();
        cutSafeWebView.destroy();
        if (cutSafeWebViewMap.lastElement() != null) {
            CutSafeWebView lastWebView = cutSafeWebViewMap.lastElement();
            setContentPadding(lastWebView.isNeedPadding());
            mFrameLayout.addView(lastWebView);
        }
    }

    /**
     * Removes the top view when its URL starts with a listed redirect prefix and the hit test
     * shows no user tap, then recurses so consecutive redirect pages all go; the size guard keeps
     * the bottom page in place.
     */
    private void dealReDirect() {
        if (ArrayUtil.isEmpty(cutSafeWebViewMap) || cutSafeWebViewMap.size() == 1) {
            SmartLog.w(TAG, "dealReDirect cutSafeWebViewMap is null");
            return;
        }
        CutSafeWebView cutSafeWebView = cutSafeWebViewMap.lastElement();
        if (cutSafeWebView == null) {
            SmartLog.e(TAG, "dealReDirect cutSafeWebView is null");
            return;
        }
        String url = cutSafeWebView.getUrl();
        if (TextUtils.isEmpty(url)) {
            SmartLog.w(TAG, "dealReDirect cutSafeWebView url is null");
            return;
        }
        boolean isPopReDirect = false;
        // A type other than 0 (unknown type) or a non-empty extra means the user tapped something
        // on that page, so it is kept.
        WebView.HitTestResult currentClick = cutSafeWebView.getHitTestResult();
        if (mLocalRedirectUrlList == null) {
            mLocalRedirectUrlList = LocalParamsManager.getLocalRedirectUrlList(this);
        }
        if (ArrayUtil.isEmpty(mLocalRedirectUrlList)) {
            return;
        }
        for (String redirectUrl : mLocalRedirectUrlList) {
            if (!TextUtils.isEmpty(redirectUrl) && url.startsWith(redirectUrl)) {
                if (currentClick != null
                        && (!TextUtils.isEmpty(currentClick.getExtra()) || currentClick.getType() != 0)) {
                    continue;
                }
                isPopReDirect = true;
                break;
            }
        }
        if (isPopReDirect) {
            cutSafeWebViewMap.remove(cutSafeWebView);
            cutSafeWebView.destroy();
            dealReDirect();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes orientation as a number, e.g. 1 for portrait and 2 for landscape, and the locale
        // language to the page's onConfigurationChanged function in the top view.
        super.onConfigurationChanged(newConfig);
        // 记录屏幕方向和语言，并通知H5页面
        SmartLog.d(TAG, "orientation:" + newConfig.orientation);
        SmartLog.d(TAG, "Language:" + newConfig.locale.getLanguage());

        if (cutSafeWebViewMap == null) {
            SmartLog.e(TAG, "cutSafeWebViewMap is null");
            return;
        }
        SafeWebView cutSafeWebView = cutSafeWebViewMap.lastElement();
        if (cutSafeWebView == null) {
            SmartLog.e(TAG, "cutSafeWebView is null");
            return;
        }
        cutSafeWebView.loadUrl("javascript:onConfigurationChanged(\"" + newConfig.orientation + "\",\""
                + newConfig.locale.getLanguage() + "\")");
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceAsColor"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras and bar colors are read before super.onCreate; after the layout is set, the first
        // view is created, loaded and made the single bottom entry of the stack.
        safeIntent = new SafeIntent(getIntent());
        setTheme(R.style.AppTheme);
        jumpType = safeIntent.getIntExtra("type", -1);
        isPrivacyCenter = safeIntent.getBooleanExtra("privacy_center", false);
        isGallery = getChannel();
        mHandler = new Handler(Looper.getMainLooper());
        // Gallery or privacy center launches use the light background color for the bars;
        // otherwise the listed jump types use black.
        if (isGallery || isPrivacyCenter) {
            statusBarColor = R.color.about_background;
            navigationBarColor = R.color.about_background;
        } else if (isThemeNeedBlack()) {
            statusBarColor = R.color.pure_black;
            navigationBarColor = R.color.pure_black;
        }
        if (safeIntent != null) {
            isReportSuccess = safeIntent.getBooleanExtra(EXTRA_REPORT_RESULT, false);
            mSourceType = safeIntent.getIntExtra("from_source", -1);
        }
        mHwHiAppPrivacyJs = new HwHiAppPrivacyJs(this, isGallery, isPrivacyCenter);
        marketingActivitiesJs = new MarketingActivitiesJs(this, isReportSuccess, subWebAppId);
        marketingActivitiesJs.setMarketingJsCallBack(this);
        mHwPPSPrivacy = new HwPPSPrivacyJS(this);
        mHwPPSPrivacy.setDarkSetCallJsBack(this);
        // The navigation bar stays hidden until the device is provisioned.
        if (!mHwHiAppPrivacyJs.isDeviceProvisioned(this)) {
            hideBottomNav();
        } else {
            showBottomNav();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web, R.id.cl_web_view);
        mFrameLayout = findViewById(R.id.fl_web_view);
        mThirdPage = findViewById(R.id.tv_third_page);
        mContentView = findViewById(R.id.cl_web_view);
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(this);
        }
        if (safeIntent != null && !isGallery) {
            if (isThemeNeedBlack()) {
                findViewById(R.id.web_actionbar).setBackground(getDrawable(R.color.pure_black));
                mContentView.setBackground(getDrawable(R.color.pure_black));
                findViewById(R.id.view_button).setBackground(getDrawable(R.color.pure_black));
            } else {
                findViewById(R.id.web_actionbar).setBackground(getDrawable(R.color.home_color_FF181818));
                mContentView.setBackground(getDrawable(R.color.home_color_FF181818));
            }
            findViewById(R.id.view_button).setVisibility(View.VISIBLE);
            imageFilterView = findViewById(R.id.actionbar_back_btn);
            imageFilterView.setImageDrawable(getDrawable(R.drawable.white_back_icon));
            HwTextView title = findViewById(R.id.actionbar_back_title);
            title.setTextColor(getResources().getColor(R.color.clip_color_E6FFFFFF));
        }
        // From source 1 shows the placeholder and hides the web frame until the first
        // hideThirdPage runnable fires, 2 seconds after the first page event.
        if (mSourceType == 1) {
            mThirdPage.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
        }
        ActivityStackUtil.getInstance().add(this);
        loadUrl = getLoadUrl();
        initActionBar();
        CutSafeWebView cutSafeWebView = initWebView();
        // If no view could be built the activity stays open with nothing loaded and an empty
        // stack.
        if (cutSafeWebView == null) {
            return;
        }
        webLoadUrl(cutSafeWebView, loadUrl);
        marketingActivitiesJs.setLoadUrl(loadUrl);
        if (cutSafeWebViewMap == null) {
            cutSafeWebViewMap = new Stack<>();
        }
        cutSafeWebViewMap.clear();
        cutSafeWebViewMap.push(cutSafeWebView);
    }

    /**
     * Jump types 0, 1, 4, 5, 6 and 10 use the black theme; any other value, including the -1
     * default, does not.
     */
    private boolean isThemeNeedBlack() {
        return jumpType == 1
                || jumpType == 0
                || jumpType == 4
                || jumpType == 6
                || jumpType == 10
                || jumpType == 5;
    }

    @Override
    public void onDarkInvoke(boolean isDark) {
        // Skipped when the activity is no longer valid; runOnUiThread runs the view changes on the
        // main thread, posting them when called from another thread.
        if (ActivityUtils.isValid(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDark) {
                        mContentView.setBackground(getDrawable(R.color.pure_black));
                    } else {
                        mContentView.setBackground(getDrawable(R.color.about_background));
                    }
                    mCutSafeWebView.setNeedPadding(true);
                    setContentPadding(true);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Pending placeholder runnables are removed before the views they touch go away, then
        // every stacked view is destroyed.
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        if (cutSafeWebViewMap != null) {
            for (CutSafeWebView webView : cutSafeWebViewMap) {
                if (webView != null) {
                    webView.destroy();
                }
            }
        }
    }

    @Override
    public void onH5BackEventCall(String value) {
        SmartLog.i(TAG, "onH5BackEventCall value==" + value);
        // Any value other than exactly "true" counts as the page not having handled back.
        isH5HasBackPage = ("true".equals(value));
        backEventLatch.countDown();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Phones are locked to portrait; tablets keep their orientation. The language check runs
        // on every resume, including the first after onCreate.
        if (!isPad() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        replaceLanguage();
        super.onResume();
    }

    private void hideThirdPage() {
        // Each call posts another 2000 ms runnable; it is called on every page finish, error and
        // navigation override.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mThirdPage.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    private void setContentPadding(boolean isNeedPadding) {
        if (mFrameLayout == null) {
            SmartLog.i(TAG, "setContentPadding mFrameLayout is null");
            return;
        }
        if (isNeedPadding) {
            // Dark mode uses 24 dp side padding; clearing is skipped when the left padding is
            // already 0.
            mFrameLayout.setPadding(SizeUtils.dp2Px(24), 0 , SizeUtils.dp2Px(24), 0);
        } else if (mFrameLayout.getPaddingLeft() != 0){
            mFrameLayout.setPadding(0, 0, 0, 0);
        }
    }
}
