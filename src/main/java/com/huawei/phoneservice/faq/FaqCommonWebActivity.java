package com.huawei.phoneservice.faq;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.widget.FaqNoticeView;

/**
 * FAQ web page: shows the page at url in a WebView, with the notice view while it loads or when there is no page.
 * A subclass sets url in init() and decides in shouldOverrideUrl which links it handles itself.
 */
public class FaqCommonWebActivity extends FaqBaseActivity {
    public String url;
    public WebView webView;
    public FaqNoticeView noticeView;

    @Override
    public int getLayoutId() {
        return R.layout.faq_sdk_common_web_layout;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.faq_common_web_view);
        noticeView = findViewById(R.id.faq_common_web_notice_view);
        init();
    }

    /**
     * Sets up the web view; subclasses take their url here.
     */
    public void init() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                noticeView.setState(FaqNoticeView.STATE_HIDDEN);
            }
        });
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void loadData() {
        if (TextUtils.isEmpty(url)) {
            noticeView.showErrorCode(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
            return;
        }
        noticeView.setState(FaqNoticeView.STATE_LOADING);
        webView.loadUrl(url);
    }

    /**
     * Whether this page handles the link itself instead of the web view loading it.
     */
    public boolean shouldOverrideUrl(String url) {
        return false;
    }
}
