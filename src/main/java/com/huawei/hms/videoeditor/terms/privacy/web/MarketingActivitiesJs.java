/*
 * Exposes app functions to JavaScript in a marketing web page: each @JavascriptInterface method
 * can be called from the page to read device type, login state, request headers or a report flag,
 * or to open the login screen, a template detail screen or an external link. Results that arrive
 * later, an access token or the page's return value, are pushed through the MarketingJsCallBack
 * given to setMarketingJsCallBack, so that callback must be set before the page calls
 * postAsyncRefreshToken or postReturnValue. The URL stored by setLoadUrl is forwarded as an extra
 * to the login and template screens.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.hms.videoeditor.apk.support.JsonArrayCollector;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

public class MarketingActivitiesJs {
    /**
     * Single error code passed to onAccessTokenFailure, both when the token request fails and when
     * it returns an empty token.
     */
    private static final String INNER_ERROR = "inner_error";
    /**
     * Activity that guideLogin starts; setClassName pairs this class name with the package of the
     * given context.
     */
    private static final String PRIVACY_MANAGER_CLASS_NAME = "com.huawei.hms.ml.mediacreative.MainActivity";

    public static final String JS_INTERFACE_NAME = "MarketingActivitiesJs";

    /**
     * Added with EXTRA_MARKETING_VALUE as a key/value pair to the guideLogin intent.
     */
    public static final String EXTRA_MARKETING_KEY = "marketing_key";

    public static final String EXTRA_MARKETING_VALUE = "marketing_value";

    /**
     * Extra key for loadUrl; onCreateEvent uses the same string "marketing_url" as a literal.
     */
    public static final String EXTRA_MARKETING_LOAD_URL = "marketing_url";
    /**
     * App id passed to getATFromAppId when the page asks for an access token.
     */
    private String subAppId;

    /**
     * js  call back
     *
     */
    public interface MarketingJsCallBack {
        /**
         * Receives the raw string the page passes to postReturnValue.
         */
        void onH5BackEventCall(String info);

        /**
         * Called only with a non-empty token.
         */
        void onAccessTokenSuccess(String accessToken);

        /**
         * Called with INNER_ERROR when the request fails or returns an empty token.
         */
        void onAccessTokenFailure(String inner_error);
    }

    /**
     * getBIDeviceId, getTerminaltype and guideLogin return early when this is null.
     */
    private Context context;

    /**
     * Null until setLoadUrl is called; then sent as an extra by guideLogin and onCreateEvent.
     */
    private String loadUrl;

    /**
     * Fixed at construction and returned unchanged by postReportResult.
     */
    private boolean isReportSuccess;

    private HuaweiAccountManager accountManager;

    private MarketingJsCallBack marketingJsCallBack;

    /**
     * Creates the account manager up front, bound to the same context, for later token requests.
     */
    public MarketingActivitiesJs(Context context, boolean isReportSuccess, String subAppId) {
        this.context = context;
        this.isReportSuccess = isReportSuccess;
        this.subAppId = subAppId;
        accountManager = new HuaweiAccountManager(context);
    }

    @JavascriptInterface
    public String getBIDeviceId() {
        SmartLog.i("MarketingActivitiesJs", "getBIDeviceId");
        if (context == null) {
            SmartLog.e("MarketingActivitiesJs","getBIDeviceId context is null");
            return "";
        }
        // Returns the device model from DeviceUtils; the context is checked but not passed on.
        return DeviceUtils.getDeviceModel();
    }

    @JavascriptInterface
    public String getTerminaltype() {
        SmartLog.i("MarketingActivitiesJs", "getTerminaltype");
        if (context == null) {
            SmartLog.e("MarketingActivitiesJs","getTerminaltype context is null");
            return "";
        }
        // Returns "tablet" when PadUtil reports a pad, otherwise "phone"; "" only when the context
        // is null.
        if (PadUtil.isPAD(context)) {
            return "tablet";
        }
        return "phone";
    }

    @JavascriptInterface
    public void guideLogin() {
        SmartLog.i("MarketingActivitiesJs", "guideLogin");
        if (context == null) {
            SmartLog.e("MarketingActivitiesJs","guideLogin context is null");
            return;
        }
        // Explicit intent carrying the marketing key/value pair and loadUrl, which is null if
        // setLoadUrl was never called.
        Intent intent = new Intent();
        intent.setClassName(context, PRIVACY_MANAGER_CLASS_NAME);
        intent.putExtra(EXTRA_MARKETING_KEY, EXTRA_MARKETING_VALUE);
        intent.putExtra(EXTRA_MARKETING_LOAD_URL, loadUrl);
        SafeIntent safeIntent = new SafeIntent(intent);
        // A missing activity is only logged; the page gets no sign that nothing opened.
        try {
            ActivityUtils.safeStartActivity(context, safeIntent);
        } catch (ActivityNotFoundException e) {
            SmartLog.e("MarketingActivitiesJs", "guideLogin Exception: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void onCreateEvent(String creativeActiCode ,String creativeTemplCode) {
        SmartLog.i("MarketingActivitiesJs", "onCreateEvent");
        // Opens the template detail screen with the codes from the page, the page URL and
        // template_deep_jump_flag set to true.
        SafeIntent intent = new SafeIntent(new Intent(context, TemplateNewDetailActivity.class));
        intent.putExtra("templateId", creativeTemplCode);
        intent.putExtra("activityId", creativeActiCode);
        intent.putExtra("marketing_url", loadUrl);
        intent.putExtra("template_deep_jump_flag", true);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openPayDeeplink(String linkUrl) {
        SmartLog.i("MarketingActivitiesJs", "openPayDeeplink");
        // The page's URL becomes a VIEW intent; CATEGORY_BROWSABLE limits matches to activities
        // that accept browsable links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SmartLog.e("MarketingActivitiesJs", "openPayDeeplink Exception: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void postAsyncRefreshToken() {
        SmartLog.i("MarketingActivitiesJs", "postAsyncRefreshToken ");
        // Returns at once; the token reaches the page later through marketingJsCallBack, not as a
        // return value.
        accountManager.getATFromAppId(context, subAppId, new HuaweiAccountManager.ATFromAppIdListener() {
            @Override
            public void onATFailure(String message) {
                SmartLog.i("MarketingActivitiesJs", "postAsyncRefreshToken onATFailure");
                marketingJsCallBack.onAccessTokenFailure(INNER_ERROR);
            }

            @Override
            public void onATSuccess(String value) {
                SmartLog.i("MarketingActivitiesJs", "postAsyncRefreshToken onATSuccess");
                // An empty token counts as failure, so onAccessTokenSuccess never sees an empty
                // string.
                if (TextUtils.isEmpty(value)) {
                    marketingJsCallBack.onAccessTokenFailure(INNER_ERROR);
                    return;
                }
                marketingJsCallBack.onAccessTokenSuccess(value);
            }
        });
    }

    @JavascriptInterface
    public String postHeadParams() {
        SmartLog.i("MarketingActivitiesJs", "postHeadParams");
        // Uses the application context from HVEApplication, shadowing the field, so this works
        // even if the field is null.
        Context context = HVEApplication.getInstance().getAppContext();
        AIApplicationSetting applicationSetting;
        // Prefers the setting held by HVEApplication and falls back to reading it from resources.
        if (HVEApplication.getInstance().getAppSetting() != null) {
            applicationSetting = HVEApplication.getInstance().getAppSetting();
        } else {
            applicationSetting = AIApplicationSetting.fromResource(context);
        }
        // Collects header name/value pairs and returns them to the page as one JSON string.
        JsonArrayCollector collector = new JsonArrayCollector();
        collector.put("X-Country-Code", GrsForAppManager.getInstance().getCountryCode(context));
        collector.put("X-App-Version", String.valueOf(PackageUtils.getVersionCode()));
        collector.put("HMS-APPLICATION-ID", applicationSetting.getAppId());
        collector.put("X-Package-Name", applicationSetting.getPackageName());
        collector.put("X-Language", LanguageUtils.getWholeI18N());
        collector.put("X-Auth-App", HVEApplication.getInstance().getApiKey());
        return collector.toJsonString();
    }

    @JavascriptInterface
    public boolean postLoginStatus() {
        SmartLog.i("MarketingActivitiesJs", "postLoginStatus");
        // True only when the login flag is set and a stored token exists; a login flag with an
        // empty token gives false.
        return MemberSPUtils.getInstance().getAccountLogin()
                && StringUtil.isNotEmpty(MemberSPUtils.getInstance().getAccountTokenValue());
    }

    @JavascriptInterface
    public boolean postReportResult() {
        SmartLog.i("MarketingActivitiesJs", "postReportResult");
        return isReportSuccess;
    }

    @JavascriptInterface
    public String postReturnValue(String info) {
        SmartLog.i("MarketingActivitiesJs", "postReturnValue " + info);
        // Hands the page's string to the callback and gives the page an empty string back.
        marketingJsCallBack.onH5BackEventCall(info);
        return "";
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public void setMarketingJsCallBack(MarketingJsCallBack marketingJsCallBack) {
        this.marketingJsCallBack = marketingJsCallBack;
    }
}
