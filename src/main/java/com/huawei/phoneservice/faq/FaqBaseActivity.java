/*
 * Base activity for FAQ screens that sets up the action bar when created: it turns on the home/up
 * button, sends its clicks to onBackPressed(view), and styles the platform title view if one is
 * found. It returns fixed padding and start-margin dimension ids, copies setTitle onto the action
 * bar only while isActionBarTitleSynced is set, and reads the knowledge channel from SDK settings
 * with a fixed fallback.
 */
package com.huawei.phoneservice.faq;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.widget.ActionBarExCompat;
import com.huawei.phoneservice.faq.ui.AbstractBaseActivity;
import com.huawei.phoneservice.faq.utils.SdkFaqManager;
import com.huawei.uikit.hwresources.R;

/**
 * FAQ base activity
 *
 */

public abstract class FaqBaseActivity extends AbstractBaseActivity {
    @Override
    //set up action bar home button and title style
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar aciontBar = getActionBar();
        if (aciontBar != null) {
            // Any exception from the compat calls is caught and logged here, so a failed action
            // bar setup does not stop the activity from being created.
            try {
                ActionBarExCompat.setDisplayHomeAsUpEnabled(aciontBar, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FaqBaseActivity.this.onBackPressed(view);
                    }
                });
                ActionBarExCompat.setHomeButtonEnabled(aciontBar, true);
                // get title id
                int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
                // get title TextView
                TextView aciontBarTitle = getWindow().findViewById(titleId);
                // The title is found through the framework's own id name, so the view may not
                // exist; if so, styling is skipped and the rest of the setup is kept.
                if (aciontBarTitle != null) {
                    ActionBarExCompat.initTitleStyle(aciontBar, aciontBarTitle);
                }
            } catch (Exception e) {
                FaqLogger.e(FaqBaseActivity.class.getSimpleName(), e.getMessage());
            }
        }

    }

    /**
     * padding dimension resource
     *
     * @return dimension resource id
     */
    @Override
    public final int getPaddingDimenId() {
        return R.dimen.padding_m;
    }

    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        // While this flag is false, only the activity title set by super changes and the action
        // bar keeps its old text.
        if (!isActionBarTitleSynced) {
            return;
        }
        ActionBar activitybar = getActionBar();
        if (activitybar != null) {
            ActionBarExCompat.setTitle(activitybar, title);
        }
    }

    /**
     * start margin dimension resource
     *
     * @return dimension resource id
     */
    @Override
    public final int getStartDimenId() {
        return R.dimen.emui_dimens_max_start;
    }

    /**
     * knowledge channel from the SDK settings, or the default channel when not set
     *
     * @return knowledge channel id
     */
    public final String getKnowledgeChannel() {
        SdkFaqManager faqSdk = SdkFaqManager.getSdk();
        String knowledgeChannelId = faqSdk.getSdk("knowledgeChannel");
        // TextUtils.isEmpty treats both null and "" as unset, so either one returns the default
        // channel.
        if (!TextUtils.isEmpty(knowledgeChannelId)) {
            return knowledgeChannelId;
        }
        return "10003";
    }
}
