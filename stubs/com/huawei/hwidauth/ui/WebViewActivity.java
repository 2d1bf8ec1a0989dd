// Stand-in for the account web kit's screen (com.huawei.hwidauth.ui.WebViewActivity): the account pages cannot be
// reached here (no account is signed in), so the screen ends at once as cancelled.
package com.huawei.hwidauth.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Takes a compressed picture for the account page; with no page, there is nothing to hand it to.
     */
    public void n(Uri pictureUri) {
    }
}
