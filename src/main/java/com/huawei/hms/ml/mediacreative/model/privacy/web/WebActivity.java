/*
 * Activity that shows a remote page in a CutSafeWebView under a back-button action bar. onCreate
 * reads the launching intent, applies gallery or dark colors, resolves the URL through getLoadUrl
 * (which subclasses override), then builds the action bar and the web view in that order. The web
 * view stays hidden until the page finishes or a main-frame error occurs, and errors route to
 * AbnormalWebView, whose refresh listener reloads. On each resume, phones are locked to portrait
 * and the URL's language parameter is rewritten to the current locale, with a reload when it
 * changed. Configuration changes are passed to the page as a JavaScript call.
 */
package com.huawei.hms.ml.mediacreative.model.privacy.web;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.utils.CountryUtils;
import com.huawei.hms.videoeditor.common.utils.EmuiUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.listener.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class WebActivity extends BaseActivity {

    // log tag
    public static final String TAG = "WebActivity";

    /**
     * Separators used to parse and rebuild query strings: "?" starts the query, "&" splits pairs,
     * and "=" joins a name to its value.
     */
    public static final String URL_PARAM_TWO = "?";

    public static final String URL_PARAM_LANGUAGE = "language";

    public static final String URL_PARAM_ONE = "&";

    public static final String URL_PARAM = "=";

    // JS 交互类
    public CutSafeWebView cutSafeWebView;

    // actionbar的标题
    public TextView actionBarTitle;

    // 远端链接地址
    public String loadUrl = "";

    // 页面加载是否出错
    public boolean isReceivedError = false;

    // 无网络
    public AbnormalWebView abnormalWebView;

    // 传过来的intent
    public SafeIntent safeIntent;

    /**
     * Read from the IS_GALLERY extra; true keeps the gallery background colors and makes the JS
     * bridge report "white" unless dark mode is on.
     */
    public boolean isGallery;

    /**
     * Default URL source: the URL extra, accepted only if URLUtil.isValidUrl passes. A missing
     * extra or an invalid value gives an empty string.
     */
    public String getLoadUrl() {
        if (safeIntent != null && safeIntent.hasExtra(WebConstant.URL)) {
            String url = safeIntent.getStringExtra(WebConstant.URL);
            if (!URLUtil.isValidUrl(url)) {
                return "";
            }
            return url;
        }

        SmartLog.w(TAG, "intent is null!");
        return "";
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceAsColor"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Gallery colors are assigned before super.onCreate, while the dark non-gallery colors and
        // view changes come after setContentView, because they need the inflated layout.
        safeIntent = new SafeIntent(getIntent());
        isGallery = safeIntent.getBooleanExtra(WebConstant.IS_GALLERY,false);
        if (isGallery) {
            statusBarColor = R.color.about_background;
            navigationBarColor = R.color.about_background;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        if (safeIntent != null && !isGallery) {
            statusBarColor = R.color.home_color_FF181818;
            navigationBarColor = R.color.home_color_FF181818;
            findViewById(R.id.web_actionbar).setBackground(getDrawable(R.color.home_color_FF181818));
            findViewById(R.id.cl_web_view).setBackground(getDrawable(R.color.home_color_FF181818));
            findViewById(R.id.view_button).setVisibility(View.VISIBLE);
            ((ImageFilterView) findViewById(R.id.actionbar_back_btn)).setImageDrawable(getDrawable(R.drawable.white_back_icon));
            ((HwTextView) findViewById(R.id.actionbar_back_title)).setTextColor(getResources().getColor(R.color.clip_color_E6FFFFFF));
        }
        // The URL must be resolved before initWebView, which loads it and also tests it in
        // isPrivacy.
        loadUrl = getLoadUrl();
        initActionBar();
        initWebView();
    }

    private void initActionBar() {
        RelativeLayout actionBarLayout = Views.findViewById(this, R.id.web_actionbar);
        View parentView = (View) actionBarLayout.getParent();
        parentView.setPaddingRelative(0, 0, 0, 0);

        actionBarTitle = Views.findViewById(this, R.id.actionbar_back_title);

        ImageView actionBarBtn = Views.findViewById(this, R.id.actionbar_back_btn);
        // The action-bar back button simply finishes the activity, unlike the system back key,
        // which first walks the web history.
        Views.setOnClickListener(actionBarBtn,new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                SmartLog.i(TAG, " back onClick ");
                finish();
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        cutSafeWebView = findViewById(R.id.web_view);
        if (cutSafeWebView == null) {
            return;
        }

        // Hidden until onPageFinished or a main-frame error makes it visible, so a partly loaded
        // page is not shown.
        cutSafeWebView.setVisibility(View.GONE);
        webLoadUrl();

        cutSafeWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        cutSafeWebView.setWebChromeClient(webChromeClient);
        cutSafeWebView.setWebViewClient(webViewClient, false);

        HwHiAppPrivacyJs hwHiAppPrivacyJs = new HwHiAppPrivacyJs(this, isGallery);
        // The same bridge object is always registered as "agrattr". A second "checkMore" name is
        // added only for the privacy statement URL, on a qualifying system version, and when the
        // region code is not "DR3".
        cutSafeWebView.addJavascriptInterface(hwHiAppPrivacyJs, "agrattr");
        String countryCode = CountryUtils.getRegionCode(getApplicationContext());
        if (EmuiUtils.isEMUI10xorHigher() && isPrivacy() && !(countryCode.equals("DR3"))) {
            cutSafeWebView.addJavascriptInterface(hwHiAppPrivacyJs, "checkMore");
        }
    }

    private void webLoadUrl() {
        cutSafeWebView.loadUrl(loadUrl);
    }

    public final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Once a main-frame error is flagged, page titles no longer reach the action bar.
            if (isReceivedError) {
                return;
            }

            // The title is shown only when the SHOW_TITLE extra is true, or when there is no
            // intent at all.
            if (checkIsShowTitle()) {
                TextViews.setText(actionBarTitle,title);
            }
        }
    };

    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Makes the view visible after any finished load, including reloads started by the
            // refresh listener.
            cutSafeWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Subresource failures (images, scripts) and null requests are ignored; only a
            // main-frame failure switches to the error state.
            if (request == null || !request.isForMainFrame()) {
                return;
            }
            cutSafeWebView.setVisibility(View.VISIBLE);
            isReceivedError = true;

            SmartLog.w(TAG, "webViewClient onReceivedError");
            // Looks up the error view and hands it refreshListener, which replaces any listener
            // registered earlier.
            showNoNetworkView();
        }
    };

    private boolean checkIsShowTitle() {
        if (safeIntent == null) {
            SmartLog.w(TAG, "intent is null!");
            return true;
        }
        return safeIntent.getBooleanExtra(WebConstant.SHOW_TITLE, false);
    }

    private void showNoNetworkView() {
        abnormalWebView = Views.findViewById(this, R.id.abnormal_web_view);
        abnormalWebView.addNetworkRefreshListener(refreshListener);
    }

    public final AbnormalWebView.NetworkRefreshListener refreshListener = new AbnormalWebView.NetworkRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads the current loadUrl, which replaceLanguage may have rewritten, and then
            // hides the error view.
            webLoadUrl();
            abnormalWebView.hide();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }


    private boolean isPad() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onResume() {
        // Phones are forced to portrait on every resume, while large and xlarge screens keep
        // whatever orientation they request.
        if (!isPad() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs before super.onResume, so a language change made while the activity was paused
        // triggers a reload of the rewritten URL.
        replaceLanguage();
        super.onResume();
    }

    /**
     * 判断加载的是否是隐私声明
     *
     */
    private boolean isPrivacy() {
        if (TextUtils.isEmpty(loadUrl)) {
            return false;
        } else {
            // Matches only the statement path followed directly by a query, as in
            // ".../privacy-statement.htm?x=1"; without the "?" the check is false.
            return loadUrl.contains("/privacy-statement.htm" + URL_PARAM_TWO);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history; only when there is no earlier page does
        // the normal back dispatch run.
        if (cutSafeWebView != null && cutSafeWebView.canGoBack()) {
            cutSafeWebView.goBack();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * 屏幕旋转事件处理
     *
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        SmartLog.d(TAG, "orientation:" + configuration.orientation);
        SmartLog.d(TAG, "Language:" + configuration.locale.getLanguage());
        if (cutSafeWebView != null) {
            // Calls the page's global onConfigurationChanged function with both values as strings;
            // for example, orientation 2 and language "en" give
            // javascript:onConfigurationChanged("2","en").
            cutSafeWebView.loadUrl("javascript:onConfigurationChanged(\"" + configuration.orientation +
                    "\",\"" + configuration.locale.getLanguage() + "\")");
        }
    }

    /**
     * Obtains the ParamValue of the request parameter.
     *
     * @param url   url
     * @param param ParamName
     * @return param
     */
    public static String queryParams(String url, String param) {
        // Takes everything after the first "?"; with no "?", indexOf returns -1, so the whole URL
        // is scanned.
        String value = url.substring(url.indexOf(URL_PARAM_TWO) + 1);
        String[] params = value.split(URL_PARAM_ONE);
        for (String s : params) {
            if (s.contains(param)) {
                value = s.replace(param + URL_PARAM, "");
                break;
            }

            value = "";
        }
        return value;
    }

    /**
     * Language switched to replace the language in the URL parameters of the method
     */
    private void replaceLanguage() {
        if (StringUtil.isEmpty(loadUrl)) {
            SmartLog.i(TAG, "replaceLanguage , but current mRootUrl is empty");
            return;
        }

        String mRootUrl = loadUrl;
        SmartLog.i(TAG, "replaceLanguage mRootUrl is " + mRootUrl);

        String currentLanguage = LanguageUtils.getLanguageI18N();
        // Example: a URL ending in "?language=zh" with current language "en" has "language=zh"
        // replaced by "language=en", stored back into loadUrl and reloaded. Equal or empty values
        // leave the URL and the page untouched.
        String oldLanguage = queryParams(mRootUrl, URL_PARAM_LANGUAGE);
        if (StringUtil.isNotEmpty(currentLanguage) && StringUtil.isNotEmpty(oldLanguage)
                && !currentLanguage.equals(oldLanguage)) {
            StringBuilder stringBuilderCurrentLanguage = new StringBuilder();
            StringBuilder stringBuilderOldLanguage = new StringBuilder();
            stringBuilderCurrentLanguage.append(URL_PARAM_LANGUAGE).append(URL_PARAM).append(currentLanguage);
            stringBuilderOldLanguage.append(URL_PARAM_LANGUAGE).append(URL_PARAM).append(oldLanguage);
            loadUrl = mRootUrl.replace(stringBuilderOldLanguage.toString(), stringBuilderCurrentLanguage.toString());

            SmartLog.d(TAG, new StringBuilder().append("replaceLanguage currentLanguage is ")
                    .append(stringBuilderCurrentLanguage.toString())
                    .append(", oldLanguage is : ")
                    .append(stringBuilderOldLanguage.toString())
                    .append("current mRootUrl is ").append(loadUrl).toString());
            webLoadUrl();
        }
    }
}
