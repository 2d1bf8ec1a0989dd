/*
 * Reuses the asset privacy page only during the OOBE stage; otherwise it opens WebActivity with
 * the app's privacy URL and closes itself.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.privacy.PrivacyOobeUtils;

public class PrivacyProtocolWebActivity extends OobePrivacyActivity {
    public static final String TAG = "PrivacyProtocolWebActivity";

    private void jumpToAppPrivacy() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(WebConstant.URL, TermsConstant.getAboutPrivacy(this));
        // FROM_THIRD_PAGE and PRIVACY_CENTER are read by WebActivity along with the URL.
        intent.putExtra(WebConstant.TYPE, WebConstant.FROM_THIRD_PAGE);
        intent.putExtra(WebConstant.PRIVACY_CENTER, true);
        ActivityUtils.safeStartActivity(this, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs after super.onCreate, so the asset page is already set up even on the
        // branch that finishes at once.
        if (PrivacyOobeUtils.isNotOOBEStaged(this)) {
            SmartLog.i(TAG, "is normal staged");
            jumpToAppPrivacy();
            finish();
        } else {
            SmartLog.i(TAG, "is OOBE staged");
            SmartLog.i(TAG, "[onCreate] oobe come !!");
        }
    }
}
