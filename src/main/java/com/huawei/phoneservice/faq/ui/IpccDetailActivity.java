/*
 * Web page activity that sets a loading title, runs the base setup, and then reads the page url
 * from the "ipcc_url_extra" string extra of the launching intent into the inherited url field. It
 * returns false for every url passed to shouldOverrideUrl.
 */
package com.huawei.phoneservice.faq.ui;

import android.content.Intent;
import android.os.BaseBundle;

import com.huawei.phoneservice.faq.FaqCommonWebActivity;
import com.huawei.phoneservice.faq.R;
import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.util.Objects;

/**
 * Web page that loads the url passed in the intent extras.
 */
public class IpccDetailActivity extends FaqCommonWebActivity {
    private static final String TAG = "IpccDetailActivity";
    @Override
    public final void init() {
        setTitle(R.string.faq_sdk_common_loading);
        super.init();
        Intent intent = getIntent();
        if (Objects.nonNull(intent)) {
            BaseBundle bundle = intent.getExtras();
            if (Objects.nonNull(bundle)) {
                try {
                    // If the intent or its extras are null, url keeps whatever value the base
                    // setup left in it. A ClassCastException here is logged, not rethrown.
                    this.url = bundle.getString("ipcc_url_extra");
                } catch (ClassCastException e) {
                    FaqLogger.e(TAG, e.getMessage());
                }
            }
        }
    }
    @Override
    public final boolean shouldOverrideUrl(String url) {
        // Returns false whatever the url is.
        return false;
    }
}
