/*
 * Shows the region-specific consent screen for the terms and acts on the user's choice. initView
 * reads the region code and fills the buttons and protocol text for one of three layouts: Asian
 * for DR2 and DR4, Chinese for DR1, European for DR3 or an empty code. Confirming stores the sign
 * flag through TermsManager and closes the screen, except in the European layout, where it opens
 * TermsWelcomeEuropeActivity. Disagreeing or pressing back revokes consent and then closes every
 * activity or exits the app.
 */
package com.huawei.hms.ml.mediacreative.model.terms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.listener.SafeClickListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityContainer;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

public class TermsWelcomeActivity extends BaseActivity {

    public static final String TAG = "TermsWelcomeActivity";
    /**
     * Its text doubles as state: the confirm handler checks whether it reads europe_next to pick
     * between the European step and onAgree.
     */
    public TextView btnConfirm;

    public TextView btnCancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order must
        // stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome_terms);
        // initView must run first because the listeners read btnConfirm and btnCancel, which it
        // looks up.
        initView();
        initListener();
    }


    private void initListener() {
        Views.setOnClickListener(btnConfirm, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only initTextViewEurope sets this text, so the European layout moves to the next
                // consent page and every other layout agrees directly.
                if (TextUtils.equals(btnConfirm.getText(), ResUtils.getString(v.getContext(), R.string.europe_next))) {
                    ThreadPoolUtil.postToMain(() -> {
                        Intent intent = new Intent(v.getContext(), TermsWelcomeEuropeActivity.class);
                        ActivityUtils.safeStartActivity(v.getContext(), intent);
                        // This screen finishes without saving the sign flag; the European page
                        // that opens next carries the flow on.
                        finish();
                    });
                } else {
                    onAgree();
                }
            }
        });
        Views.setOnClickListener(btnCancel, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onDisagree();
            }
        });
    }

    private void initView() {
        btnConfirm = Views.findViewById(this, R.id.btn_confirm);
        btnCancel = Views.findViewById(this, R.id.btn_cancel);
        final String mRegion = CountryUtils.getRegionCode(getApplicationContext());
        // An empty code gets the European text and then falls through the chain below, where ""
        // matches nothing and reaches the final else log. Example: "" calls initTextViewEurope,
        // then logs with an empty value.
        if (TextUtils.isEmpty(mRegion)) {
            initTextViewEurope();
            SmartLog.i(TAG, "countriesEuropeList mRegion value is null");
        }
        if (TextUtils.equals(mRegion, "DR2")) {
            initTextViewAsian();
            SmartLog.i(TAG, "countriesAsianList mRegion value is :" + mRegion);
        } else if (TextUtils.equals(mRegion, "DR3")) {
            initTextViewEurope();
            SmartLog.i(TAG, "countriesEuropeList mRegion value is :" + mRegion);
        } else if (TextUtils.equals(mRegion, "DR1")) {
            initTextViewCN();
            SmartLog.i(TAG, "CHINA mRegion value is :" + mRegion);
        } else if (TextUtils.equals(mRegion, "DR4")) {
            initTextViewAsian();
            SmartLog.i(TAG, "RUSSIA mRegion value is :" + mRegion);
        } else {
            SmartLog.i(TAG, "countriesEuropeList mRegion value is :" + mRegion);
        }
    }


    private void onAgree() {
        final String mRegion = CountryUtils.getRegionCode(getApplicationContext());
        // An empty region code blocks agreement: the user gets a no_network toast 64 dp from the
        // bottom, nothing is saved and the screen stays open.
        if (TextUtils.isEmpty(mRegion)) {
            ToastTextUtils.makeText(getApplicationContext(), getString(R.string.no_network),
                R.drawable.bg_toast_text_normal, 0, SizeUtils.dp2Px(getApplicationContext(), 64)).show();
        } else {
            // Saves the flag and calls the callback's onSigned before the screen closes.
            TermsManager.saveTermsSignInfo();
            finish();
        }
    }

    private void onDisagree() {
        SmartLog.i(TAG, " onDisagree");
        TermsManager.cancelTerms();
        // When SOURCE_GALLERY is set, only the app's activities are closed; otherwise the whole
        // app exits.
        if (HuaweiVideoEditorApplication.instance.SOURCE_GALLERY) {
            ActivityContainer.INSTANCE.finishAllActivity();
        } else {
            ExitAppUtil.INSTANCE.exit(AppContext.actContext);
        }
    }

    @Override
    public void onBackPressed() {
        SmartLog.i(TAG, " onBackPressed");
        // The screen finishes first, then the disagree path runs, so back acts exactly like the
        // cancel button.
        finish();
        onDisagree();
    }

    /**
     * Also used for DR4. The message is two intro paragraphs plus a sentence that embeds the two
     * clickable titles, each linked with its jump type.
     */
    private void initTextViewAsian() {
        btnConfirm.setText(ResUtils.getString(this, R.string.welcome_to_agree));
        btnCancel.setText(ResUtils.getString(this, R.string.welcome_to_oversea_disagree));

        String toClickable = ResUtils.getString(this, R.string.china_networking);

        String countriesClickable1 = ResUtils.getString(this, R.string.aala_user);
        String countriesClickable2 = ResUtils.getString(this, R.string.aala_privacy);

        String countriesMessage1 = ResUtils.getString(this, R.string.aala_one);
        String countriesMessageTwo = ResUtils.getString(this, R.string.aala_two);

        // Html.fromHtml strips markup from the first paragraph, so only its plain text goes into
        // the spannable.
        String protocolTextContentOne = Html.fromHtml(countriesMessage1).toString();
        String protocolTextContentTwo = new StringBuilder().append(protocolTextContentOne)
            .append(System.lineSeparator())
            .append(countriesMessageTwo)
            .toString();
        // The two clickable titles are formatted into aala_three, so addJumpSpannable can later
        // find those exact substrings in the message.
        String countriesAgreeMentStr =
            ResUtils.getString(this, R.string.aala_three, countriesClickable1, countriesClickable2);

        String stringBuffer = new StringBuilder().append(protocolTextContentTwo)
            .append(System.lineSeparator())
            .append("\u00A0")
            .append(countriesAgreeMentStr)
            .toString();
        // The china_networking phrase is passed in for TermsTextStyleUtils to style within the
        // combined text.
        SpannableString spannableString = TermsTextStyleUtils.setDialogText(stringBuffer, toClickable);

        int paddingHorizontal = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        TermsTextStyleUtils.addJumpSpannable(spannableString, countriesClickable1, paddingHorizontal,
            TermsConstant.TERMS_USER_JUMP, this);
        TermsTextStyleUtils.addJumpSpannable(spannableString, countriesClickable2, paddingHorizontal,
            TermsConstant.TERMS_PRIVACY_JUMP, this);

        TextView messagePage = Views.findViewById(this, R.id.protocol_text);
        TextView protocolTextTitle = Views.findViewById(this, R.id.protocol_text_title);
        // The separate title view is hidden here; only the European layout shows it.
        protocolTextTitle.setVisibility(View.GONE);
        TextViews.setText(messagePage, spannableString);
        if (messagePage != null) {
            // LinkMovementMethod is needed for clickable spans to receive taps, and the
            // transparent highlight stops a colored box from flashing on tap.
            messagePage.setMovementMethod(LinkMovementMethod.getInstance());
            messagePage.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private void initTextViewCN() {
        btnConfirm.setText(ResUtils.getString(this, R.string.welcome_to_agree));
        btnCancel.setText(ResUtils.getString(this, R.string.video_edit_export_cancel));

        String toClickable = ResUtils.getString(this, R.string.china_networking);

        String countriesClickable1 = ResUtils.getString(this, R.string.china_clip_agreement);
        String countriesClickable2 = ResUtils.getString(this, R.string.china_clip_privacy);
        // Both clickable titles are inserted into welcome_to_china_notes as format arguments,
        // which keeps them findable for the jump spans below.
        String countriesAgreeMentStr =
            ResUtils.getString(this, R.string.welcome_to_china_notes, countriesClickable1, countriesClickable2);
        SpannableString spannableString = TermsTextStyleUtils.setDialogText(countriesAgreeMentStr, toClickable);
        int paddingHorizontal = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        TermsTextStyleUtils.addJumpSpannable(spannableString, countriesClickable1, paddingHorizontal,
            TermsConstant.TERMS_USER_JUMP, this);
        TermsTextStyleUtils.addJumpSpannable(spannableString, countriesClickable2, paddingHorizontal,
            TermsConstant.TERMS_PRIVACY_JUMP, this);

        TextView messagePage = Views.findViewById(this, R.id.protocol_text);
        TextView protocolTextTitle = Views.findViewById(this, R.id.protocol_text_title);
        protocolTextTitle.setVisibility(View.GONE);
        TextViews.setText(messagePage, spannableString);
        if (messagePage != null) {
            messagePage.setMovementMethod(LinkMovementMethod.getInstance());
            messagePage.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private void initTextViewEurope() {
        // This text is the marker the confirm handler checks to send the user on to
        // TermsWelcomeEuropeActivity instead of agreeing here.
        btnConfirm.setText(ResUtils.getString(this, R.string.europe_next));
        btnCancel.setText(ResUtils.getString(this, R.string.video_edit_export_cancel));

        String toClickable = ResUtils.getString(this, R.string.europe_here);
        String protocolTextContent0 = ResUtils.getString(this, R.string.europe_tips);
        String protocolTextTitleContentOne = ResUtils.getString(this, R.string.europe_title_one);
        String protocolTextTitleContentTwo = ResUtils.getString(this, R.string.europe_title_two);
        String protocolTextTitleContentThree = ResUtils.getString(this, R.string.europe_title_three);
        String protocolTextTitleContentFour = ResUtils.getString(this, R.string.europe_title_four);
        String protocolTextTitleContentFive = ResUtils.getString(this, R.string.europe_title_five);
        String protocolTextContentOne = ResUtils.getString(this, R.string.europe_content_one);
        String protocolTextContentTwo = ResUtils.getString(this, R.string.europe_content_two);
        String protocolTextContentThree = ResUtils.getString(this, R.string.europe_content_three);
        String protocolTextContentFour = ResUtils.getString(this, R.string.europe_content_four);
        String protocolTextContentFive = ResUtils.getString(this, R.string.europe_content_five);
        // Builds the title block as the tips line followed by five title/content pairs, one per
        // line. Titles are indented by three non-breaking spaces and contents by a tab plus three,
        // which stops the indents from collapsing.
        String protocolTextContentTitle = new StringBuilder().append(protocolTextContent0)
            .append("\n")
            .append("\u00A0\u00A0\u00A0")
            .append(protocolTextTitleContentOne)
            .append("\n")
            .append("\t\u00A0\u00A0\u00A0")
            .append(protocolTextContentOne)
            .append("\n")
            .append("\u00A0\u00A0\u00A0")
            .append(protocolTextTitleContentTwo)
            .append("\n")
            .append("\t\u00A0\u00A0\u00A0")
            .append(protocolTextContentTwo)
            .append("\n")
            .append("\u00A0\u00A0\u00A0")
            .append(protocolTextTitleContentThree)
            .append("\n")
            .append("\t\u00A0\u00A0\u00A0")
            .append(protocolTextContentThree)
            .append("\n")
            .append("\u00A0\u00A0\u00A0")
            .append(protocolTextTitleContentFour)
            .append("\n")
            .append("\t\u00A0\u00A0\u00A0")
            .append(protocolTextContentFour)
            .append("\n")
            .append("\u00A0\u00A0\u00A0")
            .append(protocolTextTitleContentFive)
            .append("\n")
            .append("\t\u00A0\u00A0\u00A0")
            .append(protocolTextContentFive)
            .toString();
        String protocolTextContent1 = ResUtils.getString(this, R.string.europe_tips_two);
        // The europe_here phrase is inserted into europe_tips_three, and only that phrase becomes
        // a privacy-statement link.
        String protocolTextContent2 = ResUtils.getString(this, R.string.europe_tips_three, toClickable);
        String protocolTextContent = new StringBuilder().append(protocolTextContent1)
            .append("\u00A0")
            .append(protocolTextContent2)
            .toString();
        SpannableString spannableStringContentTitle = new SpannableString(protocolTextContentTitle);
        SpannableString spannableString = new SpannableString(protocolTextContent);
        int id = (int) ResUtils.getDimension(this, R.dimen.dp_10);
        // Each of the five content paragraphs is styled with the same 10 dp value by addSpannable,
        // and none of them is clickable.
        TermsTextStyleUtils.addSpannable(spannableStringContentTitle, protocolTextContentOne, id);
        TermsTextStyleUtils.addSpannable(spannableStringContentTitle, protocolTextContentTwo, id);
        TermsTextStyleUtils.addSpannable(spannableStringContentTitle, protocolTextContentThree, id);
        TermsTextStyleUtils.addSpannable(spannableStringContentTitle, protocolTextContentFour, id);
        TermsTextStyleUtils.addSpannable(spannableStringContentTitle, protocolTextContentFive, id);
        TermsTextStyleUtils.addJumpSpannable(spannableString, toClickable, id, TermsConstant.TERMS_PRIVACY_JUMP, this);
        TextView messagePageTitle = Views.findViewById(this, R.id.protocol_text_title);
        // Only the European layout shows the title view; the title block has no links, so only the
        // lower message gets LinkMovementMethod.
        messagePageTitle.setVisibility(View.VISIBLE);
        TextViews.setText(messagePageTitle, spannableStringContentTitle);
        TextView messagePage = Views.findViewById(this, R.id.protocol_text);
        TextViews.setText(messagePage, spannableString);
        if (messagePage != null) {
            messagePage.setMovementMethod(LinkMovementMethod.getInstance());
            messagePage.setHighlightColor(Color.TRANSPARENT);
        }
    }
}
