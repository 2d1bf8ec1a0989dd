// Stand-in for the secure SDK's SafeWebView (com.huawei.secure.android.common.webview.SafeWebView): a plain WebView that
// loads web URLs only from its white lists (host and sub-domains, exact host, or URL prefix) and tells its callback of others.
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class SafeWebView extends WebView {
    private String[] whitelist = new String[0];

    private String[] whitelistNotMatchSubDomain = new String[0];

    private String[] whitelistWithPath = new String[0];

    private a webViewLoadCallBack;

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWhitelist(String[] urls) {
        this.whitelist = urls == null ? new String[0] : urls.clone();
    }

    public void setWhitelistNotMathcSubDomain(String[] urls) {
        this.whitelistNotMatchSubDomain = urls == null ? new String[0] : urls.clone();
    }

    public void setWhitelistWithPath(String[] urls) {
        this.whitelistWithPath = urls == null ? new String[0] : urls.clone();
    }

    public void setWebViewLoadCallBack(a callBack) {
        this.webViewLoadCallBack = callBack;
    }

    public boolean isWhiteListUrl(String url) {
        String host = host(url);
        if (host == null) {
            return false;
        }
        for (String allowed : whitelistWithPath) {
            if (url.startsWith(allowed)) {
                return true;
            }
        }
        for (String allowed : whitelistNotMatchSubDomain) {
            if (host.equals(host(allowed))) {
                return true;
            }
        }
        for (String allowed : whitelist) {
            String allowedHost = host(allowed);
            if (allowedHost != null && (host.equals(allowedHost) || host.endsWith("." + allowedHost))) {
                return true;
            }
        }
        return false;
    }

    private static String host(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    @Override
    public void loadUrl(String url) {
        if (checkUrl(url)) {
            super.loadUrl(url);
        }
    }

    /**
     * A web URL is checked once any white list is set; other URLs (assets, data) load as they are.
     */
    private boolean checkUrl(String url) {
        boolean listed = whitelist.length + whitelistNotMatchSubDomain.length + whitelistWithPath.length > 0;
        boolean web = url != null && (url.startsWith("http://") || url.startsWith("https://"));
        if (!listed || !web || isWhiteListUrl(url)) {
            return true;
        }
        if (webViewLoadCallBack != null) {
            webViewLoadCallBack.onCheckError(url, a.a_2.NOT_WHITELISTED);
        }
        return false;
    }

    /**
     * The checkUrl flag is ignored and the client is set as given, so links the page follows are
     * not checked against the white lists and only loadUrl checks them here, while the secure
     * SDK's SafeWebView, with the flag set, also checks URLs as the page navigates.
     */
    public void setWebViewClient(WebViewClient client, boolean checkUrl) {
        super.setWebViewClient(client);
    }
}
