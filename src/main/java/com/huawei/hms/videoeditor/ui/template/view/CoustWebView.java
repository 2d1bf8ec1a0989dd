/*
 * Web view that applies one fixed set of settings from every constructor: JavaScript, DOM storage
 * and the database are on, while file, content and geolocation access are off.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.huawei.secure.android.common.webview.SafeWebView;

public class CoustWebView extends SafeWebView {
    public CoustWebView(Context context) {
        super(context);
        init();
    }

    private void setWebViewSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Pages loaded from file URLs get no access to other files or to other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // HTTPS pages may not load any HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public CoustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoustWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWebViewSettings();
    }
}
