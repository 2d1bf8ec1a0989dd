/*
 * WebView subclass that applies one fixed set of settings from every constructor. File, content
 * and geolocation access are switched off and mixed content is refused, while JavaScript, database
 * and DOM storage are switched on for the pages it loads.
 */
package com.huawei.videoeditor.member.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.huawei.secure.android.common.webview.SafeWebView;

/**
 * 自定义的WebView，处理webview跨站点问题
 */
public class CustomWebView extends SafeWebView {

    public CustomWebView(Context context) {
        super(context);
        // Every constructor calls initWebViewSetting right after super, so the settings hold
        // whichever constructor inflation or code uses.
        initWebViewSetting();
    }

    private void initWebViewSetting() {
        WebSettings webSettings = this.getSettings();

        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(false);
        // 禁用通过JS访问File框架内容,有利于防范跨域攻击
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 禁用通过JS访问FILE域下的资源,有利于防范跨域攻击
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        // JavaScript is turned on only after the file-URL access flags above have been turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 启用DOM storage API
        webSettings.setDomStorageEnabled(true);
        // MIXED_CONTENT_NEVER_ALLOW stops an HTTPS page from loading HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSetting();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebViewSetting();
    }
}
