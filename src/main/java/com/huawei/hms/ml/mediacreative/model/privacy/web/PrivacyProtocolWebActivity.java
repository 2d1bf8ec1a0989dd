/*
 * Web activity that loads the privacy statement address from TermsConstant instead of an intent
 * URL, or an empty string when there is no application context.
 */
package com.huawei.hms.ml.mediacreative.model.privacy.web;

import android.content.Context;

import com.huawei.hms.ml.mediacreative.model.terms.TermsConstant;

public class PrivacyProtocolWebActivity extends WebActivity {
    @Override
    public String getLoadUrl() {
        Context context = getApplicationContext();
        if (context == null) {
            return "";
        }
        return TermsConstant.getAboutPrivacy(context);
    }
}
