/*
 * Shows the first-run terms screen with text laid out for European Union regions and records the
 * user's choice. onCreate builds the styled text through TermsTextStyleUtils and wires both
 * buttons through SafeClickListener. Agreeing saves the signing through TermsManager and closes
 * the screen, but only once a region code is known. Disagreeing, from the cancel button or the
 * back key, cancels the terms and then either closes every activity in ActivityContainer or exits
 * the whole app, depending on the application's SOURCE_GALLERY flag.
 */
package com.huawei.hms.ml.mediacreative.model.terms;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.ml.mediacreative.model.terms.util.TermsTextStyleUtils;
import com.huawei.hms.ml.mediacreative.utils.CountryUtils;
import com.huawei.hms.ml.mediacreative.utils.ToastTextUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.listener.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityContainer;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;

public class TermsWelcomeEuropeActivity extends BaseActivity {
    public static final String TAG = "TermsWelcomeActivity";

    public TextView btnConfirm;

    public TextView btnCancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws at runtime, so these
        // two calls cannot swap order.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome_terms);

        initView();
        initListener();
    }

    /**
     * Looks up both buttons before the listeners are attached in initListener, which relies on
     * these fields being set.
     */
    private void initView() {
        btnConfirm = Views.findViewById(this, R.id.btn_confirm);
        btnCancel = Views.findViewById(this, R.id.btn_cancel);
        // Sets the cancel label in code from the overseas "disagree" string rather than leaving
        // the layout's own text.
        btnCancel.setText(ResUtils.getString(this, R.string.welcome_to_oversea_disagree));
        initTextViewEurope();
    }

    private void initListener() {
        Views.setOnClickListener(btnConfirm, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onAgree();
            }
        });
        Views.setOnClickListener(btnCancel, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onDisagree();
            }
        });
    }

    /**
     * Treats the back key as a refusal, so leaving the screen without agreeing always cancels the
     * terms.
     */
    @Override
    public void onBackPressed() {
        SmartLog.i(TAG, " onBackPressed");
        onDisagree();
    }

    /**
     * adjust terms text style,for welcome back terms country or region is in member countries of the EU
     */
    private void initTextViewEurope() {
        String privacyLink = ResUtils.getString(this, R.string.europe_privacy_link);
        String tipsFour = ResUtils.getString(this, R.string.europe_tips_four);
        String nextTitleOne = ResUtils.getString(this, R.string.europe_next_title_one);
        String nextTitleTwo = ResUtils.getString(this, R.string.europe_next_title_two);
        String nextTitleThree = ResUtils.getString(this, R.string.europe_next_title_three);
        String nextTitleFour = ResUtils.getString(this, R.string.europe_next_title_four);
        String nextContentOne = ResUtils.getString(this, R.string.europe_next_content_one);
        String nextContentTwo = ResUtils.getString(this, R.string.europe_next_content_two);
        String nextContentThree = ResUtils.getString(this, R.string.europe_next_content_three);
        String nextContentFour = ResUtils.getString(this, R.string.europe_next_content_four);
        // Each section title goes on its own line after three non-breaking spaces, and each
        // content goes on the next line after a tab plus three non-breaking spaces. For tips "T",
        // title "A" and content "a", the text starts "T\n   A\n\t   a".
        String title = tipsFour + "\n\u00A0\u00A0\u00A0" + nextTitleOne + "\n\t\u00A0\u00A0\u00A0" + nextContentOne
            + "\n\u00A0\u00A0\u00A0" + nextTitleTwo + "\n\t\u00A0\u00A0\u00A0" + nextContentTwo + "\n\u00A0\u00A0\u00A0"
            + nextTitleThree + "\n\t\u00A0\u00A0\u00A0" + nextContentThree + "\n\u00A0\u00A0\u00A0"
            + nextTitleFour + "\n\t\u00A0\u00A0\u00A0" + nextContentFour;
        String description = ResUtils.getString(this, R.string.europe_description);
        String privacyRelated = ResUtils.getString(this, R.string.europe_privacy_related, privacyLink);
        SpannableString termsFront = new SpannableString(title);
        // The lower block is the description, one non-breaking space, then the privacy sentence
        // that has privacyLink formatted into it, so the link text can be found again inside it.
        SpannableString termsBack = new SpannableString(LogMessageBuilder2.concat(description, "\u00A0", privacyRelated));
        // With isRepeat false, only the first occurrence of each title in the combined text is
        // colored; bold is off.
        TermsTextStyleUtils.setTextAttrs(termsFront, nextTitleOne, R.color.translucent_white_90, false, false);
        TermsTextStyleUtils.setTextAttrs(termsFront, nextTitleTwo, R.color.translucent_white_90, false, false);
        TermsTextStyleUtils.setTextAttrs(termsFront, nextTitleThree, R.color.translucent_white_90, false, false);
        TermsTextStyleUtils.setTextAttrs(termsFront, nextTitleFour, R.color.translucent_white_90, false, false);
        // Despite its name, this value is passed to addSpannable as an absolute text size in
        // pixels for each content block.
        int paddingStart = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        // addSpannable searches with lastIndexOf, so the span lands on the last place the content
        // text appears.
        TermsTextStyleUtils.addSpannable(termsFront, nextContentOne, paddingStart);
        TermsTextStyleUtils.addSpannable(termsFront, nextContentTwo, paddingStart);
        TermsTextStyleUtils.addSpannable(termsFront, nextContentThree, paddingStart);
        TermsTextStyleUtils.addSpannable(termsFront, nextContentFour, paddingStart);
        // Type 0 makes the link open the page from TermsConstant.getAboutUser when tapped.
        TermsTextStyleUtils.addJumpSpannable(termsBack, privacyLink, paddingStart, 0, this);
        TextView protocolTextTitle = Views.findViewById(this, R.id.protocol_text_title);
        protocolTextTitle.setVisibility(View.VISIBLE);
        TextViews.setText(protocolTextTitle, termsFront);
        TextView textView = Views.findViewById(this, R.id.protocol_text);
        TextViews.setText(textView, termsBack);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // removes the colored background that would otherwise flash over the tapped link.
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private void onAgree() {
        // An empty region code is reported to the user as no network. The method then returns
        // without saving, so the screen stays open until a later tap succeeds.
        if (TextUtils.isEmpty(CountryUtils.getRegionCode(getApplicationContext()))) {
            ToastTextUtils.makeText(getApplicationContext(), getString(R.string.no_network),
                R.drawable.bg_toast_text_normal, 0, SizeUtils.dp2Px(getApplicationContext(), 64)).show();
            return;
        }
        // Saves the signing before finish(), so the record exists by the time the previous screen
        // resumes.
        TermsManager.saveTermsSignInfo();
        finish();
    }

    private void onDisagree() {
        SmartLog.i(TAG, " onDisagree");
        TermsManager.cancelTerms();
        // When SOURCE_GALLERY is set, only the activities tracked by ActivityContainer are
        // finished; otherwise ExitAppUtil removes the app's tasks and ends the process.
        if (HuaweiVideoEditorApplication.instance.SOURCE_GALLERY) {
            ActivityContainer.INSTANCE.finishAllActivity();
        } else {
            ExitAppUtil.getInstance().exit(AppContext.context);
        }
    }
}
