/*
 * Shows the terms consent screen and reports the user's choice. On creation it sets the layout,
 * looks up both buttons, styles the confirm button by region state, and builds two text blocks
 * from string resources: four titled sections, and a description followed by a privacy paragraph
 * that carries a link. Agreeing saves the sign info, asks for the current terms version, returns
 * RESULT_OK and finishes the activity. Disagreeing, by the cancel button or by Back, hands off to
 * TermsUserManager.cancelTerms. The listeners are attached only after initView, because they need
 * the button fields that initView fills.
 */
package com.huawei.hms.videoeditor.terms;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.view.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import java.util.Locale;

public class TermsWelcomeEuropeActivity extends BaseUiActivity {
    private static final String TAG = "TermsWelcomeEuropeActivity";

    /**
     * Interval value passed to the SafeClickListener on both buttons.
     */
    private static final long INTERVAL = 1500L;

    private TextView btnConfirm;

    private TextView btnCancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base class runs its
        // own creation code.
        setCheckVersion(false);
        super.onCreate(savedInstanceState);
        SmartLog.i(TAG, "TermsWelcomeEuropeActivity on create");
        // The layout must be set before initView, because every view lookup there searches this
        // content view.
        setContentView(R.layout.activity_welcome_terms, R.id.protocol_root_view);
        initView();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the cancel button, so the screen cannot be left without a
        // disagree decision being recorded.
        onDisagree();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initListener() {
        Views.setOnClickListener(btnConfirm, new SafeClickListener(INTERVAL) {
            @Override
            public void onSafeClick(View v) {
                // The event is logged before onAgree, since onAgree finishes the activity right
                // away.
                TrackingManagementData.logEvent("610000001000", "privacy_agree", null);
                onAgree();
            }
        });
        Views.setOnClickListener(btnCancel, new SafeClickListener(INTERVAL) {
            @Override
            public void onSafeClick(View v) {
                onDisagree();
            }
        });
    }

    /**
     * Builds the title block from a lead-in and four title/content pairs, then builds the body as
     * the description plus the privacy paragraph. It styles titles and contents by passing their
     * text, adds the link span to the body, and enables link taps on the body view.
     */
    private void initTextViewEurope() {
        String privacyPolicyLink = ResUtils.getString(this, R.string.europe_privacy_link);
        String tipsFour = ResUtils.getString(this, R.string.europe_tips_four);
        String nextTitleOne = ResUtils.getString(this, R.string.europe_next_title_one);
        String nextTitleTwo = ResUtils.getString(this, R.string.europe_next_title_two);
        String nextTitleThree = ResUtils.getString(this, R.string.europe_next_title_three);
        String nextTitleFour = ResUtils.getString(this, R.string.europe_next_title_four);
        String nextContentOne = ResUtils.getString(this, R.string.europe_next_content_one_new);
        String nextContentTwo = ResUtils.getString(this, R.string.europe_next_content_two);
        String nextContentThree = ResUtils.getString(this, R.string.europe_next_content_three);
        String nextContentFour = ResUtils.getString(this, R.string.europe_next_content_four_new);
        // Each section adds a line break, three non-breaking spaces and the title, then a line
        // break, a tab plus three non-breaking spaces, and the content. For example: tipsFour,
        // newline, "   Title1", newline, "\t   Content1", and so on through section four.
        String tipsFourString = new StringBuilder().append(tipsFour)
                .append(System.lineSeparator())
                .append("\u00A0\u00A0\u00A0")
                .append(nextTitleOne)
                .append(System.lineSeparator())
                .append("\t" + "\u00A0\u00A0\u00A0")
                .append(nextContentOne)

                .append(System.lineSeparator())
                .append("\u00A0\u00A0\u00A0")
                .append(nextTitleTwo)
                .append(System.lineSeparator())
                .append("\t" + "\u00A0\u00A0\u00A0")
                .append(nextContentTwo)

                .append(System.lineSeparator())
                .append("\u00A0\u00A0\u00A0")
                .append(nextTitleThree)
                .append(System.lineSeparator())
                .append("\t" + "\u00A0\u00A0\u00A0")
                .append(nextContentThree)

                .append(System.lineSeparator())
                .append("\u00A0\u00A0\u00A0")
                .append(nextTitleFour)
                .append(System.lineSeparator())
                .append("\t" + "\u00A0\u00A0\u00A0")
                .append(nextContentFour)
                .toString();
        String description = ResUtils.getString(this, R.string.europe_description);
        // The link string is substituted into the privacy paragraph, and the same string is passed
        // to addJumpSpannable below.
        String privacy = ResUtils.getString(this, R.string.europe_privacy_related,privacyPolicyLink);
        String protocolBuilderTitle = tipsFourString;
        String protocolBuilder = new StringBuilder().append(description)
                .append(System.lineSeparator())
                .append(privacy)
                .toString();
        SpannableString protocolTextTitle = new SpannableString(protocolBuilderTitle);
        SpannableString protocolText = new SpannableString(protocolBuilder);
        // All four titles get the same color; the margin calls below all use the same value.
        TermsTextStyleUtils.setTextAttrs(protocolTextTitle, nextTitleOne, R.color.translucent_white_90, false, false);
        TermsTextStyleUtils.setTextAttrs(protocolTextTitle, nextTitleTwo, R.color.translucent_white_90, false, false);
        TermsTextStyleUtils.setTextAttrs(protocolTextTitle, nextTitleThree, R.color.translucent_white_90, false, false);
        TermsTextStyleUtils.setTextAttrs(protocolTextTitle, nextTitleFour, R.color.translucent_white_90, false, false);
        // The dimension is cast to int, so any fractional part is dropped before it is used as the
        // margin.
        int marginValue = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        TermsTextStyleUtils.addSpannable(protocolTextTitle, nextContentOne, marginValue);
        TermsTextStyleUtils.addSpannable(protocolTextTitle, nextContentTwo, marginValue);
        TermsTextStyleUtils.addSpannable(protocolTextTitle, nextContentThree, marginValue);
        TermsTextStyleUtils.addSpannable(protocolTextTitle, nextContentFour, marginValue);
        TermsTextStyleUtils.addJumpSpannable(protocolText, privacyPolicyLink, marginValue,0, this);
        TextView protocol_text_title = (TextView) Views.findViewById(this, R.id.protocol_text_title);
        // The title view is made visible explicitly here.
        protocol_text_title.setVisibility(View.VISIBLE);
        TextViews.setText(protocol_text_title, protocolTextTitle);
        TextView protocol_text = (TextView) Views.findViewById(this, R.id.protocol_text);
        TextViews.setText(protocol_text, protocolText);
        // LinkMovementMethod lets the clickable span in the body receive taps. The fully
        // transparent highlight color hides the tap highlight on the link.
        if (protocol_text != null) {
            protocol_text.setMovementMethod(LinkMovementMethod.getInstance());
            protocol_text.setHighlightColor(0x00000000);
        }
    }

    private void initView() {
        btnConfirm = (TextView) Views.findViewById(this, R.id.btn_confirm);
        btnCancel = (TextView) Views.findViewById(this, R.id.btn_cancel);
        // The disagree label is upper-cased using the device's default locale.
        btnCancel.setText(ResUtils.getString(this, R.string.welcome_to_oversea_disagree).toUpperCase(Locale.getDefault()));

        // Only the region state "DR3" gets the alternate text color and background for the confirm
        // button; every other state gets the white text and selector background.
        if (TextUtils.equals(CountryWebUtils.getRegionCodeState(this), "DR3")) {
            btnConfirm.setTextColor(getColor(R.color.color_text_focus));
            btnConfirm.setBackground(getDrawable(R.drawable.background_card_add_un_select));
        } else {
            btnConfirm.setTextColor(getColor(R.color.emui_white));
            btnConfirm.setBackground(getDrawable(R.drawable.background_card_selector));
        }

        initTextViewEurope();
        // The application context is passed here, not this activity.
        MediaApplication.setContext(getApplicationContext());
    }

    /**
     * Saves the sign info, triggers the terms-version query, then returns RESULT_OK with an empty
     * intent to the caller and finishes.
     */
    private void onAgree() {
        TermsUserManager.saveTermsSignInfo(this);
        TermsCloudDataManager.queryCurrentAppTermsVersion();
        setResult(RESULT_OK, new Intent());
        SmartLog.i(TAG, " onAgree");
        finish();
    }

    /**
     * Does not set a result or finish here; both are left to TermsUserManager.cancelTerms.
     */
    private void onDisagree() {
        SmartLog.i(TAG, " onDisagree");
        TermsUserManager.cancelTerms(this);
    }
}
