/*
 * WebView subclass that, whichever constructor is used, turns off file, content and geolocation
 * access, blocks mixed content, and enables JavaScript and DOM storage. It also carries a padding
 * flag that only its getter and setter touch.
 */
package com.huawei.hms.videoeditor.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.huawei.secure.android.common.webview.SafeWebView;

public class CutSafeWebView extends SafeWebView {
    /**
     * Whether the page shown here needs the host's content padding around it.
     */
    private boolean isNeedPadding = false;

    public CutSafeWebView(Context context) {
        super(context);
        init();
    }

    public CutSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutSafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initWebViewSettings();
    }

    /**
     * File and content URL access is turned off while script and storage stay on, so pages can run
     * JavaScript bridges without reading local files.
     */
    private void initWebViewSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);

        // set javascript enabled
        webSettings.setJavaScriptEnabled(true);

        // set DomStorage enabled
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // MIXED_CONTENT_NEVER_ALLOW stops an HTTPS page from loading any HTTP subresource.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public boolean isNeedPadding() {
        return isNeedPadding;
    }

    public void setNeedPadding(boolean needPadding) {
        isNeedPadding = needPadding;
    }
}
