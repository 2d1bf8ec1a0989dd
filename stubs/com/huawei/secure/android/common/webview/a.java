// Stand-in for the secure SDK's web view load callback (com.huawei.secure.android.common.webview.a): told when a URL
// outside the white list is about to load.
package com.huawei.secure.android.common.webview;

public interface a {
    void onCheckError(String loadUrl, a_2 warningType);

    /**
     * Why the URL was refused.
     */
    enum a_2 {
        NOT_WHITELISTED
    }
}
