/*
 * Shows the FAQ SDK's status while it is unavailable, and leaves for the category screen once
 * initialization reports success. initListeners wraps whatever SdkListener the SDK holds in a
 * proxy and installs it, and onDestroy puts the wrapped one back, so the proxy lives only as long
 * as this activity. loadData checks the network, then either re-requests the service URL or module
 * list on a retry, or passes the current init code to showInitError. Tapping the notice view after
 * a connection or internet error sets needsRetry and runs loadData again. A successful init
 * callback fetches the ISO language, opens the native or web category page and finishes this one.
 */
package com.huawei.phoneservice.faq;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.videoeditor.apk.support.IsoLanguageResponse;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.ModuleConfigUtils;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.faq.base.util.SdkListenerPoxy;
import com.huawei.phoneservice.faq.ui.FaqCategoryActivity;
import com.huawei.phoneservice.faq.ui.FaqCategoryWebActivity;
import com.huawei.phoneservice.faq.utils.SdkFaqManager;
import com.huawei.phoneservice.faq.widget.FaqNoticeView;

/**
 * Disabled status page for FAQ
 */
public class FaqDisabledActivity extends FaqBaseActivity implements View.OnClickListener {
    /**
     * Success needs both the new code and the error code reported to the listener to be this
     * value; any other pair lands on the error page.
     */
    public static final int DEFAULT_CODE = 0;

    public FaqNoticeView noticeView;//display the SDK status according to the error code
    /**
     * Proxy installed as the SDK listener; it keeps the listener it replaced so onDestroy can
     * restore it.
     */
    public SdkListenerPoxy listener;

    /**
     * Set once loadData has sent a retry request; while true, loadData skips the error page and
     * leaves the loading state until the listener reports back.
     */
    public boolean initRequested = false;
    /**
     * Set from onClick only when the notice shows a connection or internet error.
     */
    public boolean needsRetry;

    @Override
    public final int getLayoutId() {
        return R.layout.faq_sdk_disabled_layout;
    }

    @Override
    public final void initViews() {
        noticeView = findViewById(R.id.faq_disabled_noticeView);
    }

    @Override
    public final void initListeners() {
        noticeView.setOnClickListener(this);
        SdkListener old = FaqSdk.getSdk().getSdkListener();
        listener = new SdkListenerPoxy(old) {
            @Override
            public final void onSdkInitImpl(int newCode, final int errorCode, String message) {
                // Only this combination counts as success; every other pair goes to showInitError.
                if (newCode == 0 && errorCode == DEFAULT_CODE) {
                    SdkFaqManager.getManager().getIsoLanguage(FaqDisabledActivity.this, new FaqCallback<IsoLanguageResponse>(IsoLanguageResponse.class, FaqDisabledActivity.this) {
                        @Override
                        public final void onResult(Throwable error, IsoLanguageResponse response) {
                            // Falls back to "en" when the language request fails or returns no
                            // response.
                            String isoLanguage = "en";
                            if (error == null && response != null) {
                                isoLanguage = response.getIsoLanguage();
                            }
                            FaqDisabledActivity activity = FaqDisabledActivity.this;
                            // The response can arrive after the user has left, so no activity is
                            // started from one that is finishing or destroyed.
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }
                            Intent intent = null;
                            if (ModuleConfigUtils.isHasFaq()) {
                                String[] typeConfig = ModuleConfigUtils.getFaqOpenTypeConfig();
                                // A second, non-empty entry in the open-type config selects the
                                // web page: {"a"} or {"a", ""} gives 0 (native), and {"a", "b"}
                                // gives 1 (web).
                                int type = (typeConfig.length <= 1 || TextUtils.isEmpty(typeConfig[1])) ? 0 : 1;
                                if (type == 0) {
                                    intent = new Intent(activity, FaqCategoryActivity.class);
                                } else {
                                    //web page
                                    intent = new Intent(activity, FaqCategoryWebActivity.class);
                                }
                            } else {
                                // Without the FAQ module, the native category page is always used.
                                intent = new Intent(activity, FaqCategoryActivity.class);
                            }
                            intent.putExtra("ISOLanguage", isoLanguage);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });

                } else {
                    //SDK was not initialized successfully: show the error on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInitError(errorCode);
                        }
                    });
                }
            }
        };
        // This must run after the previous listener has been read into old above, or the wrapper
        // would wrap itself.
        FaqSdk.getSdk().setSdkListener(listener);
    }

    @Override
    public final void loadData() {
        setTitle(R.string.faq_sdk_category_activity_title);
        // When offline, the internet-error notice is shown and nothing else runs; tapping it then
        // sets needsRetry.
        if (!FaqCommonUtils.isConnectionAvailable(this)) {
            noticeView.showErrorCode(FaqConstants.FaqErrorCode.INTERNET_ERROR);
            return;
        }

        // If initialization is still running, nothing is shown here and the listener's callback
        // updates the page later.
        if (FaqSdk.getSdk().initIsDone()) {
            int sdkInitCode = FaqSdk.getISdk().getSdkInitCode();
            if (needsRetry) {//The user asked for a retry after a connection error.
                switch (sdkInitCode) {
                    case 5://request the service url again
                        noticeView.setState(FaqNoticeView.STATE_LOADING);
                        FaqSdk.getISdk().getServiceUrl();
                        initRequested = true;
                        break;
                    case 6://request the module list again
                        noticeView.setState(FaqNoticeView.STATE_LOADING);
                        FaqSdk.getISdk().getModuleList();
                        initRequested = true;
                        break;
                    // Init code 0 also retries the module list when the launching intent's "code"
                    // extra is 6; a missing extra reads as -1 and does nothing.
                    case 0:
                        Intent intent = getIntent();
                        if (intent != null) {
                            int code = intent.getIntExtra("code", -1);
                            if (code == 6) {
                                noticeView.setState(FaqNoticeView.STATE_LOADING);
                                FaqSdk.getISdk().getModuleList();
                                initRequested = true;
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
            // Reached on a first load, or after a retry that sent no request; the current init
            // code then decides the page.
            if (!initRequested) {
                showInitError(sdkInitCode);
            }
        }
    }

    /**
     * Displays a view with a specific SDK initialization status based on the error code.
     *
     * @param errorCode The error code.
     */
    public final void showInitError(int errorCode) {
        // These are the default text and icon, used for codes 2 and 3 and any code not listed;
        // code 4 swaps both.
        String errorString = getResources().getString(R.string.faq_sdk_no_feedback_module);
        int iconId = R.drawable.faq_sdk_ic_icon_deploy_disable;
        switch (errorCode) {
            case 2:
                errorString = getResources().getString(R.string.faq_sdk_no_feedback_module);
                break;
            case 4://Initialization fails
                iconId = R.drawable.faq_sdk_ic_icon_initialize_disable;
                errorString = getResources().getString(R.string.faq_sdk_init_failed);
                break;
            case 3:
                errorString = getResources().getString(R.string.faq_sdk_no_feedback_module);
                break;
            case 5:
            case 6://connection errors
                noticeView.showErrorCode(FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR);
                break;
            // -1 only sets the notice view to the loading state and returns before the empty-data
            // page is built.
            case -1:
                noticeView.setState(FaqNoticeView.STATE_LOADING);
                return;
            default:
                break;
        }
        // Codes 5 and 6 keep the connect-server error set above. All others (except -1, which
        // already returned) get the empty-data layout with the chosen icon and text; for example,
        // 4 shows the init-failed text with the initialize icon and hides the contact-us button.
        if (errorCode != 5
                && errorCode != 6) {
            noticeView.showErrorCode(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
            noticeView.setErrorIcon(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR, iconId);
            noticeView.setErrorIconSize(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR, getResources().getDimensionPixelOffset(R.dimen.faq_sdk_loading_empty_icon_size));
            noticeView.setShouldHideContactUsButton(true);
            noticeView.getNoticeTextView().setText(errorString);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored so loadData does not run twice.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.faq_disabled_noticeView:
                // Other errors leave needsRetry as it is, so loadData just redraws the same
                // status.
                if (noticeView.getFaqErrorCode() == FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR
                        || noticeView.getFaqErrorCode() == FaqConstants.FaqErrorCode.INTERNET_ERROR) {
                    needsRetry = true;
                }
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Restores the listener wrapped at setup so the SDK stops calling into this destroyed
        // activity; listener is null if initListeners never ran.
        if (listener != null) {
            FaqSdk.getSdk().setSdkListener(listener.getSdkListener());
        }
    }
}
